/*
 * Singleton Observable that holds the meeting's MeetingInfo and the last room state from
 * RoomManager. MeetingRoomNotify feeds it through onRoomReady and onLayoutChanged, which map the
 * state's integer fields onto enums by ordinal. onLayoutChanged also notifies observers with the
 * MeetingInfo, while onRoomReady calls the init listener instead. The broadcast methods send enum
 * ordinals back through RoomManager, so the enum order defines the numbers in both directions.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.RoomManager;

import java.util.Observable;

/** 会议状态：房间信息与会中布局，布局变化时通知观察者 */
public class MeetingModel extends Observable {
    private static final MeetingModel instance = new MeetingModel();

    public enum LayoutType { STANDARD_LAYOUT, CULTIVATE_LAYOUT, VIDEO_LAYOUT }

    public enum DataActive { DATA_DEFAULT, DATA_WHITEBOARD, DATA_SHARE_SCREEN, DATA_MEDIA_SHARE }

    public enum ProductType { PRODUCT_TYPE_NORMAL }

    public interface IInitMeetingListener {
        void initMeetingCompleted(ProductType productType);
    }

    private final MeetingInfo meetingInfo = new MeetingInfo();
    private RoomState roomState;
    private IInitMeetingListener initMeetingListener;

    public static MeetingModel getInstance() {
        return instance;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void setInitMeetingListener(IInitMeetingListener listener) {
        initMeetingListener = listener;
    }

    /** 当前房间，退出后保留最后一次的房间 */
    private RoomState state() {
        // Prefers the live state and caches it, so the getters still answer after RoomManager
        // returns null.
        RoomState state = RoomManager.getInstance().getRoomState();
        if (state != null) {
            roomState = state;
        }
        return roomState;
    }

    public long getMeetingId() {
        RoomState state = state();
        // Returns 0, and the name getter returns an empty string, when no room state has ever been
        // seen.
        return state == null ? 0 : state.roomId;
    }

    public String getMeetingName() {
        RoomState state = state();
        return state == null ? "" : state.roomName;
    }

    public boolean isAudioMeeting() {
        RoomState state = state();
        return state != null && state.audioOnly;
    }

    public ProductType getProductType() {
        return ProductType.PRODUCT_TYPE_NORMAL;
    }

    public void broadcastVideoLayout(RoomWndState.SplitStyle style) {
        RoomManager.getInstance().broadcastLayout(LayoutType.VIDEO_LAYOUT.ordinal(),
                meetingInfo.dataActive.ordinal(), style);
    }

    public void broadcastWbLayout(DataActive dataActive) {
        // A whiteboard broadcast never sends VIDEO_LAYOUT: from the video layout it sends
        // STANDARD_LAYOUT, otherwise it keeps the current type.
        LayoutType type = meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT
                ? LayoutType.STANDARD_LAYOUT : meetingInfo.layoutType;
        RoomManager.getInstance().broadcastLayout(type.ordinal(), dataActive.ordinal(), null);
    }

    /** 用当前布局重新通知观察者 */
    public void resetLayoutInfo() {
        RoomState state = state();
        if (state != null) {
            apply(state);
        }
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(meetingInfo);
    }

    public void quitRoom() {
        RoomManager.getInstance().quitRoom();
        // Observers are removed after quitting, so they must register again for the next meeting.
        deleteObservers();
    }

    void onRoomReady(RoomState state) {
        roomState = state;
        apply(state);
        if (initMeetingListener != null) {
            initMeetingListener.initMeetingCompleted(getProductType());
        }
    }

    void onLayoutChanged(RoomState state) {
        roomState = state;
        apply(state);
        setChanged();
        notifyObservers(meetingInfo);
    }

    private void apply(RoomState state) {
        // An out-of-range number throws ArrayIndexOutOfBoundsException; for example, layoutType 1
        // maps to CULTIVATE_LAYOUT.
        meetingInfo.layoutType = LayoutType.values()[state.layoutType];
        meetingInfo.dataActive = DataActive.values()[state.dataActive];
    }
}
