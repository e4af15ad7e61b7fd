/*
 * Shows a centred, content-sized filter dialog with one ProductItemLayout row per FiltersBean
 * passed in, and reports the user's picks. The layout is inflated and the rows are built in
 * onCreate, which Dialog runs when the dialog is first created, so setFilterCallback may be called
 * before or after show. Commit gathers one value per row in row order, hands the list to the
 * callback, posts it as a sticky event through EventBusUtils and closes. Clear resets every row
 * without closing.
 */
package com.oblavo.rookierobbing.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.FiltersBean;
import com.oblavo.rookierobbing.bean.ProductConfig;
import com.oblavo.rookierobbing.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupFilter extends Dialog {

    private LinearLayout container;
    private TextView bnt_commit;
    private TextView bnt_clear;
    private ImageView btn_cancel;
    /**
     * Same order as filtersBean; commit relies on this order to build the selected list.
     */
    private List<ProductItemLayout> itemViews = new ArrayList<ProductItemLayout>();
    /**
     * Reused list, cleared in onCreate, on clear and at the start of each commit, so any reference
     * obtained from getSelected changes under its holder.
     */
    private List<FiltersBean> selected = new ArrayList<>();
    private ProductConfig productConfig;
    private FilterCallback callback;
    private Context context;
    private List<FiltersBean> filtersBean;

    /**
     * onCreate needs context and filtersBean: with no filters given, the dialog shows no rows.
     */
    public PopupFilter(Context context) {
        this(context, 0, new ArrayList<FiltersBean>());
    }

    public PopupFilter(Context context, int theme, List<FiltersBean> filtersBean) {
        super(context, theme);
        this.context = context;
        // Kept by reference and read only when the rows are built in onCreate, so later changes to
        // this list do not appear in the dialog.
        this.filtersBean = filtersBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_popup_filter, null);
        selected.clear();
        container = (LinearLayout) view.findViewById(R.id.container);
        bnt_commit = (TextView) view.findViewById(R.id.bnt_commit);
        bnt_clear = (TextView) view.findViewById(R.id.bnt_clear);
        btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
        // init wires listeners onto the views found above, so it must run after those lookups.
        init(context);
        setContentView(view);
    }

    private void init(Context context) {
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Unlike the popups, a touch outside closes this dialog, and neither the callback nor the
        // event is sent.
        setCanceledOnTouchOutside(true);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        bnt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the rows and the list; no callback or event is sent, so nothing
                // outside hears about the clear.
                selected.clear();
                for (ProductItemLayout layout : itemViews) {
                    layout.clear();
                    selected.clear();
                }
            }
        });
        bnt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("hhhhhh","bbbbbbbb");
                selected.clear();
                for (ProductItemLayout layout : itemViews) {
                    FiltersBean bean = layout.getSelected();
                    // Adds one entry per row, whatever the row returns, so the list length equals
                    // the row count; with no filters it is empty and still sent.
                    selected.add(bean);
                }
                if (callback != null) {
                    callback.callback(selected);
                }

                // The callback and the event get the same list object, and the next commit or
                // clear empties it again.
                EventBusUtils.postSticky(selected);
                dismiss();
            }
        });

        // Clearing first keeps the rows from doubling if init runs again on the same dialog.
        itemViews.clear();
        container.removeAllViews();
        for (FiltersBean say : filtersBean) {
            ProductItemLayout layout = new ProductItemLayout(context);
            layout.load(say);
            itemViews.add(layout);
            container.addView(layout);
        }
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the live list, not a copy; it holds the last committed picks until the next clear,
     * commit or onCreate.
     */
    public List<FiltersBean> getSelected() {
        return selected;
    }

    public interface FilterCallback {
        public void callback(List<FiltersBean> selected);
    }

}
