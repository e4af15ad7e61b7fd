/*
 * Backs a list of recharge options, showing each as a tag with a golden-bean label and an optional
 * money amount, and remembers one selected index. Callers load data with clearAndAddAll or
 * onlyAddAll, and both trigger a redraw. setSelected stores the index that isSelectedPosition
 * compares against, and isSelectedPosition is exposed through OnInitSelectedPosition.
 */
package com.oblavo.rookierobbing.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.MoneyTypeBean;
import com.oblavo.rookierobbing.widget.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class RechargeTagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    /**
     * Defaults to 0, so the first item counts as selected until setSelected is called.
     */
    public int position;
    private final List<MoneyTypeBean> mDataList;
    private final Context mContext;

    public RechargeTagAdapter(Context context) {
        mDataList = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recharge_tag_item, null);
        TextView tv_tag = v.findViewById(R.id.tv_tag);
        TextView tv_jin_e = v.findViewById(R.id.tv_tag_money);
        // The amount row is hidden only when the amount's string form is exactly "0". For example,
        // an amount of 50 is shown as "50元".
        String amount = String.valueOf(mDataList.get(position).getMoney_amount());
        Log.e("kkkkkkkkkkkkk", "" + mDataList.get(position).getMoney_amount());
        if ("0".equals(amount)) {
            tv_jin_e.setVisibility(View.GONE);
        } else {
            tv_jin_e.setVisibility(View.VISIBLE);
            tv_jin_e.setText(mDataList.get(position).getMoney_amount() + "元");
        }
        tv_tag.setText(mDataList.get(position).getGolden_beans());

        return v;
    }

    /**
     * 添加数据
     */
    public void onlyAddAll(List<MoneyTypeBean> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 清除原数据并添加新数据
     */
    public void clearAndAddAll(List<MoneyTypeBean> data) {
        // Clearing first and then delegating means a replace triggers only the single
        // notifyDataSetChanged inside onlyAddAll.
        mDataList.clear();
        onlyAddAll(data);
    }

    /**
     * 设置默认选项
     */
    public void setSelected(int position) {
        // This does not notify the adapter, so it only affects later isSelectedPosition checks.
        this.position = position;
    }

    /**
     * 判断哪个position选中
     */
    @Override
    public boolean isSelectedPosition(int position) {
        return position == this.position;
    }


}
