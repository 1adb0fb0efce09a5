/*
 * Exercises login and the room list under Robolectric. Before each test, the current user is
 * cleared, the third-party account is set to 1001 and a fresh AccountLoginActivity is opened.
 * Tests follow LoadingActivity to the screen it opens, then check the listed rooms, the intents
 * that search and join produce, and the toasts shown on failure. The system clock is advanced two
 * seconds before every button tap.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.LoginSuccessActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.signin.ThirdPartySignIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the room list after a login, search and join by number there, and QQ / WeChat sign-in. */
public class RoomListTest extends AppTest {
    private AccountLoginActivity login;

    @Before
    public void openLogin() {
        // Clearing the current user and fixing the account ID gives every test the same starting
        // state; the QQ test later changes the account to 1002.
        GlobalData.setCurrentUserInfo(null);
        ThirdPartySignIn.account = 1001;
        login = launch(AccountLoginActivity.class, new Intent());
    }

    /** Taps a button of the login screen and follows LoadingActivity to the screen it opens. */
    private Activity loginWith(int button, Class<? extends Activity> opened) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.findViewById(button).performClick();
        LoadingActivity loading = launchNext(login, LoadingActivity.class);
        // opens() gives the intent that LoadingActivity starts for the expected class, and that
        // intent is launched as the next screen.
        return launch(opened, opens(loading, opened));
    }

    private Activity roomList() {
        ((EditText) login.findViewById(R.id.et_user_name)).setText("test");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Logs in with fixed credentials, then waits for the adapter to fill, since the rooms
        // arrive after the list opens.
        Activity list = loginWith(R.id.btn_login, RoomListActivity.class);
        waitFor("rooms", () -> rooms(list).getCount() > 0);
        return list;
    }

    private static ListView rooms(Activity list) {
        return list.findViewById(R.id.lv_rooms);
    }

    private static Intent tap(Activity a, int button, String roomNumber) {
        ((EditText) a.findViewById(R.id.et_room_number)).setText(roomNumber);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.findViewById(button).performClick();
        // Returns the next started intent, or null when the tap started nothing, as happens with a
        // blank room number.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void accountLoginListsRoomsAndTapEntersMeeting() {
        Activity list = roomList();
        // Four rooms are listed and each reads as its name with the number in parentheses. Tapping
        // the second one sends LoadingActivity the room-list action with node-200001 as the node
        // ID.
        assertEquals(4, rooms(list).getCount());
        assertEquals("产品讨论会（200001）", rooms(list).getItemAtPosition(1));
        rooms(list).performItemClick(null, 1, 1);
        LoadingActivity loading = launchNext(list, LoadingActivity.class);
        assertEquals("INTENT_ACTION_ROOM_LIST", loading.getIntent().getAction());
        assertEquals("node-200001", loading.getIntent().getStringExtra("roomNodeId"));
        opens(loading, MeetingActivity.class);
        // The local user ID equals the account 1001 set in openLogin.
        assertEquals(1001, UserManager.getInstance().getLocalUser().userId);
    }

    @Test
    public void searchAndJoinByRoomNumber() {
        Activity list = roomList();
        // A blank room number starts nothing and shows the empty-input toast.
        assertNull(tap(list, R.id.btn_search, " "));
        assertEquals(list.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        Intent search = tap(list, R.id.btn_search, "999");
        assertEquals("INTENT_ACTION_SEARCH_ROOM", search.getAction());
        // Searching an unknown number makes LoadingActivity close and a room-verify error toast
        // appear.
        closes(launch(LoadingActivity.class, search));
        assertEquals(list.getString(R.string.error_room_verify), ShadowToast.getTextOfLatestToast());
        Intent join = tap(list, R.id.btn_join, "200001");
        assertEquals("INTENT_ACTION_ROOM_LIST_JOIN_MEETING/200001/test",
                join.getAction() + "/" + join.getLongExtra("roomId", 0) + "/" + join.getStringExtra("nickname"));
        // A join result code of 2001 is shown as a network error toast.
        shadowOf(list).receiveResult(join, 2001, null);
        assertEquals(list.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRoomListIsToastedAndEmpty() {
        // Pointing the room service at an unreachable local port makes the load fail, leaving the
        // list empty with a network error toast.
        ServerConfig.updateAddress(login, Collections.singletonMap("room", "http://127.0.0.1:1"));
        RoomListActivity list = launch(RoomListActivity.class, new Intent());
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rooms(list).getCount());
    }

    @Test
    public void qqBoundOpensRoomListOtherAccountIsUnbound() {
        loginWith(R.id.btn_qq_login, RoomListActivity.class);
        // With account 1001, the QQ login binds to open ID qq-open-1001 and opens the room list.
        // With account 1002, the WeChat login opens LoginSuccessActivity instead.
        assertEquals("qq-open-1001", GlobalData.getBindingLoginResponse().getOpenId());
        ThirdPartySignIn.account = 1002;
        loginWith(R.id.btn_wx_login, LoginSuccessActivity.class);
    }
}
