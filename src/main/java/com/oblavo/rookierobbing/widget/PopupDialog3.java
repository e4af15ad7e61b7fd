/*
 * Shows a two-button confirmation popup from popup3_layout. One of several init…Style methods
 * swaps its title, message and button labels before it is shown. The constructor inflates the
 * layout and binds the views, so any style method can be called right after construction. Both
 * buttons close the popup through one shared listener, and only the confirm button then forwards
 * the click to the listener given to setConfirmClick.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

import org.zalvoria.widget.NsBottomPopupView;

public class PopupDialog3 extends NsBottomPopupView {


    /**
     * Read at click time, so it may be set or replaced any time before the user taps; while it is
     * null, confirm only closes the popup.
     */
    private View.OnClickListener okClick;
    private TextView txt_title;
    private TextView txtDialog;
    private ImageView imgDialog;
    private TextView bntOk;
    private TextView bnt_exit;


    public PopupDialog3(Context context) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        // Touching outside does not close it, so the user has to pick one of the two buttons.
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.popup3_layout);

        View.OnClickListener myclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the confirm callback, so the popup is already closing when
                // that callback starts, even if the callback opens another popup.
                onDismiss();
                if (v.getId() == R.id.bnt_ok && okClick != null) {
                    okClick.onClick(v);
                }

            }
        };

        // The cancel button is kept as a field only so initRulingStyle can relabel it.
        bntOk = (TextView) findViewById(R.id.bnt_ok);
        bnt_exit = (TextView) findViewById(R.id.bnt_exit);
        findViewById(R.id.bnt_exit).setOnClickListener(myclick);
        bntOk.setOnClickListener(myclick);


        txt_title = (TextView) findViewById(R.id.txt_title);
        txtDialog = (TextView) findViewById(R.id.txt_dialog);
    }


    /**
     * 初始化充值跳转的样式
     */
    public void initRechargeStyle() {
        txt_title.setText("余额不足");
        txtDialog.setText("立即前往充值？");

    }

    /**
     * 初始化未认证不能充值的弹框样式
     */
    public void initAuthStateStyle() {
        txt_title.setText("认证后即可充值会员");
        txtDialog.setText("立即前往？");

    }
    /**
     * 查看号码样式
     */
    public void initLookingStyle() {
        txt_title.setText("查看号码");
        txtDialog.setText("查看号码后,客户成为你的永久客户,不再退单。");
        bntOk.setText("查看");

    }

    /**
     * 查看跳转的样式
     */
    public void initLookingCaseStyle() {
        txt_title.setText("认证后即可开启宝箱");
        txtDialog.setText("立即前往？");

    }

    /**
     * 退单规则
     */
    public void initRulingStyle() {
        txt_title.setText("退单规则");
        txtDialog.setText("一、小马飞单退单规则:\n" +
                "退单条件：1、抢单时间未超过48小时且未查看真实号码;2、客户不在本地工作或生活;3、空号 停机 ;4、黑名单，当前逾期;5、不需要 ;\n" +
                "二、以下情况不予退单：\n" +
                "1、在通话中留下联系方式（包括但不限于姓名、身份证号码、电话号码、地址、微信等）;2、不按规定话术拨打;3、通话时长超过五分钟;4、使用非认证手机号码拨打;5、未接通或者关机联系未超过三次；6、非充值客户;7、优质商机;\n" +
                "三、退单处理时间：会员1个工作日（充值499及以上客户），非会员3个工作日\n" +
                "四、恶意退单：在通话中留下联系方式3次以上，将永久不予退单!!!");
        // Style methods change only what they name, so the 13sp size and both relabelled buttons
        // stay if another style is later applied to the same instance.
        txtDialog.setTextSize(13f);
        bntOk.setText("申请退单");
        bnt_exit.setText("算了");

    }


    /**完善银行卡提示弹框*/
    public void initSpreadBenefitsImprove() {
        txt_title.setText("提现失败");
        txtDialog.setText("完善银行卡后才能提现");
        bntOk.setText("完善银行卡");
    }

    /**申请提现弹框*/
    public void initSpreadBenefitsAmount() {
        txt_title.setText("温馨提示");
        txtDialog.setText("当前可提现金额：200.00元是否申请提现？");
        bntOk.setText("申请提现");
    }


    /**
     * Stored for the shared click listener; calling this again replaces the previous listener.
     */
    public void setConfirmClick(View.OnClickListener click) {
        okClick = click;
    }
}
