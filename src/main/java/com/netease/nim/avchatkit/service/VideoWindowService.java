/*
 * Shows a call's video in a small floating overlay window that can be dragged, and returns to the
 * call screen when the window is tapped. onCreate builds one set of window layout parameters,
 * placed at the right edge 200 px from the top. Each start command stores the intent's id in the
 * static videoId and rebuilds the overlay, first removing any earlier one. The touch listener
 * drags the window, snaps it to the nearer side edge on release, or on a tap opens AVChatActivity
 * and stops the service. onDestroy then releases the renderer and removes the window.
 */
package com.netease.nim.avchatkit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.LogUtil;
import com.heaven7.core.util.Logger;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.permission.FloatWindowManager;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

public class VideoWindowService extends Service {

    /**
     * Window size in pixels, converted from 100 x 160 dp; the field initializers run before
     * onCreate, so they use the NimUIKit context.
     */
    final int viewWith = DimenUtil.dip2px(NimUIKit.getContext(), 100);
    final int viewHeight = DimenUtil.dip2px(NimUIKit.getContext(), 160);

    final int deviceWith = DeviceUtil.getScreenWidth(NimUIKit.getContext());
    /**
     * The x that puts the window flush with the right edge; for example, a 1080 px screen and a
     * 300 px window (100 dp at 3x density) give 780.
     */
    int maxRight = deviceWith - viewWith;

    public static final String INTENT_EXTRA_DATA = "intent_extra_data";
    private static final String TAG = "VideoWindowService";

    private float downX;
    private float downY;
    private int slop;
    /**
     * Set true in onCreate and false in onDestroy, so other classes can check for a running
     * instance without holding a reference to it.
     */
    public static boolean isStarted;
    private WindowManager windowManager;
    /**
     * The last id received in a start intent, used to bind the remote video renderer.
     */
    public static String videoId;

    private WindowManager.LayoutParams layoutParams;

    private AVChatTextureViewRenderer displayView;

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = viewWith;
        layoutParams.height = viewHeight;
        layoutParams.x = maxRight;
        layoutParams.y = 200;
        // The distance a finger can move and still count as a tap; used on ACTION_UP to tell a tap
        // from a drag.
        slop = ViewConfiguration.get(AVChatKit.getContext()).getScaledTouchSlop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so the previous videoId is kept and no window
        // is shown.
        if (intent != null) {
            videoId = intent.getStringExtra(INTENT_EXTRA_DATA);
            showFloatingWindow();
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isStarted = false;
        releaseRender();
    }

    private void releaseRender() {
        Logger.e(TAG, "releaseRender", "");
        // Acts only while the view is attached, so repeated calls do nothing. The renderer is
        // released before its view is removed, and nulling the field lets showFloatingWindow build
        // a new one.
        if (this.displayView != null && displayView.isAttachedToWindow()) {
            displayView.release();
            windowManager.removeView(displayView);
            displayView = null;
        }
    }

    /**
     * 显示悬浮框
     **/
    private void showFloatingWindow() {
        Logger.d(TAG, "showFloatingWindow", "");
        // Removes any earlier overlay so that repeated start commands do not stack windows.
        releaseRender();
        // Without overlay permission it only asks for the permission and shows nothing; the window
        // appears on a later start command.
        if (FloatWindowManager.getInstance().checkPermission(getApplicationContext())) {
            displayView = (AVChatTextureViewRenderer) LayoutInflater.from(this).inflate(R.layout.window_video, null);
            displayView.setOnTouchListener(new FloatingOnTouchListener());

            try {
                // Binds the remote stream for videoId; if that throws, the local video is shown
                // instead.
                AVChatManager.getInstance().setupRemoteVideoRender(videoId, displayView, false, 1);
            } catch (Exception e) {
                AVChatManager.getInstance().setupLocalVideoRender(displayView, false, 1);
                LogUtil.e(TAG, "showFloatingWindow: " + videoId);
            }
            // The same layoutParams object is reused, so a rebuilt window appears where the last
            // one was left.
            windowManager.addView(displayView, layoutParams);
        } else {
            FloatWindowManager.getInstance().applyPermission(getApplicationContext());
        }
    }

    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Raw pointer position at the previous event, used to compute each move's delta.
         */
        private int x;
        private int y;


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    // Kept as floats from the press, for the tap-or-drag test on release.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The delta is measured from the previous event, not from the press; for
                    // example, a move from raw x 100 to 105 shifts the window 5 px.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    float upx = event.getRawX();
                    float upy = event.getRawY();
                    boolean draggedX = Math.abs(upx - downX) > slop;
                    // moved beyond the touch slop: snap to the nearer screen edge, otherwise treat as a click
                    if (draggedX || Math.abs(upy - downY) > slop) {
                        // Compares the window's center with the screen's center; for example, with
                        // 1080 px and a 300 px window, x 300 gives 450 < 540 and snaps to 0, while
                        // x 400 gives 550 and snaps to maxRight.
                        layoutParams.x = layoutParams.x + viewWith / 2 < deviceWith / 2 ? 0 : maxRight;
                        windowManager.updateViewLayout(view, layoutParams);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VideoWindowService.this, AVChatActivity.class);
                        // NEW_TASK is needed to start an activity from a Service context; stopSelf
                        // then leads to onDestroy, which removes the window.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        stopSelf();
                    }
                    break;
            }
            // Returning false means the view's own onTouchEvent also runs for each event.
            return false;
        }
    }

}
