/*
 * Turns a picked image's Uri into a file path. A file-scheme Uri gives its path directly, and any
 * other Uri is queried through the content resolver for its DATA column.
 */
package com.drabefen.manager.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {
    /** 选中图片的文件路径：file 直接取路径，否则查询 DATA 列 */
    public static String getImagePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A null cursor or an empty result leaves the path null, so callers must handle null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
