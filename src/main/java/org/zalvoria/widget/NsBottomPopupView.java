/*
 * Rather than opening a separate window, onShow attaches the popup to the activity's
 * android.R.id.content view, so it lives and dies with that activity. The showing flag makes
 * repeated show or dismiss calls no-ops. Removal after dismiss is delayed by the animation
 * duration so the slide-out can play.
 */
package org.zalvoria.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A popup laid over the current Activity's content: a back view filling the window (clear unless
 * setBackViewColor dims it) and, in front of it, the content layout at the bottom. onShow() adds
 * it to the activity and slides the content up over the set duration; onDismiss() slides it down
 * and removes it. Touches outside the content (on the back view) dismiss it unless
 * setCanceledOnTouchOutside(false); the Back key dismisses it until setOnKeyListener replaces that
 * handler.
 */
public class NsBottomPopupView extends RelativeLayout {
    /**
     * Added first, so it lies behind the content and receives every tap that misses the content.
     */
    private final View backView;
    private View contentView;
    private boolean canceledOnTouchOutside = true;
    /**
     * True from onShow until onDismiss begins, not until the view is actually removed.
     */
    private boolean showing;
    private int duration = 300;

    public NsBottomPopupView(Context context, RelativeLayout.LayoutParams params) {
        super(context);
        setLayoutParams(params);
        backView = new View(context);
        // Transparent by default but still clickable, so outside taps reach the listener below.
        backView.setBackgroundColor(Color.TRANSPARENT);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    onDismiss();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Focusable in touch mode, so requestFocus in onShow works and this view receives the Back
        // key.
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Both the DOWN and the UP are consumed so the activity never handles this Back
                // press; the popup dismisses only on UP.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onDismiss();
                }
                return true;
            }
        });
    }

    /** Inflates the popup's content; it sits at the bottom unless the layout fills the window. */
    public void setContentView(int layoutRes) {
        if (contentView != null) {
            // Only one content view exists at a time; calling this again replaces it.
            removeView(contentView);
        }
        // Inflating against this parent without attaching yields RelativeLayout.LayoutParams built
        // from the layout's attributes, which the cast below relies on.
        contentView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(contentView, lp);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    /** Length of the show and dismiss animations in ms. */
    public void setDuration(int ms) {
        this.duration = ms;
    }

    /** Colour of the back view behind the content (e.g. 0x88000000 for a dim). */
    public void setBackViewColor(int argb) {
        backView.setBackgroundColor(argb);
    }

    public boolean isShow() {
        return showing;
    }

    public void onShow() {
        if (showing) {
            return;
        }
        Activity activity = findActivity(getContext());
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Detaches the popup first if it is still attached, for example when it is shown again
        // before a pending removal has run.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only the width and height from the constructor's params carry over, as plain params for
        // the content frame.
        root.addView(this, new ViewGroup.LayoutParams(lp.width, lp.height));
        showing = true;
        // Takes focus so the Back key goes to the key listener.
        requestFocus();
        animate(true);
    }

    public void onDismiss() {
        if (!showing) {
            return;
        }
        // The flag is cleared first, so a second dismiss during the animation does nothing.
        showing = false;
        animate(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If onShow ran again within the delay, showing is true again and the popup stays
                // attached.
                if (!showing && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(NsBottomPopupView.this);
                }
            }
        }, duration);
    }

    private void animate(boolean in) {
        // fillAfter keeps each animation's end state, so after a dismiss the popup stays hidden
        // until it is removed.
        AlphaAnimation fade = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        fade.setDuration(duration);
        fade.setFillAfter(true);
        backView.startAnimation(fade);
        if (contentView != null) {
            // The content slides from one full height of its own below its resting place up to it
            // on show, and back down on dismiss.
            TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, in ? 1f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : 1f);
            slide.setDuration(duration);
            slide.setFillAfter(true);
            contentView.startAnimation(slide);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as theme wrappers, until it reaches an Activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
