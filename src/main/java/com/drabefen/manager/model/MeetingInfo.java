/*
 * A mutable pair of layout type and active data area, starting at the video layout with default
 * data.
 */
package com.drabefen.manager.model;

/** 会议布局信息 */
public class MeetingInfo {
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.VIDEO_LAYOUT;
    public MeetingModel.DataActive dataActive = MeetingModel.DataActive.DATA_DEFAULT;
}
