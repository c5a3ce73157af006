package com.netease.nim.uikit.common.ui.drop;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the drag of an unread badge ({@link DropFake}). The row's id is set before the drag;
 * a badge let go farther than {@link #getExplosionDistance()} pixels from where it was pressed
 * "explodes": the listeners are told so, and the unread count of that id is to be cleared. The
 * badge hides while it is dragged and shows again when it is let go near its place.
 */
public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        /** @param explosive true when the badge was pulled off (the unread count is to be cleared) */
        void onDropEnd(Object id, boolean explosive);
    }

    private static final DropManager INSTANCE = new DropManager();

    private final List<IDropListener> listeners = new ArrayList<>();
    private Object currentId;
    private View fakeView;
    private CharSequence text;
    private boolean enable = true;
    private boolean touching;
    private float downX = Float.NaN;
    private float downY = Float.NaN;
    private float curX;
    private float curY;
    private float explosionDistance = 200;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentId(Object id) {
        this.currentId = id;
    }

    public Object getCurrentId() {
        return currentId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isTouching() {
        return touching;
    }

    public CharSequence getText() {
        return text;
    }

    public float getExplosionDistance() {
        return explosionDistance;
    }

    public void setExplosionDistance(float pixels) {
        this.explosionDistance = pixels;
    }

    public void addDropListener(IDropListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDropListener(IDropListener listener) {
        listeners.remove(listener);
    }

    /** The badge is pressed. */
    public void down(View fakeView, CharSequence text) {
        this.fakeView = fakeView;
        this.text = text;
        this.touching = true;
        this.downX = Float.NaN;
        this.downY = Float.NaN;
        for (IDropListener l : new ArrayList<>(listeners)) {
            l.onDropBegin();
        }
    }

    /** The finger moved to the screen point (raw coordinates). */
    public void move(float x, float y) {
        if (!touching) {
            return;
        }
        if (Float.isNaN(downX)) {
            downX = x;
            downY = y;
            if (fakeView != null) {
                fakeView.setVisibility(View.INVISIBLE);
            }
        }
        curX = x;
        curY = y;
    }

    /** The badge is let go. */
    public void up() {
        if (!touching) {
            return;
        }
        touching = false;
        boolean explosive = !Float.isNaN(downX)
                && Math.hypot(curX - downX, curY - downY) > explosionDistance;
        if (fakeView != null) {
            fakeView.setVisibility(explosive ? View.GONE : View.VISIBLE);
        }
        for (IDropListener l : new ArrayList<>(listeners)) {
            l.onDropEnd(currentId, explosive);
        }
        fakeView = null;
    }
}
