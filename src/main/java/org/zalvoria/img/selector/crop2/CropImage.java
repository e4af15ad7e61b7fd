/*
 * Collects crop settings into Bundle extras under keys that only CropImageActivity reads, then
 * launches that activity with request code 203. The caller must provide an output Uri through
 * setOutput, because the activity writes the JPEG there. Settings that are never set arrive at the
 * activity as 0, false or null.
 */
package org.zalvoria.img.selector.crop2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 启动裁剪界面：CropImage.activity(源图).setXxx(...).start(activity)，结果以请求码 203 返回，裁剪图写入 setOutput 的 Uri
 */
public final class CropImage {

    /**
     * The code is private, so callers match the literal 203 in onActivityResult.
     */
    private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /**
     * The keys are package-private and are read back only by CropImageActivity.
     */
    static final String KEY_SOURCE = "_crop_source";
    static final String KEY_OUTPUT = "_crop_output";
    static final String KEY_GUIDELINES = "_crop_guidelines";
    static final String KEY_COUNTER_ROTATION = "_crop_counter_rotation";
    static final String KEY_MIN_WIDTH = "_crop_min_width";
    static final String KEY_MIN_HEIGHT = "_crop_min_height";
    static final String KEY_ASPECT_X = "_crop_aspect_x";
    static final String KEY_ASPECT_Y = "_crop_aspect_y";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        private final Bundle mExtras = new Bundle();

        private ActivityBuilder(Uri source) {
            mExtras.putParcelable(KEY_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Guidelines is an enum, so it travels through the Bundle as a Serializable.
            mExtras.putSerializable(KEY_GUIDELINES, guidelines);
            return this;
        }

        // 可向左旋转图片
        public ActivityBuilder setAllowCounterRotation(boolean allow) {
            mExtras.putBoolean(KEY_COUNTER_ROTATION, allow);
            return this;
        }

        public ActivityBuilder setOutput(Uri output) {
            mExtras.putParcelable(KEY_OUTPUT, output);
            return this;
        }

        // 裁剪结果的最小尺寸（图片像素）
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            // Sizes are in source-image pixels. When unset, the activity reads 0, meaning no
            // minimum.
            mExtras.putInt(KEY_MIN_WIDTH, width);
            mExtras.putInt(KEY_MIN_HEIGHT, height);
            return this;
        }

        /**
         * If either value is 0, the crop stays free-form; for example, (1, 1) locks the crop to a
         * square.
         */
        public ActivityBuilder setAspectRatio(int x, int y) {
            mExtras.putInt(KEY_ASPECT_X, x);
            mExtras.putInt(KEY_ASPECT_Y, y);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).putExtras(mExtras);
            // The result comes back through the given activity's onActivityResult.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
