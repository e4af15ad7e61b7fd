/*
 * Crop screen launched by CropImage.ActivityBuilder. onCreate reads the options from the intent
 * extras, configures CropImageView, and then decodes the source image at a reduced size. If
 * decoding fails, it shows a toast and closes. The rotate, cancel and done buttons share one click
 * handler. Done compresses the cropped region into the output Uri and returns RESULT_OK with that
 * Uri as data. Cancel, or a failed save, closes without setting a result.
 */
package org.zalvoria.img.selector.crop2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ns.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zalvoria.img.PhotoActivity;

/**
 * 裁剪界面（由 CropImage.ActivityBuilder 启动）：完成时把裁剪框内的图片以 jpg 写入输出 Uri，返回 RESULT_OK
 */
public class CropImageActivity extends PhotoActivity implements View.OnClickListener {

    private CropImageView mCropView;
    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uoko_lib__activity_crop_image);

        Bundle extras = getIntent().getExtras();
        mOutput = extras.getParcelable(CropImage.KEY_OUTPUT);
        mCropView = findViewById(R.id.uoko_lib__crop_image_view);
        mCropView.setGuidelines((CropImageView.Guidelines) extras.getSerializable(CropImage.KEY_GUIDELINES));
        // Missing extras read as 0, which leaves the crop free-form with no minimum size.
        mCropView.setAspectRatio(extras.getInt(CropImage.KEY_ASPECT_X), extras.getInt(CropImage.KEY_ASPECT_Y));
        mCropView.setMinCropResultSize(extras.getInt(CropImage.KEY_MIN_WIDTH), extras.getInt(CropImage.KEY_MIN_HEIGHT));
        View rotate = findViewById(R.id.uoko_lib__crop_rotate);
        // The rotate button is shown only when counter-rotation was allowed.
        rotate.setVisibility(extras.getBoolean(CropImage.KEY_COUNTER_ROTATION) ? View.VISIBLE : View.GONE);
        rotate.setOnClickListener(this);
        findViewById(R.id.uoko_lib__crop_cancel).setOnClickListener(this);
        findViewById(R.id.uoko_lib__crop_done).setOnClickListener(this);

        // The bitmap is set last; CropImageView re-lays out both on aspect changes and on a new
        // bitmap, so this order holds either way.
        Bitmap bitmap = decode(extras.getParcelable(CropImage.KEY_SOURCE));
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            // No result is set, so the caller receives RESULT_CANCELED.
            finish();
            return;
        }
        mCropView.setImageBitmap(bitmap);
    }

    /**
     * 解码源图，边长缩到 2048 以内
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Example with 5000x3000: 5000 is over 2048, so the sample size becomes 2; 2500 is
            // still over, so it becomes 4; 1250 stops the loop, giving about 1250x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uoko_lib__crop_rotate) {
            // Rotates by -90, counter-clockwise. The view re-lays out, so the crop window resets
            // to its default.
            mCropView.rotateImage(-90);
        } else if (id == R.id.uoko_lib__crop_done) {
            try (OutputStream out = getContentResolver().openOutputStream(mOutput)) {
                // The cropped region is saved as JPEG at quality 90.
                mCropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
                // The result is set only after a successful compress. On an IOException, the toast
                // shows and finish leaves the result as canceled.
                setResult(RESULT_OK, new Intent().setData(mOutput));
            } catch (IOException e) {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
            finish();
        } else {
            // The cancel button, and any other clicked view, closes without a result.
            finish();
        }
    }
}
