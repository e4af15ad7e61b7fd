/*
 * Pages through a list of image paths, one zoomable UImagePreviewer per page. The
 * loadData/loadDatas variants end in loadDatas(List, int), which stores the list, installs a fresh
 * adapter and jumps to the start index. The adapter builds a previewer for each page and asks the
 * ImageLoaderFactory instance to display that page's path, with options made from this pager's
 * placeholder and error ids and a listener that hides the page's progress bar once loading
 * finishes, stops or fails. The tap listener is handed to each new page, and the page-selected
 * listener receives both the path and the position.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ns.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageLoaderFactory;
import org.zalvoria.img.loader.OnImageLoadListener;

public class UImagePreviewPager extends ViewPager {

    private List<String> mImagePaths;
    private ImagePagerAdapter mAdapter;
    private OnImagePageSelectedListener mPageSelectedListener;
    private OnPageChangeListener mPageChangeListener; // added once, passes pages to mPageSelectedListener
    private OnImageTapedListener mOnImageTapedListener;
    /**
     * The two ids come from XML attributes or the library defaults. They are read when each page
     * is created, so the setters affect only pages built afterwards.
     */
    private int placeHolder;
    private int errorHolder;

    public UImagePreviewPager(Context context) {
        this(context, null);
    }

    public UImagePreviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageLoaderFactory.getInstance().registerDefault(context);
        if (attrs != null) {
            // The TypedArray is recycled once both ids have been read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UImagePreviewPager);
            placeHolder = array.getResourceId(R.styleable.UImagePreviewPager_uipp_placeHolder, R.drawable.uoko_lib__ic_image_loading);
            errorHolder = array.getResourceId(R.styleable.UImagePreviewPager_uipp_error, R.drawable.uoko_lib__ic_image_load_failed);
            array.recycle();
        } else {
            placeHolder = R.drawable.uoko_lib__ic_image_loading;
            errorHolder = R.drawable.uoko_lib__ic_image_load_failed;
        }
    }

    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setErrorHolder(int errorHolder) {
        this.errorHolder = errorHolder;
    }

    /**
     * Null, empty or whitespace-only strings are ignored; any other string becomes a one-element
     * array and follows the array path.
     */
    public void loadData(String data) {
        if (data == null || data.trim().length() == 0)
            return;
        loadDatas(new String[]{data});
    }

    public void loadDatas(List<String> datas) {
        loadDatas(datas, 0);
    }

    /**
     * A null list is ignored and the previous data is kept. The list is stored by reference, so
     * later changes the caller makes to it show up in the adapter.
     */
    public void loadDatas(List<String> datas, int index) {
        if (datas == null)
            return;
        this.mImagePaths = datas;
        // One page on each side of the current page is kept alive.
        setOffscreenPageLimit(1);
        mAdapter = new ImagePagerAdapter();
        setAdapter(mAdapter);// 先设置adapter，再设置当前的item，否则当前的item可能会无效
        setCurrentItem(index);
        mAdapter.notifyDataSetChanged();
    }

    public void loadDatas(String[] datas) {
        if (datas == null || datas.length == 0)
            return;
        loadDatas(datas, 0);
    }

    public void loadDatas(String[] datas, int index) {
        if (datas == null || datas.length == 0)
            return;
        // The array is wrapped in an ArrayList because the list from Arrays.asList has a fixed
        // size, and removeCurrent needs to remove from it.
        loadDatas(new ArrayList<>(Arrays.asList(datas)), index);
    }

    /**
     * Removes the current path, rebuilds the adapter and returns to the first page: on page 3 of
     * 5, the result is 4 pages showing index 0. If remove throws, the exception is ignored and the
     * rebuild still runs.
     */
    public void removeCurrent() {
        if (mImagePaths == null || mImagePaths.size() <= 0)
            return;
        try {
            mImagePaths.remove(getCurrentItem());
        } catch (Exception e) {
        }
        mAdapter = new ImagePagerAdapter();
        setAdapter(mAdapter);// 先设置adapter，再设置当前的item，否则当前的item可能会无效
        setCurrentItem(0);
        mAdapter.notifyDataSetChanged();
        // The selected-page listener is told about the new current page unless the list is now
        // empty.
        if (mPageSelectedListener != null && !mImagePaths.isEmpty()) {
            mPageSelectedListener.onPageSelected(mImagePaths.get(getCurrentItem()), getCurrentItem());
        }
    }

    public Bitmap getCurrentBitmap() {
        return null;
    }

    public String getCurrentUrl() {
        return null;
    }

    public String getCurrentCache() {
        return null;
    }

    public OnImagePageSelectedListener getOnImagePageSelectedListener() {
        return mPageSelectedListener;
    }

    /**
     * The page-change wrapper is added only the first time a non-null listener is set. Later calls
     * only swap mPageSelectedListener, and the wrapper checks it for null on every event.
     */
    public void setOnImagePageSelectedListener(OnImagePageSelectedListener l) {
        this.mPageSelectedListener = l;
        if (this.mPageSelectedListener != null && mPageChangeListener == null) {
            addOnPageChangeListener(mPageChangeListener = new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (mPageSelectedListener != null) {
                        // Reads the path from the current list at the time of the event.
                        mPageSelectedListener.onPageSelected(mImagePaths.get(position), position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    public void setOnImageTapedListener(OnImageTapedListener listener) {
        this.mOnImageTapedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the base class is caught and treated as not
            // intercepting the touch.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The wrapper stays registered, but page events reach no one until
        // setOnImagePageSelectedListener is called again.
        this.mPageSelectedListener = null;
    }

    public interface OnImageTapedListener {
        void onImageTaped();
    }

    public interface OnImagePageSelectedListener {
        void onPageSelected(String url, int position);
    }

    /**
     * The adapter reads the outer mImagePaths live and reports 0 pages while the list is null.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getCount() {
            return mImagePaths != null ? mImagePaths.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // A new previewer is made for each page and is not reused; destroyItem detaches it
            // from the container.
            final UImagePreviewer imagePreviewer = new UImagePreviewer(container.getContext());
            imagePreviewer.setOnImageTapedListener(mOnImageTapedListener);
            container.addView(imagePreviewer);
            // 设置本地图片路径
            String path = mImagePaths.get(position);
            // A fresh options object is built for each page, and the listener captures that page's
            // previewer.
            ImageDisplayOptions options = ImageDisplayOptions.builder().withHolder(placeHolder)
                    .withError(errorHolder).withListener(new OnImageLoadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {
                            imagePreviewer.getProgressBar().setVisibility(View.GONE);
                        }

                        @Override
                        public void onStop() {
                            imagePreviewer.getProgressBar().setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            imagePreviewer.getProgressBar().setVisibility(View.GONE);
                        }
                    });
            ImageLoaderFactory.getInstance().displayImageView(imagePreviewer.getPhotoView(), path, options);
            return imagePreviewer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The cast holds because instantiateItem returns the view itself as the key.
            container.removeView((View) object);
        }

    }

}
