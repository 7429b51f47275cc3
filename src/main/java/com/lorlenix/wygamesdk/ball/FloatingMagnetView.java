/*
 * Floating ball overlay that the user can drag and that snaps to the nearer horizontal screen edge
 * when released. The view inflates a ball container (menuLayout) holding an icon, two red-dot
 * markers and two message labels. After a delay set in resources, a Timer swaps the ball to a
 * smaller half-hidden image on its docked side, unless a notification is showing. A tap, meaning a
 * release within touch slop, opens a sidebar held in static fields. The static show, hide, restore
 * and remove methods keep InitUtil.isShowFloatBall and the SdkCallbacks shown/hidden callbacks in
 * step with that sidebar.
 */
package com.lorlenix.wygamesdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.DisplayUtil;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingMagnetView extends FrameLayout {
    /**
     * Static, so a sidebar opened from any ball instance is the one the static hide, restore and
     * remove methods act on.
     */
    private static FloatBallSidebarFrameLayout sidebarView;
    /**
     * Overwritten by each instance built through the public constructor; showSidebar uses it first
     * and falls back to SdkCallbacks.currentActivity when it is null.
     */
    private static Activity hostActivity;

    /**
     * Top-left of menuLayout in pixels, as last computed by the drag, snap or notification code;
     * the release handler decides which side to snap to from posX.
     */
    private int posX, posY;

    private RelativeLayout menuLayout;
    private ImageView iconView;
    private ImageView leftView, rightView;
    private TextView leftText, rightText;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the release point to tell a
     * tap from a drag.
     */
    private int downX, downY;
    /**
     * Replaced on every schedulerHideTimer call, and the previous Timer is cancelled first, so
     * only the latest delay can half-hide the ball.
     */
    private Timer hideTimer;

    /**
     * Tap debounce: cleared when a tap opens the sidebar and set again after
     * click_again_delay_duration ms, so taps inside that window are ignored.
     */
    private boolean canClick = true;

    /**
     * Docked edge; it picks the half-hidden image and root position, and which label and red dot
     * are used (those on the side facing the screen centre).
     */
    private boolean isLeftSide = true;

    Bitmap normalBitmap = null;
    Bitmap hideBitmap = null;
    Bitmap placeholderBitmap = null;

    /**
     * While true, the posted hide task does nothing, so a ball showing a message or red dot stays
     * full size; both notification methods set it.
     */
    private boolean isNotifying = false;
    private boolean isIdle = true;

    /**
     * Last non-empty state given to setNotificationImWithRedView; it starts as "" so the equals
     * check in the touch handlers never sees null.
     */
    private String redViewState = "";

    @SuppressLint("ClickableViewAccessibility")
    public FloatingMagnetView(Context context, Activity activity) {
        this(context, activity, null);
        hostActivity = activity;
        inflate(context, ResIdUtils.getResId("wy_floating_view", "layout"), this);
        menuLayout = findViewById(ResIdUtils.getResId("float_menu_main_ll", "id"));
        iconView = findViewById(ResIdUtils.getResId("floating_icon_iv", "id"));
        leftView = findViewById(ResIdUtils.getResId("wy_read_left_view", "id"));
        rightView = findViewById(ResIdUtils.getResId("wy_read_right_view", "id"));
        // Both dots get the same image; the docking code keeps at most one of them visible, on the
        // side facing the screen.
        if (!TextUtils.isEmpty(SdkConfig.redDotImageUrl)) {
            ImageLoader.loadBackground(SdkConfig.redDotImageUrl, leftView);
            ImageLoader.loadBackground(SdkConfig.redDotImageUrl, rightView);
        } else {
            leftView.setBackgroundResource(ResIdUtils.getResId("wy_rad_tip", "drawable"));
            rightView.setBackgroundResource(ResIdUtils.getResId("wy_rad_tip", "drawable"));
        }
        leftText = findViewById(ResIdUtils.getResId("float_menu_left_tv", "id"));
        rightText = findViewById(ResIdUtils.getResId("float_menu_right_tv", "id"));
        // An empty result from resolveUrl means no configured image, so the bundled drawable is
        // used instead.
        String sFloatImageUrl = resolveUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
        if (!TextUtils.isEmpty(sFloatImageUrl)) {
            ImageLoader.loadImage(sFloatImageUrl, iconView);
        } else {
            iconView.setImageResource(ResIdUtils.getResId("wy_iv_float_whale", "drawable"));
        }
        menuLayout.setOnTouchListener(new DragTouchListener());
    }

    public FloatingMagnetView(Context context, Activity activity, AttributeSet attrs) {
        // The activity argument is dropped here; only the two-argument constructor stores it in
        // hostActivity.
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor path ends here, so each instance runs initPosition and starts its own
        // hide timer.
        super(context, attrs, defStyleAttr);
        initPosition();
    }

    /**
     * Returns fallback when it is non-empty, otherwise the PrefsStore value under key when that is
     * non-empty, otherwise "". For example, a null fallback with nothing stored gives "", and
     * callers then use a bundled drawable.
     */
    private String resolveUrl(String key, String fallback){
        String url = fallback;
        if(TextUtils.isEmpty(url)){
            if(!TextUtils.isEmpty(PrefsStore.getInstance().getString(key))){
                url = PrefsStore.getInstance().getString(key);
            }else{
                url = "";
            }
        }
        return url;
    }

    /**
     * When redViewState is non-empty, the sidebar's target page is set, and an existing sidebar is
     * refreshed in place and kept. Otherwise the reference is replaced by
     * FloatBallSidebarFrameLayout.getInstance(), shown on hostActivity (or on
     * SdkCallbacks.currentActivity when hostActivity is null), and the float ball is marked as not
     * shown. A null instance or no activity only logs a message.
     */
    public static void showSidebar(String redViewState){
        if(hostActivity != null){
            if(!TextUtils.isEmpty(redViewState)){
                FloatBallSidebarFrameLayout.targetPage = redViewState;
                if(sidebarView != null){
                    sidebarView.refresh();
                    return;
                }
            }
            // The old reference is dropped without calling dismiss on it; with an empty state this
            // path runs even when a sidebar already exists.
            if(sidebarView != null){
                sidebarView = null;
            }
            sidebarView = FloatBallSidebarFrameLayout.getInstance();
            if(sidebarView != null){
                sidebarView.show(hostActivity);
                InitUtil.isShowFloatBall = false;
                SdkCallbacks.onFloatBallHidden();
            }else{
                LogUtils.showMessage("创建个人中心失败，请退出游戏重新进入后再试！");
            }
        }else{
            // Mirrors the branch above, using the activity SdkCallbacks tracks as current.
            if (SdkCallbacks.currentActivity != null) {
                if(!TextUtils.isEmpty(redViewState)){
                    FloatBallSidebarFrameLayout.targetPage = redViewState;
                    if(sidebarView != null){
                        sidebarView.refresh();
                        return;
                    }
                }
                if(sidebarView != null){
                    sidebarView = null;
                }
                sidebarView = FloatBallSidebarFrameLayout.getInstance();
                if(sidebarView != null){
                    sidebarView.show(SdkCallbacks.currentActivity);
                    InitUtil.isShowFloatBall = false;
                    SdkCallbacks.onFloatBallHidden();
                }else{
                    LogUtils.showMessage("创建个人中心失败，请退出游戏重新进入后再试！");
                }
            } else {
                LogUtils.showMessage("无法创建个人中心，请退出游戏重新进入后再试！");
            }
        }
    }

    /**
     * Does nothing when no sidebar exists; it hides without dismissing, so restoreSidebar can
     * bring back the same instance.
     */
    public static void hideSidebar(){
        if(sidebarView != null){
            sidebarView.setHidden(true);
            InitUtil.isShowFloatBall = false;
            SdkCallbacks.onFloatBallHidden();
        }
    }

    /**
     * Counterpart of hideSidebar: shows the same instance again and marks the float ball as shown.
     */
    public static void restoreSidebar(){
        if(sidebarView != null){
            sidebarView.setHidden(false);
            InitUtil.isShowFloatBall = true;
            SdkCallbacks.onFloatBallShown();
        }
    }

    /**
     * Dismisses the sidebar and clears the static reference, so the next showSidebar fetches a
     * fresh instance through getInstance.
     */
    public static void removeSidebar(){
        if(sidebarView != null){
            sidebarView.dismiss();
            sidebarView = null;
            InitUtil.isShowFloatBall = true;
            SdkCallbacks.onFloatBallShown();
        }
    }

    // 初始化位置到左侧
    private void initPosition() {
        // Only records the side and starts the timer; no view is moved here, since none is
        // inflated yet when the constructor chain reaches this call.
        isLeftSide = true;
        schedulerHideTimer();
    }

    // 吸附到左侧
    private void snapToLeft() {
        // Pins the ball to x 0 and puts rightView over its top-right corner. For example, a 150 px
        // ball with redDotOffsetX of 5 dp at density 3 (15 px) puts the dot at x 135.
        isLeftSide = true;
        posX = 0;
        menuLayout.setX(posX);
        rightView.setX(posX + menuLayout.getWidth() - DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
        schedulerHideTimer();
        // The dots swap only if the left one was showing, so a hidden dot stays hidden after the
        // snap.
        if (leftView.getVisibility() == VISIBLE) {
            leftView.setVisibility(INVISIBLE);
            rightView.setVisibility(VISIBLE);
        }
    }

    // 吸附到右侧
    private void snapToRight() {
        isLeftSide = false;
        // Uses the laid-out width; for example, screen 1080 and ball 150 give posX 930, and
        // leftView then ends at 930 plus the offset, overlapping the ball's left edge.
        posX = DisplayUtil.getScreenWidth() - menuLayout.getWidth();
        menuLayout.setX(posX);
        leftView.setX(posX - leftView.getWidth() + DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
        schedulerHideTimer();
        if (rightView.getVisibility() == VISIBLE) {
            rightView.setVisibility(INVISIBLE);
            leftView.setVisibility(VISIBLE);
        }
    }

    // 显示半隐藏状态（左侧）
    private void showHiddenLeft() {
        // Swaps in the left half-hidden image and shrinks menuLayout. It uses the "other" hide
        // dimensions when hideBitmap is a non-empty bitmap, else float_ball_hide_width and
        // float_ball_hide_height. It pins the ball to x 0 and hides the right label; the red dots
        // are not moved here.
        String sFloatHideLeftImageUrl = resolveUrl("sFloatHideLeftImageUrl", SdkConfig.floatHideLeftImageUrl);
        if (!TextUtils.isEmpty(sFloatHideLeftImageUrl)) {
            ImageLoader.loadImage(sFloatHideLeftImageUrl, iconView);
        } else {
            iconView.setImageResource(ResIdUtils.getResId("wy_iv_hide_left", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
        if (hideBitmap != null && hideBitmap.getWidth() > 0 && hideBitmap.getHeight() > 0) {
            layoutParams.width = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_other_width", "dimen"));
            layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_other_height", "dimen"));
        } else {
            layoutParams.width = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_width", "dimen"));
            layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_height", "dimen"));
        }
        menuLayout.setLayoutParams(layoutParams);
        posX = 0;
        menuLayout.setX(posX);
        if (rightText.getVisibility() == VISIBLE) {
            rightText.setVisibility(GONE);

        }

    }

    // 显示半隐藏状态（右侧）
    private void showHiddenRight() {
        String sFloatHideRightImageUrl = resolveUrl("sFloatHideRightImageUrl", SdkConfig.floatHideRightImageUrl);
        if (!TextUtils.isEmpty(sFloatHideRightImageUrl)) {
            ImageLoader.loadImage(sFloatHideRightImageUrl, iconView);
        } else {
            iconView.setImageResource(ResIdUtils.getResId("wy_iv_hide_right", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
        if (hideBitmap != null && hideBitmap.getWidth() > 0 &&  hideBitmap.getHeight() > 0) {
            layoutParams.width = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_other_width", "dimen"));
            layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_other_height", "dimen"));
        } else {
            layoutParams.width = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_width", "dimen"));
            layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_hide_height", "dimen"));
        }
        menuLayout.setLayoutParams(layoutParams);
        // Uses layoutParams.width rather than getWidth(), because the new size set just above has
        // not been laid out yet. For example, root 1080 and hide width 60 give x 1020.
        posX = getRootView().getWidth() - layoutParams.width;
        menuLayout.setX(posX);
        if (leftText.getVisibility() == VISIBLE) {
            leftText.setVisibility(GONE);
        }
    }

    // 调度半隐藏逻辑
    public void schedulerHideTimer() {
        // 取消尚未执行的旧定时器，避免拖动时被旧任务隐藏
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNotifying) {
                            if (isLeftSide) {
                                showHiddenLeft();
                            } else {
                                // 获取正确的根视图宽度
                                showHiddenRight();
                            }
                        }
                    }
                });
            }
        }, ResIdUtils.getInteger(ResIdUtils.getResId("hide_float_ball_delay", "integer")));
    }


    protected void dealClickEvent() {
        // Runs on every tap, even when the debounce below swallows it.
        SdkCallbacks.setClickState(false);

        if(canClick){
            // 触发点击事件
            showSidebar("");
            canClick = false;
            // postDelayed runs on the UI thread, so canClick is written on the same thread that
            // checks it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, ResIdUtils.getInteger(ResIdUtils.getResId("click_again_delay_duration", "integer")));
        }
    }

    public void onDismissed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!FloatBallSidebarFrameLayout.isOpen) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isLeftSide) {
                    posY = DisplayUtil.getDisplayHeight() / 2 - menuLayout.getHeight();
                    menuLayout.setY(posY);
                    rightView.setY(posY - rightView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));
                }
            }
        }

        if (!isLeftSide) {
            menuLayout.setX(DisplayUtil.getDisplayWidth() - menuLayout.getWidth());
            leftView.setX(DisplayUtil.getDisplayWidth() - menuLayout.getWidth() - leftView.getWidth() + DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不处理父类事件
        return false;
    }

    /**
     * Stops auto-hiding and restores the full icon. The message goes in the label facing the
     * screen centre, and the ball is resized to 50 dp plus the measured text width plus 10 dp. For
     * example, at density 3 a 200 px text gives 150 + 200 + 30 = 380 px. A left-docked ball keeps
     * x 0 and grows rightward.
     */
    public void setNotificationImWithMessage(String message) {
        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
        isNotifying = true;
        isIdle = false;
        String sFloatImageUrl = resolveUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
        if (!TextUtils.isEmpty(sFloatImageUrl)) {
            ImageLoader.loadImage(sFloatImageUrl, iconView);
        } else {
            iconView.setImageResource(ResIdUtils.getResId("wy_iv_float_whale", "drawable"));
        }

        if (isLeftSide) {
            rightText.setText(message);
            // An UNSPECIFIED spec lets the TextView report its natural size now; getWidth() would
            // still return the size from before the new text.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            rightText.measure(unspecified, unspecified);
            iconView.measure(unspecified, unspecified);
            layoutParams.width = DisplayUtil.dp2px(50) + rightText.getMeasuredWidth() + DisplayUtil.dp2px(10);
            layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_normal_height", "dimen"));
            menuLayout.setLayoutParams(layoutParams);

            if (rightText.getVisibility() == GONE) {
                rightText.setVisibility(VISIBLE);
            }
        } else {
            leftText.setText(message);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            leftText.measure(unspecified, unspecified);
            iconView.measure(unspecified, unspecified);
            layoutParams.width = DisplayUtil.dp2px(50) + leftText.getMeasuredWidth() + DisplayUtil.dp2px(10);
            layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_normal_height", "dimen"));
            menuLayout.setLayoutParams(layoutParams);
            // A right-docked ball is re-anchored at root width minus its new width, so it grows
            // leftward; layoutParams.width is used because the new size is not laid out yet.
            posX = getRootView().getWidth() - layoutParams.width;
            menuLayout.setX(posX);
            leftView.setX(posX - menuLayout.getWidth() / 2 + DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
            rightView.setX(getRootView().getWidth() - DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
            if (leftText.getVisibility() == GONE) {
                leftText.setVisibility(VISIBLE);
            }
        }
    }

    public void setNotificationImWithRedView(String state){
        // An empty state keeps the previous redViewState but still sets isNotifying below and
        // matches no branch, so the ball stays full size until a "hide" state or a tap after
        // "show_once".
        if(!TextUtils.isEmpty(state)){
            redViewState = state;
        }
        isNotifying = true;
        isIdle = false;

        // "show" and "show_once" both show the dot; they differ only in the touch handler, where a
        // tap clears the dot for "show_once".
        if("show".equals(state) || "show_once".equals(state)){
            String sFloatImageUrl = resolveUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
            if (!TextUtils.isEmpty(sFloatImageUrl)) {
                ImageLoader.loadImage(sFloatImageUrl, iconView);
            } else {
                iconView.setImageResource(ResIdUtils.getResId("wy_iv_float_whale", "drawable"));
            }

            if(isLeftSide){
                // The dot is placed only when it is currently invisible, over the ball's top-right
                // corner. For example, ballY 400, dot height 30 and offsetY 15 px give y 385.
                if (rightView.getVisibility() == View.INVISIBLE) {
                    float ballX = menuLayout.getX();
                    float ballY = menuLayout.getY();
                    rightView.setX(ballX + menuLayout.getWidth() - DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
                    rightView.setY(ballY - rightView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));
                    rightView.setVisibility(VISIBLE);
                }
            }else{
                if (leftView.getVisibility() == INVISIBLE) {
                    float ballX = menuLayout.getX();
                    float ballY = menuLayout.getY();
                    leftView.setX(ballX - leftView.getWidth() + DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
                    leftView.setY(ballY - leftView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));
                    leftView.setVisibility(VISIBLE);
                }
            }

        }else if("hide".equals(state)){
            // Clears the notifying flag and restarts the timer so the ball can half-hide again
            // after the delay; only the dot on the facing side is hidden.
            isNotifying = false;
            schedulerHideTimer();
            if(isLeftSide){
                if(rightView.getVisibility() == VISIBLE){
                    rightView.setVisibility(INVISIBLE);
                }
            }else{
                if (leftView.getVisibility() == VISIBLE) {
                    leftView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Same drag, tap and snap handling as DragTouchListener below, except that ACTION_DOWN sizes
     * the ball from the wy_-prefixed normal dimensions.
     */
    private class OnTouchListenerImpl implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();

                    String sFloatImageUrl = resolveUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
                    if (!TextUtils.isEmpty(sFloatImageUrl)) {
                        ImageLoader.loadImage(sFloatImageUrl, iconView);
                    } else {
                        iconView.setImageResource(ResIdUtils.getResId("wy_iv_float_whale", "drawable"));
                    }

                    if (leftText.getVisibility() == VISIBLE) {
                        leftText.setVisibility(GONE);
                    }
                    if (rightText.getVisibility() == VISIBLE) {
                        rightText.setVisibility(GONE);
                    }

                    ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
                    layoutParams.width = (int) ResIdUtils.getDimension(ResIdUtils.getResId("wy_float_ball_normal_width", "dimen"));
                    layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("wy_float_ball_normal_height", "dimen"));
                    menuLayout.setLayoutParams(layoutParams);

                    posX = downX - menuLayout.getWidth() / 2;
                    posY = downY - menuLayout.getHeight() / 2;
                    if (downY < menuLayout.getHeight() / 2) {
                        posY = 0;
                    }
                    if (downY > DisplayUtil.getScreenHeight() - menuLayout.getHeight()) {
                        posY = DisplayUtil.getScreenHeight() - menuLayout.getHeight();
                    }
                    hideTimer.cancel();
                    break;

                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    if (Math.abs(upX - downX) < ViewConfiguration.get(ResIdUtils.getContext()).getScaledTouchSlop()
                            && Math.abs(upY - downY) < ViewConfiguration.get(ResIdUtils.getContext()).getScaledTouchSlop()) {
                        dealClickEvent();

                        if(redViewState.equals("show_once")){
                            isNotifying = false;
                            schedulerHideTimer();
                            if(leftView.getVisibility() == VISIBLE){
                                leftView.setVisibility(INVISIBLE);
                            }
                            if(rightView.getVisibility() == VISIBLE){
                                rightView.setVisibility(INVISIBLE);
                            }
                        }
                    }

                    // 判断移动后，停靠在左侧还是右侧
                    if ((posX + menuLayout.getWidth() / 2) > DisplayUtil.getScreenWidth() / 2) {
                        snapToRight();
                    } else {
                        snapToLeft();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();

                    posX = moveX - menuLayout.getWidth() / 2;
                    posY = moveY - menuLayout.getHeight() / 2;
                    if (moveY < menuLayout.getHeight() / 2) {
                        posY = 0;
                    }
                    if (moveY > DisplayUtil.getScreenHeight() - menuLayout.getHeight()) {
                        posY = DisplayUtil.getScreenHeight() - menuLayout.getHeight();
                    }

                    // 设置父容器新的位置
                    menuLayout.setX(posX);
                    menuLayout.setY(posY);

                    leftView.setX(posX - leftView.getWidth() + DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
                    leftView.setY(posY - leftView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));
                    rightView.setX(posX + menuLayout.getWidth() - DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
                    rightView.setY(posY - rightView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));

                    break;
            }
            return true; // 拦截所有触摸事件
        }
    }
    /**
     * Attached to menuLayout in the constructor. DOWN restores the full-size ball and stops the
     * hide timer, MOVE makes the ball and both dots follow the finger, and UP treats a small
     * movement as a tap and then snaps the ball to an edge.
     */
    private class DragTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();

                    // Any touch undoes the half-hidden state: full icon, no message labels and
                    // normal size.
                    String sFloatImageUrl = resolveUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
                    if (!TextUtils.isEmpty(sFloatImageUrl)) {
                        ImageLoader.loadImage(sFloatImageUrl, iconView);
                    } else {
                        iconView.setImageResource(ResIdUtils.getResId("wy_iv_float_whale", "drawable"));
                    }

                    if (leftText.getVisibility() == VISIBLE) {
                        leftText.setVisibility(GONE);
                    }
                    if (rightText.getVisibility() == VISIBLE) {
                        rightText.setVisibility(GONE);
                    }

                    ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
                    layoutParams.width = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_normal_width", "dimen"));
                    layoutParams.height = (int) ResIdUtils.getDimension(ResIdUtils.getResId("float_ball_normal_height", "dimen"));
                    menuLayout.setLayoutParams(layoutParams);

                    // posX is not applied to the view here, but on a tap without movement it feeds
                    // the snap decision. For example, a press at rawX 40 on a 150 px ball gives
                    // posX -35, centre 40, which snaps left.
                    posX = downX - menuLayout.getWidth() / 2;
                    posY = downY - menuLayout.getHeight() / 2;
                    // Vertical clamp: within half a ball of the top gives 0, and within one ball
                    // height of the bottom pins the ball to the bottom. For example, screen height
                    // 1920, ball 150 and downY 1800 give posY 1770.
                    if (downY < menuLayout.getHeight() / 2) {
                        posY = 0;
                    }
                    if (downY > DisplayUtil.getScreenHeight() - menuLayout.getHeight()) {
                        posY = DisplayUtil.getScreenHeight() - menuLayout.getHeight();
                    }
                    // hideTimer is non-null here because construction always schedules one;
                    // cancelling keeps the ball from shrinking while it is held.
                    hideTimer.cancel();
                    break;

                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    // The slop comes from ViewConfiguration in pixels for the device density; both
                    // axes must stay under it to count as a tap.
                    if (Math.abs(upX - downX) < ViewConfiguration.get(ResIdUtils.getContext()).getScaledTouchSlop()
                            && Math.abs(upY - downY) < ViewConfiguration.get(ResIdUtils.getContext()).getScaledTouchSlop()) {
                        dealClickEvent();

                        // redViewState keeps its value after this, so every later tap in the
                        // "show_once" state clears the dots and restarts the timer again.
                        if(redViewState.equals("show_once")){
                            isNotifying = false;
                            schedulerHideTimer();
                            if(leftView.getVisibility() == VISIBLE){
                                leftView.setVisibility(INVISIBLE);
                            }
                            if(rightView.getVisibility() == VISIBLE){
                                rightView.setVisibility(INVISIBLE);
                            }
                        }
                    }

                    // 判断移动后，停靠在左侧还是右侧
                    if ((posX + menuLayout.getWidth() / 2) > DisplayUtil.getScreenWidth() / 2) {
                        snapToRight();
                    } else {
                        snapToLeft();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();

                    // Only the vertical axis is clamped, so the ball may slide partly off the side
                    // while dragged until the release snaps it back.
                    posX = moveX - menuLayout.getWidth() / 2;
                    posY = moveY - menuLayout.getHeight() / 2;
                    if (moveY < menuLayout.getHeight() / 2) {
                        posY = 0;
                    }
                    if (moveY > DisplayUtil.getScreenHeight() - menuLayout.getHeight()) {
                        posY = DisplayUtil.getScreenHeight() - menuLayout.getHeight();
                    }

                    // 设置父容器新的位置
                    menuLayout.setX(posX);
                    menuLayout.setY(posY);

                    // Both dots are moved on every MOVE, even when invisible, so whichever is
                    // shown later is already placed next to the ball.
                    leftView.setX(posX - leftView.getWidth() + DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
                    leftView.setY(posY - leftView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));
                    rightView.setX(posX + menuLayout.getWidth() - DisplayUtil.dp2px(SdkConfig.redDotOffsetX));
                    rightView.setY(posY - rightView.getHeight() + DisplayUtil.dp2px(SdkConfig.redDotOffsetY));

                    break;
            }
            // Consuming ACTION_DOWN is what makes the MOVE and UP events of the same gesture reach
            // this listener.
            return true; // 拦截所有触摸事件
        }
    }

}
