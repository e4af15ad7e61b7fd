/*
 * Shows a list of selectable reason choices plus a free-text entry in a RecyclerView, with each
 * row's layout chosen by the type code in its ItemBean. Selection is one shared index,
 * lastPressIndex, which the click and focus handlers update and every setData reads to style its
 * row. Tapping a text choice posts its ItemBean on the default EventBus and rebinds all rows.
 * Typing in the text field posts a new ItemBean of type 1003 that holds the trimmed text. Data
 * arrives only through replaceAll, which copies the given items into the adapter's own list.
 */
package com.oblavo.rookierobbing.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.ItemBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.BaseViewHolder>{

    /**
     * Owned by the adapter and never reassigned; replaceAll clears and refills it instead.
     */
    private ArrayList<ItemBean> dataList = new ArrayList<>();
    /**
     * Adapter position of the selected row, or -1 when no row is selected.
     */
    private int lastPressIndex=-1;
    int notyfy=0;
    private Context mContext;

    /**
     * Copies the items, so later changes to the caller's list don't affect the rows; null or empty
     * input leaves the adapter with no rows.
     */
    public void replaceAll(ArrayList<ItemBean> list, Context context) {
        mContext=context;
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ReasonAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the ItemBean type returned by getItemViewType: 1001 uses corner_one
        // with CornorViewHoler, 1002 uses corner_two with OneViewHolder, and 1003 uses
        // corner_three with TWoViewHolder.
        switch (viewType) {
            case 1001:
                return new CornorViewHoler(LayoutInflater.from(parent.getContext()).inflate(R.layout.corner_one, parent, false));
            case 1002:
                return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.corner_two, parent, false));
            case 1003:
                return new TWoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.corner_three, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ReasonAdapter.BaseViewHolder holder, final int position) {
        // Passes only the bean's data object; each holder casts it as it needs, and the base
        // version ignores it.
        holder.setData(dataList.get(position).data);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * No-op by default, so a subclass overrides it only when it displays the data.
         */
        void setData(Object data) {

        }
    }

    private class OneViewHolder extends BaseViewHolder {
        private TextView tv;
        public OneViewHolder(final View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            // The listener is set once in the constructor, so the position is read with
            // getAdapterPosition at click time rather than captured.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "OneViewHolder: " );
                    notyfy=0;
                    final int position = getAdapterPosition();
                    ItemBean itemBean=dataList.get(position);
                    Log.e("TAG", "OneViewHolder: "+itemBean.toString() );

                    // Posts the bean held in the list itself, so subscribers receive its type and
                    // data.
                    EventBus.getDefault().post(itemBean);

                    // Toggle: tapping the selected row clears the selection (index 2 tapped twice
                    // goes to 2, then -1), while tapping another row moves the selection there.
                    if(lastPressIndex==position){
                         lastPressIndex=-1;
                    }else {
                        lastPressIndex=position;
                    }
                    // A full rebind is needed because the previously selected row, wherever it is,
                    // must lose its highlight, and the text row must drop focus through its
                    // setData.
                    notifyDataSetChanged();

                }
            });
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                String  s = (String) data;
                tv.setText(s);

                // Selection is compared by adapter position, so the highlight follows the index,
                // not the item.
                if (getAdapterPosition() == lastPressIndex) {
                    tv.setSelected(true);
                    tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.col_white));

                } else {
                    tv.setSelected(false);
                    tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.col_grey));
                }
            }
        }
    }

    private class TWoViewHolder extends BaseViewHolder {
        private EditText et;

        public TWoViewHolder(final View itemView) {
            super(itemView);
            et = itemView.findViewById(R.id.et);

            // Focusing the field makes it the selected row: the old selected row is told to rebind
            // first, and because that rebind runs later it already sees the new index and draws
            // itself unselected.
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        final int position = getAdapterPosition();
                        if(lastPressIndex!=position){
                            notifyItemChanged(lastPressIndex);
                            lastPressIndex = position;
                        }

                    }
                }
            });
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is not posted, so clearing the field sends nothing; each
                    // non-empty edit posts a fresh type 1003 bean with the trimmed text, so typing
                    // "ab" posts "a" and then "ab".
                    if (s.length()>0){
                        chargeFunds=et.getText().toString().trim();
                        ItemBean itemBean = new ItemBean(1003, chargeFunds,false);
                        EventBus.getDefault().post(itemBean);
                    }

                }
            });
        }

        /**
         * Holds the last trimmed text posted from this field.
         */
        private String chargeFunds;

        @Override
        void setData(Object data) {
            super.setData(data);
            // Gains or drops focus to match the shared selection, so tapping a choice row, which
            // changes lastPressIndex and rebinds, takes focus away from the field.
            if (getAdapterPosition() == lastPressIndex) {
                et.requestFocus();
            } else {
                et.clearFocus();
            }
        }
    }

    /**
     * Same toggle-and-post behavior as OneViewHolder; it differs in its layout and in using
     * pony_theme instead of col_grey for unselected text.
     */
    private class CornorViewHoler extends BaseViewHolder {
        private TextView tv;
        public CornorViewHoler(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "OneViewHolder: " );
                    notyfy=0;
                    final int position = getAdapterPosition();
                    ItemBean itemBean=dataList.get(position);

                    EventBus.getDefault().post(itemBean);

                    if(lastPressIndex==position){
                        lastPressIndex=-1;
                    }else {
                        lastPressIndex=position;
                    }
                    notifyDataSetChanged();

                }
            });
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                String  s = (String) data;
                tv.setText(s);

                if (getAdapterPosition() == lastPressIndex) {
                    tv.setSelected(true);
                    tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.col_white));

                } else {
                    tv.setSelected(false);
                    tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.pony_theme));
                }
            }
        }
    }
}
