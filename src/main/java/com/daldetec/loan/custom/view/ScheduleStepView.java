/*
 * Draws one step of a vertical progress timeline behind its child views. It draws a vertical line
 * through a circular indicator near the left edge, and a rounded-rectangle body to the right with
 * a semicircular notch cut into its left side. The indicator and the body each have a NORMAL,
 * FOCUS or HIGHLIGHT state, and each state selects a paint configuration. The constructor reads
 * sizes, colors and initial states from attributes. onMeasure recomputes all geometry from the
 * padding and the measured size, and it must run before onDraw, which uses those rectangles. The
 * status setters only reconfigure paints and invalidate.
 */
package com.daldetec.loan.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.daldetec.loan.R;

/**
 * 进度指示器
 */
public class ScheduleStepView extends FrameLayout {

    /**
     * Status values shared by the indicator and the body, and the integers expected from the
     * indicatorStatus and bodyStatus attributes; the paint setup treats any other value as NORMAL.
     */
    private static final int NORMAL = 0;
    private static final int FOCUS = 1;
    private static final int HIGHLIGHT = 2;

    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bodyBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bodyRect = new RectF(0, 0, 0, 0);
    private RectF indicatorRect = new RectF(0, 0, 0, 0);
    /**
     * Each array holds one segment as x1, y1, x2, y2 for Canvas.drawLines.
     */
    private float[] topLinePoints = new float[4];
    private float[] bottomLinePoints = new float[4];

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Clip used when stroking a highlighted body: the body rectangle grown by the border width,
     * minus the circle in clipPath.
     */
    private RectF clipRect = new RectF(0, 0, 0, 0);
    private Path clipPath = new Path();

    // horizontal space before the body
    private int indicatorSpace;
    private int indicatorRadius;
    private int indicatorNormalColor;
    private int indicatorFocusColor;
    private int indicatorHighlightColor;
    private float indicatorBorderWidth;

    private int indicatorStatus = NORMAL;

    private int bodyStatus = NORMAL;
    private int bodyNormalColor;
    private int bodyFocusColor;
    private int bodyHighlightColor;
    private int bodyHighlightBorderColor;
    private float bodyHighlightBorderWidth;


    private int bodyRadius = 5;
    private Path bodyPath = new Path();

    /**
     * Radius of the notch, 1.2 times indicatorRadius; for example, a 20px indicator gives a 24px
     * notch.
     */
    private float radiusScale;
    private Rect measuredRect;
    private Rect paddingRect;

    private boolean showBottomLine = true;

    /**
     * Applied only to the top line; null draws it solid.
     */
    private PathEffect dashEffect;
    private int lineWidth;
    private int lineColor;

    public ScheduleStepView(Context context) {
        this(context, null);
    }

    public ScheduleStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ppd_ScheduleStepView, defStyleAttr, 0);

        // When the attribute is absent these fall back to 100dp of space and a 20dp radius.
        // getDimensionPixelOffset truncates the pixel value to an int.
        indicatorSpace = a.getDimensionPixelOffset(R.styleable.ppd_ScheduleStepView_indicatorSpace, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm));
        indicatorRadius = a.getDimensionPixelOffset(R.styleable.ppd_ScheduleStepView_indicatorRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm));

        indicatorNormalColor = a.getColor(R.styleable.ppd_ScheduleStepView_indicatorNormalColor, Color.BLACK);
        indicatorFocusColor = a.getColor(R.styleable.ppd_ScheduleStepView_indicatorFocusColor, Color.BLUE);
        indicatorHighlightColor = a.getColor(R.styleable.ppd_ScheduleStepView_indicatorHighlightColor, Color.RED);
        indicatorBorderWidth = a.getDimensionPixelOffset(R.styleable.ppd_ScheduleStepView_indicatorBorderWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));

        indicatorStatus = a.getInt(R.styleable.ppd_ScheduleStepView_indicatorStatus, NORMAL);
        bodyStatus = a.getInt(R.styleable.ppd_ScheduleStepView_bodyStatus, NORMAL);

        bodyNormalColor = a.getColor(R.styleable.ppd_ScheduleStepView_bodyNormalColor, Color.GRAY);
        bodyFocusColor = a.getColor(R.styleable.ppd_ScheduleStepView_bodyFocusColor, Color.WHITE);
        bodyHighlightColor = a.getColor(R.styleable.ppd_ScheduleStepView_bodyHighlightColor, Color.WHITE);
        bodyHighlightBorderColor = a.getColor(R.styleable.ppd_ScheduleStepView_bodyHighlightBorderColor, Color.BLUE);
        bodyHighlightBorderWidth = a.getDimensionPixelOffset(R.styleable.ppd_ScheduleStepView_bodyHighlightBorderWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        bodyRadius = a.getDimensionPixelOffset(R.styleable.ppd_ScheduleStepView_bodyRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));

        lineColor = a.getColor(R.styleable.ppd_ScheduleStepView_lineColor, Color.GRAY);
        lineWidth = a.getDimensionPixelOffset(R.styleable.ppd_ScheduleStepView_lineWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        a.recycle();
        init();
    }

    private void init() {

        // A software layer is used because clipPath, which onDraw uses with DIFFERENCE, is not
        // supported under hardware acceleration on older API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A FrameLayout skips onDraw by default, so without this nothing but the children would be
        // drawn.
        setWillNotDraw(false);

        // Turns the statuses read from attributes into paint settings; both setters also
        // invalidate.
        setIndicatorStatus(indicatorStatus);
        setBodyStatus(bodyStatus);

        setupLinePaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Not a real rectangle: the four fields simply hold the four padding widths, so right and
        // bottom are padding amounts, not coordinates.
        paddingRect = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        measuredRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());

        updatePaths();
    }

    /**
     * Update Paths
     */
    private void updatePaths() {

        radiusScale = indicatorRadius * 1.2f;

        // The body spans from indicatorSpace past the left padding to the inner right and bottom
        // edges, and begins at the top padding.
        bodyRect.set(
                paddingRect.left + indicatorSpace,
                paddingRect.top,
                measuredRect.right - paddingRect.right,
                measuredRect.bottom - paddingRect.bottom);

        // Square of side 2 × radiusScale centered on the body's left edge at the vertical center,
        // giving the bounds of the notch.
        indicatorRect.set(
                paddingRect.left + indicatorSpace - radiusScale,
                getCenterY() - radiusScale,
                paddingRect.left + indicatorSpace + radiusScale,
                getCenterY() + radiusScale);

        // body
        bodyPath.rewind();
        // The arc from -90° sweeping 180° is the right half of the circle, lying inside the body.
        // Under EVEN_ODD filling, the area it shares with the rounded rectangle is left unfilled,
        // which cuts the semicircular notch.
        bodyPath.addArc(indicatorRect, -90, 180);
        bodyPath.addRoundRect(bodyRect, bodyRadius, bodyRadius, Path.Direction.CCW);
        bodyPath.setFillType(Path.FillType.EVEN_ODD);

        // clip
        clipRect.set(bodyRect);
        // A negative inset grows the rectangle by the border width on every side, so the outer
        // half of the border stroke, which falls outside bodyRect, is not clipped away.
        clipRect.inset(-bodyHighlightBorderWidth, -bodyHighlightBorderWidth);

        clipPath.rewind();
        // The circle's radius is radiusScale − borderWidth/2, the inner edge of the arc's stroke.
        // Subtracting it hides the stretch of the body's left border that crosses the notch and
        // keeps the whole arc stroke.
        clipPath.addCircle(indicatorRect.centerX(), indicatorRect.centerY(), radiusScale - bodyHighlightBorderWidth / 2, Path.Direction.CCW);

        // Both lines run at the indicator circle's center x and stop 1.5 × indicatorRadius from
        // the center. With a 20px radius and center 100, the top line ends at 70 and the bottom
        // line starts at 130, leaving a gap around the circle.
        topLinePoints[0] = paddingRect.left + indicatorRadius;
        topLinePoints[1] = 0;
        topLinePoints[2] = topLinePoints[0];
        topLinePoints[3] = getCenterY() - indicatorRadius * 1.5f;

        bottomLinePoints[0] = topLinePoints[0];
        bottomLinePoints[1] = getCenterY() + indicatorRadius * 1.5f;
        bottomLinePoints[2] = topLinePoints[0];
        // Runs to the full measured height, ignoring bottom padding, just as the top line starts
        // at 0.
        bottomLinePoints[3] = measuredRect.bottom;
    }

    private int getCenterY() {
        // Midpoint of the area inside the vertical padding: height 200 with top 10 and bottom 30
        // gives ((200 − 40) >> 1) + 10 = 90.
        return ((measuredRect.bottom - paddingRect.top - paddingRect.bottom) >> 1) + paddingRect.top;
    }

    /**
     * 设置内容区状态
     *
     * @param status {@link #NORMAL}
     */
    public void setBodyStatus(int status) {
        bodyStatus = status;
        // Changes only paints, not geometry, so no new measure is needed.
        setupBodyPaint(status);
        invalidate();
    }

    /**
     * 设置指示器状态
     *
     * @param status {@link #NORMAL}
     */
    public void setIndicatorStatus(int status) {
        indicatorStatus = status;
        setupIndicatorPaint(status);
        invalidate();
    }

    /**
     * 设置指示器Paint
     */
    private void setupIndicatorPaint(int indicatorStatus) {
        if (HIGHLIGHT == indicatorStatus) {// 高亮
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(indicatorHighlightColor);
        } else if (FOCUS == indicatorStatus) { //聚焦
            indicatorPaint.setStyle(Paint.Style.STROKE);
            indicatorPaint.setStrokeWidth(indicatorBorderWidth);
            indicatorPaint.setColor(indicatorFocusColor);
        } else { //正常
            indicatorPaint.setStyle(Paint.Style.STROKE);
            indicatorPaint.setStrokeWidth(indicatorBorderWidth);
            indicatorPaint.setColor(indicatorNormalColor);
        }
    }

    /**
     * 设置内容区Paint
     */
    private void setupBodyPaint(int bodyStatus) {
        // The border paint is configured only in the HIGHLIGHT branch, the only state in which
        // onDraw strokes it.
        bodyPaint.setStyle(Paint.Style.FILL);
        if (HIGHLIGHT == bodyStatus) {// 高亮
            bodyPaint.setColor(bodyHighlightColor);
            bodyBorderPaint.setStyle(Paint.Style.STROKE);
            bodyBorderPaint.setColor(bodyHighlightBorderColor);
            bodyBorderPaint.setStrokeWidth(bodyHighlightBorderWidth);
        } else if (FOCUS == bodyStatus) { //聚焦
            bodyPaint.setColor(bodyFocusColor);
        } else {//正常
            bodyPaint.setColor(bodyNormalColor);
        }
    }

    private void setupLinePaint() {
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * 设置是否为虚线
     */
    public void setDashed(boolean isDash) {
        if (isDash) {
            // Equal on and off lengths of 4dp each.
            final float D = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            dashEffect = new DashPathEffect(new float[]{D, D, D, D}, 0);
        } else {
            dashEffect = null;
        }
    }

    /**
     * 设置显示底部线条
     */
    public void setShowOrHideBottomLineOfCircle(boolean show) {
        // Like setDashed, this does not invalidate; the change shows on the next draw.
        this.showBottomLine = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw top line
        linePaint.setPathEffect(dashEffect);
        canvas.drawLines(topLinePoints, linePaint);

        //draw bottom line
        if (showBottomLine) {
            linePaint.setPathEffect(null);
            canvas.drawLines(bottomLinePoints, linePaint);
        }
        // indicator
        canvas.drawCircle(paddingRect.left + indicatorRadius, getCenterY(), indicatorRadius, indicatorPaint);
        // body
        canvas.drawPath(bodyPath, bodyPaint);
        // draw border
        if (HIGHLIGHT == bodyStatus) {
            // Saving and restoring the canvas limits both clips to the border stroke.
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawPath(bodyPath, bodyBorderPaint);
            canvas.restore();
        }
    }
}
