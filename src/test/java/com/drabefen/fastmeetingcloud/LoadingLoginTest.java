/*
 * Covers LoadingActivity's login intents against CloudServer on local ports: room-number joins,
 * account login, links, the app action, third-party login and tryout, plus the update checks. Each
 * test builds an intent with the helpers at the bottom, launches it with go, and then waits with
 * opens or closes for the screen's outcome. It then checks toasts, result codes, saved preferences
 * and ServerManager. resetGlobals clears GlobalData and the config channel before each test, so
 * login state from one test cannot steer the next.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.TextView;

import com.drabefen.cloud.CloudServer;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RoomManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: LoadingActivity's login flows against the cloud replacement (room entry itself: LoadingEntryTest). */
public class LoadingLoginTest extends AppTest {
    private static final String JOIN = "INTENT_ACTION_JOIN_MEETING";

    @Before
    public void resetGlobals() {
        GlobalData.setBindingLoginResponse(null);
        GlobalData.setCurrentUserInfo(null);
        GlobalData.setPrivateAccountLogin(false);
        ConfigChannelModel.getInstance().clear();
    }

    @Test
    public void joinByRoomNumberOnPublicCloud() {
        // A videoBitrate set in the server config must reach ConfigChannelModel after joining.
        CloudServer.data().getAsJsonObject("config").addProperty("videoBitrate", "768");
        // Both the plain join action and the room-list join action must reach MeetingActivity.
        for (String action : new String[]{JOIN, "INTENT_ACTION_ROOM_LIST_JOIN_MEETING"}) {
            opens(go(join(action, 200001)), MeetingActivity.class);
        }
        assertEquals("768", ConfigChannelModel.getInstance().getConfigMap().get("videoBitrate"));
        // Switching the current server afterwards must not change the room address saved from the
        // first server's config.
        server("1");
        assertEquals("http://127.0.0.1:18080", ServerConfig.getAddress(ctx(), "room"));
    }

    /** The room check comes before the update check: no update dialog, the screen closes with 8450's text. */
    @Test
    public void roomTheDataLacksClosesWithToast() {
        // A newer version is on offer, yet the missing room closes the screen with no dialog,
        // showing the room is checked first.
        CloudServer.data().addProperty("latestVersion", "9.9.9");
        closes(go(join(JOIN, 999999)));
        assertEquals(ctx().getString(R.string.error_room), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void incompleteIntentsCloseTheScreen() {
        // Each intent lacks something: the nickname, the room id, the app action's port, a link's
        // userName, or a port on a link's server. The last has an unknown action.
        Intent[] bad = {intent(JOIN).putExtra("roomId", 200001L), intent(JOIN).putExtra("nickname", "小明"),
                app("test", "123456", "127.0.0.1", null), link("roomId=200001"),
                link("server=127.0.0.1&userName=test&userPwd=123456"), intent("OTHER")};
        for (Intent i : bad) {
            // Each screen must already be finishing when launch returns, with no waiting.
            assertTrue(i.toString(), go(i).isFinishing());
        }
    }

    @Test
    public void newerVersionShowsPublicUpdateDialog() {
        CloudServer.data().addProperty("latestVersion", "9.9.9");
        // A latestVersion of 9.9.9 shows PublicUpdateDialog, and choosing update later lets the
        // join continue to MeetingActivity.
        LoadingActivity a = go(join(JOIN, 200001));
        Dialog first = dialog(PublicUpdateDialog.class, null);
        later(first);
        opens(a, MeetingActivity.class);
        // Once minVersion is also 9.9.9, choosing update later closes the screen instead of
        // entering.
        CloudServer.data().addProperty("minVersion", "9.9.9");
        a = go(join(JOIN, 200001));
        later(dialog(PublicUpdateDialog.class, first));
        closes(a);
    }

    @Test
    public void accountLoginSavesUserAndOpensRoomList() {
        // Adds userLevel 5 to the first user, so saving it to preferences can be checked.
        CloudServer.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userLevel", 5);
        LoadingActivity a = go(account("test", "123456"));
        // The loging text shows while the login is in progress.
        assertEquals(ctx().getString(R.string.loging), text(a));
        opens(a, RoomListActivity.class);
        // The user_info preferences must hold the name, id 1001 and level 5.
        SharedPreferences sp = ctx().getSharedPreferences("user_info", 0);
        assertEquals("test", sp.getString("userName", null));
        assertEquals(1001, sp.getLong("userId", 0));
        assertEquals(5, sp.getInt("userLevel", 0));
        // No log line may contain the password.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("123456"));
        }
    }

    /** Public cloud (token login) and private server (AccountLoginManager) alike. */
    @Test
    public void wrongPasswordEndsWithHttpCode() {
        // On both ports, the failed login must finish the screen with 401 as the activity result.
        for (String port : new String[]{"18080", "18081"}) {
            server(port);
            LoadingActivity a = go(account("test", "bad"));
            closes(a);
            assertEquals(401, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void appActionLogsInOnItsServer() {
        // The app action's own address and port become the current server and mark the login as
        // private.
        opens(go(app("demo", "demo123", "127.0.0.1", "18081")), RoomListActivity.class);
        assertTrue(GlobalData.isPrivateAccountLogin());
        assertEquals("127.0.0.1:18081", ServerManager.getInstance().curServer());
    }

    @Test
    public void linkOrAppLoginFailureShowsToastNotResult() {
        // Links and the app action report a failed login by toast and leave the activity result
        // cancelled.
        for (Intent i : new Intent[]{link("userName=test&userPwd=bad"), app("test", "bad", "127.0.0.1", "18081")}) {
            // The toast is reset so the one checked belongs to this intent, not the previous loop
            // pass.
            ShadowToast.reset();
            LoadingActivity a = go(i);
            closes(a);
            assertEquals(ctx().getString(R.string.error_account), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void linksEnterRoomOrOpenRoomList() {
        // A link with a room and only userName enters directly, and adding userPwd logs in first.
        // Without roomId, the login opens the room list.
        opens(go(link("roomId=200001&userName=游客")), MeetingActivity.class);
        opens(go(link("roomId=200001&userName=test&userPwd=123456")), MeetingActivity.class);
        opens(go(link("userName=test&userPwd=123456")), RoomListActivity.class);
    }

    /** The first server of the link can't be reached: the room entry and the account login go on at the next. */
    @Test
    public void privateLinkTriesServersInTurn() {
        // Nothing listens on port 1, so both flows must fall through to the server on 18081.
        String servers = "server=127.0.0.1:1;127.0.0.1:18081&";
        opens(go(link(servers + "roomId=200001&userName=游客")), MeetingActivity.class);
        opens(go(link(servers + "userName=test&userPwd=123456")), RoomListActivity.class);
    }

    /** Signing in through the login screen: RoomListTest. */
    @Test
    public void qqOrWeChatLoginWithoutSignInCloses() {
        // Launched with no sign-in data, the screen must close.
        closes(go(intent("INTENT_QQ_WX_LOGIN")));
    }

    /** Room 100001 asks for password 111111: entering without a password dialog shows it was sent. */
    @Test
    public void tryoutEntersTryoutRoomWithGeneratedNickname() {
        opens(go(intent("INTENT_ACTION_TRYOUT_MEETING")), MeetingActivity.class);
        assertEquals(100001, RoomManager.getInstance().getRoomState().roomId);
        String nick = ConfDataContainer.getInstance().getLoginInfoFromCache().lastNickName;
        // The nickname is the device model, then 用户, then three digits; for example, model X1
        // gives X1用户042. Pattern.quote keeps characters like '+' in the model literal.
        assertTrue(nick, nick.matches(Pattern.quote(Build.MODEL) + "用户\\d{3}"));
    }

    @Test
    public void oldPrivateServerChecksUpdateThenGoesOn() {
        // The server on port 18082 shows PrivateUpdateDialog for a newer version, and choosing
        // update later goes on into the meeting.
        server("18082");
        CloudServer.data().addProperty("latestVersion", "9.9.9");
        LoadingActivity a = go(join(JOIN, 200001));
        later(dialog(PrivateUpdateDialog.class, null));
        opens(a, MeetingActivity.class);
        // With latestVersion 1.0.0, no update is offered and account login goes straight to the
        // room list.
        CloudServer.data().addProperty("latestVersion", "1.0.0");
        opens(go(account("test", "123456")), RoomListActivity.class);
    }

    /** A server (old private kind) that holds the login answer: back cancels the pending login. */
    @Test
    public void backCancelsPendingLogin() throws Exception {
        // asked signals that the token request arrived. release holds that handler thread until
        // the finally block, so the login stays pending.
        Semaphore asked = new Semaphore(0), release = new Semaphore(0);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/oauth/token")) {
                asked.release();
                release.acquireUninterruptibly();
            }
            // Any other path, and the token path once released, gets a 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        s.start();
        try {
            server("" + s.getAddress().getPort());
            LoadingActivity a = go(account("test", "123456"));
            // until advances the looper while polling, so the login request gets sent.
            until("login request", () -> asked.availablePermits() > 0);
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(ctx().getString(R.string.cancel_login_tip), text(a));
            // Back must finish the screen at once rather than wait for the held answer.
            assertTrue(a.isFinishing());
        } finally {
            // Releasing first lets the held handler return before the server stops.
            release.release();
            s.stop(0);
        }
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static void server(String port) {
        ServerManager.getInstance().setCurServer("127.0.0.1", port);
    }

    private static Intent intent(String action) {
        return new Intent(ctx(), LoadingActivity.class).setAction(action);
    }

    private static Intent join(String action, long roomId) {
        return intent(action).putExtra("roomId", roomId).putExtra("nickname", "小明");
    }

    private static Intent account(String user, String pwd) {
        return intent("INTENT_ACCOUNT_AND_PASSWORD_LOGING").putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", user)
                .putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", pwd);
    }

    private static Intent app(String user, String pwd, String addr, String port) {
        return intent("intent_app_action").putExtra("userName", user).putExtra("userPwd", pwd)
                .putExtra("svrAddress", addr).putExtra("svrPort", port);
    }

    private static Intent link(String query) {
        return intent(Intent.ACTION_VIEW).setData(Uri.parse("fastmeeting://join?" + query));
    }

    private LoadingActivity go(Intent intent) {
        return launch(LoadingActivity.class, intent);
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_loading)).getText().toString();
    }

    private static Dialog dialog(Class<? extends Dialog> type, Dialog old) {
        // Waits for a dialog of exactly this class that differs from old; old is null when looking
        // for the first one.
        until(type.getSimpleName(), () -> ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().getClass() == type);
        return ShadowDialog.getLatestDialog();
    }

    private static void later(Dialog dialog) {
        // Presses update later, a button both update dialog classes carry.
        dialog.findViewById(R.id.btn_update_later).performClick();
    }
}
