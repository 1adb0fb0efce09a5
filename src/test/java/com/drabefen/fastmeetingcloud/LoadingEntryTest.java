/*
 * Drives LoadingActivity's room entry end to end. Join, room-list and link intents go through the
 * meeting core and CloudServer, and the tests read the progress text, started MeetingActivity
 * intents, password dialogs, toasts and saved login state. waitFor is used for answers from other
 * threads, and advance moves the screen's timers, such as the 30 s entry timeout. Silent servers
 * are ServerSockets that accept connections and never reply; closeSilent closes the one a test
 * opened.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.cloud.CloudServer;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RoomManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering the room from LoadingActivity through the meeting core stand-in and the cloud replacement. */
public class LoadingEntryTest extends AppTest {
    private ServerSocket silent;

    @After
    public void closeSilent() throws IOException {
        // Only tests that went through enterSilent opened a socket; the rest leave the field null.
        if (silent != null) {
            silent.close();
        }
    }

    /** Job 1: progress follows onState, MeetingActivity opens with roomLoginType 0, the core holds the room, and
     * state 3 stopped the 30 s timeout. */
    @Test
    public void joinMeetingEntersRoom() {
        LoadingActivity a = join(200001);
        assertEquals(0, meeting(a).getIntExtra("roomLoginType", -1));
        // The progress text ends at enterProgess10 once the room is entered.
        assertEquals(str(R.string.enterProgess10), progress(a));
        RoomState room = RoomManager.getInstance().getRoomState();
        assertEquals(200001, room.roomId);
        assertEquals("产品讨论会", room.roomName);
        assertFalse(room.audioOnly);
        assertEquals(2, room.layoutType);
        assertEquals("王五", room.users.get(0).nickName);
        RoomUser me = UserManager.getInstance().getLocalUser();
        assertEquals("小明", me.nickName);
        assertEquals(2, me.dataState);
        assertEquals(2, room.users.size());
        // Running the looper 31 s past entry would fire any timeout still pending, so seeing no
        // toast shows the entry cancelled it.
        advance(31);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Job 2: the dialog opens, a wrong password opens it again with passwordError, the right one enters and the
     * room password is cleared. */
    @Test
    public void roomPasswordAskedUntilRight() {
        LoadingActivity a = join(200003);
        // The first dialog opens with no error. A wrong password brings a new dialog instance,
        // which is told apart by comparing it with the previous one.
        Dialog first = dialog(null);
        assertNull(field(first).getError());
        type(first, "1");
        Dialog second = dialog(first);
        assertEquals(str(R.string.passwordError), field(second).getError().toString());
        type(second, "888888");
        meeting(a);
        // After a successful entry, the cached login keeps no room password.
        assertNull(ConfDataContainer.getInstance().getLoginInfoFromCache().roomPassword);
    }

    /** Job 2: a link's roomPwd is tried once (the first dialog already says passwordError); cancel closes the screen
     * with a normal exit saved. */
    @Test
    public void wrongLinkPasswordThenCancel() {
        // The login is marked abnormal first, so a true value later can only come from the cancel.
        ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom = false;
        // The link's roomPwd is sent without asking, so the rejection is already on the first
        // dialog.
        LoadingActivity a = link("roomId=200003&userName=x&roomPwd=1");
        Dialog d = dialog(null);
        assertEquals(str(R.string.passwordError), field(d).getError().toString());
        d.findViewById(R.id.btn_password_cancel).performClick();
        waitFor("screen closed", a::isFinishing);
        // Checked through ConfConfig's readLoginParam rather than the cached object set above.
        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
    }

    /** Job 3: a refused room toasts its code (from search 8450 becomes 8469: RoomListTest). */
    @Test
    public void refusedRoomToastsItsCode() {
        // The server on port 18081 refuses room 999, so the screen closes with the room error
        // toast.
        LoadingActivity a = link("server=127.0.0.1:18081&roomId=999&userName=x");
        waitFor("screen closed", a::isFinishing);
        assertEquals(str(R.string.error_room), ShadowToast.getTextOfLatestToast());
    }

    /** Job 4: a private link tries its next server when one is unreachable (roomLoginType 2 after a link); with no
     * server left 2001 is toasted and the screen closes. */
    @Test
    public void unreachableServerTriesNextThenFails() throws IOException {
        // Binding port 0 and closing the socket at once leaves a local port that refuses
        // connections.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String dead = "127.0.0.1:" + s.getLocalPort();
        s.close();
        // Servers are separated by ';' and tried in order. The dead one fails, the next admits the
        // room, and MeetingActivity opens with roomLoginType 2.
        LoadingActivity a = link("server=" + dead + ";127.0.0.1:18081&roomId=200001&userName=x");
        assertEquals(2, meeting(a).getIntExtra("roomLoginType", -1));
        // With only the dead server there is nothing left to try, giving netError and a closed
        // screen.
        LoadingActivity b = link("server=" + dead + "&roomId=200001&userName=x");
        waitFor("screen closed", b::isFinishing);
        assertEquals(str(R.string.netError), ShadowToast.getTextOfLatestToast());
    }

    /** Job 4: no answer within 30 s fails like an unreachable server. */
    @Test
    public void noAnswerWithin30sFails() throws IOException {
        // Timing starts once state 2 is reached. After 29 s there is still no toast, and after 1 s
        // more, 30 s in all, the timeout toasts netError.
        LoadingActivity a = enterSilent();
        advance(29);
        assertNull(ShadowToast.getTextOfLatestToast());
        advance(1);
        assertEquals(str(R.string.netError), ShadowToast.getTextOfLatestToast());
        waitFor("screen closed", a::isFinishing);
    }

    /** Job 5: a client older than the server's minimum goes on after onNeedUpdate. */
    @Test
    public void olderClientEntersAfterUpdateLater() {
        // Raising minVersion to 2.0.0 triggers onNeedUpdate, yet entry still completes into room
        // 200002, which is audio-only.
        CloudServer.data().addProperty("minVersion", "2.0.0");
        meeting(join(200002));
        assertTrue(RoomManager.getInstance().getRoomState().audioOnly);
    }

    /** Job 7: the back key during entry cancels it, closes the screen without an error, normal exit saved. */
    @Test
    public void backKeyCancelsEntry() throws IOException {
        ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom = false;
        LoadingActivity a = enterSilent();
        // onKeyDown must consume the back key by returning true and show the cancel text at once.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(str(R.string.cancel_login_tip), progress(a));
        waitFor("screen closed", a::isFinishing);
        // Seeing no toast 31 s later shows the cancel also stopped the 30 s timeout.
        advance(31);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
    }

    /** Enters from the room list at a server that accepts and never answers; waits for state 2. */
    private LoadingActivity enterSilent() throws IOException {
        // A backlog of 5 lets the system complete connections even though accept is never called,
        // so the client connects and then waits forever.
        silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Pointing ServerManager at this socket makes the room-list entry use it.
        ServerManager.getInstance().setCurServer("127.0.0.1", "" + silent.getLocalPort());
        LoadingActivity a = launch(LoadingActivity.class, intent("INTENT_ACTION_ROOM_LIST").putExtra("roomId", 200001L));
        // Waiting for the enterProgess2 text makes sure the request is out before a test starts
        // counting time.
        waitFor("state 2", () -> progress(a).equals(str(R.string.enterProgess2)));
        return a;
    }

    private LoadingActivity join(long roomId) {
        return launch(LoadingActivity.class, intent("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", roomId)
                .putExtra("nickname", "小明"));
    }

    private LoadingActivity link(String query) {
        // Builds a VIEW intent whose data Uri carries query as its query string.
        return launch(LoadingActivity.class, intent(Intent.ACTION_VIEW).setData(Uri.parse("fastmeeting://join?" + query)));
    }

    private static Intent intent(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).setAction(action);
    }

    /** Waits for the MeetingActivity the screen starts. */
    private static Intent meeting(Activity a) {
        // Peeking leaves the intent queued, so nextStarted can consume and check it.
        waitFor("meeting started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(MeetingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for a password dialog other than {@code previous}. */
    private static Dialog dialog(Dialog previous) {
        // Matches only a new, showing dialog, since the latest dialog stays recorded after it is
        // dismissed.
        waitFor("password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static EditText field(Dialog d) {
        return d.findViewById(R.id.et_room_password);
    }

    private static void type(Dialog d, String password) {
        field(d).setText(password);
        d.findViewById(R.id.btn_password_ok).performClick();
    }

    private static String progress(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_loading)).getText().toString();
    }

    private static void advance(int seconds) {
        // Advances the main looper clock, firing delayed posts that fall due within the span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
