/*
 * Bottom popup with a title, a message, an OK button and an exit button. After construction the
 * caller fills it with one of two text styles. Any button click dismisses it, and the OK button
 * also invokes the listener set through setConfirmClick.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

import org.zalvoria.widget.NsBottomPopupView;

public class LocationDialog extends NsBottomPopupView {
    private TextView       txtDialog;
    private ImageView      imgDialog;
    private TextView       bntOk;
    private String         city;
    private TextView       bnt_exit;
    private TextView       txt_title;

    public LocationDialog(Context context,String city) {
        super(context, new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.MATCH_PARENT)));
        init(context);
        // Assigned after init, which does not read it; only initChangeStyle uses it.
        this.city = city;
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.popup3_layout);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, and the exit button does nothing beyond it.
                onDismiss();
                if(v.getId() == R.id.bnt_ok && okClick != null){
                    okClick.onClick(v);
                }
            }
        };
        bntOk = (TextView) findViewById(R.id.bnt_ok);
        bnt_exit = (TextView) findViewById(R.id.bnt_exit);

        findViewById(R.id.bnt_exit).setOnClickListener(listener);
        bntOk.setOnClickListener(listener);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txtDialog = (TextView) findViewById(R.id.txt_dialog);


    }

    private View.OnClickListener okClick;

    public void initChangeStyle(){
        txt_title.setText("温馨提示");
        txt_title.getPaint().setFakeBoldText(true);
        // city must not be null, because indexOf and length below would throw.
        String temptext = "当前定位:" + city + "，是否切换为当前城市？";
        // The fixed prefix is 5 characters long, so a two-character city gives start 5 and end 7,
        // and only the city is coloured.
        int start = temptext.indexOf(city);
        int end = start + city.length();
        SpannableStringBuilder b = new SpannableStringBuilder(temptext);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.pony_theme));
        b.setSpan(fcs, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDialog.setText(b);
    }
    /**
     * 定位未开启
     */
    public void initIsLocationStyle() {
        txt_title.setText("温馨提示");
        txt_title.getPaint().setFakeBoldText(true);
        txt_title.setTextColor(getResources().getColor(R.color.pony_theme));
        txtDialog.setText("系统检测到您未开启GPS定位服务，为了不影响您功能使用，建议开启！");
        // Unlike initChangeStyle, this also recolours the title and relabels OK; neither change is
        // undone if the other style is applied later.
        bntOk.setText("前往开启");
    }
    public void setConfirmClick(View.OnClickListener click){
        okClick = click;
    }

}
