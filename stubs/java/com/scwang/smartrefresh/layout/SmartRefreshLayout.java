// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, "Loadmore" spelling; not
// served): a ViewGroup around one content child. Pulling down while the content is at its top shows
// the header and, released past the header's height, calls the refresh listener; pulling up at the
// bottom, or scrolling the content to its end, calls the load-more listener. finishRefresh() and
// finishLoadmore() put the content back. XML attributes other than the layout size are ignored.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private View content;
    /**
     * Header and footer stay null until set. Unlike the library, no default header or footer is
     * created, so a pull with none set moves only the content.
     */
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] colors;
    private boolean translateContent = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state = IDLE;
    private int dragDir; // 1 pulling down, -1 pulling up, 0 not dragging
    private float downY, offset;
    private boolean atEnd;
    private final int touchSlop, headerHeight, footerHeight;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() { // fires for any scroll in the window: act only when this content reaches its end
            boolean end = content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1);
            if (end && !atEnd && state == IDLE && dragDir == 0 && loadmoreListener != null) startLoadmore();
            atEnd = end;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * d);
        footerHeight = (int) (50 * d);
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView());
        if (colors != null) header.setPrimaryColors(colors);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView());
        if (colors != null) footer.setPrimaryColors(colors);
        return this;
    }

    /** false: the header slides over the content instead of pushing it down. */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        translateContent = enable;
        return this;
    }

    public SmartRefreshLayout setPrimaryColors(int... colors) {
        this.colors = colors;
        if (header != null) header.setPrimaryColors(colors);
        if (footer != null) footer.setPrimaryColors(colors);
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            // The content jumps straight back to its resting place, whereas the library animates
            // it back.
            moveTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            moveTo(0);
        }
        return this;
    }

    private void startRefresh() {
        state = REFRESHING;
        moveTo(headerHeight);
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        state = LOADING;
        moveTo(-footerHeight);
        loadmoreListener.onLoadmore(this);
    }

    private void moveTo(float y) {
        offset = y;
        boolean busy = state != IDLE;
        if (header != null) {
            header.getView().setTranslationY(Math.max(y, 0));
            header.onMoving(Math.max(y, 0) / headerHeight, busy);
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(y, 0));
            footer.onMoving(Math.max(-y, 0) / footerHeight, busy);
        }
        if (content != null) content.setTranslationY(y > 0 && !translateContent ? 0 : y);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        boolean decor = (header != null && child == header.getView()) || (footer != null && child == footer.getView());
        if (content == null && !decor) content = child;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0, h = 0;
        if (content != null) {
            measureChild(content, widthSpec, heightSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        w = resolveSize(w, widthSpec);
        h = resolveSize(h, heightSpec);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        if (header != null) header.getView().measure(exactW, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        if (footer != null) footer.getView().measure(exactW, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (content != null) content.layout(0, 0, w, h);
        if (header != null) header.getView().layout(0, -headerHeight, w, 0);
        if (footer != null) footer.getView().layout(0, h, w, h + footerHeight);
    }

    /** Starts a drag when the finger has moved past the slop towards an edge the content has reached. */
    private boolean startDrag(float y) {
        float dy = y - downY;
        if (state != IDLE || content == null) return false;
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            dragDir = 1;
        } else if (dy < -touchSlop && loadmoreListener != null && !content.canScrollVertically(1)) {
            dragDir = -1;
        } else {
            return false;
        }
        downY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDir = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragDir != 0 || startDrag(ev.getY());
            default:
                return dragDir != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDir == 0 && !startDrag(ev.getY())) return true;
                // Half the finger's travel with no upper limit, whereas the library damps the pull
                // and caps how far the header or footer can be dragged.
                float dy = (ev.getY() - downY) / 2; // damped pull
                moveTo(dragDir > 0 ? Math.max(dy, 0) : Math.min(dy, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dir = dragDir;
                dragDir = 0;
                if (dir > 0 && offset >= headerHeight) {
                    startRefresh();
                } else if (dir < 0 && -offset >= footerHeight) {
                    startLoadmore();
                } else if (dir != 0) {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
