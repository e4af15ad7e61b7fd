/*
 * Extends EditText to show a clear icon in the right compound-drawable slot while the field has
 * focus and holds text, and empties the field when a touch is released over that icon. The view is
 * its own focus listener and text watcher. Focus changes and edits both go through
 * setClearIconVisible, which swaps only the right drawable. An optional TextView gets a length
 * counter after each edit.
 */
package com.daldetec.maf.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetec.loan.R;

/**
 * 自定义EditText， 带删除功能的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Context context;
    // 删除按钮的引用
    private Drawable clearDrawable;
    /**
     * Optional counter target; while it is null, afterTextChanged updates nothing.
     */
    private TextView textView;
    // 控件是否有焦点
    private boolean hasFocus;

    //region 一个参数的构造函数
    public ClearEditText(Context context) {
        this(context, null);
    }

    //两个参数的构造函数，对应的是在xml中使用时没有设置style
    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform EditText look when the view is built in code or
        // in XML without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    //三个参数的构造函数，对应的是在xml中定义的style
    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClearIcon();
    }

    /**
     * 获取删除按钮，并初始化相应的位置和大小
     */
    private void initClearIcon() {
        // 第一步获取这个图片，在你的应用资源里取得
        clearDrawable = getCompoundDrawables()[2];
        //如果为空，则引入默认的资源图片
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.ppd_clean);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        //默认设置成不可见
        setClearIconVisible(false);
        //设置焦点变化的监听
        setOnFocusChangeListener(this);
        //设置输入框内容变化的监听
        addTextChangedListener(this);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
    //endregion

    /**
     * 当我们按下的位置 在  EditText的宽度
     *        - 图标到控件右边的间距
     *        - 图标的宽度
     * 和
     * EditText的宽度 -
     * 图标到控件右边的间距之间我们就算点中了图标, 竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("ClearEditText","onTouchEvent");
        // Only the release of a touch is checked, and only while the icon is shown, because hiding
        // it leaves slot 2 null.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone lies between the right edge of the text area and the right padding.
                // With width 500, paddingRight 20 and totalPaddingRight 80, a release at any x
                // strictly between 420 and 480 clears the text. The y position is ignored.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.clearText();
                }
            }
        }

        // The event still reaches EditText, so cursor placement and focus behave as usual,
        // including after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 清除EditText中的内容
     */
    protected void clearText() {
        setText(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现OnFocusChangeListener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so onTextChanged shows the icon only for the focused field.
        this.hasFocus = hasFocus;
        Log.i("ClearEditText","onFocusChange");
        // A later setOnFocusChangeListener call from elsewhere replaces this listener, and the
        // icon would then stop following focus.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 控制删除图标显示不显示
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Log.i("ClearEditText","setClearIconVisible");
        //如果传进来的visible为true，那就设置图标，否则为空
        Drawable drawable = visible ? clearDrawable : null;
        setClearIconDrawable(drawable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现TextWatcher
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus)
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (textView!=null){
            // Shows the current character count over a fixed 30, for example "12/30".
            textView.setText(s.toString().length()+"/"+30);
        }
    }

    /**
     * 为控件设置图标，可根据需要重写
     * @param drawable drawable
     */
    protected void setClearIconDrawable(Drawable drawable) {
        // Slots 0, 1 and 3 are read back and passed again, so only the right drawable changes.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1],
                drawable, getCompoundDrawables()[3]);
    }
}
