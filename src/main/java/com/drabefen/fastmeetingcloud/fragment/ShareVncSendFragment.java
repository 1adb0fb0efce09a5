/*
 * Shows only the title bar with the VNC title. quitRoom just writes a log line, since there is no
 * outgoing VNC share to stop.
 */
package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

/** VNC远程桌面界面 */
public class ShareVncSendFragment extends TitleFragment {
    public ShareVncSendFragment() {
        super(R.string.title_share_vnc);
    }

    /** 退出会议：本机没有在发送的VNC共享 */
    public void quitRoom() {
        Logger.info("ShareVncSendFragment", "quitRoom");
    }
}
