/*
 * Wraps each screen's layout in base_top_bar and offers setters for the bar's title, its left
 * button and the two right-side views. The bar's views exist only after setContentView, so these
 * setters must be called after it.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

/**
 * A screen under a top bar: back button on the left, title in the middle, buttons on the right.
 * setContentView puts the screen's own layout below the bar.
 */
public class BaseWithTopBarActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.base_top_bar);
        // attachToRoot true adds the screen layout straight into top_bar_content.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.top_bar_content), true);
        // Set here, so every subclass's left button closes its screen.
        findViewById(R.id.top_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private TextView bar(int id) {
        return (TextView) findViewById(id);
    }

    public void setTitleText(String title) {
        bar(R.id.top_bar_title).setText(title);
    }

    public void setLeftButtonIcon(int resId) {
        bar(R.id.top_bar_left).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(String text) {
        bar(R.id.top_bar_left).setText(text);
    }

    public void disableRightButton() {
        bar(R.id.top_bar_right).setVisibility(View.GONE);
    }

    public void setRightTexts(String text, View.OnClickListener listener) {
        // Shown every time, since disableRightsButton may have hidden it.
        TextView rights = bar(R.id.top_bar_rights);
        rights.setText(text);
        rights.setOnClickListener(listener);
        rights.setVisibility(View.VISIBLE);
    }

    public void disableRightsButton() {
        bar(R.id.top_bar_rights).setVisibility(View.GONE);
    }
}
