/*
 * Called with the clicked holder, its adapter position, and the data item; when a camera cell is
 * shown, the item is already shifted by one.
 */
package org.zalvoria.img.recyclerview;

/**
 * 列表项点击
 */
public interface OnRecyclerItemClickListener<T> {

    void onItemClick(BaseViewHolder holder, int position, T data);
}
