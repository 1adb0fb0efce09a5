/*
 * Runs the meeting room screen. A fixed set of fragments is created once and kept hidden in four
 * containers. turnToFragment then shows one main fragment, plus at most one pop fragment and one
 * share-pop fragment. Four sources feed it: MeetingModel layout changes arrive through update,
 * video view changes through videoScreenChangeListener, UI requests as EventBus integer event
 * types, and user state changes through MainAndVideoListener. Each source is turned into a
 * fragment switch and into showing, hiding, pausing or resuming the scroll video strip. Startup
 * must run init, initViews, initValues, initListeners in that order, because each step uses models
 * or views the earlier ones set. Leaving the room goes through quitRoomNormal, and its
 * isQuitRoomCalled flag makes onStop and onDestroy skip work that was already done.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFullScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.CallReconnectModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.ScreenSwitchHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.BluetoothHeadsetConnectionManager;
import com.drabefen.fastmeetingcloud.presenter.ChatPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.FileListPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MarkWhiteBoardPresenter;
import com.drabefen.fastmeetingcloud.presenter.MediaSharePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MorePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareScreenPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareVncSendPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.SwitchWhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ToolbarController;
import com.drabefen.fastmeetingcloud.presenter.UserPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UriUtil;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.fastmeetingcloud.view.ExitMeetingDialog;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.RollCallDialog;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.fastmeetingcloud.view.WhiteBoardToolBall;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.robotPen.RobotPenNotify;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.util.MediaUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: MeetingActivity
 * @Description: 视频界面
 */

public class MeetingActivity extends BaseActivity implements MeetingModel.IInitMeetingListener, Observer {

    /**
     * Tag passed to every Logger call in this class, including from the inner listener and
     * receiver classes.
     */
    private static final String TAG = "MeetingActivity";

    /**
     * The six views bound from activity_meeting. isContentViewReady requires all of them to be
     * non-null before the meeting is initialized.
     */
    @BindView(R.id.meeting_relative_layout)
    RelativeLayout meetingRelativeLayout;
    @BindView(R.id.bottom_toolbar)
    BottomToolBar bottomToolBar;
    @BindView(R.id.scroll_video_layout)
    ScrollVideoLayout scrollVideoLayout;
    @BindView(R.id.local_video_layout)
    FrameLayout localVideoLayout;
    @BindView(R.id.white_board_tool_ball)
    WhiteBoardToolBall whiteBoardToolBall;

    @BindView(R.id.ll_top_bar)
    InterruptibleRelativeLayout topToolbar;

    /**
     * Main fragment currently shown. It is any fragment that isPopFragment and isSharePopFragment
     * both reject, and it is compared by identity against the single instances built in
     * initAndAddFragments.
     */
    private Fragment currentFragment = null;
    /**
     * Shown chat, attendee or more fragment, or null. While it is set, turnToFragment refuses
     * another pop fragment and dispatchTouchEvent no longer hides the toolbars.
     */
    private Fragment currentPopFragment = null;
    /**
     * Shown switch white board, mark white board or file list fragment, or null. Only
     * hideSharePopFragment clears it.
     */
    private Fragment currentSharePopFragment = null;
    /**
     * Main fragment shown before currentFragment. Event 201, the back key and leaving full-screen
     * video all return here. Layout changes that cannot switch right away also write their target
     * into it.
     */
    private Fragment lastFragment = null;

    /**
     * Registered in initListeners and unregistered in onDestroy. It is null if initListeners never
     * ran.
     */
    private LinkOrThirdEnterRoomReceiver linkOrThirdEnterRoomReceiver;
    /**
     * Created only on phones, so it is null on tablets. onPause, onResume and onDestroy check for
     * null before using it.
     */
    private ScreenSwitchHelper screenSwitchHelper;
    private ScreenOrientationListener orientationListener;

    /**
     * Each fragment below is created once in initAndAddFragments and afterwards only shown or
     * hidden. The identity checks throughout this class depend on these single instances.
     */
    private WhiteBoardFragment boardFragment;       //白板界面
    private VideoFragment videoFragment;    //视频界面
    private ShareScreenFragment shareFragment;  // 远程桌面界面
    private ShareVncSendFragment shareVncSendFragment; // VNC远程桌面界面
    private VideoFullScreenFragment videoFullScreenFragment;  //视频全屏界面
    private MediaShareFragment mediaShareFragment;      // 音视频共享界面
    private SwitchWhiteBoardFragment switchWhiteBoardFragment;  //白板切换界面
    private MarkWhiteBoardFragment markWhiteBoardFragment;      // 标注白板界面
    private ChatFragment chatFragment;  //聊天室界面
    private FileListFragment fileListFragment;    //文件列表界面
    private MoreFragment moreFragment;      // 更多界面
    private UserFragment attenderFragment;      //与会人员界面

    /**
     * Singletons fetched in init. They stay null when onCreate takes the quit branch, except
     * meetingModel, which that branch sets.
     */
    private UserModel userModel;
    /**
     * Kept so onDestroy can remove the same listener instance from userModel.
     */
    private MainAndVideoListener userStateListener;
    private VideoController videoController;
    private VideoModel videoModel;
    private ToolbarController toolbarController;
    private MeetingModel meetingModel;
    private MeetingInfo meetingInfo;
    private ConnectStateView connectStateView;
    private CallReconnectModel callReconnectModel;
    private BluetoothHeadsetConnectionManager bluetoothHeadsetConnectionManager;

    /**
     * Holds this activity through a WeakReference. It is released in onDestroy.
     */
    private MeetingRoomNotify meetingManager = null;
    private RobotPenNotify robotPenNotify = null;
    private RollCallDialog rollCallDialog;
    private ExitMeetingDialog exitDialog;
    /**
     * Layout type as of the last handleFragmentAndBallWhenLayoutChanged, and null before the first
     * update. update's helpers compare against it before it is overwritten, which is how a layout
     * change is detected.
     */
    private MeetingModel.LayoutType currentLayoutType;

    /**
     * Set by quitRoomNormal. Once true, onStop keeps the foreground and video-receive flags
     * unchanged, and onDestroy does not release video or quit the room a second time.
     */
    private boolean isQuitRoomCalled = false;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread after the current
     * callback returns.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by takePhotoForShare and read by openPhotoFromUri when request 1 returns.
     */
    Uri outputFileUri;

    /**
     * 视频布局变化时的回调
     */
    VideoController.VideoScreenChangeListener videoScreenChangeListener =
            new VideoController.VideoScreenChangeListener() {
                // A big video view goes into the video fragment only in VIDEO_LAYOUT. Every other
                // view, or any view when meetingInfo is still null, is appended to the scroll
                // strip.
                @Override
                public void onVideoScreenAdd(VideoScreenView videoScreenView) {
                    if (meetingInfo != null && videoScreenView.isBigVideoView()
                            && meetingInfo.layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) {
                        videoFragment.setBigVideoScreenView(videoScreenView);
                    } else if (scrollVideoLayout != null) {
                        scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                    }
                }

                // Detaches the view. If that leaves the full-screen fragment with no video, the
                // strip is restored and the screen returns to lastFragment, as if full screen had
                // ended normally.
                @Override
                public void onVideoScreenRemove(VideoScreenView videoScreenView) {
                    if (scrollVideoLayout != null && videoScreenView != null) {
                        UiHelper.removeViewFromParent(videoScreenView);
                        // 全屏视频被删除
                        if ((currentFragment == videoFullScreenFragment)
                                && videoFullScreenFragment.isFullVideoLayoutEmpty()) {
                            // Small videos stay hidden when the screen underneath was a share
                            // screen or the white board switch pop is open, matching the state
                            // those screens expect.
                            if (!isCurHideScrollVideosFragment()) {
                                scrollVideoLayout.setVideoParamsWithHiddenState(false);
                            }
                            // The full-screen mark is cleared before the other videos resume.
                            // pauseOrPlayVideosExcludeFullVideo and hasVideoFullScreen both depend
                            // on that mark.
                            videoModel.clearVideoFullScreenMark();
                            videoController.pauseOrPlayVideosExcludeFullVideo(false);
                            scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                            videoFragment.hideOrShowVideoView(false);
                            turnToFragment(lastFragment);
                        }
                    }
                }

                // In data layouts the strip receives the full reordered list. In VIDEO_LAYOUT the
                // strip gets only the controller's scroll views, and the big view is handed to the
                // video fragment separately.
                @Override
                public void onVideoPositionChange(ArrayList<VideoScreenView> videoScreenViews) {
                    if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                        scrollVideoLayout.updateVideoScreens(videoScreenViews);
                    } else {
                        scrollVideoLayout.updateVideoScreens(videoController.getScrollVideoScreenViews());

                        VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
                        if (bigVideoScreenView != null) {
                            videoFragment.setBigVideoScreenView(bigVideoScreenView);
                        }
                    }

                    // 修改视频的暂停/播放状态
                    scrollVideoLayout.updateScrollVideosPauseState();
                }

                // The VideoInfo's full-screen flag chooses the direction. True enters full screen
                // on this view; false puts the view back and returns to lastFragment.
                @Override
                public void onVideoFullScreen(VideoScreenView videoScreenView) {
                    VideoInfo videoInfo = videoScreenView.getVideoInfo();
                    if (videoInfo == null) {
                        return;
                    }
                    if (videoInfo.isFullScreen()) {
                        // 避免同一个视频重复进入全屏
                        if (currentFragment == videoFullScreenFragment) {
                            return;
                        }
                        // Event 216 is handled below and closes any share pop fragment. Event 218
                        // is the same event dispatchTouchEvent posts on touch-down.
                        EventBus.getDefault().post(new BaseDto(216));
                        EventBus.getDefault().post(new BaseDto(218));

                        // The window goes full screen only when no pop fragment is shown. Event
                        // 215 makes the window full screen again once the pop closes, if a video
                        // is still full screen.
                        if (currentPopFragment == null) {
                            UiHelper.setWindowFullScreen(getWindow());  //全屏模式
                        }

                        videoFragment.hideOrShowVideoView(true);
                        videoScreenView.setHideFlag(false);
                        // 布局全屏界面
                        videoFullScreenFragment.setFullVideoLayout(videoScreenView);
                        // 设置小视频隐藏
                        scrollVideoLayout.setVideoParamsWithHiddenState(true);
                        turnToFragment(videoFullScreenFragment);
                        // Deferred until after the fragment switch is queued. hasVideoFullScreen
                        // is read again at run time, so if full screen already ended, nothing is
                        // paused and the strip stays visible.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (videoModel.hasVideoFullScreen()) {
                                    videoController.pauseOrPlayVideosExcludeFullVideo(true);
                                    scrollVideoLayout.setScrollViewVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    } else {
                        // Leaving full screen: the view's z-order is refreshed before it is put
                        // back into the strip.
                        videoScreenView.updateVideoZOrder();

                        // Only phones in portrait return to a normal window. Tablets stay full
                        // screen, as setWindowAttrAndContentView set them.
                        if (ScreenUtils.isPhone() && ScreenUtils.isPortrait(MeetingActivity.this)) {
                            UiHelper.setWindowNormal(getWindow());
                        }

                        // 适配视频界面的按钮
                        if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                            scrollVideoLayout.adjustScreenViews();
                        }
                        // 上一界面为共享界面时只放回小视频
                        if (lastFragment == shareFragment || lastFragment == mediaShareFragment
                                || lastFragment == shareVncSendFragment) {
                            // Share screens keep the strip hidden and paused. So the view is only
                            // re-added, with no change to visibility, pause state or hidden-state
                            // params.
                            scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                        } else {
                            videoController.setVideoHideFlagExcludeFullVideo(false);
                            scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                            scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                            scrollVideoLayout.setVideoParamsWithHiddenState(false);

                            if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                                scrollVideoLayout.setToolAndButtonStatusInDataLayout();
                            } else {
                                scrollVideoLayout.setToolAndButtonStatusInVideoLayout();
                            }

                            // 恢复小视频暂停状态
                            videoController.pauseOrPlayVideosExcludeFullVideo(false);
                            videoFragment.hideOrShowVideoView(false);
                        }
                        // 上一界面不是全屏界面时返回上一界面
                        if (lastFragment != videoFullScreenFragment) {
                            turnToFragment(lastFragment);
                        }
                    }
                }

                // Mirrors onVideoPositionChange, but it pushes the receiving state to the strip
                // views and then to the big view.
                @Override
                public void onVideoRecStateChanged(boolean isReceiving, ArrayList<VideoScreenView> videoScreenViews) {
                    if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                        scrollVideoLayout.updateVideoViewWithReceiveState(isReceiving, videoScreenViews);
                    } else {
                        scrollVideoLayout.updateVideoViewWithReceiveState(isReceiving,
                                videoController.getScrollVideoScreenViews());

                        VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
                        if (bigVideoScreenView != null) {
                            if (bigVideoScreenView.getVideoInfo() != null) {
                                BaseUser videoUser = bigVideoScreenView.getVideoInfo().getVideoUser();
                                // 本地用户已开视频但视频未就绪时不更新大视频
                                if (videoUser != null && videoUser.isLocalUser()) {
                                    // Returning here skips only the big view update. The strip was
                                    // already updated above.
                                    if (videoUser.hasWatchVideo() && !videoUser.isVideoDone()) {
                                        return;
                                    }
                                }
                            }
                            videoFragment.updateBigVideo(isReceiving, bigVideoScreenView);
                        }
                    }
                }
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A recreated activity never rebuilds the meeting. Removing the saved fragment state stops
        // super.onCreate from re-attaching old fragments, and the non-null bundle then sends
        // control to the quit branch below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);

        // Marked before any init step. onStop clears this flag again unless the room was quit.
        ReceiveDataRules.setAppForeground(true);
        setWindowAttrAndContentView();

        // The meeting is built only on a fresh launch where all six bound views exist. Otherwise
        // the user leaves the room immediately.
        if (savedInstanceState == null && isContentViewReady()) {
            init();
            initViews();
            initValues();
            initListeners();
            firstEnterRefreshView();
        } else {
            Logger.error(TAG, "onCreate localUser state is disable, quit room");
            // init() did not run, so the model that quitRoomNormal leaves the room through is taken here.
            meetingModel = MeetingModel.getInstance();
            quitRoomNormal();
        }
    }

    /**
     * Window format and full-screen state are set before the content view is inflated.
     */
    private void setWindowAttrAndContentView() {
        // 设置窗口像素格式为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Tablets are always full screen. Phones switch between normal and full screen in
        // onConfigurationChanged.
        if (!ScreenUtils.isPhone()) {
            UiHelper.setWindowFullScreen(getWindow());//全屏模式
        }

        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_meeting);
    }

    /**
     * Fetches the model singletons and registers for EventBus. It must run before initViews, which
     * reads meetingModel.isAudioMeeting and needs the fragments these models drive.
     */
    void init() {
        // Orientation is followed only on phones. The same listener is restarted in onResume and
        // stopped in onPause.
        if (ScreenUtils.isPhone()) {
            screenSwitchHelper = new ScreenSwitchHelper();
            orientationListener = new ScreenOrientationListener();
            // 开始监听
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }

        EventBus.getDefault().register(this);

        userModel = UserModel.getInstance();
        meetingModel = MeetingModel.getInstance();
        meetingInfo = meetingModel.getMeetingInfo();
        meetingModel.setInitMeetingListener(this);
        videoModel = VideoModel.getInstance();

        // The video model is seeded with the current receive rule before any video view is
        // created.
        videoModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());

        meetingManager = new MeetingRoomNotify(new WeakReference<>(this));
        robotPenNotify = new RobotPenNotify();

        // Room information is requested only when the current server type calls for it.
        if (ServerManager.getInstance().isCurFMServer()) {
            HttpRequest.getRoomInfoFromBoss(
                    meetingModel.getMeetingId(), this);
        }

        saveRoomIDToSharePreference();
    }

    /**
     * Marks the stored video config valid only when it already belongs to this room. Stored 1001,
     * meeting 1001: isConfigValid becomes true. Stored 1001, meeting 1002: roomID becomes 1002 and
     * isConfigValid becomes false.
     */
    private void saveRoomIDToSharePreference() {
        String nameOfVideoConfig = "android_video_config";
        ConfigEntity configEntity = ConfigService.loadConfig(nameOfVideoConfig, this);
        if (configEntity.roomID == meetingModel.getMeetingId()) {
            configEntity.isConfigValid = true;
        } else {
            configEntity.roomID = meetingModel.getMeetingId();
            configEntity.isConfigValid = false;
        }
        ConfigService.saveConfig(nameOfVideoConfig, this);
    }

    @Override
    protected void initViews() {
        toolbarController = new ToolbarController(topToolbar, bottomToolBar);
        connectStateView = new ConnectStateView(this);
        // 把连接状态 VIew 通过 presenter 层和 model 层绑定起来
        new ConnectStatePresenterImpl(connectStateView, this);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rollCallDialog = new RollCallDialog(this);
        // After this call every fragment exists but is hidden, so the turnToFragment calls below
        // only show and hide.
        initAndAddFragments();

        videoController = new VideoController(this);
        videoFragment.setVideoController(videoController);
        scrollVideoLayout.setVideoController(videoController);

        if (meetingModel.isAudioMeeting()) {
            initMeetingAsAudioOnly();
        } else {
            initMeetingLayoutAsVideo();
        }

        // The local video view is taken from the controller, so this must come after the
        // controller is created.
        initLocalVideoView();
    }

    @Override
    protected void initValues() {
        callReconnectModel = new CallReconnectModel();

        // 检测回音
        new AudioController(this).detectEcho();

        bluetoothHeadsetConnectionManager = new BluetoothHeadsetConnectionManager(this);
    }

    @Override
    protected void initListeners() {
        // 在模块中添加观察者
        meetingModel.addObserver(this);

        userStateListener = new MainAndVideoListener();
        userModel.addUserStateUpdateListener(userStateListener);

        videoController.setVideoScreenChangeListener(videoScreenChangeListener);

        linkOrThirdEnterRoomReceiver = new LinkOrThirdEnterRoomReceiver();
        IntentFilter filterEnterMeeting = new IntentFilter("BROADCAST_INTENT_ENTER_MEETING");
        // Unregistered in onDestroy. While it is registered, an enter-meeting broadcast makes this
        // meeting quit. It is registered in-app only, so other apps cannot end the meeting.
        LocalBroadcastManager.getInstance(this).registerReceiver(linkOrThirdEnterRoomReceiver, filterEnterMeeting);
    }

    @Override
    public void initMeetingCompleted(final MeetingModel.ProductType productType) {
        toolbarController.initViews();

        saveLoginParam();
        // 判断是否需要上传设备信息
        AnalysisRequest.uploadDeviceInfoIfNeed();
    }

    /**
     * A disabled local user leaves the room and skips the camera, video and window restore.
     * super.onRestart runs either way, and the strip is re-laid out only when the meeting
     * continues.
     */
    @Override
    protected void onRestart() {
        boolean isContinue = true;

        if (userModel.isLocalUserDisable()) {
            Logger.error(TAG, "onStart localUser state is disable, quit room");
            quitRoomNormal();
            isContinue = false;
        } else {
            ReceiveDataRules.setAppForeground(true);

            // 界面切出后切回时需要重新打开摄像头
            if (MeetingUtils.isNeedOpenCamera()) {
                CameraDeviceController.getInstance().openLastCamera(this);
            }

            if (ReceiveDataRules.isReceiveVideoEnable()) {
                // 开启接收视频数据
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }

            // 横屏时重新设置窗口状态
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                UiHelper.setWindowFullScreen(getWindow());
            }

            if (rollCallDialog != null) {
                rollCallDialog.reStartToShow();
            }
        }
        super.onRestart();

        if (isContinue && scrollVideoLayout != null) {
            scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectStateView.onResume();

        if (screenSwitchHelper != null) {
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }
    }

    /**
     * The camera is closed on every stop when needed and reopened in onRestart. The foreground and
     * receive flags are left unchanged after a quit, so they don't fire after the meeting is gone.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 界面不可见时关闭摄像头
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }

        if (!isQuitRoomCalled) {
            ReceiveDataRules.setAppForeground(false);
            ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
        }
    }

    /**
     * Portrait gives a normal window unless a video is full screen. Landscape is always full
     * screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isCurFullScreenFragment()) {
            UiHelper.setWindowNormal(getWindow());
        } else {
            UiHelper.setWindowFullScreen(getWindow());
        }
        // 屏幕旋转后白板工具球重新垂直居中
        whiteBoardToolBall.setVerticalCenter();

        if (toolbarController != null) {
            toolbarController.updateViewsWithOrientation(newConfig.orientation);
        }
    }

    /**
     * 屏幕触摸事件截取 ,带有弹窗的fragment出现时 不隐藏
     *
     * @param ev 屏幕Touch事件
     * @return 是否消费该事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (currentPopFragment == null && currentSharePopFragment == null
                && currentFragment != videoFullScreenFragment
                && toolbarController.shouldHideTopAndBottomToolbar(ev)) {
            // Posted only on ACTION_DOWN, so a gesture posts 218 once and not on every move.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new BaseDto(218));
            }
            return true;
        }

        // Exceptions from child dispatch are logged and the touch is reported as not consumed,
        // instead of crashing the meeting.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * Handler() takes the current thread's looper, which is the main thread in onCreate. The
     * layout reset runs 700 ms later.
     */
    private void firstEnterRefreshView() {
        // 延迟重置会中布局
        new Handler().postDelayed(
                () -> meetingModel.resetLayoutInfo(),
                700L);
    }

    /**
     * 初始化添加所有Fragment
     */
    private void initAndAddFragments() {
        chatFragment = new ChatFragment();
        fileListFragment = new FileListFragment();
        boardFragment = new WhiteBoardFragment();
        shareFragment = new ShareScreenFragment();
        shareVncSendFragment = new ShareVncSendFragment();
        videoFragment = new VideoFragment();
        videoFullScreenFragment = new VideoFullScreenFragment();
        switchWhiteBoardFragment = new SwitchWhiteBoardFragment();
        markWhiteBoardFragment = new MarkWhiteBoardFragment();
        moreFragment = new MoreFragment();
        attenderFragment = new UserFragment();
        mediaShareFragment = new MediaShareFragment();

        new ChatPresenterImpl(chatFragment);
        new FileListPresenterImpl(fileListFragment);
        new WhiteBoardPresenterImpl(boardFragment);
        new ShareVncSendPresenterImpl(shareVncSendFragment);
        new ShareScreenPresenterImpl(shareFragment);
        new SwitchWhiteBoardPresenterImpl(switchWhiteBoardFragment);
        new MarkWhiteBoardPresenter(markWhiteBoardFragment);
        new MorePresenterImpl(moreFragment);
        new UserPresenterImpl(attenderFragment);
        new MediaSharePresenterImpl(mediaShareFragment);

        // Everything is added hidden in one transaction, so only turnToFragment decides what
        // appears.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.meeting_fragment_layout, chatFragment).hide(chatFragment);
        transaction.add(R.id.share_pop_fragment_layout, fileListFragment).hide(fileListFragment);
        transaction.add(R.id.meeting_child_layout, boardFragment).hide(boardFragment);
        transaction.add(R.id.meeting_child_layout, shareFragment).hide(shareFragment);
        transaction.add(R.id.meeting_child_layout, shareVncSendFragment).hide(shareVncSendFragment);
        transaction.add(R.id.meeting_child_layout, videoFragment).hide(videoFragment);
        transaction.add(R.id.meeting_child_layout, mediaShareFragment).hide(mediaShareFragment);
        transaction.add(R.id.full_video_fragment_layout, videoFullScreenFragment).hide(videoFullScreenFragment);
        transaction.add(R.id.share_pop_fragment_layout, switchWhiteBoardFragment).hide(switchWhiteBoardFragment);
        transaction.add(R.id.share_pop_fragment_layout, markWhiteBoardFragment).hide(markWhiteBoardFragment);
        transaction.add(R.id.meeting_fragment_layout, attenderFragment).hide(attenderFragment);
        transaction.add(R.id.meeting_fragment_layout, moreFragment).hide(moreFragment);
        transaction.commit();
    }

    /**
     * 纯音频的话默认走白板的流程
     */
    private void initMeetingAsAudioOnly() {
        // Audio-only meetings start on the white board with every strip element invisible.
        turnToFragment(boardFragment);
        scrollVideoLayout.setAllStuffInvisible();
    }

    /**
     * 视频会议会控布局初始化为视频会议界面
     */
    private void initMeetingLayoutAsVideo() {
        turnToFragment(videoFragment);
    }

    private void initLocalVideoView() {
        localVideoLayout.addView(videoController.getLocalVideoScreenView());
    }

    /**
     * 切换对应的fragment
     */
    private void turnToFragment(Fragment targetFragment) {
        if (targetFragment == null) {
            return;
        }
        Logger.info(TAG, "turn to the fragment = " + targetFragment.getClass().getSimpleName());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isPopFragment(targetFragment)) {
            if (null != currentPopFragment) {
                return;
            }

            // commitAllowingStateLoss does not throw if the switch comes after the activity's
            // state was saved.
            transaction.show(targetFragment).commitAllowingStateLoss();
            currentPopFragment = targetFragment;
        } else if (isSharePopFragment(targetFragment)) {
            transaction.show(targetFragment).commitAllowingStateLoss();
            currentSharePopFragment = targetFragment;
        } else {
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            transaction.show(targetFragment).commitAllowingStateLoss();

            // Switching to the fragment already shown still hides and shows it, and sets
            // lastFragment to that same fragment.
            lastFragment = currentFragment;
            currentFragment = targetFragment;
        }

        // Runs after pop switches too. currentFragment is unchanged then, so the ball state is
        // derived again unchanged.
        handleLogicAfterSwitchFragment();
    }

    /**
     * Hides the open pop and frees its slot so turnToFragment accepts the next pop.
     */
    private void hidePopFragment() {
        if (null != currentPopFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentPopFragment);
            transaction.commit();
            currentPopFragment = null;
        }
    }

    private void hideSharePopFragment() {
        if (null != currentSharePopFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentSharePopFragment);
            transaction.commitAllowingStateLoss();
            currentSharePopFragment = null;
        }
    }

    /**
     * The share-screen and media-share marks are false exactly while their screens are current.
     * The ball shows only over the four data screens and is centered each time it appears.
     */
    private void handleLogicAfterSwitchFragment() {
        //远程桌面界面的浮动球标记
        if ((currentFragment == shareFragment) || (currentFragment == shareVncSendFragment)) {
            whiteBoardToolBall.setShareScreenIsMark(false);
        } else {
            whiteBoardToolBall.setShareScreenIsMark(true);
        }

        if (currentFragment == mediaShareFragment) {
            whiteBoardToolBall.setMediaShareIsMark(false);
        } else {
            whiteBoardToolBall.setMediaShareIsMark(true);
        }

        if (currentFragment == shareFragment
                || currentFragment == boardFragment
                || currentFragment == mediaShareFragment
                || currentFragment == shareVncSendFragment) {
            whiteBoardToolBall.setVisibility(View.VISIBLE);
            whiteBoardToolBall.setVerticalCenter();
        } else {
            whiteBoardToolBall.setVisibility(View.GONE);
        }
    }

    /**
     * 本地图片分享
     */
    private void shareLocalPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 拍照分享
     */
    private void takePhotoForShare() {
        CameraDeviceController.getInstance().closeCamera();
        // The same cache file name is used every time, so each new photo overwrites the last.
        outputFileUri = Uri.fromFile(new File(SDUtils.getCacheDir(), "temp_photo.jpg"));
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.shortToast(this, R.string.uknowError);
            // No capture app, so no result for request 1 reopens the camera.
            CameraDeviceController.getInstance().openLastCamera(this);
        }
    }

    /**
     * Dispatches integer event types. Several are posted by this class: 215 from the back key, and
     * 216 from full-screen entry, layout changes and the back key. Types not listed, and 214, do
     * nothing.
     */
    @Subscribe
    public void onEventMainThread(BaseDto event) {
        switch (event.getType()) {
            case 113:
                // Event 113 reapplies the orientation the helper last saved, through the same path
                // as a sensor change.
                orientationListener.onOrientationChanged(screenSwitchHelper.getSavedOrientation());
                break;
            case 201:  // 返回上一层Fragment
                turnToFragment(lastFragment);
                break;
            case 202: // 白板切换界面
                // The strip is hidden before the switch white board pop opens. Event 216 shows it
                // again.
                videoController.hideOrShowScrollVideos(true);
                scrollVideoLayout.setVideoParamsWithHiddenState(true);
                turnToFragment(switchWhiteBoardFragment);
                break;
            case 203: // 文件列表界面
                turnToFragment(fileListFragment);
                break;
            case 204:
                shareLocalPhoto();
                break;
            case 205: // 标注白板界面
                turnToFragment(markWhiteBoardFragment);
                break;
            case 206: // 更多界面
                turnToFragment(moreFragment);
                break;
            case 207: // 聊天室界面
                turnToFragment(chatFragment);
                break;
            case 208: // 与会人员列表界面
                turnToFragment(attenderFragment);
                break;
            case 209:
                // Only the normal product type broadcasts the four-way split video layout. Other
                // types ignore event 209.
                switch (meetingModel.getProductType()) {
                    case PRODUCT_TYPE_NORMAL:
                        meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                        break;
                    default:
                        break;
                }
                break;
            case 210:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                break;
            case 211:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            case 212:
                takePhotoForShare();
                break;
            case 213: // 退出会议室
                quitRoomNormal();
                break;
            case 214:
                break;
            case 215: // 隐藏弹出界面
                hidePopFragment();
                if (videoModel.hasVideoFullScreen()) {
                    UiHelper.setWindowFullScreen(getWindow());//全屏模式
                }
                if (chatFragment != null) {
                    chatFragment.dismissEmotionKeyboard();
                }
                break;
            case 216: // 隐藏共享弹出界面
                // The strip is restored only when the switch pop was the one open and the main
                // screen is not a share screen, because share screens keep it hidden.
                if ((currentSharePopFragment == switchWhiteBoardFragment)
                        && (currentFragment != shareFragment)
                        && (currentFragment != mediaShareFragment)
                        && (currentFragment != shareVncSendFragment)) {
                    scrollVideoLayout.setVideoParamsWithHiddenState(false);
                    videoController.hideOrShowScrollVideos(false);
                }

                hideSharePopFragment();
                break;
            case 219: // 显示退出对话框
                Logger.info(TAG, "ready to show exit dialog");
                getExitDialog().show();
                break;
            case 220:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_MEDIA_SHARE);
                break;
            case 221:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 拍照
                // The camera reopens before the result is checked, so a cancelled capture still
                // gets it back. A return of -1 shows the failure toast.
                int startState = CameraDeviceController.getInstance().openLastCamera(this);
                if (startState == -1) {
                    ToastUtils.longToast(getString(R.string.open_camera_failed));
                }
                if (resultCode != RESULT_OK) {
                    return;
                }
                openPhotoFromUri();
                break;
            case 2: // 相册
                if (data == null) {
                    return;
                }
                // The picked image is shared only when the local user's dataState is 2. Otherwise
                // the result is dropped.
                if (UserManager.getInstance().getLocalUser().dataState == 2) {
                    Uri uri = data.getData();
                    String path = MediaUtils.getImagePath(this, uri);
                    // inJustDecodeBounds fills only outWidth and outHeight and allocates no
                    // bitmap. If the file can't be decoded, both are -1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);

                    EventBus.getDefault().post(
                            new LocalFileDto(103, path,
                                    options.outWidth, options.outHeight));
                }
                break;
            case 123:
                shareVncSendFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 6:
                EventBus.getDefault().post(new BaseDto(114, resultCode));
                break;
            default:
                break;
        }
    }

    /**
     * Shares the captured photo. It stops quietly if the URI has no file path (with a toast) or
     * the file was never written, for example when the capture app saved nothing.
     */
    private void openPhotoFromUri() {
        String path = UriUtil.uriToFilePath(outputFileUri);
        if (path == null) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.faile_pictured);
            return;
        }

        File file = new File(outputFileUri.getPath());
        if (!file.exists()) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        EventBus.getDefault().post(
                new LocalFileDto(103, path,
                        options.outWidth, options.outHeight));
    }

    @Override
    public void update(Observable observable, Object arg) {
        meetingInfo = (MeetingInfo) arg;
        BaseFragment targetFragment = null;

        switch (meetingInfo.layoutType) {
            case STANDARD_LAYOUT:
            case CULTIVATE_LAYOUT:
                if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) {
                    // With 3 share beans and active index 1, a bean id of 2 picks the VNC
                    // fragment. With active index 3 the size check fails and the plain share
                    // fragment is used.
                    if (ShareBeanManager.getBeans().size() > ShareBeanManager.getActiveIndex()
                            && ShareBeanManager.getBeans().get(ShareBeanManager.getActiveIndex())
                            .getId() == 2L) {
                        targetFragment = shareVncSendFragment;        // VNC 远程桌面
                    } else {
                        targetFragment = shareFragment;             // 远程桌面
                    }

                    hideVideoWhenToShare();
                } else if (isWhiteBoardDataActive()) {
                    targetFragment = boardFragment;

                    // Video is rearranged only when arriving at the board from another
                    // non-full-screen screen, and never in audio meetings.
                    if (!meetingModel.isAudioMeeting() && currentFragment != targetFragment
                            && currentFragment != videoFullScreenFragment) {
                        handleVideoWhenWhiteBoardDataActive();
                    }
                } else if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE) {
                    targetFragment = mediaShareFragment;
                    hideVideoWhenToShare();
                } else {
                    // An unrecognized dataActive leaves fragments and currentLayoutType unchanged.
                    return;
                }
                break;
            case VIDEO_LAYOUT:
                targetFragment = videoFragment;

                if (!meetingModel.isAudioMeeting()) {
                    handleVideoIfCurNotVideoLayout();
                }
                break;
            default:
                break;
        }

        handleFragmentAndBallWhenLayoutChanged(targetFragment);
    }

    /**
     * Its only caller has already checked isWhiteBoardDataActive, so the body always runs there.
     * Because && binds tighter than ||, the layout-type test matters only when white board data
     * isn't active.
     */
    private void handleVideoWhenWhiteBoardDataActive() {
        if (isWhiteBoardDataActive() || currentLayoutType != MeetingModel.LayoutType.STANDARD_LAYOUT &&
                currentLayoutType != MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            VideoScreenView bigVideoView = videoController.getBigVideoScreenView();
            if (bigVideoView != null) {
                // The big video moves to the front of the strip, since data layouts have no big
                // video area.
                scrollVideoLayout.addVideoAtFirstPosition(bigVideoView);
            }

            scrollVideoLayout.resetLayoutStateOnLayoutChange();
        }
    }

    /**
     * DATA_DEFAULT counts as the white board.
     */
    private boolean isWhiteBoardDataActive() {
        return meetingInfo.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD
                || meetingInfo.dataActive == MeetingModel.DataActive.DATA_DEFAULT;
    }

    /**
     * Leaving any share screen for a non-share target restores the video views. currentLayoutType
     * is updated only here, after update's helpers have compared against the previous value.
     */
    private void handleFragmentAndBallWhenLayoutChanged(BaseFragment targetFragment) {
        if ((currentFragment == shareFragment || currentFragment == mediaShareFragment
                || currentFragment == shareVncSendFragment)
                && (targetFragment != shareFragment && targetFragment != mediaShareFragment
                && targetFragment != shareVncSendFragment)) {
            videoFragment.hideOrShowVideoView(false);
            scrollVideoLayout.setVideoParamsWithHiddenState(false);
        }

        currentLayoutType = meetingInfo.layoutType;

        // 当前为会议主界面时才自动切换
        if (isNeedTurnToFragment()) {
            // 目标 fragment 与当前 fragment 相同时不再切换
            if (currentFragment != targetFragment) {
                turnToFragment(targetFragment);
            } else {
                // The target is already shown, so only the return target is updated.
                lastFragment = targetFragment;
            }
        } else {
            // From a pop-free non-main state such as full screen, the switch is deferred. The exit
            // path's turnToFragment(lastFragment) then lands on the new layout.
            lastFragment = targetFragment;
        }

        //远程桌面界面的浮动球标记
        if ((targetFragment != shareFragment) && (targetFragment != shareVncSendFragment)) {
            whiteBoardToolBall.setShareScreenIsMark(true);

            //白板切换
            switchWhiteBoardFragment.setIsShareScreenFragment(false);
        } else {
            whiteBoardToolBall.setShareScreenIsMark(false);

            //远程桌面或VNC远程桌面切换
            switchWhiteBoardFragment.setIsShareScreenFragment(true);
        }

        // Every layout change closes any open share pop fragment through the handler's 216 case.
        EventBus.getDefault().post(new BaseDto(216));
    }

    /**
     * Runs only when entering VIDEO_LAYOUT from another type, or on the first update, while
     * currentLayoutType is still null. With a video full screen, the strip is adjusted but the big
     * view is left alone.
     */
    private void handleVideoIfCurNotVideoLayout() {
        if (currentLayoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
            videoController.adjustVideoLayoutFourScreens();
            scrollVideoLayout.expendScrollVideoOnVideoLayoutAndNotify();
            if (!videoModel.hasVideoFullScreen()) {
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                videoFragment.hideOrShowVideoView(false);
                VideoScreenView videoScreenView = videoController.getBigVideoScreenView();
                if (videoScreenView != null) {
                    videoFragment.setBigVideoScreenView(videoScreenView);
                }
            }
        }
    }

    /**
     * Hides and pauses every non-full-screen video so share content has the screen.
     */
    private void hideVideoWhenToShare() {
        scrollVideoLayout.setAllStuffInvisible();
        videoController.pauseOrPlayVideosExcludeFullVideo(true);
        videoFragment.hideOrShowVideoView(true);
        scrollVideoLayout.setVideoParamsWithHiddenState(true);
    }

    /**
     * Matches isMeetingFragment except for the full-screen fragment, so layout changes never
     * switch away from a full-screen video.
     */
    private boolean isNeedTurnToFragment() {
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment;
    }

    private boolean isPopFragment(Fragment targetFragment) {
        return targetFragment instanceof ChatFragment
                || targetFragment instanceof UserFragment
                || targetFragment instanceof MoreFragment;
    }

    private boolean isSharePopFragment(Fragment targetFragment) {
        return targetFragment instanceof SwitchWhiteBoardFragment
                || targetFragment instanceof MarkWhiteBoardFragment
                || targetFragment instanceof FileListFragment;
    }

    /**
     * A main screen in this set makes the back key offer the exit dialog instead of going back.
     */
    private boolean isMeetingFragment() {
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof VideoFullScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment;
    }

    /**
     * 当前界面是否需要隐藏小视频
     */
    private boolean isCurHideScrollVideosFragment() {
        return (lastFragment == shareFragment) ||
                (lastFragment == mediaShareFragment) ||
                (lastFragment == shareVncSendFragment) ||
                (currentSharePopFragment == switchWhiteBoardFragment);
    }

    // 拦截返回键，按当前界面逐层返回
    @Override
    public void onBackPressed() {
        if (currentPopFragment != null) {
            Logger.info(TAG, "return, currentPopFragment = " + currentPopFragment);
            EventBus.getDefault().post(new BaseDto(215));
        } else if (currentSharePopFragment != null) {
            Logger.info(TAG, "return, hide currentSharePopFragment = " + currentSharePopFragment);
            EventBus.getDefault().post(new BaseDto(216));
        } else if (isCurFullScreenFragment()) {
            Logger.info(TAG, "return, quit full screen");
            VideoInfo videoInfo = videoModel.getFullScreenVideoInfo();
            VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, false);
        } else if (!isMeetingFragment()) {
            Logger.info(TAG, "return, turn to lastFragment = " + lastFragment
                    + ", curFragment = " + currentFragment);
            turnToFragment(lastFragment);
        } else {
            Logger.info(TAG, "on BackPressed ready to show ExitMeetingDialog");
            getExitDialog().show();
        }
    }

    private boolean isCurFullScreenFragment() {
        return currentFragment == videoFullScreenFragment;
    }

    /**
     * The dialog is built on first use and reused. dismissAllDialogs checks for null because it
     * may never exist.
     */
    private ExitMeetingDialog getExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitMeetingDialog(this);
        }
        return exitDialog;
    }

    /**
     * 保存会议和用户登录信息
     */
    private void saveLoginParam() {
        WriteLoginParamUtils.saveMeetingAndLocalUserInfo(userModel.getLocalUser(),
                meetingModel.getMeetingId(), meetingModel.getMeetingName());

        int roomLoginType = getIntent().getIntExtra("roomLoginType", 0);
        Logger.info(TAG, "roomLoginType = " + roomLoginType);
        if (roomLoginType == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        } else {
            // 非普通方式进入房间
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        }
    }

    /**
     * 正常退出房间
     */
    private void quitRoomNormal() {
        Logger.info(TAG, "quitRoomNormal() 正常退出");

        if (shareVncSendFragment != null) {
            shareVncSendFragment.quitRoom();
        }
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        releaseVideoAndQuitRoom();
        // Set before finish so the onStop and onDestroy that follow see it.
        isQuitRoomCalled = true;
        if (meetingModel != null) {
            MeetingUtils.clearRoomNodeId(meetingModel.getMeetingId());
        }
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Video views are removed before the controller is released, and only then is the room quit.
     */
    private void releaseVideoAndQuitRoom() {
        if (videoController != null) {
            videoController.removeAllVideos();
            videoController.releaseObj();
        }

        if (meetingModel != null) {
            meetingModel.quitRoom();
        }
    }

    /**
     * Every member is null-checked because init may not have run. Room teardown runs here only
     * when quitRoomNormal did not, so a destroy without an explicit quit still leaves the room.
     */
    @Override
    protected void onDestroy() {
        GlobalData.setIsMeetingEnter(false);
        Logger.info(TAG, "mainActivity is onDestroy!!!");

        dismissAllDialogs();

        EventBus.getDefault().unregister(this);
        GlobalData.setRoomInfo(null);
        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
        if (connectStateView != null) {
            connectStateView.onDestroy();
        }
        if (callReconnectModel != null) {
            callReconnectModel.onDestroy();
        }
        if (linkOrThirdEnterRoomReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(linkOrThirdEnterRoomReceiver);
        }
        if (userModel != null && userStateListener != null) {
            userModel.removeUserStateUpdateListener(userStateListener);
        }
        if (toolbarController != null) {
            toolbarController.onDestroy();
        }
        if (meetingModel != null) {
            meetingModel.setInitMeetingListener(null);
        }

        if (!isQuitRoomCalled) {
            releaseVideoAndQuitRoom();
        }
        if (meetingManager != null) {
            meetingManager.releaseObj();
        }
        if (robotPenNotify != null) {
            robotPenNotify.releaseObj();
            robotPenNotify = null;
        }
        if (bluetoothHeadsetConnectionManager != null) {
            bluetoothHeadsetConnectionManager.unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Dismisses the exit dialog and the roll call dialog if they are showing, so neither outlives
     * the activity.
     */
    private void dismissAllDialogs() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (rollCallDialog != null && rollCallDialog.isShowing()) {
            rollCallDialog.dismissAndRemoveMsg();
        }
    }

    /**
     * @return 判断内容布局视图是否已经加载完毕
     */
    private boolean isContentViewReady() {
        return meetingRelativeLayout != null && bottomToolBar != null &&
                scrollVideoLayout != null && topToolbar != null &&
                localVideoLayout != null && whiteBoardToolBall != null;
    }

    /**
     * Applies a requested orientation only on phones, only with rotation enabled in settings, and
     * only when it differs from the current request. It then reopens the camera to match the new
     * orientation.
     */
    private class ScreenOrientationListener implements ScreenSwitchHelper.OrientationListener {

        /*屏幕朝向改变的回调*/
        @Override
        public void onOrientationChanged(int requestOrientation) {
            if (ScreenUtils.isPhone() && (requestOrientation != getRequestedOrientation())
                    && SettingLayout.screenRotateIsOpen) {
                // 设置旋转屏幕
                try {
                    // A rejected orientation is logged. The camera is still reopened afterwards.
                    setRequestedOrientation(requestOrientation);
                } catch (Exception e) {
                    Logger.error(TAG, "setRequestedOrientation fail, Orientation = "
                            + requestOrientation);
                }

                if (MeetingUtils.isNeedOpenCamera()) {
                    // 重新打开摄像头以适应屏幕方向
                    CameraDeviceController.getInstance().closeCamera();
                    CameraDeviceController.getInstance().openLastCamera(MeetingActivity.this);
                }
            }
        }
    }

    /**
     * Another meeting being entered ends this one through the same quit path as the exit dialog.
     */
    private class LinkOrThirdEnterRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BROADCAST_INTENT_ENTER_MEETING")) {
                Logger.info(TAG, "receive the link start meeting, so quit out the old meeting");
                quitRoomNormal();
            }
        }
    }

    /**
     * Registered with event mask 96 and delivered on the main thread. Event 64 goes to
     * main-speaker handling; every other delivered event goes to video handling.
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            super(96, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int event, BaseUser localUser, BaseUser[] attendUser) {
            if (event == 64) {
                onUserMainSpeakerChanged(localUser);
            } else {
                onUserVideoChanged(localUser);
            }
        }

        /**
         * 主讲权限变化时的回调
         *
         * @param localUser 状态变化的用户
         */
        private void onUserMainSpeakerChanged(BaseUser localUser) {
            //纯音频会议室，收到该事件不需要处理
            if (meetingModel.isAudioMeeting()) {
                return;
            }

            VideoInfo fullVideoInfo = videoModel.getFullScreenVideoInfo();
            if (fullVideoInfo != null && localUser.isMainSpeakerDone()) {
                //如果有全屏视频，权限变化退出全屏
                VideoModel.getInstance().broadcastVideoFullScreen(fullVideoInfo, false);
            }
            // 本地用户成为主讲时重新广播当前布局
            if (meetingInfo != null && localUser.isLocalUser() && localUser.isMainSpeakerDone()) {
                switch (meetingInfo.layoutType) {
                    case STANDARD_LAYOUT:
                    case CULTIVATE_LAYOUT:
                        meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                        break;
                    case VIDEO_LAYOUT:
                        meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * 用户视频状态变化的回调
         *
         * @param videoUser 状态变化的用户
         */
        private void onUserVideoChanged(BaseUser videoUser) {
            scrollVideoLayout.setVideoParamsWithHiddenState(videoModel.hasVideoFullScreen()
                    || (currentFragment == shareFragment)
                    || (currentFragment == mediaShareFragment)
                    || (currentFragment == shareVncSendFragment));
        }
    }
}
