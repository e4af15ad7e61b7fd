/*
 * Lists device images from the external MediaStore table, newest first, for the photo picker, and
 * picks a JPEG file location for captured or cropped images. Every lookup goes through query(),
 * which returns {path, bucket name} pairs. query() returns an empty list when the provider refuses
 * access or returns no cursor. The public methods only reshape those pairs. queryAllPhotoDir
 * builds the "all" album and the per-bucket albums in a single pass over one query.
 */
package org.zalvoria.img;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 MediaStore 查询相册和照片，并给出拍照、裁剪结果的保存位置
 */
public class PhotoUtil {

    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC"; // 最新的在前

    /**
     * 应用图片目录下名为 name 的 jpg 文件（目录不存在时创建）
     */
    public static File getImgFilePath(Context context, String name) {
        // getExternalFilesDir returns null when external storage is unavailable, so the same
        // Pictures folder name is used under internal storage instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The result of mkdirs is not checked; it also returns false when the directory already
        // exists.
        dir.mkdirs();
        // The same name always maps to the same file, for example "crop" gives
        // .../Pictures/crop.jpg.
        return new File(dir, name + ".jpg");
    }

    /**
     * 所有相册：第一个是"全部"，其后各目录按其最新照片的先后排列
     */
    public static List<PhotoDirectory> queryAllPhotoDir(Context context) {
        PhotoDirectory all = new PhotoDirectory("全部");
        // LinkedHashMap keeps buckets in first-seen order. Because rows arrive newest first, each
        // bucket sits where its newest photo falls. For example, rows A/Camera, B/Shots, C/Camera
        // give [all, Camera, Shots].
        Map<String, PhotoDirectory> dirs = new LinkedHashMap<>();
        for (String[] row : query(context, null, null)) {
            all.add(row[0]);
            // A row without a bucket name still counts toward "all" but joins no album.
            if (row[1] != null) {
                PhotoDirectory dir = dirs.get(row[1]);
                if (dir == null) {
                    dir = new PhotoDirectory(row[1]);
                    dirs.put(row[1], dir);
                }
                dir.add(row[0]);
            }
        }
        List<PhotoDirectory> list = new ArrayList<>();
        list.add(all);
        list.addAll(dirs.values());
        return list;
    }

    /**
     * 最近的照片（所有目录，从新到旧）
     */
    public static List<PhotoBean> queryRecently(Context context) {
        // This is the same unfiltered, newest-first query that feeds the "all" album.
        return toBeans(query(context, null, null));
    }

    /**
     * 某个目录下的照片（从新到旧）
     */
    public static List<PhotoBean> queryPhotoDir(Context context, String dirName) {
        // The bucket name is bound through "?" rather than concatenated, so quotes in a folder
        // name need no escaping. The match is exact, so folders that share a display name come
        // back together.
        return toBeans(query(context, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{dirName}));
    }

    private static List<PhotoBean> toBeans(List<String[]> rows) {
        List<PhotoBean> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(new PhotoBean(row[0]));
        }
        return list;
    }

    /**
     * 每行为 {路径, 目录名}；没有读取权限时为空
     */
    private static List<String[]> query(Context context, String selection, String[] args) {
        List<String[]> rows = new ArrayList<>();
        Cursor cursor;
        try {
            // A ContentResolver query without read permission throws SecurityException; it is
            // turned into an empty result here.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args, ORDER);
        } catch (SecurityException e) {
            return rows;
        }
        if (cursor == null) {
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                // Rows with a null path are dropped, so every returned row[0] is non-null; row[1]
                // may still be null.
                if (cursor.getString(0) != null) {
                    rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
