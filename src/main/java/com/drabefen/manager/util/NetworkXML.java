/*
 * Reads the server address, port and tryout room id from the bundled network XML resource. Each
 * getter re-parses the whole file through read and returns one attribute of the first element with
 * the given tag name.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

import org.xmlpull.v1.XmlPullParser;

/** 读取 res/xml/network.xml 的网络配置 */
public class NetworkXML {
    private static final String TAG = "NetworkXML";

    /** 默认（公有云）服务器地址 */
    public static String getServerAddress(Context context) {
        return read(context, "server", "address");
    }

    public static String getServerPort(Context context) {
        return read(context, "server", "port");
    }

    public static String getTryoutRoomId(Context context) {
        return read(context, "tryout", "roomId");
    }

    private static String read(Context context, String tag, String attr) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.network);
        try {
            // Walks the parser events until the document ends, and the first matching start tag
            // wins. If that tag lacks the attribute, the result is null rather than an empty
            // string.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    return parser.getAttributeValue(null, attr);
                }
            }
        } catch (Exception e) {
            // A parse failure is logged and, like a missing tag, yields an empty string. The
            // finally block closes the parser on every path, including the early return.
            Logger.error(TAG, e);
        } finally {
            parser.close();
        }
        return "";
    }
}
