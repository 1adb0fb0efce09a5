/* Stand-in for the maker's native meeting SDK (nativeapi): one attendee as the meeting server lists it. */
package com.drabefen.nativeapi.adaptor;

/** 参会人 */
public class RoomUser {
    public long userId;
    public String userName;
    public String nickName;
    public boolean isLocal;
    /** 有摄像头 */
    public boolean hasVideo;
    /** 正在发送视频 */
    public boolean videoOn;
    public boolean mainSpeaker;
    public int dataState;
    public boolean disabled;
}
