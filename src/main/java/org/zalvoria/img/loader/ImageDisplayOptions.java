/*
 * Holds the settings for displaying one image and is built by chaining calls. builder() creates a
 * fresh instance that already carries the library's loading and failure drawables. Each with*
 * method overwrites one field and returns the same instance, so a chain such as
 * builder().withHolder(a).withError(b) ends with a single configured object. The getters hand
 * these values to the caller that displays the image. The nested ImageTransform subclasses each
 * describe one shape or effect as plain data, and at most one is attached through
 * withImageTransform.
 */
package org.zalvoria.img.loader;

import android.graphics.drawable.Drawable;
import android.support.annotation.AnimatorRes;
import android.support.annotation.DrawableRes;

import com.ns.lib.R;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageDisplayOptions {
    private int width;
    private int height;
    private boolean fadeIn;
    private int duration;
    private int errorHolder;
    private int placeHolder;
    private int animationId;
    private OnImageLoadListener listener;
    private ImageTransform shape;
    private Drawable errorDrawable;
    private Drawable placeDrawable;

    /**
     * The constructor is private, so instances come only from builder(); the two default drawables
     * are set here so a chain that never calls withHolder or withError still has a loading and a
     * failure image.
     */
    private ImageDisplayOptions() {
        this.placeHolder = R.drawable.uoko_lib__ic_image_loading;
        this.errorHolder = R.drawable.uoko_lib__ic_image_load_failed;
    }

    /**
     * Each call returns a new instance, so separate chains never share or overwrite each other's
     * settings.
     */
    public static ImageDisplayOptions builder() {
        return new ImageDisplayOptions();
    }

    /**
     * Values are stored without checks; if this is never called, both stay 0.
     */
    public ImageDisplayOptions withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageDisplayOptions withFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public ImageDisplayOptions withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The resource-id and Drawable overloads write separate fields, and neither clears the other,
     * so an options object can carry both an error resource and an error Drawable at once.
     */
    public ImageDisplayOptions withError(@DrawableRes int error) {
        this.errorHolder = error;
        return this;
    }

    public ImageDisplayOptions withError(Drawable error) {
        this.errorDrawable = error;
        return this;
    }

    /**
     * Like withError, this int overload leaves any Drawable set through withHolder(Drawable) in
     * place, and the reverse is true as well.
     */
    public ImageDisplayOptions withHolder(@DrawableRes int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public ImageDisplayOptions withHolder(Drawable placeHolder) {
        this.placeDrawable = placeHolder;
        return this;
    }

    /**
     * Left unset, the animation id stays 0.
     */
    public ImageDisplayOptions withAnimation(@AnimatorRes int animationId) {
        this.animationId = animationId;
        return this;
    }

    /**
     * Only one transform is held; a second call replaces the first, and passing null removes it.
     */
    public ImageDisplayOptions withImageTransform(ImageTransform shape) {
        this.shape = shape;
        return this;
    }

    public ImageDisplayOptions withListener(OnImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public OnImageLoadListener getListener() {
        return listener;
    }

    public ImageTransform getShape() {
        return shape;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public int getDuration() {
        return duration;
    }

    public int getErrorHolder() {
        return errorHolder;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Drawable getPlaceDrawable() {
        return placeDrawable;
    }

    public int getAnimationId() {
        return animationId;
    }

    /**
     * Empty base type: it carries no data, and the subclass chosen tells which transform is meant.
     */
    public static class ImageTransform {
    }

    public static class GrayScaleTransform extends ImageTransform {
    }

    public static class SquareTransform extends ImageTransform {
    }

    public static class CircleTransform extends ImageTransform {
    }

    /**
     * The color is a plain int, and it can still be changed through setColor after construction.
     */
    public static class ColorFilterTransform extends ImageTransform {
        private int color;

        public ColorFilterTransform(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * Crop settings: crop type and target size.
     */
    public static class CropTransform extends ImageTransform {
        /**
         * Both sizes are 0 unless the three-argument constructor or the setters give them a value.
         */
        private int width;
        private int height;
        private CropTransformation.CropType cropType;

        /**
         * Chains to CENTER and then to a size of 0 by 0.
         */
        public CropTransform() {
            this(CropTransformation.CropType.CENTER);
        }

        public CropTransform(CropTransformation.CropType cropType) {
            this(cropType, 0, 0);
        }

        /**
         * Values pass through the setters, so the constructors and later setter calls store them
         * the same way.
         */
        public CropTransform(CropTransformation.CropType cropType, int width, int height) {
            setCropType(cropType);
            setWidth(width);
            setHeight(height);
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public CropTransformation.CropType getCropType() {
            return cropType;
        }

        public void setCropType(CropTransformation.CropType cropType) {
            this.cropType = cropType;
        }
    }

    /**
     * Rounded corner settings: corner type, radius and margin.
     */
    public static class RoundedCornersTransform extends ImageTransform {
        private RoundedCornersTransformation.CornerType cornerType;
        private int radius;
        private int margin;

        /**
         * For example, new RoundedCornersTransform(8) yields corner type ALL, radius 8 and margin
         * 0.
         */
        public RoundedCornersTransform(int radius) {
            this(RoundedCornersTransformation.CornerType.ALL, radius, 0);
        }

        public RoundedCornersTransform(RoundedCornersTransformation.CornerType cornerType, int radius) {
            this(cornerType, radius, 0);
        }

        public RoundedCornersTransform(RoundedCornersTransformation.CornerType cornerType, int radius, int margin) {
            setCornerType(cornerType);
            setRadius(radius);
            setMargin(margin);
        }

        public RoundedCornersTransformation.CornerType getCornerType() {
            return cornerType;
        }

        public void setCornerType(RoundedCornersTransformation.CornerType cornerType) {
            this.cornerType = cornerType;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public int getMargin() {
            return margin;
        }

        public void setMargin(int margin) {
            this.margin = margin;
        }
    }

    public static class BlurTransform extends ImageTransform {
        private int mRadius;
        private int mSampling;

        /**
         * The defaults are radius 25 and sampling 1.
         */
        public BlurTransform() {
            setRadius(25);
            setSampling(1);
        }

        /**
         * Only the radius is chosen here; sampling stays 1.
         */
        public BlurTransform(int radius) {
            setRadius(radius);
            setSampling(1);
        }

        /**
         * @param radius   the radius of the blur
         * @param sampling the sampling of the image used to reduce the size
         */
        public BlurTransform(int radius, int sampling) {
            setRadius(radius);
            setSampling(sampling);
        }


        public int getRadius() {
            return mRadius;
        }

        public void setRadius(int mRadius) {
            this.mRadius = mRadius;
        }

        public int getSampling() {
            return mSampling;
        }

        public void setSampling(int mSampling) {
            this.mSampling = mSampling;
        }
    }

    /**
     * The mask id is kept as a plain int and is read back through getMaskId.
     */
    public static class MaskTransform extends ImageTransform {
        private int maskId;

        public MaskTransform(int maskId) {
            setMaskId(maskId);
        }

        public int getMaskId() {
            return maskId;
        }

        public void setMaskId(int maskId) {
            this.maskId = maskId;
        }
    }
}
