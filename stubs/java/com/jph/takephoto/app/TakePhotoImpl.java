// Stand-in for TakePhoto 4.0.x's TakePhotoImpl (com.jph.takephoto, not served): starts the gallery or
// camera app for a result from a support Fragment and reports the photo's file path. A picked content
// Uri is copied into the cache dir; the camera gets a FileProvider Uri with authority
// "<package>.android7.fileprovider" (Android 7+) for the caller's file Uri.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int RC_GALLERY = 1001, RC_CAPTURE = 1002;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri outPutUri;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), RC_GALLERY, "没有找到相册");
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Context context = fragment.getActivity();
        Uri target = outPutUri;
        if (Build.VERSION.SDK_INT >= 24 && "file".equals(outPutUri.getScheme())) {
            target = FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", new File(outPutUri.getPath()));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, RC_CAPTURE, "没有找到相机");
    }

    private void start(Intent intent, int requestCode, String failure) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, failure);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_GALLERY && requestCode != RC_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            String path = requestCode == RC_CAPTURE ? outPutUri.getPath() : pathOf(data == null ? null : data.getData());
            listener.takeSuccess(TResult.of(TImage.of(path)));
        } catch (IOException e) {
            listener.takeFail(null, "读取图片失败");
        }
    }

    private String pathOf(Uri uri) throws IOException {
        if (uri == null) throw new IOException("no image");
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Context context = fragment.getActivity();
        // Each gallery pick becomes a new cache file, and the reported path names that copy rather
        // than the picked file's own path as the library reports it; nothing here deletes the
        // copies.
        File copy = new File(context.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try (InputStream is = in; OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return copy.getPath();
    }
}
