/*
 * Shows a full-screen, transparent bottom popup for contacting a customer. The constructor stores
 * the phone number and channel name and wires the buttons. Then initCallingStyle or
 * initCallingStyles fills in the texts. Both buttons dismiss the popup first, and only the confirm
 * button then calls the listener given to setConfirmClick. initCallingStyle shows the suggested
 * script plus the virtual-number note, while initCallingStyles shows the script alone.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * 联系客户弹出框
 *
 */
public class PopupOrderCallingDialog extends NsBottomPopupView {
    private TextView bntOk;
    private TextView txt_title, txtContent, txtDialog;
    private ImageView imgDialog;
    /**
     * Called after dismissal when the confirm button is tapped. While it is null, confirm only
     * dismisses the popup.
     */
    private OnClickListener okClick;
    private String phone;
    private String channelName;

    public PopupOrderCallingDialog(Context context, String phone, String channelName) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.phone = phone;
        this.channelName = channelName;
        // phone and channelName are only read later by the style methods. They must be non-null by
        // then, because indexOf and length are called on them.
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor( Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.popup_order_calling_layout);
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the switch, so a tap on either button closes the popup
                // whether or not a listener is set.
                onDismiss();
                switch (v.getId()) {
                    case R.id.bnt_exit:
                        break;
                    case R.id.bnt_ok:
                        if (okClick != null)
                            okClick.onClick(v);
                        break;
                }

            }
        };
        bntOk = (TextView) findViewById(R.id.bnt_ok);
        findViewById(R.id.bnt_exit).setOnClickListener(onClick);
        bntOk.setOnClickListener(onClick);

        txt_title = (TextView) findViewById(R.id.txt_title);

        txtDialog = (TextView) findViewById(R.id.txt_dialog);
        txtContent = (TextView) findViewById(R.id.txt_content);
    }

    /**
     * Call this after construction, because init sets none of these texts itself.
     */
    public void initCallingStyle() {
        txt_title.setText("联系客户");//弹出框标题

        String tan = "话术推荐：您好! 您在" + channelName + "申请了一笔贷款，我是您的贷款顾问，想和你核实下资料，您方便吗?";//拨打内容
        String tan1 = "话术推荐：";
        String tan2 = channelName;
        // The script starts with the five-character label, so the orange span runs from 0 to 5.
        // The name follows the six characters of the greeting, so a four-character channel name is
        // coloured from 11 to 15.
        int tan1Sta = tan.indexOf(tan1);
        int tan2Sta = tan.indexOf(tan2);
        int tan2End = tan2Sta + tan2.length();

        SpannableStringBuilder tan_spb = new SpannableStringBuilder(tan);
        //设置字体颜色
        tan_spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_orange)), tan1Sta, tan1Sta + tan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // indexOf returns the first match. If the channel name also occurs inside the label or
        // greeting, that earlier occurrence is the one coloured.
        tan_spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_txt_7)), tan2Sta, tan2End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        txtDialog.setText(tan_spb);

        String content = "客户来电号码为虚拟号" + phone + ",请使用注册手机号拨打";//拨打内容底部

        String content1 = phone;
        // The ten-character prefix holds no digits, so indexOf finds the number right after it. An
        // eleven-digit number is coloured from 10 to 21.
        int content1Sta = content.indexOf(content1);
        int content1End = content1Sta + content1.length();


        SpannableStringBuilder spb = new SpannableStringBuilder(content);
        //设置字体颜色
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_txt_7)), content1Sta, content1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtContent.setText(spb);
        bntOk.setText("拨打");//确定按钮

    }

    /**
     * Uses the same title, script and button text as initCallingStyle, but hides the
     * virtual-number line and never reads phone.
     */
    public void initCallingStyles() {
        txt_title.setText("联系客户");//弹出框标题

        txtContent.setVisibility(GONE);

        String tan = "话术推荐：您好! 您在" + channelName + "申请了一笔贷款，我是您的贷款顾问，想和你核实下资料，您方便吗?";//拨打内容
        String tan1 = "话术推荐：";
        String tan2 = channelName;
        int tan1Sta = tan.indexOf(tan1);
        int tan2Sta = tan.indexOf(tan2);
        int tan2End = tan2Sta + tan2.length();

        SpannableStringBuilder tan_spb = new SpannableStringBuilder(tan);
        //设置字体颜色
        tan_spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_orange)), tan1Sta, tan1Sta + tan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tan_spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_txt_7)), tan2Sta, tan2End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        txtDialog.setText(tan_spb);

        bntOk.setText("拨打");//确定按钮

    }

    public void setConfirmClick(OnClickListener click) {
        this.okClick = click;
    }
}
