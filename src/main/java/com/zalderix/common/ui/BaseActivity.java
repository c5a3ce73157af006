/*
 * Base activity for the app's screens. onCreate registers with the default EventBus, sets the
 * layout from getLayoutId, applies the window helpers, then runs the three init hooks in order;
 * onDestroy unregisters. A touch down outside a focused EditText hides the soft keyboard and
 * notifies an optional ITouchEvent listener. Permission results go by request code to one
 * registered listener, resume and pause are reported to MobclickAgent, and loading and UI
 * components go through a LoadingHelper and a lazily created UIComponentManager, both bound to
 * this activity.
 */
package com.zalderix.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalderix.common.component.UIComponentManager;
import com.zalderix.common.utils.AndroidBug5497Workaround;
import com.zalderix.common.utils.StatusTransparentUtils;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public abstract class BaseActivity extends RxFragmentActivity implements LoadingDelegate, AppContext {

    private static final String TAG = BaseActivity.class.getName();
    protected BaseActivity                               mContext;
    /**
     * Single listener; only the request code reaches it, while the permissions and grant results
     * are not passed on.
     */
    private   IRequestPermissionResult                   mRequestPermissonResult;
    private   UIComponentManager                         mUIManager;
    private   boolean                                    mNeed5497 = true;
    private   ITouchEvent                                touchEvent;
    /**
     * Built with this activity as its AppContext, so the dialog it shows lives in this activity's
     * component manager and posted work stops once the activity is destroyed.
     */
    private   final LoadingHelper mLoadingHelper = new LoadingHelper(this);

    @Override
    public UIComponentManager getUIComponentManager() {
        // Created on first request and then reused for the rest of the activity's life.
        UIComponentManager manager = mUIManager;
        if (manager == null) {
            mUIManager = manager = UIComponentManager.create(this);
        }
        return manager;
    }

    @Override
    public LoadingHelper getLoadingHelper() {
        return mLoadingHelper;
    }

    @Override
    public boolean isDestroyed() {
         // Re-declared so the framework's destroyed state also satisfies AppContext.isDestroyed.
         return super.isDestroyed();
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setActivityResult(IRequestPermissionResult result) {
        mRequestPermissonResult = result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestPermissonResult != null) {
            mRequestPermissonResult.onActivityResult(requestCode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With any view focused, a touch no child consumed hides the keyboard and returns whether
        // it was hidden, instead of the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean result = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            if (touchEvent != null) {
                touchEvent.onTouchEvent(event);
            }
            return result;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the loading dialog (posted, so it runs later) and finishes at once,
        // consuming the key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mLoadingHelper.hideLoading();
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before super dispatches, so the check uses the view focused before this
        // touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View preFocusView = getCurrentFocus();
            if (isShouldHideKeyboard(preFocusView, ev)) {
                if (touchEvent != null) {
                    touchEvent.onTouchEvent(ev);
                }
                hideKeyboard(preFocusView.getWindowToken());
            }
        }
        // The touch always continues to normal dispatch, even after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its box; e.g. left
     * 10, width 200 gives right 210, so x = 220 hides.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges are exclusive, so a touch exactly on the left or top edge counts as outside.
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));
        }
        // If the focus is not an EditText，there is no need to hide the soft input.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setTouchEvent(ITouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the subscriber has no @Subscribe methods or is already registered;
        // swallowing it lets such subclasses start normally.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException ex) {
        }
        mContext = this;
        // The content view is set before the hooks, so initView can look up views.
        setContentView(getLayoutId());

        AndroidBug5497Workaround.assistActivity(this);

        StatusTransparentUtils.setStatusTransparent(getWindow());
        initDataBeforeView();
        initView();
        initDataAfterView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because registration in onCreate may have failed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showLoading() {
        mLoadingHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        mLoadingHelper.hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, mirroring onResume which reports after super.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    protected void initView() {
    }

    protected void initDataBeforeView() {
    }

    protected void initDataAfterView() {
    }

    protected abstract int getLayoutId();

    /**
     * Called for touches that lead to hiding the keyboard; its return value is ignored by both
     * callers.
     */
    public interface ITouchEvent {
        boolean onTouchEvent(MotionEvent event);
    }
}
