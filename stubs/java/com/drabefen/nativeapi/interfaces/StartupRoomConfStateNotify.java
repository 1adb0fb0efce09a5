/* Stand-in for the maker's native meeting SDK (nativeapi): the callbacks of entering a room. */
package com.drabefen.nativeapi.interfaces;

/** 进入房间流程回调（内核工作线程） */
public interface StartupRoomConfStateNotify {
    void onUserCancel();

    void onState(int state);

    void onSessionCreateFailed();

    void onSessionClosed();

    void onNeedUpdate(boolean needUpdate, String strUpgradeVersion, String[] arrUpgradePrompt);

    void onActionResult(int result);

    void inputRoomPassword(String strPassword);
}
