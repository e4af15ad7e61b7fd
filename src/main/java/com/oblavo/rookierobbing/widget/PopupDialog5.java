/*
 * Shows a single-button notice popup from popup1_layout. The error, success and failure-reason
 * styles display a message string given at construction as the body. Tapping the button closes the
 * popup and then runs the listener from setConfirmClick, if one is set, while touching outside
 * does nothing. Apply a style after construction and before showing.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

import org.zalvoria.widget.NsBottomPopupView;

public class PopupDialog5 extends NsBottomPopupView {


    private View.OnClickListener okClick;
    private TextView txt_title;
    private TextView txtDialog;
    private ImageView imgDialog;
    private Button bntOk;
    /**
     * Body text for the styles that show it; the new-version and dispatch-error styles use fixed
     * text instead.
     */
    private String msg;


    public PopupDialog5(Context context, String msg) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.msg=msg;
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.popup1_layout);

        View.OnClickListener myclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the confirm listener, so the popup is already closing when that
                // listener starts.
                onDismiss();
                if (v.getId() == R.id.bnt_ok && okClick != null) {
                    okClick.onClick(v);
                }

            }
        };

        bntOk = (Button) findViewById(R.id.bnt_ok);
        // The only wired button, so every close from the user goes through this listener.
        bntOk.setOnClickListener(myclick);


        txt_title = (TextView) findViewById(R.id.txt_title);
        txtDialog = (TextView) findViewById(R.id.txt_dialog);
    }


    /**
     * 发现新版本提示
     */
    public void initNewVersionStyle() {
        txt_title.setText("发现新版本");
        txtDialog.setText("解决相关bug，完善了部分功能,相关功能需更新后才能使用");

    }

    /**
     *抢单失败、错误时，弹出的原因弹框
     */
    public void initRobbingErrorStyle() {
        txt_title.setText("申请失败");
        // No other style resets the title colour, so the red stays if the same instance is
        // restyled.
        txt_title.setTextColor(Color.RED);
        txtDialog.setText(msg);

    }

    /**
     *抢单成功、提交成功部分使用，原因样式
     */
    public void initApplySuccessStyle() {
        txt_title.setText("提交成功");
        txtDialog.setText(msg);

    }

    /**
     *开启派单失败提示
     */
    public void initTurnErrorStyle() {
        txt_title.setText("开启派单");
        txtDialog.setText("开启派单金额需要大于35金豆");
        bntOk.setText("好的");

    }

    /**
     *失败原因弹框
     */
    public void initErrorReason() {
        txt_title.setText("失败原因");
        txtDialog.setText(msg);
        bntOk.setText("好的");

    }


    /**
     * Stored and read at tap time; with none set, the button only closes the popup.
     */
    public void setConfirmClick(View.OnClickListener click) {
        okClick = click;
    }
}
