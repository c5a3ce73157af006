/*
 * On every global layout of the activity's first content child, sets that child's height to the
 * bottom of the window's visible frame when the frame has shrunk by more than a quarter of the
 * root height, and otherwise back to MATCH_PARENT. The last visible bottom seen is kept so that
 * layouts with no change do nothing. Call it after setContentView: with no content child yet, no
 * listener is registered.
 */
package com.zalderix.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * With a translucent status bar, adjustResize does not shrink the content when the soft keyboard
 * shows (Android issue 5497). This resizes the content view to the visible frame itself.
 */
public final class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The caller keeps no reference; the listener registered on the view tree holds the
        // instance.
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content == null ? null : content.getChildAt(0);
        if (mChildOfContent == null) {
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Stopping on an empty or unchanged frame keeps the requestLayout below from feeding back
        // through this listener without end.
        if (usableHeightNow <= 0 || usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        View root = mChildOfContent.getRootView();
        int heightWithoutKeyboard = root.getHeight();
        ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
        // With a root 1920 high, a visible bottom of 1100 gives 820 > 480, so the height becomes
        // 1100; a bottom of 1850 gives 70 ≤ 480, so it goes back to MATCH_PARENT.
        if (heightWithoutKeyboard - usableHeightNow > heightWithoutKeyboard / 4) {
            // keyboard probably just became visible
            lp.height = usableHeightNow;
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }
}
