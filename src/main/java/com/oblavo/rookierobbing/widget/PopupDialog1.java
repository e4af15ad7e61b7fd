/*
 * Reusable full-screen bottom popup showing a title, a message and one OK button. The constructor
 * inflates the layout and looks up its views. One of the init…Style methods then picks the texts,
 * and setConfirmClick optionally adds an action for the OK button. Any click on the button
 * dismisses the popup before forwarding the click.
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

public class PopupDialog1 extends NsBottomPopupView {

    private Button bntOk;
    private TextView txt_title,txtDialog;
    private ImageView imgDialog;
    private View.OnClickListener okClick;

    public PopupDialog1(Context context) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private void init(Context context) {
        //初始化窗口样式,动画等（显示动画，消失动画，点击消失等）
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setContentView(R.layout.popup1_layout);

        View.OnClickListener onClick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the confirm action, so the action runs with the popup
                // already closing.
                onDismiss();
                if(v.getId()==R.id.bnt_ok){
                    if(okClick!=null){okClick.onClick(v);}
                }
            }
        };
        bntOk=(Button) findViewById(R.id.bnt_ok);
        bntOk.setOnClickListener(onClick);
        txt_title=(TextView) findViewById(R.id.txt_title);
        txtDialog=(TextView) findViewById(R.id.txt_dialog);
    }

    /**
     * Optional; if it is never set, OK only dismisses.
     */
    public void setConfirmClick(View.OnClickListener click){
        this.okClick=click;
    }

    public void initNewVersionStyle(){
        txt_title.setText("发现新版本");
        txtDialog.setText("解决相关bug，完善了部分功能,相关功能需更新后才能使用");
    }

    public void initRobbingErrorStyle(){
        txt_title.setText("抢单失败");
        txtDialog.setText("商品已下架！");
    }

    public void initProvinceErrorStyle(){
        txt_title.setText("抢单失败");
        // The red title color and the button texts set by some styles are never reset, so reusing
        // one instance for another style carries them over.
        txt_title.setTextColor(Color.RED);
        txtDialog.setText("抱歉！只能抢购本省的订单");
    }

    public void initNoticeStyle(){
        txt_title.setText("开启成功");
        txtDialog.setText("推送通知已开启成功，可在“我的-设置”中进行关闭或修改");
    }

    public void initAmoyOverStyle() {
        txt_title.setText("温馨提示");
        // Uses the app's theme color; Resources.getColor(int) without a theme is deprecated since
        // API 23 but still works.
        txt_title.setTextColor(getResources().getColor(R.color.pony_theme));
        txtDialog.setText("您今天已经联系20个客户了，休息一会，明天再来吧~");
        bntOk.setText("好的");
    }

    public void iniAmoyHelpStyle(){
        txt_title.setText("淘单说明");
        txtDialog.setText("1、淘单专区单子非及时申请；\n2、会员有效期1个月，开通后不可退款，到期自动失效，会员可续费；\n3、每日更新数量视情况而定，部分偏远地区数量很少；");
    }

    public void initSpreadBenefitsNoMoney(){
        txt_title.setText("提现失败");
        bntOk.setText("我知道了");
        txtDialog.setText("当前没有可提现金额");
    }

    public void initSpreadBenefitsNoShare(){
        txt_title.setText("提现失败");
        bntOk.setText("我知道了");
        txtDialog.setText("您邀请的1级好友里，至少要有一笔充值才可提现");
    }
}
