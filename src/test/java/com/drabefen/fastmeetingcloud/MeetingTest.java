/*
 * Drives the meeting screen under Robolectric. Each test enters a room through LoadingActivity,
 * then acts by posting EventBus events, clicking toolbar buttons, sending sensor readings or
 * calling activity lifecycle methods. It then checks which fragments are shown and what text
 * appears in the big video, the strip and the local video. The helpers read the screen by joining
 * TextView texts, each ended by "|", so assertions compare whole strings. Almost every action is
 * followed by idle() so that posted events and handlers have run before the next assertion. Server
 * data is edited through CloudServer.data() before enter() in the tests that change it.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drabefen.cloud.CloudServer;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.*;
import com.drabefen.fastmeetingcloud.view.ExitMeetingDialog;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RoomManager;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** In the meeting: MeetingActivity entered through LoadingActivity with a room number. */
public class MeetingTest extends AppTest {
    /**
     * Set by enter(); every helper reads views and fragments from it, so enter() must run first in
     * each test.
     */
    private MeetingActivity a;

    /** Enters the room as the app does and lets the first layout reset (700 ms) run. */
    private void enter(long roomId) {
        // The join action carries the room number and a nickname as extras.
        Activity loading = launch(LoadingActivity.class, new Intent("INTENT_ACTION_JOIN_MEETING")
                .putExtra("roomId", roomId).putExtra("nickname", "小张"));
        // waitFor polls until LoadingActivity has queued an activity start, because launchNext
        // needs one to exist.
        waitFor("meeting", () -> shadowOf(loading).peekNextStartedActivity() != null);
        a = launchNext(loading, MeetingActivity.class);
        // Advancing the looper one second runs every delayed message due by then, so no assertion
        // sees the screen before that point.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Adds 赵六 with video to room 200001, so that it has a big video and one in the strip. */
    private static void addZhao() {
        JsonObject u = new JsonObject();
        u.addProperty("name", "赵六");
        u.addProperty("hasVideo", true);
        // The server data is changed in place, so lookups made after this call see the extra user.
        CloudServer.data().getAsJsonArray("rooms").get(1).getAsJsonObject().getAsJsonArray("users").add(u);
    }

    /**
     * Returns the first attached fragment that is an instance of c, so a subclass also matches.
     * Throwing AssertionError turns a missing fragment into a test failure instead of a null
     * pointer.
     */
    private Fragment fragment(Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(c);
    }

    /**
     * Fails through fragment() when no such fragment is attached; otherwise it is true unless the
     * fragment is hidden.
     */
    private boolean shown(Class<?> c) {
        return !fragment(c).isHidden();
    }

    private View find(int id) {
        return a.findViewById(id);
    }

    /** The texts under a view, each ended by "|". */
    private static String text(View v) {
        // Walks the tree depth first. A TextView (and so any Button or Switch) adds its text plus
        // "|", a ViewGroup adds its children in child order, and any other view adds nothing. For
        // example, TextViews "A" and "B" in one layout give "A|B|", and an empty layout gives "".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain view ends the loop at once
        // and yields "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps the button with the given text in an open pop-up. */
    private void tap(Class<?> pop, int textRes) {
        assertTrue(shown(pop));
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the string, ignoring case, and
        // searches only inside the pop-up's own view.
        fragment(pop).getView().findViewsWithText(found, a.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the last match, so when several views contain the text the one latest in
        // traversal order wins. If nothing matched, the list is empty and get throws
        // IndexOutOfBoundsException.
        found.get(found.size() - 1).performClick();
        idle();
    }

    /** Chooses a layout in the switch pop-up that the tool ball opens (202); the choice closes it. */
    private void choose(int textRes) {
        post(202);
        tap(SwitchWhiteBoardFragment.class, textRes);
        assertFalse(shown(SwitchWhiteBoardFragment.class));
    }

    private static VideoScreenView video(View v, String name) {
        // Matches when the view's combined text starts with the name, so a video showing a paused
        // label after the name still matches.
        if (v instanceof VideoScreenView && text(v).startsWith(name)) {
            return (VideoScreenView) v;
        }
        VideoScreenView found = null;
        // Stops at the first match in depth-first order and returns null when nothing matches;
        // clickVideo then throws NullPointerException.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = video(((ViewGroup) v).getChildAt(i), name);
        }
        return found;
    }

    private void clickVideo(String name) {
        // Searches the whole window, so the match may lie in the big video, the strip or the
        // full-screen view.
        video(a.getWindow().getDecorView(), name).performClick();
        idle();
    }

    private String strip() {
        return text(find(R.id.scroll_video_layout));
    }

    private int stripVisibility() {
        // Reads the strip's first child rather than the strip container; the audio test checks the
        // container itself instead.
        return ((ViewGroup) find(R.id.scroll_video_layout)).getChildAt(0).getVisibility();
    }

    private String big() {
        // Drops every "视频|" entry so that only the names on the video remain. A fragment reading
        // "视频|X|" gives "X|".
        return text(fragment(VideoFragment.class).getView()).replace("视频|", "");
    }

    private int ball() {
        return find(R.id.white_board_tool_ball).getVisibility();
    }

    private static void post(int type) {
        // Posts on the default bus, then idles so that work queued on the main looper has run
        // before the caller asserts.
        EventBus.getDefault().post(new BaseDto(type));
        idle();
    }

    private void back() {
        // Calls onBackPressed directly instead of sending a key event, then idles.
        a.onBackPressed();
        idle();
    }

    @Test
    public void opensVideoMeetingOnVideoScreen() {
        addZhao();
        // Stores the room ID in the video config preferences; the config then loads as valid. The
        // audio test stores nothing and expects an invalid config.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_video_config", 0).edit()
                .putLong("roomID", 200001).commit();
        enter(200001);
        assertTrue(shown(VideoFragment.class));
        assertEquals("王五|", big());
        assertEquals("赵六|", strip());
        assertEquals("小张|", text(find(R.id.local_video_layout)));
        assertEquals(View.GONE, ball());
        // Entering saves login parameters with this room and the normal-exit flag false;
        // assertQuit later expects that flag to be true.
        LoginParam saved = ConfConfig.getInstance().readLoginParam();
        assertEquals(200001, saved.loginRoomID);
        assertFalse(saved.exitNormalOnMeetingRoom);
        assertTrue(ConfigService.loadConfig("android_video_config", a).isConfigValid);
        // Both checks poll because the room info and the device upload flag are set some time
        // after entry.
        waitFor("room info from boss", () -> GlobalData.getRoomInfo() != null);
        waitFor("device upload", () -> a.getSharedPreferences("device_info", 0).getBoolean("uploaded", false));
    }

    @Test
    public void audioMeetingOpensOnWhiteboardWithoutStrip() {
        enter(200002);
        // The reverse of the video case: the whiteboard is shown, the strip container is invisible
        // and the tool ball is visible.
        assertTrue(shown(WhiteBoardFragment.class));
        assertFalse(shown(VideoFragment.class));
        assertEquals(View.INVISIBLE, find(R.id.scroll_video_layout).getVisibility());
        assertEquals(View.VISIBLE, ball());
        assertFalse(ConfigService.loadConfig("android_video_config", a).isConfigValid);
    }

    @Test
    public void layoutBroadcastsSwitchScreens() {
        enter(200001);
        // Once the whiteboard is chosen, the name that was on the big video appears in the strip
        // instead.
        choose(R.string.title_white_board);
        assertTrue(shown(WhiteBoardFragment.class));
        assertFalse(shown(VideoFragment.class));
        assertEquals("王五|", strip());
        assertEquals(View.VISIBLE, ball());
        choose(R.string.switch_share_screen);
        assertTrue(shown(ShareScreenFragment.class));
        // A type-2 share bean is present only while event 221 is handled; with it in the list, the
        // VNC send screen is shown. It is cleared right after so that later steps see an empty
        // list.
        ShareBeanManager.getBeans().add(new BaseShareBean(2));
        post(221);
        ShareBeanManager.getBeans().clear();
        assertTrue(shown(ShareVncSendFragment.class));
        choose(R.string.switch_media_share);
        assertTrue(shown(MediaShareFragment.class));
        assertEquals(View.VISIBLE, ball());
        // Choosing video again puts the same name back on the big video and hides the tool ball.
        choose(R.string.title_video);
        assertTrue(shown(VideoFragment.class));
        assertEquals("王五|", big());
        assertEquals(View.GONE, ball());
    }

    @Test
    public void popUpsShowOneAtATime() {
        enter(200001);
        ViewGroup bar = (ViewGroup) find(R.id.bottom_toolbar);
        Class<?>[] pops = {ChatFragment.class, UserFragment.class, MoreFragment.class};
        // Each of the first three toolbar buttons opens its own pop-up. While that pop-up is open,
        // posting 208 (in the chat case) or 207 must not show the other pop-up. Posting 215 then
        // closes the one that is open.
        for (int i = 0; i < 3; i++) {
            bar.getChildAt(i).performClick();
            idle();
            assertTrue(shown(pops[i]));
            post(i == 0 ? 208 : 207);
            assertFalse(shown(pops[i == 0 ? 1 : 0]));
            post(215);
            assertFalse(shown(pops[i]));
        }
        post(202);
        assertTrue(shown(SwitchWhiteBoardFragment.class));
        // The strip's first child is hidden while the switch pop-up is open and is visible again
        // once 216 closes it.
        assertEquals(View.INVISIBLE, stripVisibility());
        post(216);
        assertFalse(shown(SwitchWhiteBoardFragment.class));
        assertEquals(View.VISIBLE, stripVisibility());
        post(205);
        assertTrue(shown(MarkWhiteBoardFragment.class));
        post(216);
        // 206 opens the more pop-up; picking the file list there closes that pop-up and shows the
        // list, which back then closes.
        post(206);
        tap(MoreFragment.class, R.string.title_file_list);
        assertFalse(shown(MoreFragment.class));
        assertTrue(shown(FileListFragment.class));
        back();
        assertFalse(shown(FileListFragment.class));
        post(210);
        post(201);
        assertTrue(shown(VideoFragment.class));
        // The fourth toolbar button raises the exit dialog.
        bar.getChildAt(3).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitMeetingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullScreenVideoPausesOthersUntilBack() {
        addZhao();
        enter(200001);
        post(210);
        // Full screen for the added user shows the other video in the strip with a paused label.
        clickVideo("赵六");
        assertTrue(shown(VideoFullScreenFragment.class));
        assertEquals("王五（已暂停）|", strip());
        // Posting 209 while in full screen keeps the full-screen view and the same user in it.
        post(209);
        assertTrue(shown(VideoFullScreenFragment.class));
        assertEquals("赵六|", text(fragment(VideoFullScreenFragment.class).getView()));
        // Back ends full screen and restores the big video and the strip exactly as they were
        // before.
        back();
        assertFalse(VideoModel.getInstance().hasVideoFullScreen());
        assertTrue(shown(VideoFragment.class));
        assertEquals("王五|", big());
        assertEquals("赵六|", strip());
    }

    @Test
    public void backPeelsLayersThenExitQuits() {
        enter(200001);
        post(207);
        // Back peels one layer at a time: first the chat, then the switch pop-up, then full
        // screen. Only the fourth back raises the exit dialog.
        back();
        assertFalse(shown(ChatFragment.class));
        post(202);
        back();
        assertFalse(shown(SwitchWhiteBoardFragment.class));
        clickVideo("王五");
        back();
        assertTrue(shown(VideoFragment.class));
        // No dialog has been shown up to here, so the next back is the first to raise one.
        assertNull(ShadowDialog.getLatestDialog());
        back();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitMeetingDialog && dialog.isShowing());
        // A node ID is set so that assertQuit can check that confirming the exit clears it.
        ConfDataContainer.getInstance().getCurrentRoomInfo().roomNodeId = "node-1";
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertQuit();
    }

    private void assertQuit() {
        // Quitting means all of the following: the activity is finishing, the saved login is
        // marked as a normal exit, the room state is null, the local video layout is empty and the
        // node ID is cleared.
        assertTrue(a.isFinishing());
        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
        assertNull(RoomManager.getInstance().getRoomState());
        assertEquals(0, ((ViewGroup) find(R.id.local_video_layout)).getChildCount());
        assertNull(ConfDataContainer.getInstance().getCurrentRoomInfo().roomNodeId);
    }

    /** Only a link opened in this app ends the meeting; the same broadcast from elsewhere does not. */
    @Test
    public void enterMeetingBroadcastQuits() {
        enter(200001);
        a.sendBroadcast(new Intent("BROADCAST_INTENT_ENTER_MEETING"));
        idle();
        assertFalse(a.isFinishing());
        // A second LoadingActivity started with a view intent on the app's own scheme ends the
        // running meeting, with the same effects as confirming the exit.
        launch(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fastmeeting://join?roomId=200001")));
        idle();
        assertQuit();
    }

    @Test
    public void recreatedMeetingLeavesTheRoom() {
        enter(200001);
        ConfDataContainer.getInstance().getCurrentRoomInfo().roomNodeId = "node-1";
        // Creating another MeetingActivity with a non-null saved-state bundle leaves the room and
        // clears the node ID that was set above.
        Robolectric.buildActivity(MeetingActivity.class, a.getIntent()).create(new Bundle());
        assertNull(RoomManager.getInstance().getRoomState());
        assertNull(ConfDataContainer.getInstance().getCurrentRoomInfo().roomNodeId);
    }

    /**
     * Filled by onEvent only while this test object is registered on the bus.
     */
    private final List<BaseDto> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BaseDto event) {
        // Only types below 200 are kept, so the UI events that post() sends (all 201 and above
        // here) are not collected.
        if (event.getType() < 200) {
            events.add(event);
        }
    }

    @Test
    public void photosArePostedForSharing() throws Exception {
        enter(200001);
        // Registered after entering, so events posted during entry are not counted.
        EventBus.getDefault().register(this);
        post(206);
        tap(MoreFragment.class, R.string.more_album_photo);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // A 4 by 3 PNG gives the picked image a known size to check on the board and in the
        // events.
        File png = new File(a.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent().setData(Uri.fromFile(png));
        // Returning the file as the picked document puts it on the whiteboard, whose first child
        // is an ImageView 4 pixels wide, and closes the more pop-up.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        idle();
        View board = ((ViewGroup) fragment(WhiteBoardFragment.class).getView()).getChildAt(0);
        assertEquals(4, ((ImageView) board).getDrawable().getIntrinsicWidth());
        assertFalse(shown(MoreFragment.class));
        post(206);
        tap(MoreFragment.class, R.string.more_take_photo);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent carries an output URI; copying the PNG there gives the taken photo the
        // same 4 by 3 size.
        Files.copy(png.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.open_camera_failed), ShadowToast.getTextOfLatestToast());
        // The third collected event, type 114 with value 5, matches this result code of 5.
        shadowOf(a).callOnActivityResult(6, 5, null);
        UserManager.getInstance().getLocalUser().dataState = 0;
        // With the local user's data state set to 0, this repeated pick must post nothing, because
        // the total below stays at three.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        EventBus.getDefault().unregister(this);
        assertEquals(3, events.size());
        LocalFileDto photo = (LocalFileDto) events.get(0);
        LocalFileDto taken = (LocalFileDto) events.get(1);
        assertEquals(103, photo.getType());
        // Path, width and height are compared as one string: the path followed by "4" and then
        // "3".
        assertEquals(png.getPath() + 4 + 3, photo.getPath() + photo.getWidth() + photo.getHeight());
        assertEquals(output.getPath() + 4 + 3, taken.getPath() + taken.getWidth() + taken.getHeight());
        assertEquals("114/5", events.get(2).getType() + "/" + events.get(2).getValue());
    }

    @Test
    public void userStateChangesFollowTheCore() {
        addZhao();
        enter(200001);
        RoomManager core = RoomManager.getInstance();
        clickVideo("王五");
        // User 1 is the one in full screen; setting flag 64 on that user ends full screen and
        // returns to the video screen.
        core.changeUserState(1, 64, true);
        idle();
        assertFalse(VideoModel.getInstance().hasVideoFullScreen());
        assertTrue(shown(VideoFragment.class));
        post(202);
        // Clearing flag 32 on user 2 while the switch pop-up is open leaves the strip child
        // visible but with no names in it.
        core.changeUserState(2, 32, false);
        idle();
        assertEquals(View.VISIBLE, stripVisibility());
        assertEquals("", strip());
        post(211);
        // Setting flag 64 on the local user switches to the whiteboard.
        core.changeUserState(UserManager.getInstance().getLocalUser().userId, 64, true);
        idle();
        assertTrue(shown(WhiteBoardFragment.class));
        // Once the local user is disabled, a restart finishes the activity.
        UserManager.getInstance().getLocalUser().disabled = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void attendeeListFollowsTheRoom() {
        enter(200001);
        ((ViewGroup) find(R.id.bottom_toolbar)).getChildAt(1).performClick();
        idle();
        View list = fragment(UserFragment.class).getView();
        // The list shows its header and then the names. Removing user 1 drops that name once the
        // looper idles.
        assertEquals("参会人员|王五|小张|", text(list));
        RoomManager.getInstance().removeUser(1);
        idle();
        assertEquals("参会人员|小张|", text(list));
    }

    private static Camera camera() throws Exception {
        // Reads the controller's private camera field by reflection to get the camera instance it
        // holds.
        Field field = CameraDeviceController.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraDeviceController.getInstance());
    }

    @Test
    public void backgroundClosesCameraAndStopsVideo() throws Exception {
        enter(200001);
        RoomManager.getInstance().changeUserState(UserManager.getInstance().getLocalUser().userId, 32, true);
        // Registers camera 0 with the shadow so that openLastCamera has a device to open. It is
        // cleared at the end so that later tests start with no camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraDeviceController.getInstance().openLastCamera(a);
        Camera camera = camera();
        clickVideo("王五");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stopping the activity releases the camera and labels the full-screen video as paused.
        // Restarting opens a camera again and removes the label.
        instrumentation.callActivityOnStop(a);
        idle();
        assertTrue(shadowOf(camera).isReleased());
        View full = fragment(VideoFullScreenFragment.class).getView();
        assertEquals("王五（已暂停）|", text(full));
        instrumentation.callActivityOnRestart(a);
        idle();
        // camera() is read again here because the restart may hold a different instance.
        assertFalse(shadowOf(camera()).isReleased());
        assertEquals("王五|", text(full));
        CameraDeviceController.getInstance().closeCamera();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void phoneOrientationFollowsSensorWhenRotationIsOn() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before entering, so it already exists when the meeting
        // activity starts.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        enter(200001);
        // Gravity along x gives landscape. After the rotation switch is turned off, gravity along
        // y leaves landscape unchanged.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{9.8f, 0, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The first child of a new SettingLayout is the rotation switch. Turning it back on
        // applies the last reading, giving portrait.
        Switch rotate = (Switch) new SettingLayout(a).getChildAt(0);
        rotate.setChecked(false);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 9.8f, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate.setChecked(true);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }
}
