/*
 * Shows a full-screen pager of photo paths passed in the intent extras, starting at a given index,
 * and optionally lets the user tick photos into the shared PhotoSelector selection. Each page
 * change stores the new index and calls onSelectPhoto, which refreshes the position counter and
 * the checkbox from the selection. When the check flag is set, a bottom bar shows the selected
 * count against the maximum, and tapping the count returns RESULT_OK if anything is selected.
 * Tapping the image slides the title and bottom bars out of view or back in.
 */
package org.zalvoria.img.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ns.lib.R;

import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoSelector;

public class PhotoPreviewActivity extends PhotoActivity
        implements View.OnClickListener, UImagePreviewPager.OnImageTapedListener {
    public static final String KEY_PHOTOS = "_pre_photos";
    public static final String KEY_PHOTOS_INDEX = "_pre_photos_index";
    public static final String KEY_PHOTOS_CHECK = "_pre_photos_check";

    private View mTitleLayout;
    private TextView mCountView;
    private CheckBox mCheckbox;
    private TextView mConfirmText;
    private View mBottomLayout;

    private List<String> mData;
    private int mIndex;
    private boolean isHide;
    private boolean mHasCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uoko_lib__activity_photo_preview);

        // With no extras, mData stays null, mIndex 0 and mHasCheck false; onSelectPhoto and the
        // pager both handle the null list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mData = bundle.getStringArrayList(KEY_PHOTOS);
            mIndex = bundle.getInt(KEY_PHOTOS_INDEX, 0);
            mHasCheck = bundle.getBoolean(KEY_PHOTOS_CHECK, false);
        }
        mTitleLayout = findViewById(R.id.ac_preview_title_layout);
        mCountView = findViewById(R.id.tv_percent_app);
        mCheckbox = findViewById(R.id.ac_photo_preview_cb);
        mConfirmText = findViewById(R.id.ac_photo_preview_count);
        mBottomLayout = findViewById(R.id.ac_preview_bottom_layout);
        final ImageButton mBackView = findViewById(R.id.btn_back_app);
        final UImagePreviewPager mViewPager = findViewById(R.id.ac_preview_pager);
        mViewPager.loadDatas(mData, mIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored first because onSelectPhoto reads mIndex.
                mIndex = position;
                onSelectPhoto();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener was added after loadDatas set the start page, so it did not hear that page;
        // this call fills in the counter and checkbox for it.
        onSelectPhoto();
        if (mHasCheck) {
            mConfirmText.setText(getString(R.string.uoko_lib__preview_confirm_selected_size, PhotoSelector.size(), PhotoSelector.maxSize()));
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
        mBackView.setOnClickListener(this);
        mConfirmText.setOnClickListener(this);
        mCheckbox.setOnClickListener(this);
        mViewPager.setOnImageTapedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_app) {
            finishWithAnim();
        } else if (v.getId() == R.id.ac_photo_preview_count) {
            // Confirming needs at least one selected photo; otherwise a hint toast is shown and
            // the screen stays open.
            if (PhotoSelector.size() > 0) {
                setResult(Activity.RESULT_OK);
                finishWithAnim();
            } else {
                Toast.makeText(this, getString(R.string.uoko_lib__hint_select_photo), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.ac_photo_preview_cb) {
            String photo = mData.get(mIndex);
            boolean isAdd = mCheckbox.isChecked();
            // addPhotoItem can refuse the photo; when it returns false, the box is unchecked again
            // so it matches the selection. After a removal isAdd is already false, and the box is
            // simply set to unchecked.
            if (isAdd) {
                isAdd = PhotoSelector.addPhotoItem(photo, this);
            } else {
                PhotoSelector.remove(photo);
            }
            if (!isAdd) {
                mCheckbox.setChecked(false);
            }
            // The count is refreshed after both an add and a removal.
            mConfirmText.setText(getString(R.string.uoko_lib__preview_confirm_selected_size, PhotoSelector.size(), PhotoSelector.maxSize()));
        }
    }

    private void onSelectPhoto() {
        if (mData == null || mData.isEmpty()) {
            // An empty or missing list shows 0 of 0 and leaves the checkbox untouched.
            mCountView.setText(getString(R.string.uoko_lib__preview_number_indicator, 0, 0));
        } else {
            String path = mData.get(mIndex);
            // The index is 0-based and the counter is 1-based: index 2 of 5 photos displays 3 and
            // 5.
            mCountView.setText(getString(R.string.uoko_lib__preview_number_indicator, (mIndex + 1), mData.size()));
            mCheckbox.setChecked(PhotoSelector.contains(path));
        }
    }

    /**
     * 点击最初隐藏/预览的UI界面
     */
    @Override
    public void onImageTaped() {
        // Heights are read at tap time. Hiding moves the title up by its own height and the bottom
        // bar down by its own height, and showing moves both back to 0.
        int titleHeight = mTitleLayout.getMeasuredHeight();
        int bottomHeight = mBottomLayout.getMeasuredHeight();
        mTitleLayout.animate().translationY(isHide ? 0 : -titleHeight);
        // isHide flips only when the bottom bar's animation ends; the title animation has no
        // listener and uses the same value.
        mBottomLayout.animate().translationY(isHide ? 0 : bottomHeight).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isHide = !isHide;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed, this applies the fade transition.
        finishWithAnim();
    }

    private void finishWithAnim() {
        finish();
        // Called right after finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.uoko_lib__anim_fade_in, R.anim.uoko_lib__anim_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mData is the same list the pager stores, so clearing it here also empties the pager's
        // data.
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
            mData = null;
        }
    }

}
