/*
 * A centered, long-duration toast that shows an error string in a custom layout, animating its
 * root panel in when shown and out one second later. The constructor loads both animations before
 * building the view, so showToast can be called any time after construction.
 */
package com.oblavo.rookierobbing.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.widget.OptAnimationLoader;

public class TPromptError extends Toast {
    private TextView chapterNameTV;
    private RelativeLayout rl_root;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Context mContext;
    /**
     * Created with the looper of the constructing thread, so the object must be built on a thread
     * that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    public TPromptError(Context context) {
        super(context);
        mContext = context;
        // The casts require these two animation resources to load as AnimationSet instances, or
        // construction fails with a ClassCastException.
        this.mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mContext, R.anim.modal_in);
        this.mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mContext, R.anim.modal_out);
        initView();
    }

    protected void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.book_reading_toast_error, null);
        rl_root = (RelativeLayout) v.findViewById(R.id.rl_root);
        chapterNameTV = (TextView) v.findViewById(R.id.chapterName);
        this.setGravity(Gravity.CENTER, 0, 0);
        this.setDuration(Toast.LENGTH_LONG);
        this.setView(v);
    }

    public void showToast(String errorString) {
        if (chapterNameTV != null) {
            chapterNameTV.setText(errorString);
            mModalInAnim.setDuration(250);
            rl_root.setVisibility(View.VISIBLE);
            rl_root.startAnimation(mModalInAnim);
            show();
            // After 1000 ms the panel is hidden with the out animation while the toast window
            // stays up for its LENGTH_LONG period, so the exit plays inside a still-open toast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_root.setVisibility(View.INVISIBLE);
                    rl_root.startAnimation(mModalOutAnim);
                }
            },1000);

        }
    }
}
