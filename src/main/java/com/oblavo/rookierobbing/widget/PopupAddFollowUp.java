/*
 * Bottom dialog where the user edits a short follow-up note, prefilled with the text given to the
 * constructor. onCreate inflates the layout and fills the edit field. init then places the window
 * and wires the cancel and commit buttons. Commit checks the trimmed text and passes it to the
 * registered callback before dismissing.
 */
package com.oblavo.rookierobbing.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.utils.ClearEditText;

public class PopupAddFollowUp extends Dialog {
    private Context context;
    private TextView bnt_commit;
    private ClearEditText et_clear;
    private ImageView btn_cancel;
    private AddFollowUpCallback callback;
    /**
     * Initial text for the edit field.
     */
    private String tags="";

    public PopupAddFollowUp(Context context, int theme,String tags) {
        super(context, theme);
        this.context=context;
        this.tags=tags;
    }

    public interface AddFollowUpCallback{
        void callback(String content);
    }

    public void setAddFollowUpCallback(AddFollowUpCallback callback){
        this.callback=callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.add_follow_up_dialog, null);
        et_clear=layout.findViewById(R.id.et_clear);
        btn_cancel=layout.findViewById(R.id.btn_cancel);
        bnt_commit=layout.findViewById(R.id.bnt_commit);

        et_clear.setText(tags);

        // init must run after the findViewById calls above, because it attaches listeners to those
        // views.
        init(context);
        setContentView(layout);
    }


    private void init(final Context context){
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口高度为包裹内容
        // 设置窗口显示位置
        window.setGravity(Gravity.BOTTOM);
        // 获取窗口布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wraps the content and, with bottom gravity, lifts the window 30 pixels above the bottom
        // edge.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 30;
        // 设置窗口布局参数
        window.setAttributes(lp);

        // Only the cancel and commit buttons close the dialog.
        setCanceledOnTouchOutside(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bnt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so "  abc  " is checked and delivered as "abc", and
                // an input of only spaces counts as empty.
                String content=et_clear.getText().toString().trim();
                if(content.isEmpty()){
                    Toast.makeText(context,"提交内容不能为空",Toast.LENGTH_SHORT).show();
                }else if(content.length()>10){
                    Toast.makeText(context,"提交内容最多10个字",Toast.LENGTH_SHORT).show();
                }else{
                    // The callback is optional; the dialog closes after a valid commit either way.
                    if(callback!=null){callback.callback(content);}
                    dismiss();
                }
            }
        });

    }
}
