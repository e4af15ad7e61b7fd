/*
 * Draws a vertical letter index (A–Z and #) and turns touches on it into letter selections. The
 * height is split into 27 equal rows. Each letter is drawn centered in its row, and the selected
 * row is drawn in a highlight color. A touch maps its y coordinate to a row. When the row changes,
 * the letter goes to the listener and to an optional floating TextView. Lifting the finger clears
 * the selection and hides that TextView.
 */
package com.daldetec.loan.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index side bar
 */
public class SideBar extends View {

    /**
     * With 27 entries the row offset (27 − LETTERS.length) / 2 is 0; a shorter array would be
     * centered within the 27 rows, so 25 letters would start at row 1.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E"
            , "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private TextView textView; // 浮动TextView
    /**
     * Row index from 0 to 26, not a letter index; -1 means nothing is selected.
     */
    private int currentIndex = -1; // 当前索引
    private Paint paint = new Paint();
    private OnLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight(); // 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: a 550px view gets 20px rows, and topY = (550 − 540) / 2 = 5 splits the
        // leftover pixels above and below.
        int singleHeight = height / 27; // 获取每一个字母的高度

        float topY = (height - singleHeight * LETTERS.length) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            // Paint settings are reapplied on every pass because paint.reset at the end of the
            // loop clears them; the text size of 20 is in pixels.
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true); // 设置画笔抗锯齿
            paint.setTextSize(20);
            // Converts the selected row back to a letter index by removing the centering offset.
            if (i == currentIndex - (27 - LETTERS.length) / 2) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;// 获取平分位置坐标
            float yPos = topY + singleHeight * (i + 1); // 字母基线在其格子底部
            canvas.drawText(LETTERS[i], xPos, yPos, paint); // 绘制
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction(); // 点击的类型
        final float y = event.getY();// 点击的y坐标
        final int oldChoose = currentIndex; // 焦点位置 (手指点击在了第几个位置)
        final OnLetterChangedListener listener = this.listener;

        // Maps y over the full height to one of 27 rows, for example y = 100 in a 540px view gives
        // row 5, "F". The int cast truncates toward zero, so small negative y also gives row 0,
        // while larger out-of-range rows are rejected below.
        final int index = (int) (y / getHeight() * 27);// 点击的焦点位置

        // Only ACTION_UP clears the selection; every other action, including ACTION_CANCEL, is
        // handled as a move.
        if (action == MotionEvent.ACTION_UP) {
            // 如果触摸结束
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明
            currentIndex = -1;// 无焦点
            invalidate();// 刷新布局 绘制
            if (textView != null)
                textView.setVisibility(View.INVISIBLE);// 浮动TextView不显示
        } else {
            // The listener fires only when the finger enters a new row, not on every move within
            // the same row.
            if (oldChoose != index) { // 如果手指所在位置和焦点位置不同
                if (index >= (27 - LETTERS.length) / 2 && index < LETTERS.length + (27 - LETTERS.length) / 2) {
                    if (listener != null) { // 如果监听不等于空
                        listener.onLetterSelected(LETTERS[index - (27 - LETTERS.length) / 2]);
                    }
                    // 更新浮动TextView
                    if (textView != null) {
                        textView.setText(LETTERS[index - (27 - LETTERS.length) / 2]);
                        textView.setVisibility(VISIBLE);
                    }
                    currentIndex = index; // 选中项
                    invalidate(); // 刷新视图
                }
            }
        }
        // Always returns true without calling super, so the view keeps receiving the whole gesture
        // and onTouchEvent and click listeners never see it.
        return true;
    }

    /**
     * SideLetter change listener
     *
     */
    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterSelected(String letter);
    }
}
