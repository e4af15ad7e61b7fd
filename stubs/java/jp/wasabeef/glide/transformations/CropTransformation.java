// Stand-in for glide-transformations 2.x's CropTransformation (jp.wasabeef, Glide 3 line; Central serves
// only 1.0.6 and the Glide 4 line): scales the bitmap to cover width x height (0 = the bitmap's own
// size) and crops it at the top, centre or bottom.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropTransformation extends BitmapTransformation {
    public enum CropType { TOP, CENTER, BOTTOM }

    private final int width, height;
    private final CropType cropType;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        super(context);
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = width == 0 ? source.getWidth() : width, h = height == 0 ? source.getHeight() : height;
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(w, h, config);
        if (result == null) result = Bitmap.createBitmap(w, h, config);
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        float sw = scale * source.getWidth(), sh = scale * source.getHeight();
        float left = (w - sw) / 2;
        float top = cropType == CropType.TOP ? 0 : cropType == CropType.CENTER ? (h - sh) / 2 : h - sh;
        new Canvas(result).drawBitmap(source, null, new RectF(left, top, left + sw, top + sh), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }
}
