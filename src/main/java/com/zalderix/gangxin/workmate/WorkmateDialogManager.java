/*
 * Keeps a stack of WorkmateDialog pages layered inside one container view of an activity.
 * showNewDialog inflates a page, adds it to the container, makes the container visible, binds the
 * page and pushes it. pop removes the top page and hides the container once none are left.
 * dispatchTouchEvent passes an event on only to the top page, and only when it lands inside that
 * page's on-screen bounds. buildArguments packs the parent org, groups and members under the keys
 * the page reads back.
 */
package com.zalderix.gangxin.workmate;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class WorkmateDialogManager {

    /**
     * Bundle keys shared with WorkmateDialog; buildArguments and the page must use the same three.
     */
    static final String KEY_PARENT = "AGAR_1";
    static final String KEY_GROUPS = "AGAR_2";
    static final String KEY_MEMBERS = "AGAR_3";

    /**
     * Pages in display order; the last one is on top and is the only one that gets touches.
     */
    private final LinkedList<WorkmateDialog> mDialogs = new LinkedList<>();
    private final Activity activity;
    private final ViewGroup mParent;
    private final DataHelper mHelper;

    /**
     * Reused by dispatchTouchEvent so no arrays or rectangles are allocated per event.
     */
    private final int[] mTmp = new int[2];
    private final RectF mRectF = new RectF();

    public WorkmateDialogManager(Activity activity, ViewGroup mParent, DataHelper mHelper) {
        this.activity = activity;
        this.mParent = mParent;
        this.mHelper = mHelper;
    }

    public static Bundle buildArguments(OrgInfo parent,  List<MemberInfo> members,List<OrgInfo> groups){
          return new BundleHelper()
                .putParcelable(WorkmateDialogManager.KEY_PARENT, parent)
                .putParcelableList(WorkmateDialogManager.KEY_GROUPS, groups)
                .putParcelableList(WorkmateDialogManager.KEY_MEMBERS, members)
                .getBundle();
    }


    /**
     * The view is inflated with the container as parent but not attached, so it gets the
     * container's layout params. It is added before onBindData because fixActionBar edits those
     * params. The page is pushed only after binding returns.
     */
    public void showNewDialog(Bundle argument) {
        WorkmateDialog dialog = new WorkmateDialog(this);
        dialog.setArguments(argument);

        View view = LayoutInflater.from(getActivity()).inflate(dialog.getLayoutId(), mParent, false);
        dialog.setView(view);
        mParent.addView(view);
        if (mParent.getVisibility() != View.VISIBLE) {
            mParent.setVisibility(View.VISIBLE);
        }
        dialog.onBindData(activity, view, argument);

        mDialogs.addLast(dialog);
    }

    public ViewGroup getContainer() {
        return mParent;
    }

    /**
     * Returns false and changes nothing when the stack is empty, so a back-press caller can fall
     * through to default handling.
     */
    public boolean pop() {
        WorkmateDialog wd = mDialogs.pollLast();
        if (wd == null) {
            return false;
        }
        View view = wd.getView();
        mParent.removeView(view);
        wd.setView(null);
        if (mDialogs.size() == 0 && mParent.getVisibility() == View.VISIBLE) {
            mParent.setVisibility(View.GONE);
        }
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public DataHelper getDataHelper() {
        return mHelper;
    }

    /**
     * Returns false without dispatching when no page is open or the touch lies outside the top
     * page.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        WorkmateDialog wd = mDialogs.peekLast();
        if (wd != null) {
            View view =  wd.getView();
            view.getLocationOnScreen(mTmp);//视图左上角横纵坐标
            mRectF.set(mTmp[0], mTmp[1], mTmp[0] + view.getWidth(), mTmp[1] + view.getHeight());
            float x = event.getX();
            float y = event.getY();
            Logger.d("WorkmateDialogManager", "dispatchTouchEvent", "view.x-y = " + mTmp[0] + " - " + mTmp[1]
                    + " ,event.x-y = " + x + " - " + y);
            // The hit test uses raw screen coordinates because the bounds come from
            // getLocationOnScreen.
            if(mRectF.contains(event.getRawX(), event.getRawY())){
                // Shifts the event into the page's local coordinates, so that afterwards getX
                // equals rawX minus the page's left edge. Example: rawX 300, left 100 and getX 280
                // give offsetX -80, so the page sees x 200.
                float offsetX = event.getRawX() - mTmp[0] - x;
                float offsetY = event.getRawY() - mTmp[1] - y;
                event.offsetLocation(offsetX, offsetY);
                boolean result = view.dispatchTouchEvent(event);
                // Undoes the shift so the caller still sees the event in its own coordinates.
                event.offsetLocation(-offsetX, -offsetY);
                Logger.d("WorkmateDialogManager", "dispatchTouchEvent", "result = " + result);
                return  result;
            }
        }
        return false;
    }

}
