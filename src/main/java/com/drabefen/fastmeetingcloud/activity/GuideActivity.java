/*
 * Shows a three-page swipeable introduction once per app version name, then hands over to
 * JoinMeetingActivity. onCreate first blocks a second live copy, restores the indicator state and
 * lets initData decide the path. If the stored guide version equals the current version name, it
 * goes straight to the join screen; otherwise it initialises server preferences and shows the
 * pager. initView and initPoint build the pages, the dots and the red indicator. The page listener
 * then slides the red dot by pointWidth per page, and enterOnClick stores the version so later
 * launches skip the guide.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * @describe : 引导页
 */
public class GuideActivity extends AppCompatActivity {
    /**
     * Also used as the SharedPreferences file name in initData, so changing it loses the stored
     * guide version.
     */
    private final static String TAG = "Guide2Activity";
    private final static String SHOW_GUIDE_VERSION = "show_guide_version";

    private ArrayList<View> guideViews = new ArrayList<>();
    private LinearLayout llGroup;
    private View redPointView;

    // 相邻小圆点之间的距离
    private int pointWidth;

    // 设置红点的位置
    private int pagePosition;

    /**
     * Static, so it lasts for the whole process and is never set back to false here. A relaunch is
     * refused only while ActivityManager still reports an active activity.
     */
    private static boolean isStarted = false;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
        if (isStarted && ActivityManager.getInstance().hasActiveActivity()) {
            // 防止重复启动了多个界面
            Logger.info(TAG, "app have started, finish and return now");
            finish();
            return;
        }
        isStarted = true;

        // pointWidth and pagePosition are restored so that initView can put the red dot back under
        // the page it was on before recreation.
        if (savedInstanceState != null) {
            // 恢复数据
            pointWidth = savedInstanceState.getInt("pointWidth");
            pagePosition = savedInstanceState.getInt("position");
        }

        ActivityManager.getInstance().addActivity(this);

        // Must run before setContentViewWithOrientation below, because window features cannot be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_guide);
        if (initData()) {
            initView();
            initPoint();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pointWidth", pointWidth);
        outState.putInt("position", pagePosition);
    }

    private boolean initData() {
        UmsAgent.onEvent(this, "app_launch");
        sharedPreferences = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // "0" is the default when the guide was never completed, so a first install always shows
        // the guide.
        String version = sharedPreferences.getString(SHOW_GUIDE_VERSION, "0");
        if (version.equalsIgnoreCase(AppUtils.getAppVersionName())) {
            try {
                // startJoinActivity finishes this activity. An IllegalArgumentException from the
                // start makes initData return false, and onCreate then finishes as well.
                startJoinActivity();
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "startJoinActivity fail");
                return false;
            }
        } else {
            ServerConfig.initSharePreference(this);

        }
        return true;
    }

    private void initView() {
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_1,
                null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_2,
                null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_3,
                null));

        llGroup = findViewById(R.id.rl_point_group);
        redPointView = findViewById(R.id.point_red);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPointView
                .getLayoutParams();
        // On a fresh start both values are 0, so the margin is 0. After recreation it becomes page
        // index times spacing, which puts the dot back on the saved page.
        layoutParams.leftMargin = pagePosition * pointWidth;
        redPointView.setLayoutParams(layoutParams);

        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(guideViews);

        ViewPager viewPager = findViewById(R.id.vp_guide);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new GuideViewPagerChangeListener());

    }


    /**
     * 初始化小圆点
     */
    private void initPoint() {
        // One dot is added per guide page, three in all. Each dot after the first has a left
        // margin equal to its own size. In a horizontal row the left-to-left spacing is therefore
        // 2*size; at density 3.0 that gives size 24 px and spacing 48 px.
        for (int position = 0; position < guideViews.size(); position++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.launcher_point);
            // dip转px的方法
            final float scale = getResources().getDisplayMetrics().density;
            int size = (int) (scale * 8.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    size, size);
            if (position > 0) {
                layoutParams.leftMargin = size;
            }
            point.setLayoutParams(layoutParams);
            llGroup.addView(point);
        }

        // 当某个布局文件执行完成后回去调用这个方法对应的方法
        llGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout, so pointWidth is
                        // measured once. getChildAt(1) needs at least two dots, which the three
                        // pages provide.
                        llGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // 第二个与第一个小圆点左边位置之差即为相邻小圆点的距离
                        pointWidth = llGroup.getChildAt(1).getLeft()
                                - llGroup.getChildAt(0).getLeft();
                    }
                });

    }

    private void startJoinActivity() {
        Intent intent = new Intent(this, JoinMeetingActivity.class);
        startActivity(intent);
        finish();
    }

    public void enterOnClick(View view) {
        // Stores the current version name, so initData skips the guide until the version name
        // changes.
        sharedPreferences.edit().putString(SHOW_GUIDE_VERSION, AppUtils.getAppVersionName()).apply();
        startJoinActivity();
    }

    private class GuideViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // The margin is the fractional page position times the dot spacing. For example, with
            // pointWidth 48, position 1 and positionOffset 0.5, it is 48 + 24 = 72 px, halfway
            // between the second and third dots.
            @SuppressWarnings("SuspiciousNameCombination")
            float leftMargin = position * pointWidth + positionOffset
                    * pointWidth;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPointView
                    .getLayoutParams();

            layoutParams.leftMargin = (int) leftMargin;
            redPointView.setLayoutParams(layoutParams);
            // Keeps the page on the left side of the current swipe, and onSaveInstanceState saves
            // it.
            pagePosition = position;
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
