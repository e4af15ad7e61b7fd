/*
 * Draws a column of index labels spread evenly down the view and turns vertical touches into a
 * chosen label. A touch's Y position picks a slot. When the slot changes, the listener gets its
 * label, the optional TextView shows it, and the slot is highlighted on the next draw. Lifting the
 * finger clears the highlight and hides the TextView.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

/**
 * 字母定位栏
 */
public final class LetterLocationView extends View {

    /**
     * Twenty-six capital letters followed by "#", 27 entries in all, used whenever no custom table
     * is given.
     */
    public static final String[] AllLetterTable = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#" };
    private        String[]                       letterTable            = AllLetterTable;
    /**
     * -1 means no slot is highlighted.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();

    private TextView mTextDialog;

    public LetterLocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetterLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterLocationView(Context context) {
        super(context);
    }

    public void setTextView(TextView mTextDialog) {
        setTextView(null,mTextDialog);
    }

    /**
     * A null array restores the default table; a given array is kept as passed.
     */
    public void setTextView(String[] letters,TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
        if(letters != null){
            this.letterTable = letters;
        }else {
            this.letterTable =AllLetterTable;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty table draws nothing, which also keeps the division below from dividing by zero.
        if (letterTable.length <= 0)
            return;
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: a height of 550 with 27 labels gives 20 px per slot, leaving 10 px
        // unused at the bottom.
        int singleHeight = height / letterTable.length;// 获取每一个字母的高度

        for (int i = 0; i < letterTable.length; i++) {
            paint.setColor(getResources().getColor(R.color.col_txt_3));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(sp2px(12));// 设置字体大小
            // 选中的状态
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.pony_theme));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letterTable[i]) / 2;
            // The baseline sits at the bottom of slot i, so with 20 px slots label 2 is drawn at y
            // = 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letterTable[i], xPos, yPos, paint);
            // Because of this reset, colour, typeface, antialiasing and size are set again for
            // every label.
            paint.reset();// 重置画笔
        }
    }

    private float sp2px(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();// 点击y坐标
        int oldChoose = choose;
        OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        //  int((Y / 控件高度) * 字母总数量) == index
        final int c = (int) (y / getHeight() * letterTable.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // Acting only on a slot change keeps the listener from being called over and over
                // while the finger stays on one label.
                if (oldChoose != c) {
                    if (c >= 0 && c < letterTable.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letterTable[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(letterTable[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Every event is consumed without calling super, so onTouchEvent and touch listeners never
        // see it and the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 向外公开的方法
     *
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /** 接口 */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

}
