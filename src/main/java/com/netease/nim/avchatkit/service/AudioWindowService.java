/*
 * Shows a small draggable overlay window with a running call timer, and a tap reopens the call
 * screen that matches the call type. The start intent supplies the elapsed milliseconds and the
 * type. Both are kept in static fields that the timer callback and the touch handler read.
 * onCreate prepares layout parameters docked at the right edge. onStartCommand adds the view when
 * overlay permission is granted and otherwise requests that permission. A main-looper handler then
 * updates the label every second until onDestroy removes the pending messages and the view.
 */
package com.netease.nim.avchatkit.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.common.utils.DimenUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatAudioActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.permission.FloatWindowManager;

public class AudioWindowService extends Service {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View displayView;
    private Handler handler;

    public final static int TYPE_P2P_AUDIO = 0;
    public final static int TYPE_TEAM_AUDIO = 1;
    public final static int TYPE_TEAM_VIDEO = 2;

    public static final String INTENT_EXTRA_DATA = "intent_extra_data";
    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isStarted;

    /**
     * Elapsed call time in milliseconds, advanced by 1000 on every timer tick.
     */
    public static long longExtra;
    /**
     * -1 when the start intent lacks the extra, which matches none of the TYPE_ constants, so a
     * tap then opens nothing.
     */
    public static int typeExtra;

    /**
     * Computed when the service object is constructed, using NimUIKit's context: a 90 × 100 dp
     * window and the screen width in pixels.
     */
    final int viewWith = DimenUtil.dip2px(NimUIKit.getContext(), 90);
    final int viewHeight = DimenUtil.dip2px(NimUIKit.getContext(), 100);
    final int deviceWith = DeviceUtil.getScreenWidth(NimUIKit.getContext());

    /**
     * The x at which the window sits flush against the right edge. For example, a 1080 px screen
     * and a 270 px view give 810.
     */
    final int maxRight = deviceWith - viewWith;

    private float downX;
    private float downY;

    private int slop;

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O onward, and earlier
            // versions use TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE together with NOT_TOUCH_MODAL sends key input and touches outside the
        // small window to whatever is behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = viewWith;
        layoutParams.height = viewHeight;

        layoutParams.x = maxRight;
        layoutParams.y = 200;

        handler = new Handler(getMainLooper(), timerCallback);

        slop = ViewConfiguration.get(AVChatKit.getContext()).getScaledTouchSlop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent leaves the previous static values in place, so the timer continues
            // from where it was.
            longExtra = intent.getLongExtra(INTENT_EXTRA_DATA, 0);
            typeExtra = intent.getIntExtra(INTENT_EXTRA_TYPE, -1);
        }
        showFloatingWindow();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStarted = false;
        // Pending ticks are removed before the handler is nulled, because timerCallback
        // reschedules itself through that field.
        handler.removeMessages(0);
        handler = null;
        if (displayView != null) {
            windowManager.removeView(displayView);
        }
    }

    private void showFloatingWindow() {
        if (FloatWindowManager.getInstance().checkPermission(getApplicationContext())) {
            displayView = LayoutInflater.from(this).inflate(R.layout.window_audio, null);
            displayView.setOnTouchListener(new FloatingOnTouchListener());
            windowManager.addView(displayView, layoutParams);
            // The first tick is sent immediately, so the label is filled as soon as the view
            // appears.
            handler.sendEmptyMessage(0);
        } else {
            FloatWindowManager.getInstance().applyPermission(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * x and y track the last raw pointer position for incremental moves. downX and downY keep the
     * press point for the tap-or-drag test.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();

                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Only the delta since the previous move event is applied, so the window
                    // follows the finger without jumping to the pointer.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    // A release counts as a drag when the pointer ended more than the touch slop
                    // away from the press point on either axis.
                    boolean isDrag = Math.abs(upX - downX) > slop || Math.abs(upY - downY) > slop;
                    if (isDrag) {
                        // Snaps to whichever side holds the window's centre. With a 1080 px screen
                        // and a 270 px view, x = 300 gives 435 < 540 and snaps to 0, while x = 500
                        // gives 635 and snaps to 810.
                        layoutParams.x = layoutParams.x + viewWith / 2 < deviceWith / 2 ? 0 : maxRight;
                        windowManager.updateViewLayout(view, layoutParams);
                    } else {
                        // A tap opens the activity for the stored type with NEW_TASK, since a
                        // service is not an activity context. stopSelf() then lets onDestroy
                        // remove the window.
                        if (typeExtra == TYPE_TEAM_VIDEO) {
                            Intent intent = new Intent();
                            intent.setClass(AudioWindowService.this, TeamAVChatVideoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            stopSelf();
                        } else if (typeExtra == TYPE_TEAM_AUDIO) {
                            Intent intent = new Intent();
                            intent.setClass(AudioWindowService.this, TeamAVChatAudioActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            stopSelf();
                        } else if (typeExtra == TYPE_P2P_AUDIO) {
                            Intent intent = new Intent();
                            intent.setClass(AudioWindowService.this, AVChatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            stopSelf();
                        }
                    }
                default:
                    break;
            }
            // Returning true consumes every event, so the window receives the rest of each
            // gesture.
            return true;
        }
    }

    //更新通话计时
    private Handler.Callback timerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                if (displayView != null) {
                    ((TextView) displayView.findViewById(R.id.tv_audio)).setText(DateUtil.numberToTime(longExtra += 1000));
                }
                // The callback reschedules itself every second, and the chain ends only when
                // onDestroy removes message 0.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    };
}
