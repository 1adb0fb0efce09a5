/*
 * Only the file scheme maps directly to a path; content uris and a missing scheme both return null
 * here.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ContentResolver;
import android.net.Uri;

public class UriUtil {
    /** file: uri 的文件路径，其它返回 null */
    public static String uriToFilePath(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
