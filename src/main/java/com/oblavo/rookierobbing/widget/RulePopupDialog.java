/*
 * Shows a full-screen, transparent bottom popup for requesting an order refund. init inflates the
 * layout and wires the buttons, and initRulingStyle then sets the title, the 90 percent refund
 * notice and both button labels. Either button dismisses the popup, and only the confirm button
 * goes on to call the listener from setConfirmClick. Tapping the rules row opens the refund rules
 * page in WebViewActivity.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.WebViewActivity;
import com.oblavo.rookierobbing.utils.NextActivityRequest;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * 申请退单弹出框
 *
 */
public class RulePopupDialog extends NsBottomPopupView {
    private TextView bntOk;
    private TextView bnt_exit;
    private TextView txt_title, txt_dialog_content1;
    private TextView txt_dialog_content2, txt_dialog_content3;
    private ImageView imgDialog;
    private LinearLayout layout_rule;
    /**
     * While this is null, the confirm button only dismisses the popup.
     */
    private OnClickListener okClick;

    public RulePopupDialog(Context context) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.rule_popup_layout);
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the switch, so both buttons close the popup even when no
                // listener is set.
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
        bnt_exit = (TextView) findViewById(R.id.bnt_exit);
        findViewById(R.id.bnt_exit).setOnClickListener(onClick);
        bntOk.setOnClickListener(onClick);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_dialog_content1 = (TextView)findViewById(R.id.txt_dialog_content1);
        layout_rule = (LinearLayout)findViewById(R.id.layout_rule);
        // This row has its own listener that never calls onDismiss, so opening the rules page
        // leaves the popup open.
        layout_rule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NextActivityRequest.with(context,WebViewActivity.class)
                        .put("url","http://h5.example/ls/refund-rules")
                        .put("title","退单规则")
                        .go();
            }
        });
    }

    /**
     * Call this after construction, because init sets no texts of its own.
     */
    public void initRulingStyle() {
        txt_title.setText("申请退单");//弹出框标题
        txt_dialog_content1.setText("退单成功后，平台返回90%订单费用，作为您的退单补偿。");

        bntOk.setText("申请退单");//确定按钮
        bnt_exit.setText("算了");//取消按钮

    }

    public void setConfirmClick(OnClickListener click) {
        this.okClick = click;
    }
}
