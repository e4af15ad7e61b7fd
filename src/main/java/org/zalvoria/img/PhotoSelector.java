/*
 * Keeps the selected photo paths in static fields, so every picker and preview screen in the
 * process sees the same list until clear is called. Adds are capped at the count set by
 * setMaxSelected, and getData hands out copies, so callers cannot change the list directly.
 */
package org.zalvoria.img;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.ns.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.PhotoPreviewActivity;

/**
 * 当前选中的照片（选择器和预览共用），最多 maxSize() 张
 */
public class PhotoSelector {

    public static final String[] PermissionsPhotos = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PermissionsCamera = {Manifest.permission.CAMERA};

    // 预览的请求码：预览中点确定后，PhotoSelectorActivity 收到此请求码的结果即返回所选照片
    private static final int PREVIEW_REQUEST = 15;

    private static final ArrayList<String> sPhotos = new ArrayList<>();
    private static int sMaxSize = 5;

    /**
     * 权限是否都已授予
     */
    public static boolean checkPermissionRequired(Activity activity, String[] permissions) {
        // An empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void clear() {
        sPhotos.clear();
    }

    public static void setMaxSelected(int max) {
        // Lowering the cap does not drop photos already chosen; it only refuses later adds.
        sMaxSize = max;
    }

    /**
     * 已满时不加入并提示，返回 false
     */
    public static boolean addPhotoItem(String path, Context context) {
        // A path already chosen reports success without a second entry or a toast, even when the
        // list is full.
        if (sPhotos.contains(path)) {
            return true;
        }
        // Example: with the default cap of 5 and five photos chosen, a sixth path is refused and
        // the toast shows the cap.
        if (sPhotos.size() >= sMaxSize) {
            Toast.makeText(context, "最多只能选择" + sMaxSize + "张照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        sPhotos.add(path);
        return true;
    }

    public static void remove(String path) {
        // Removes one entry with an equal string; an unknown path is ignored.
        sPhotos.remove(path);
    }

    public static int size() {
        return sPhotos.size();
    }

    public static int maxSize() {
        return sMaxSize;
    }

    public static boolean contains(String path) {
        return sPhotos.contains(path);
    }

    /**
     * 选中照片的路径（副本）
     */
    public static ArrayList<String> getData() {
        return new ArrayList<>(sPhotos);
    }

    /**
     * 按当前选择设置每张照片的选中状态
     */
    public static void checkPhotoCheck(List<PhotoBean> photos) {
        if (photos == null) {
            return;
        }
        for (PhotoBean photo : photos) {
            // Matches by path, so the beans' own check flags are overwritten.
            photo.setCheck(sPhotos.contains(photo.getPath()));
        }
    }

    /**
     * 打开预览，从第 index 张开始；check 为 true 时可在预览中选择和确定
     */
    public static void callPreviewActivity(ArrayList<String> photos, int index, boolean check, Activity activity) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        // The list is copied, so the preview gets a snapshot rather than the caller's list.
        intent.putStringArrayListExtra(PhotoPreviewActivity.KEY_PHOTOS, new ArrayList<>(photos));
        intent.putExtra(PhotoPreviewActivity.KEY_PHOTOS_INDEX, index);
        intent.putExtra(PhotoPreviewActivity.KEY_PHOTOS_CHECK, check);
        // The result comes back to the calling activity's onActivityResult with PREVIEW_REQUEST.
        activity.startActivityForResult(intent, PREVIEW_REQUEST);
        activity.overridePendingTransition(R.anim.uoko_lib__anim_fade_in, R.anim.uoko_lib__anim_fade_out);
    }
}
