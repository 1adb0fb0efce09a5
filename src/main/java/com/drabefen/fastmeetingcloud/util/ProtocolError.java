/*
 * Maps a numeric result code to a localised message string.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/** 错误码对应的提示 */
public class ProtocolError {
    public static String switchResult(Context context, int code) {
        switch (code) {
            // 2001 is the code HttpRequest reports when a request fails without any response.
            case 2001:
                return context.getString(R.string.netError);
            case 8449:
            case 401:
                return context.getString(R.string.error_account);
            case 8450:
                return context.getString(R.string.error_room);
            case 8469:
                return context.getString(R.string.error_room_verify);
            case 403:
                return context.getString(R.string.error_forbidden);
            default:
                // Any other code fills the error_code string's format argument; for example, 500
                // produces that message with 500 in it.
                return context.getString(R.string.error_code, code);
        }
    }
}
