/*
 * Bottom dialog that confirms grabbing an order priced in gold beans and lets the user apply a
 * coupon. It shows the price twice, as list price and actual price, and notes when the order
 * cannot be returned. Tapping the coupon field lazily builds a PopupCouponSelector. The coupon
 * chosen there updates couponId, popupPriceNumber and the actual price shown. The grab button
 * hands couponId and the coupon amount to the registered callback and dismisses.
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

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.CouponUseBean;

import java.util.List;

import org.zalvoria.widget.NsLoopView;

/**
 * 优惠券
 */

public class PopupCoupon extends Dialog {
    private TextView tx_price,actual_price,select_coupon,bnt_grab_sheet,txt_dialog;
    private ImageView btn_cancel;
    private Context context;
    private PopupCouponSelector mPopupCouponSelector;
    private String prices="";
    /**
     * Coupon amount in gold beans, 0 until a coupon is picked.
     */
    private int popupPriceNumber=0;
    /**
     * Empty until a coupon is picked, so grabbing without one reports "" and 0.
     */
    private String couponId="";
    private String level="";
    private String status="";
    private List<CouponUseBean> couponUseBean;
    private CouponUseBean couponUseItem;
    private CouponCallback callback;

    public PopupCoupon(Context context, int theme, List<CouponUseBean> couponUseBean, String prices, String level, String status) {
        super(context, theme);
        this.context=context;
        this.couponUseBean=couponUseBean;
        this.prices=prices;
        this.level=level;
        this.status=status;
    }

    public interface CouponCallback{
        void callback(String couponId,int price);
    }

    public void setCouponCallback(CouponCallback callback){
        this.callback=callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.coupon_dialog, null);
        btn_cancel=layout.findViewById(R.id.btn_cancel);
        select_coupon=layout.findViewById(R.id.select_coupon);
        tx_price=layout.findViewById(R.id.price);
        actual_price=layout.findViewById(R.id.actual_price);
        bnt_grab_sheet=layout.findViewById(R.id.bnt_grab_sheet);
        txt_dialog=layout.findViewById(R.id.txt_dialog);

        // Both labels start at the list price because no coupon has been applied yet.
        tx_price.setText(prices+"金豆");
        actual_price.setText(prices+"金豆");
        if(couponUseBean!=null&&couponUseBean.size()>0) {
            select_coupon.setText("选择优惠券");
        }else{
            select_coupon.setText("没有优惠券");
            // With a null or empty list the field is disabled, so the selector can never be
            // opened.
            select_coupon.setEnabled(false);
        }
        // level is tested first, so an order with both level and status "1" shows the high-quality
        // notice.
        if("1".equals(level)){
            txt_dialog.setText("此单为优质单，平台精选，客户有真实借款需求，不支持退单");
            txt_dialog.setVisibility(View.VISIBLE);
        }else if("1".equals(status)){
            txt_dialog.setText("此单为特价单，平台已打折处理，不支持退单");
            txt_dialog.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the notice's space, so the layout height does not
            // change.
            txt_dialog.setVisibility(View.INVISIBLE);
        }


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
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 30;
        // 设置窗口布局参数
        window.setAttributes(lp);

        setCanceledOnTouchOutside(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        select_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector is created and loaded once per dialog; later clicks only show the
                // existing one.
                if(mPopupCouponSelector==null){
                    mPopupCouponSelector=new PopupCouponSelector(context);
                    mPopupCouponSelector.setOnSelectorCallback(new PopupCouponSelector.OnSelectorCallback() {
                        @Override
                        public void callback(Object tag, NsLoopView.LoopViewData data) {
                            // The cast relies on the selector having been loaded with
                            // CouponUseBean objects only.
                            CouponUseBean bean= (CouponUseBean) data;
                            couponUseItem=bean;
                            // getMoney and prices must be integer strings; anything else makes
                            // parseInt throw inside the callback.
                            popupPriceNumber=Integer.parseInt(couponUseItem.getMoney());
                            couponId=couponUseItem.getId();
                            select_coupon.setText(couponUseItem.getCouponname());

                            int prices1= Integer.parseInt(prices);
                            int actualPrice=prices1-popupPriceNumber;
                            // For example, prices "50" with a 20 coupon shows 30; an 80 coupon
                            // gives -30, which is shown as 0.
                            if(actualPrice>=0){
                                actual_price.setText(actualPrice+"金豆");
                            }else{
                                actual_price.setText("0金豆");
                            }

                        }
                    });
                    if(couponUseBean!=null&&couponUseBean.size()>0) {
                        mPopupCouponSelector.loadDatas(couponUseBean);
                    }
                }
                // The isShow check keeps a second tap from showing the selector again while it is
                // already open.
                if(!mPopupCouponSelector.isShow()) mPopupCouponSelector.onShow();
            }
        });
        bnt_grab_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    // The value passed is the coupon amount, not the reduced price; for 50 with an
                    // 80 coupon the callback receives 80.
                    callback.callback(couponId,popupPriceNumber);
                }
                dismiss();
            }
        });

    }
}
