// Stand-in for hongyang's FileProvider7 (com.zhy.base.fileprovider, not served): a content Uri for a
// file (a file Uri before Android 7) through the support FileProvider declared in the manifest with authority
// "<package>.android7.fileprovider" (paths in res/xml/file_paths_stub.xml).
package com.zhy.base.fileprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProvider7 {
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < 24) return Uri.fromFile(file);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
    }
}
