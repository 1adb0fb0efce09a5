/*
 * Exercises the guide pager, the join-meeting screen's input checks and remembered fields, the
 * account login and settings screens it opens, and the rejoin after a crash, all through views and
 * started intents. Each test launches its screens through AppTest and inspects what they start
 * with nextStarted; it runs the next screen only where launchNext opens it. State written by one
 * step, such as the saved room and nickname, the chosen server or a crash record, is read back by
 * launching a fresh screen in the same test.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.JoinMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.SettingActivity;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the guide, the join screen and the screens it opens. */
public class GuideAndJoinTest extends AppTest {

    /**
     * Checks the guide's three pages and three dots, the red dot's position on the last page, and
     * that a second launch skips straight to the join screen.
     */
    @Test
    public void guideShowsOnceThenOpensJoinScreen() {
        GuideActivity guide = launch(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.rl_point_group);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Jumps to the last page without animation. After idle lets layout run, the red dot's left
        // margin must be two dot spacings; for example, dots 30 px apart give a margin of 60.
        pager.setCurrentItem(2, false);
        idle();
        int spacing = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(spacing > 0);
        View redDot = guide.findViewById(R.id.point_red);
        assertEquals(2 * spacing, ((RelativeLayout.LayoutParams) redDot.getLayoutParams()).leftMargin);

        // The Enter button sits on the last page and is found by its label anywhere under the
        // pager.
        findButton(pager, getString(R.string.enter)).performClick();
        assertEquals(JoinMeetingActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch must forward to the join screen and finish without the pager being used,
        // so the guide shows only once.
        GuideActivity again = launch(GuideActivity.class, new Intent());
        assertEquals(JoinMeetingActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * The join button stays disabled until both fields are acceptable: a one-digit room is
     * refused, a six-digit one is accepted, and an all-space nickname disables it again.
     */
    @Test
    public void joinNeedsRoomAndNicknameAndStartsLoading() {
        JoinMeetingActivity join = launch(JoinMeetingActivity.class, new Intent());
        EditText room = join.findViewById(R.id.meeting_room_number_edittext);
        EditText nickname = join.findViewById(R.id.nick_name_edittext);
        Button joinButton = join.findViewById(R.id.btn_join_meeting);
        assertFalse(joinButton.isEnabled());
        // On the default server, the first input filter caps the nickname at 20 characters.
        assertEquals(20, ((InputFilter.LengthFilter) nickname.getFilters()[0]).getMax());
        room.setText("2");
        nickname.setText("张三");
        assertFalse(joinButton.isEnabled());
        room.setText("200001");
        assertTrue(joinButton.isEnabled());
        nickname.setText("   ");
        assertFalse(joinButton.isEnabled());
        nickname.setText("张三");
        // The second click comes at the same clock time, so it must be dropped and only one
        // LoadingActivity intent started.
        joinButton.performClick();
        joinButton.performClick();

        // The intent carries the join action, roomId as a long and the nickname as typed.
        Intent loading = nextStarted(join);
        assertNull("a second click within a second is dropped", shadowOf(join).getNextStartedActivity());
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEquals(200001L, loading.getLongExtra("roomId", -1));
        assertEquals("张三", loading.getStringExtra("nickname"));
        // Result code 2001 coming back from the loading screen must be shown as the network error
        // toast.
        shadowOf(join).receiveResult(loading, 2001, null);
        assertEquals(getString(R.string.netError), ShadowToast.getTextOfLatestToast());

        // A new join screen is filled with the room and nickname of the last join.
        JoinMeetingActivity reopened = launch(JoinMeetingActivity.class, new Intent());
        assertEquals("200001", text(reopened, R.id.meeting_room_number_edittext));
        assertEquals("张三", text(reopened, R.id.nick_name_edittext));
    }

    @Test
    public void joinWithoutNetworkToastsInsteadOfStarting() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the join click must toast the network error and start
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JoinMeetingActivity join = launch(JoinMeetingActivity.class, new Intent());
        ((EditText) join.findViewById(R.id.meeting_room_number_edittext)).setText("200001");
        ((EditText) join.findViewById(R.id.nick_name_edittext)).setText("张三");
        join.findViewById(R.id.btn_join_meeting).performClick();
        assertEquals(getString(R.string.netError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    /**
     * Empty user name and password are refused with a toast. Filled ones start LoadingActivity
     * with the account login action and both extras.
     */
    @Test
    public void accountLoginRefusesEmptyFieldsAndToastsFailures() {
        JoinMeetingActivity join = launch(JoinMeetingActivity.class, new Intent());
        join.findViewById(R.id.btn_account_login).performClick();
        AccountLoginActivity login = launchNext(join, AccountLoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_user_name)).setText("test");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Advancing the clock 2 s keeps this click outside the one-second repeat window of the
        // first click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.findViewById(R.id.btn_login).performClick();
        Intent loading = nextStarted(login);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("INTENT_ACCOUNT_AND_PASSWORD_LOGING", loading.getAction());
        assertEquals("test", loading.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME"));
        assertEquals("123456", loading.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD"));
        // A 401 result is toasted with the text ProtocolError maps that code to.
        shadowOf(login).receiveResult(loading, 401, null);
        assertEquals(ProtocolError.switchResult(login, 401), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saving a private server in settings clears the remembered room and nickname and raises the
     * nickname limit from 20 to 63.
     */
    @Test
    public void privateServerFromSettingsSwitchesRoomNicknameAndLimit() {
        JoinMeetingActivity join = launch(JoinMeetingActivity.class, new Intent());
        ((EditText) join.findViewById(R.id.meeting_room_number_edittext)).setText("200001");
        ((EditText) join.findViewById(R.id.nick_name_edittext)).setText("张三");
        // The join first saves a room and nickname, so the empty fields later show they were
        // cleared, not simply never set.
        join.findViewById(R.id.btn_join_meeting).performClick();
        Toolbar toolbar = join.findViewById(R.id.toolbar);
        // Opens settings through the toolbar menu item, as a user tap would.
        toolbar.getMenu().performIdentifierAction(R.id.setting, 0);
        SettingActivity setting = launchNext(join, SettingActivity.class);
        ((EditText) setting.findViewById(R.id.et_server_port)).setText("");
        setting.findViewById(R.id.btn_save).performClick();
        assertFalse("an empty field is refused", setting.isFinishing());
        ((EditText) setting.findViewById(R.id.et_server_port)).setText("18081");
        setting.findViewById(R.id.btn_save).performClick();
        assertTrue(setting.isFinishing());

        // The join screen is taken back to onResume before its fields are read, as it would be on
        // returning from settings.
        leaveAndReturn(join);
        EditText nickname = join.findViewById(R.id.nick_name_edittext);
        assertEquals("", text(join, R.id.meeting_room_number_edittext));
        assertEquals("", nickname.getText().toString());
        assertEquals(63, ((InputFilter.LengthFilter) nickname.getFilters()[0]).getMax());
    }

    /**
     * A saved record of an abnormal exit makes the join screen redirect on launch. userLoginType 1
     * leads to the account login screen, and 2 leads to rejoining the last room with the last
     * nickname.
     */
    @Test
    public void crashInMeetingReopensAccountLoginOrRejoins() {
        JoinMeetingActivity join = launch(JoinMeetingActivity.class, new Intent());
        ((EditText) join.findViewById(R.id.meeting_room_number_edittext)).setText("200001");
        ((EditText) join.findViewById(R.id.nick_name_edittext)).setText("张三");
        // The join saves the room and nickname that the rejoin intent must carry later.
        join.findViewById(R.id.btn_join_meeting).performClick();

        saveCrash(1);
        JoinMeetingActivity afterAccountCrash = launch(JoinMeetingActivity.class, new Intent());
        assertEquals(AccountLoginActivity.class.getName(),
                nextStarted(afterAccountCrash).getComponent().getClassName());

        saveCrash(2);
        Intent rejoin = nextStarted(launch(JoinMeetingActivity.class, new Intent()));
        assertEquals("INTENT_ACTION_JOIN_MEETING", rejoin.getAction());
        assertEquals(200001L, rejoin.getLongExtra("roomId", -1));
        assertEquals("张三", rejoin.getStringExtra("nickname"));
    }

    /**
     * Marks the cached login as not exited normally, sets the given type and writes it back.
     */
    private static void saveCrash(int userLoginType) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.exitNormalOnMeetingRoom = false;
        loginParam.userLoginType = userLoginType;
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(JoinMeetingActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a Button whose text equals label. It returns null when none is found,
     * for example when the page holding the button has not been built.
     */
    private static Button findButton(View view, String label) {
        // contentEquals compares with whatever CharSequence the button holds, styled or plain.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
