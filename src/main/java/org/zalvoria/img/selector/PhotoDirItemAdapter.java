/*
 * Fills a grid of square photo cells and turns taps into calls on an OnPhotoItemSelector listener.
 * Each cell's size is the screen width divided by the column count. View type 0 gets the camera
 * cell and any other type gets a photo cell with a thumbnail, a mask and a check box. In multi
 * mode the check box asks the listener whether the change is allowed before the photo's check flag
 * and mask change, and a thumbnail tap sends the paths of the current data to preview. In single
 * mode a thumbnail tap hands back that one path. Until setPhotoSelector is called, taps do nothing
 * and checks are undone.
 */
package org.zalvoria.img.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ns.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoBean;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.recyclerview.BaseImageRecyclerAdapter;
import org.zalvoria.img.recyclerview.BaseViewHolder;

/**
 * 照片目录
 */
public class PhotoDirItemAdapter extends BaseImageRecyclerAdapter<PhotoBean, PhotoDirItemAdapter.DirItemViewHolder> {
    /**
     * Stays null until setPhotoSelector, and each handler checks for null before using it.
     */
    private OnPhotoItemSelector mSelector; // 选择接口
    /**
     * columnSize must be positive because the constructor divides the screen width by it.
     */
    private int columnSize, mSelectionMode; // 列大小，选择模式
    /**
     * Paths of every item in the current data, in order, built on the first preview tap and set
     * back to null by setData.
     */
    private ArrayList<String> mPreDatas; // 预览数据
    /**
     * One layout-params object is shared by every cell, so all cells get the same square size.
     */
    private FrameLayout.LayoutParams lp; // 布局参数
    private ImageDisplayOptions displayOption; // 加载参数

    /**
     * 构造函数
     */
    public PhotoDirItemAdapter(Context context, @PhotoSelectorActivity.SelectionMode int mode, boolean camera, int columnSize) {
        mSelectionMode = mode;
        hasCamera = camera;
        this.columnSize = columnSize;

        // For example, a 1080-pixel screen with 3 columns gives cells of 360 by 360; a column
        // count of zero would throw ArithmeticException here.
        int sz = PhotoActivity.SCR_WIDTH / columnSize; // 屏幕宽度/列数
        lp = new FrameLayout.LayoutParams(sz, sz);

        // Images are decoded at the cell size so that no bitmap is larger than the area that shows
        // it.
        displayOption = ImageDisplayOptions.builder().withError(R.drawable.uoko_lib__ic_image_load_failed) // 设置图片在加载错误后，要显示的图片
                .withHolder(R.drawable.uoko_lib__ic_image_loading) // 设置图片正在加载时，要显示的图片
                .withSize(sz, sz); // 解码图像的大小
    }

    /**
     * 设置选择接口
     */
    public void setPhotoSelector(OnPhotoItemSelector selector) {
        mSelector = selector;
    }

    /**
     * 设置图片列表数据
     */
    @Override
    public void setData(List<PhotoBean> datas) {
        super.setData(datas);
        // Drops the cached preview paths so the next preview tap rebuilds them from the new data,
        // not from the directory shown before.
        mPreDatas = null;
    }

    /**
     * 创建图片列表holder
     */
    @Override
    protected DirItemViewHolder onCreate(ViewGroup vg, int viewType) {
        // View type 0 inflates the camera layout and any other type inflates the photo layout.
        View convertView = (viewType == 0) ? layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir_camera, vg, false) : layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir_item, vg, false);
        return new DirItemViewHolder(convertView);
    }

    /**
     * Looks up the views of both layouts, and onBind uses only those that belong to the holder's
     * view type.
     */
    class DirItemViewHolder extends BaseViewHolder {
        TextView mCameraText = findView(R.id.uoko_lib__photo_dir_camera_text);
        FrameLayout mCameraLayout = findView(R.id.uoko_lib__photo_dir_item_camera_layout);

        FrameLayout mRootLayout = findView(R.id.uoko_lib__photo_dir_item_root_layout);
        UltraImageView mUltraImageView = findView(R.id.uoko_lib__photo_dir_item_ultra_img);
        View mMaskView = findView(R.id.uoko_lib__photo_dir_item_mask);
        CheckBox mCheckBox = findView(R.id.uoko_lib__photo_dir_item_ck_box);

        public DirItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 图片列表holder绑定数据
     */
    @Override
    protected void onBind(DirItemViewHolder holder, final int position) {
        // The camera cell only needs its size and a click handler, and the early return skips all
        // of the photo binding below.
        if (getItemViewType(position) == 0) {
            holder.mCameraLayout.setLayoutParams(lp);
            holder.mCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelector != null) {
                        mSelector.onCamera();
                    }
                }
            });
            return;
        }

        final PhotoBean photoItem = getItem(position);
        holder.mRootLayout.setLayoutParams(lp);
        // Every cell except those in the first column gets a 1 dp left gap, and all cells get a 1
        // dp bottom gap. For example, with 3 columns, position 4 gives 4 % 3 = 1 and so gets the
        // left gap, while position 3 gives 0 and does not.
        if (position % columnSize > 0) {
            holder.mRootLayout.setPadding(PhotoActivity.dp2px(1), 0, 0, PhotoActivity.dp2px(1));
        } else {
            holder.mRootLayout.setPadding(0, 0, 0, PhotoActivity.dp2px(1));
        }

        holder.mUltraImageView.display(photoItem.getPath(), displayOption);

        // A recycled holder still holds the listener for its previous photo, so that listener is
        // removed before setChecked. Otherwise restoring the state would fire it against the wrong
        // photo.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        if (mSelectionMode == PhotoSelectorActivity.SelectionMode.SINGLE) {
            // In single mode the box is hidden and selection happens only through a thumbnail tap.
            holder.mCheckBox.setVisibility(View.INVISIBLE);
        } else {
            holder.mCheckBox.setChecked(photoItem.isCheck());
            holder.mMaskView.setVisibility(photoItem.isCheck() ? View.VISIBLE : View.INVISIBLE);
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state comes from the photo's stored flag, not from isChecked, so the
                    // listener decides the outcome.
                    onSelectCheckLogic(holder.mMaskView, holder.mCheckBox, photoItem);
                }
            });
        }

        holder.mUltraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelector == null) {
                    return;
                }

                if (mSelectionMode == PhotoSelectorActivity.SelectionMode.SINGLE) {
                    mSelector.onSingle(photoItem.getPath());
                } else {
                    // The list is built once from all current data and then reused, so the preview
                    // covers the whole directory and not just the selected photos.
                    if (mPreDatas == null) {
                        mPreDatas = new ArrayList<>();

                        for (PhotoBean item : mData) {
                            mPreDatas.add(item.getPath());
                        }
                    }

                    // indexOf returns the first matching path, so if a path appears twice the
                    // preview opens at its first copy.
                    mSelector.onPreview(mPreDatas, mPreDatas.indexOf(photoItem.getPath()));
                }
            }
        });
    }

    /**
     * 选择逻辑处理
     */
    private void onSelectCheckLogic(View mask, CheckBox box, PhotoBean item) {
        // Flips the photo's stored flag, but only after the listener accepts. If the listener
        // refuses or is missing, the item keeps its flag while the mask is hidden and the box is
        // unchecked. When setChecked is given the value the box already holds, it does not fire
        // the change listener again.
        boolean check = !item.isCheck();
        boolean select = (mSelector != null && mSelector.onSelector(check, item.getPath())); // 是否选择成功

        if (select) {
            item.setCheck(check);
            mask.setVisibility(check ? View.VISIBLE : View.INVISIBLE);
            box.setChecked(check);
        } else {
            mask.setVisibility(View.INVISIBLE);
            box.setChecked(false);
        }
    }

    /**
     * 图片选择接口
     */
    public interface OnPhotoItemSelector {
        // 选择图片
        boolean onSelector(boolean select, String path);

        // 打开相机
        void onCamera();

        // 单选图片
        void onSingle(String path);

        // 预览图片
        void onPreview(ArrayList<String> allImg, int pos);
    }
}
