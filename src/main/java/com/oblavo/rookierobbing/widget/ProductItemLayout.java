package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.FiltersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders one filter group as tappable tags in a FlowLayout. The chosen items go in
 * selectClassify's value list, and its picked flags and key encode them.
 */
public class ProductItemLayout extends FrameLayout {
    static final int MaxColumn = 4;
    Context context;

    private TextView clsName;
    private FlowLayout root;

    private LayoutInflater inflater;
    private FiltersBean classify;
    private FiltersBean selectClassify = new FiltersBean();// 选中的参数

    private List<TextView> views = new ArrayList<TextView>();

    private int col_def = Color.parseColor("#666666");
    private int col_pre = Color.parseColor("#ffffff");


    private List<String> list = new ArrayList<String>();
    private List<String> list1 = new ArrayList<String>();

    public ProductItemLayout(Context context) {
        super(context);
        this.context = context;

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_product_param_layout, this);

        clsName = (TextView) findViewById(R.id.cls_name);
        root = (FlowLayout) findViewById(R.id.sub_container);

        // Starts with an empty selection. getValue() is changed in place here and in the click
        // handlers.
        selectClassify.getValue().clear();
    }

    public void load(FiltersBean classify) {
        // A null group is ignored and the previous tags stay.
        if (classify == null) return;
        this.classify = classify;

        clsName.setText(classify.getName());
        selectClassify.setName(classify.getName());
        selectClassify.setId(classify.getId());
        selectClassify.setEnname(classify.getEnname());
        selectClassify.setChoose(classify.getChoose());
        // Nothing is chosen, and the picked flags and key stay empty, until the first tap.
        selectClassify.getValue().clear();
        selectClassify.setPickedFlags("");
        selectClassify.setPickedKey("");

        views.clear();
        root.removeAllViews();

        // One params object is shared by every tag. Margins are in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(25, 5, 15, 0);


        int count = this.classify.getValue().size();
        for (int i = 0; i < count; i++) {
            final FiltersBean.ParamItem item = this.classify.getValue().get(i);

            TextView textView = (TextView) inflater.inflate(R.layout.item_product_param_item, null);
            textView.setText(item.getTitle());
            // The tag holds the item, and notifyUI matches the selection against it with
            // contains().
            textView.setTag(item);
            textView.setLayoutParams(params);

                root.addView(textView, params);
                views.add(textView);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String choose = ProductItemLayout.this.classify.getChoose();
                    // "1" is single choice: tapping the chosen tag clears it, and tapping another
                    // replaces it. "2" toggles each tag freely. Other values leave the selection
                    // unchanged, but notifyUI still rewrites the picked flags and key.
                    if ("1".equals(choose)) {
                        if (selectClassify.getValue().contains(item)) {
                            selectClassify.getValue().remove(item);
                        } else {
                            selectClassify.getValue().clear();
                            selectClassify.getValue().add(item);
                        }
                    } else if ("2".equals(choose)) {
                        if (selectClassify.getValue().contains(item)) {
                            selectClassify.getValue().remove(item);
                        } else {
                            selectClassify.getValue().add(item);
                        }
                    }
                    notifyUI();
                }
            });
        }
    }

    /**
     * Repaints every tag and stores a 0/1 flag per tag, in display order, as the picked flags. For
     * three tags with the second chosen, they are "0,1,0".
     */
    private void notifyUI() {
        List<FiltersBean.ParamItem> list = this.selectClassify.getValue();
        this.list.clear();
        for (TextView tv : views) {
            if (list.contains(tv.getTag())) {
                tv.setTextColor(col_pre);
                tv.setBackgroundResource(R.drawable.bg_item_param_pre);
                this.list.add("1");
            } else {
                tv.setTextColor(col_def);
                tv.setBackgroundResource(R.drawable.bg_item_param_nor);
                this.list.add("0");
            }
        }
        String flags = this.list.toString();
        Log.e("nnnnnnnn",flags);
        // Strips the brackets and spaces of List.toString(): "[0, 1, 0]" becomes "0,1,0".
        flags = flags.replace("[", "") .replace("]", "") .replace(" ", "");
        this.selectClassify.setPickedFlags(flags);
        this.selectClassify.setPickedKey(this.selectClassify.getEnname());
    }
    /**
     * Repaints only. Unlike notifyUI it leaves the picked flags and key alone, so clear() keeps
     * them empty.
     */
    private void repaint() {
        List<FiltersBean.ParamItem> list = this.selectClassify.getValue();

        for (TextView tv : views) {
            if (list.contains(tv.getTag())) {
                tv.setTextColor(col_pre);
                tv.setBackgroundResource(R.drawable.bg_item_param_pre);
            } else {
                tv.setTextColor(col_def);
                tv.setBackgroundResource(R.drawable.bg_item_param_nor);
            }
            this.list.clear();
        }
    }

    public void clear() {
        this.selectClassify.clear();
        // The picked key and flags are reset so getSelected() reports no choice.
        this.selectClassify.setPickedKey("");
        this.selectClassify.setPickedFlags("");
        this.list.clear();
        repaint();
    }

    /**
     * Returns the live bean, so later taps keep changing what callers hold.
     */
    public FiltersBean getSelected() {
        return selectClassify;
    }
}
