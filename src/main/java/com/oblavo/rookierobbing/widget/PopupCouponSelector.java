/*
 * Full-screen bottom popup with a single NsLoopView wheel for picking one coupon. Callers fill it
 * with loadDatas and register an OnSelectorCallback. Confirming passes the wheel's selected object
 * and the stored tag to that callback. Cancel, confirm and taps on the empty area all dismiss it.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.CouponUseBean;

import java.util.List;

import org.zalvoria.widget.NsBottomPopupView;
import org.zalvoria.widget.NsLoopView;

public class PopupCouponSelector extends NsBottomPopupView {

    private Button btn_cancel,bntConfirm;
    private TextView titleTv;
    private NsLoopView oneLoop;

    private OnSelectorCallback mCallback;
    private Object mTag;

    public PopupCouponSelector(Context context) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.hw_lib_one_loopviews_layout);
        // ARGB color for the backdrop behind the sheet; the show and hide animations last 200 ms.
        setBackViewColor(0x88000000);
        setDuration(200);
        oneLoop = (NsLoopView) findViewById(R.id.loop_one);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        bntConfirm = (Button) findViewById(R.id.btn_confirm);
        View emptyView=findViewById(R.id.empty_view);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_confirm) {
                    try {
                        // The selected object is cast to LoopViewData, so the loaded items must
                        // implement it; a failing cast or callback is only printed.
                        if (mCallback != null) mCallback.callback(mTag, (NsLoopView.LoopViewData) oneLoop.getSelectedObject());
                        onDismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.btn_cancel) {
                    onDismiss();
                }
                // This call runs for every click, including after an exception on confirm, so the
                // popup always closes.
                onDismiss();
            }
        };
        bntConfirm.setOnClickListener(mOnClickListener);
        btn_cancel.setOnClickListener(mOnClickListener);
        emptyView.setOnClickListener(mOnClickListener);
    }

    public void loadDatas(List<CouponUseBean> list){
        // A null list is ignored, leaving any earlier data in place; otherwise the tag is reset to
        // null.
        if(list!=null) loadDatas(null,list);
    }

    public void loadDatas(Object tag, List<CouponUseBean> list) {
        this.mTag = tag;
        // The initial position is set before loading, so the first item is selected when the data
        // appears.
        oneLoop.setInitPosition(0);//设置初始选中第一个
        oneLoop.loadDataObjects((List) list);
    }

    public boolean isEmpty() {
        return oneLoop.isEmpty();
    }

    public void setOnSelectorCallback(OnSelectorCallback callback) {
        this.mCallback = callback;
    }

    public interface OnSelectorCallback {
        void callback(Object tag, NsLoopView.LoopViewData data);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

}
