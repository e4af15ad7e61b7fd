// Stand-in for glide-transformations 2.x's RoundedCornersTransformation (jp.wasabeef, Glide 3 line; the
// served 1.0.6 has no CornerType): draws the bitmap inset by margin with the chosen corners rounded.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
    /** Rounded corners as bits: 1 top left, 2 top right, 4 bottom left, 8 bottom right. */
    public enum CornerType {
        /**
         * The library's CornerType has many more values, such as TOP_LEFT and the diagonal ones;
         * this stub has only these five.
         */
        ALL(15), TOP(3), BOTTOM(12), LEFT(5), RIGHT(10);

        final int corners;

        CornerType(int corners) {
            this.corners = corners;
        }
    }

    private final int radius, margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        float l = margin, t = margin, r = w - margin, b = h - margin;
        canvas.drawRoundRect(new RectF(l, t, r, b), radius, radius, paint);
        int c = cornerType.corners; // square off the corners that stay sharp
        if ((c & 1) == 0) canvas.drawRect(l, t, l + radius, t + radius, paint);
        if ((c & 2) == 0) canvas.drawRect(r - radius, t, r, t + radius, paint);
        if ((c & 4) == 0) canvas.drawRect(l, b - radius, l + radius, b, paint);
        if ((c & 8) == 0) canvas.drawRect(r - radius, b - radius, r, b, paint);
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
