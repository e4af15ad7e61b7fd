/*
 * Lists photo albums, each with a 60dp cover thumbnail, its name and its photo count. A radio mark
 * shows on the row at checkedPosition. updateCheckedChange moves the mark by rebinding only the
 * previous row and the new row instead of the whole list.
 */
package org.zalvoria.img.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ns.lib.R;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoDirectory;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.recyclerview.BaseImageRecyclerAdapter;
import org.zalvoria.img.recyclerview.BaseViewHolder;

/**
 * 相册目录列表：封面、名称、照片数，标出当前目录
 */
public class PhotoDirAdapter extends BaseImageRecyclerAdapter<PhotoDirectory, PhotoDirAdapter.DirViewHolder> {
    /**
     * This is an adapter position; it starts at 0, so the first row is marked until it is changed.
     */
    private int checkedPosition; // 当前目录
    /**
     * Covers decode at a 60dp square, so full-size photos are never held for a thumbnail.
     */
    private final ImageDisplayOptions displayOption = ImageDisplayOptions.builder()
            .withSize(PhotoActivity.dp2px(60), PhotoActivity.dp2px(60));

    /**
     * 选中 position 的目录
     */
    public void updateCheckedChange(int position) {
        int old = checkedPosition;
        checkedPosition = position;
        // Both rows are rebound so the old mark disappears and the new one appears. If both are
        // the same position, that row is simply rebound twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    protected DirViewHolder onCreate(ViewGroup vg, int viewType) {
        // layoutInflater is already set, because the base class fills it in before calling
        // onCreate.
        return new DirViewHolder(layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir, vg, false));
    }

    @Override
    protected void onBind(DirViewHolder holder, int position) {
        PhotoDirectory dir = getItem(position);
        holder.mCover.display(dir.getCoverPath(), displayOption);
        holder.mName.setText(dir.getName());
        // The count is shown followed by the "张" suffix.
        holder.mCount.setText(dir.getCount() + "张");
        // INVISIBLE rather than GONE keeps the mark's space, so rows keep the same layout whether
        // checked or not.
        holder.mChecked.setVisibility(position == checkedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    class DirViewHolder extends BaseViewHolder {
        /**
         * Field initialisers run after super(itemView), so itemView is already set when findView
         * runs.
         */
        UltraImageView mCover = findView(R.id.uoko_lib__photo_dir_cover);
        TextView mName = findView(R.id.uoko_lib__photo_dir_name);
        TextView mCount = findView(R.id.uoko_lib__photo_dir_count);
        RadioButton mChecked = findView(R.id.uoko_lib__photo_dir_checked);

        DirViewHolder(View itemView) {
            super(itemView);
        }
    }
}
