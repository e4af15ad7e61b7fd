/*
 * Shows a bitmap fit-centred inside mImageRect, with mScale view pixels per image pixel. The crop
 * window mWindow is kept in view coordinates inside mImageRect. layoutImage recomputes both
 * whenever the bitmap, the aspect ratio or the view size changes, which discards any window the
 * user has set. Touches either move the window or resize it from its bottom-right corner.
 * getCroppedImage divides the window's offset and size by mScale to map it back to bitmap pixels.
 */
package org.zalvoria.img.selector.crop2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.zalvoria.img.PhotoActivity;

/**
 * 显示图片和裁剪框：拖动框内移动裁剪框，拖动右下角改变大小（保持宽高比，不小于最小结果尺寸）
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON // ON：裁剪框内画三等分线
    }

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF(); // 图片在视图中的位置
    private final RectF mWindow = new RectF(); // 裁剪框
    /**
     * View pixels per bitmap pixel; for example, 0.5 means the image is shown at half size.
     */
    private float mScale = 1; // 视图像素 / 图片像素
    /**
     * Zero or negative values leave the aspect ratio free.
     */
    private int mAspectX, mAspectY; // 宽高比，未设置时自由
    private int mMinWidth, mMinHeight; // 最小裁剪结果（图片像素）
    private Guidelines mGuidelines = Guidelines.OFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Chosen on ACTION_DOWN and cleared on any other non-move action.
     */
    private boolean mMoving, mResizing;
    /**
     * The previous pointer position; each MOVE applies only the change since the last event.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A rotated copy replaces the bitmap, and the window is re-laid out; for example, a
        // 400x300 image becomes 300x400.
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        mAspectX = x;
        mAspectY = y;
        layoutImage();
    }

    public void setMinCropResultSize(int width, int height) {
        mMinWidth = width;
        // Read only while resizing, so no re-layout or redraw is needed here.
        mMinHeight = height;
    }

    /**
     * 裁剪框内的图片（原图像素）
     */
    public Bitmap getCroppedImage() {
        // Example: with mScale 0.5, an image left edge at 40 and a window left edge at 140, x =
        // round(100 / 0.5) = 200.
        int x = Math.max(0, Math.round((mWindow.left - mImageRect.left) / mScale));
        int y = Math.max(0, Math.round((mWindow.top - mImageRect.top) / mScale));
        // The width is clipped to the bitmap columns left after x and kept at least 1, because
        // createBitmap rejects a zero width.
        int w = Math.max(1, Math.min(Math.round(mWindow.width() / mScale), mBitmap.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(mWindow.height() / mScale), mBitmap.getHeight() - y));
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the view has no size and layoutImage returns early; this call
        // repeats it once the size is known.
        layoutImage();
    }

    /**
     * 图片居中缩放到视图内，裁剪框为图片内符合宽高比的最大居中区域
     */
    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1000x800 view with a 2000x1000 bitmap gives min(0.5, 0.8) = 0.5, so the image
        // is shown at 1000x500 with its top at 150.
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * mScale, h = mBitmap.getHeight() * mScale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (mAspectX > 0 && mAspectY > 0) {
            // The window takes the largest centred box with the ratio. Example with ratio 1:1 on
            // 1000x500: 1000 > 500, so w = 500 and the window is 500x500.
            if (w * mAspectY > h * mAspectX) {
                w = h * mAspectX / mAspectY;
            } else {
                h = w * mAspectY / mAspectX;
            }
        }
        mWindow.set(mImageRect.centerX() - w / 2, mImageRect.centerY() - h / 2, mImageRect.centerX() + w / 2, mImageRect.centerY() + h / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch within 24dp of the bottom-right corner resizes. This check runs first,
                // so grabbing the handle never starts a move.
                mResizing = Math.hypot(x - mWindow.right, y - mWindow.bottom) < PhotoActivity.dp2px(24);
                mMoving = !mResizing && mWindow.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    // The move is clamped so the window stays inside the image; for example, with
                    // the window 10px from the left edge, a drag of -30 moves it only -10.
                    float dx = clamp(x - mLastX, mImageRect.left - mWindow.left, mImageRect.right - mWindow.right);
                    float dy = clamp(y - mLastY, mImageRect.top - mWindow.top, mImageRect.bottom - mWindow.bottom);
                    mWindow.offset(dx, dy);
                } else if (mResizing) {
                    // The top-left corner stays fixed, so the window can grow only as far as the
                    // image's right and bottom edges.
                    float maxW = mImageRect.right - mWindow.left, maxH = mImageRect.bottom - mWindow.top;
                    // The lower bound is the minimum result size in view pixels, capped at maxW so
                    // the range never inverts. For example, a minimum of 200 image pixels at
                    // mScale 0.5 gives a 100px floor.
                    float w = clamp(mWindow.width() + x - mLastX, Math.min(mMinWidth * mScale, maxW), maxW);
                    float h = clamp(mWindow.height() + y - mLastY, Math.min(mMinHeight * mScale, maxH), maxH);
                    if (mAspectX > 0 && mAspectY > 0) {
                        // With a ratio set, the height follows the width. If that height would
                        // pass the image bottom, the width is reduced to fit instead.
                        h = w * mAspectY / mAspectX;
                        if (h > maxH) {
                            h = maxH;
                            w = h * mAspectX / mAspectY;
                        }
                    }
                    mWindow.right = mWindow.left + w;
                    mWindow.bottom = mWindow.top + h;
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and other actions end the gesture.
                mMoving = mResizing = false;
                break;
        }
        // This is updated on DOWN as well, so the first MOVE is measured from the touch-down
        // point.
        mLastX = x;
        mLastY = y;
        // Returning true consumes DOWN, which the view needs in order to receive the MOVE events
        // that follow.
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // A null source rect draws the whole bitmap scaled into mImageRect.
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        // 裁剪框外变暗
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Four strips within the image rect (above, below, left and right of the window) darken
        // everything outside the crop.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mWindow.top, mPaint);
        canvas.drawRect(mImageRect.left, mWindow.bottom, mImageRect.right, mImageRect.bottom, mPaint);
        canvas.drawRect(mImageRect.left, mWindow.top, mWindow.left, mWindow.bottom, mPaint);
        canvas.drawRect(mWindow.right, mWindow.top, mImageRect.right, mWindow.bottom, mPaint);
        // 右下角的拖动点
        mPaint.setColor(0xFFFFFFFF);
        float r = PhotoActivity.dp2px(6);
        // A 12dp white square centred on the window's bottom-right corner marks the resize handle.
        canvas.drawRect(mWindow.right - r, mWindow.bottom - r, mWindow.right + r, mWindow.bottom + r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PhotoActivity.dp2px(2));
        canvas.drawRect(mWindow, mPaint);
        if (mGuidelines == Guidelines.ON) {
            mPaint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                // The lines sit at one and two thirds of the window's width and height.
                float gx = mWindow.left + mWindow.width() * i / 3, gy = mWindow.top + mWindow.height() * i / 3;
                canvas.drawLine(gx, mWindow.top, gx, mWindow.bottom, mPaint);
                canvas.drawLine(mWindow.left, gy, mWindow.right, gy, mPaint);
            }
        }
    }
}
