/*
 * Uses the same popup3 layout and close-then-confirm click flow as the plain confirmation popup,
 * but centres on one string passed at construction that several styles insert into the message.
 * Where the string sits inside a longer sentence, a SpannableStringBuilder colours just its
 * characters, found with indexOf. The layout's checkbox, made visible only by initAmoyCalling,
 * writes its state into the tips_state preference whenever it changes. Call a style method after
 * construction and before showing, and use setConfirmClick to give the confirm button its action.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

import org.zalvoria.widget.NsBottomPopupView;
import org.zw.android.framework.app.AppPreferences;

public class PopupDialog4 extends NsBottomPopupView {

    /**
     * Inserted by the calling, real-number, script and withdrawal styles; the other styles ignore
     * it.
     */
    private String str;
    private View.OnClickListener okClick;
    private TextView txt_title;
    private TextView txtDialog;
    private ImageView imgDialog;
    private TextView bntOk;
    private CheckBox tips;

    public PopupDialog4(Context context, String str) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.str = str;
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.popup3_layout);

        View.OnClickListener myclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the confirm listener runs with the popup already going
                // away; the cancel button gets only this step.
                onDismiss();
                if (v.getId() == R.id.bnt_ok && okClick != null) {
                    okClick.onClick(v);
                }

            }
        };

        bntOk = (TextView) findViewById(R.id.bnt_ok);
        findViewById(R.id.bnt_exit).setOnClickListener(myclick);
        bntOk.setOnClickListener(myclick);


        txt_title = (TextView) findViewById(R.id.txt_title);
        txtDialog = (TextView) findViewById(R.id.txt_dialog);
        tips = (CheckBox) findViewById(R.id.tips);

        // Each toggle overwrites tips_state with the new checked value, so the stored flag always
        // matches the last state of the box; nothing in this class reads it back.
        tips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                AppPreferences.getPreferences().putBoolean("tips_state",true);
                else
                    AppPreferences.getPreferences().putBoolean("tips_state",false);
            }
        });

    }


    /**
     * 客户来电号码拨打样式
     */
    public void initCallingStyle() {
        txt_title.setText("拨打电话");

        String n = "客户来电号码为:" + str + ",请使用注册手机号拨打";
        // indexOf returns the first match, so the colour lands on the inserted value only while
        // that value does not also occur in the fixed prefix. Example: the prefix is 8 characters,
        // so for str "12345" start is 8 and end is 13.
        int start = n.indexOf(str);
        int end = start + str.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text later inserted at either edge of the range out
        // of the colour.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(n);
        // 将指定部分颜色更改
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_txt_7)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDialog.setText(spannableBuilder);
        bntOk.setText("拨打");

    }

    /**
     * 确认拨打样式
     */
    public void initCallingHotlineStyle() {
        txt_title.setText("拨打电话");
        txtDialog.setText("是否立即拨打？");
        bntOk.setText("拨打");


    }

    /**
     * 显示号码的拨打样式
     */
    public void initCallingRealStyle() {
        txt_title.setText("拨打电话");
        // Shows the constructor string alone, uncoloured.
        txtDialog.setText(str);
        bntOk.setText("拨打");

    }

    /**
     * 开启派单样式
     */
    public void initTurnStyle() {
        txt_title.setText("开启派单");
        txtDialog.setText("请联系在线客服开启派单，开启派单后系统按照条件自动推送订单。");
        bntOk.setText("联系客服");
        // Only this style recolours the confirm button, and that colour stays if the same instance
        // is restyled afterwards.
        bntOk.setTextColor(getResources().getColor(R.color.col_txt_7));

    }

    /**
     * 拨打电话权限提示样式
     */
    public void initNoticeStyle() {
        txt_title.setText("温馨提示");
        txtDialog.setText("系统检查到您没有开启拨打电话权限，请先在小马飞单应用信息中允许拨打电话权限。");
        bntOk.setText("去看看");

    }





    public void initAmoyCalling(){
        txt_title.setText("拨打电话");
        // The checkbox appears only in this style and stays visible if the same instance is
        // restyled.
        tips.setVisibility(View.VISIBLE);
        String n = "推荐话术：" + str +" 您好，我在网上看到您之前申请了一笔贷款，目前还有资金需求吗？";
        // The prefix is 5 characters long, so the value is coloured from index 5 up to 5 plus its
        // length.
        int start = n.indexOf(str);
        int end = start + str.length();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(n);
        // 将指定部分颜色更改
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pony_theme)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDialog.setText(spannableBuilder);
        bntOk.setText("拨打");
    }



    /**
     * 提现申请部分
     */
    public void initSpreadBenefitsAmount(){
        txt_title.setText("温馨提示");
        // str is shown exactly as given, with no number formatting; for "200.00" the coloured
        // range runs from index 8 to 14.
        String n = "当前可提现金额：" + str + "元，是否申请提现？";
        int start = n.indexOf(str);
        int end = start + str.length();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(n);
        // 将指定部分颜色更改
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pony_theme)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDialog.setText(spannableBuilder);
        bntOk.setText("申请提现");
    }


    /**完善银行卡提示弹框*/
    public void initSpreadBenefitsImprove() {
        txt_title.setText("温馨提示");
        txtDialog.setText("完善银行卡后才能提现~");
        bntOk.setText("完善银行卡");
    }

    /**
     * 信用查询支付成功
     */
    public void initCreditInqueryStyle(){
        txt_title.setText("支付成功");
        txtDialog.setText("报告正在获取中......\n稍后您可在查询记录中查看报告");
        bntOk.setText("查询记录");
    }



    /**
     * Read when the confirm button is tapped; with no listener set, confirm just closes the popup.
     */
    public void setConfirmClick(View.OnClickListener click) {
        okClick = click;
    }
}
