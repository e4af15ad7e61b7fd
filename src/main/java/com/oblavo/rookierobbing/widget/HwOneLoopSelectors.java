/*
 * Bottom popup holding a single NsLoopView wheel plus confirm and cancel buttons. loadDatas fills
 * the wheel starting at its first item and stores a caller tag. On confirm, the tag and the
 * selected item go to the registered OnSelectorCallback. Any click, including on the empty area,
 * dismisses the popup.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.ItemValueEntity;

import java.util.List;

import org.zalvoria.widget.NsBottomPopupView;
import org.zalvoria.widget.NsLoopView;

public class HwOneLoopSelectors extends NsBottomPopupView {
    private OnSelectorCallback                mCallback;
    private TextView titleTv;
    private NsLoopView oneLoop;
    private Button btn_cancel;
    private Button bntConfirm;
    private Object mTag;

    /**
     * delegate is the object last passed to loadDatas, or null when the one-argument overload was
     * used.
     */
    public interface OnSelectorCallback {
        /**
         * 回调方法
         */
        void callback(Object delegate,NsLoopView.LoopViewData selectData);
    }


    public HwOneLoopSelectors(Context context) {
        super(context,new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),(ViewGroup.LayoutParams.MATCH_PARENT)));
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.hw_lib_one_loopviews_layout);
        setBackViewColor(0x88000000);
        setDuration(200);

        oneLoop = (NsLoopView) findViewById(R.id.loop_one);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        bntConfirm = (Button) findViewById(R.id.btn_confirm);
        View emptyView = findViewById(R.id.empty_view);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btn_confirm){
                    // An exception from the callback or from the cast is logged, and the dismissal
                    // below still runs.
                    try {
                        if (mCallback != null) {
                            mCallback.callback(mTag,(NsLoopView.LoopViewData) oneLoop.getSelectedObject());
                        }
                        onDismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(v.getId() == R.id.btn_cancel){
                    onDismiss();
                }
                // The empty view has no branch of its own, so this call is what closes the popup
                // when it is tapped; the button clicks reach it as well.
                onDismiss();
            }
        };
        bntConfirm.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
        emptyView.setOnClickListener(listener);


    }


    public void loadDatas(List<ItemValueEntity> data){
        // A null list is ignored, leaving the wheel and the tag unchanged.
        if(data != null)
            loadDatas(null,data);
    }

    public void loadDatas(Object delegate,List<ItemValueEntity> data){
        mTag = delegate;
        // Resets the selection to the first item before the new items load.
        oneLoop.setInitPosition(0);
        oneLoop.loadDataObjects((List)data);
    }

    public boolean isEmpty(){
        return oneLoop.isEmpty();
    }

    public void setOnSelectorCallback(OnSelectorCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

}
