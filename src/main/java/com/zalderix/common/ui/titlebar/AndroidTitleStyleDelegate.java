/*
 * Inflates a bar layout with start, center and end containers and a bottom line, then fills each
 * container with a binder created by reflection from a class name. The constructor reads layout
 * ids and binder class names from the bar's params and falls back to fixed classes for start and
 * end; the center has no fallback. Titles and menus are reached through the start and end binders
 * when they implement TitleBinder or MenuBinder. Lookups by type search start, center, then end.
 * setTitleBarBinder swaps binders later by clearing each replaced container.
 */
package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalderix.common.R;

/**
 * The usual style: a title (with back) at the start, an optional center part, menus at the end
 * and a line at the bottom. Each part is filled by a binder whose class the layout names
 * (stb_start_binder, stb_center_binder, stb_end_binder), or by a layout (stb_*_layout).
 */
public final class AndroidTitleStyleDelegate extends StyleDelegate {

    /** The app's binders, used when the layout names none. */
    private static final String DEFAULT_START_BINDER = "com.zalderix.gangxin.common.ui.titlebar.StartTitleBinder";
    private static final String DEFAULT_END_BINDER = "com.zalderix.gangxin.common.ui.titlebar.EndMenusBinder";

    private ViewGroup mTitleLayout;
    private ViewGroup mStart;
    private ViewGroup mCenter;
    private ViewGroup mEnd;
    private View mLine;

    private ViewBinder mStartBinder;
    private ViewBinder mCenterBinder;
    private ViewBinder mEndBinder;

    public AndroidTitleStyleDelegate(StyledTitleBar titleBar) {
        super(titleBar);
        // initView ran inside super(), before this class's fields could be set: look the parts up now.
        View root = getViewHelper().getRootView();
        // These ids must exist in the layout: setLineVisible, for one, calls mLine without a null
        // check.
        mTitleLayout = root.findViewById(R.id.stb_title_layout);
        mStart = root.findViewById(R.id.stb_start);
        mCenter = root.findViewById(R.id.stb_center);
        mEnd = root.findViewById(R.id.stb_end);
        mLine = root.findViewById(R.id.stb_line);

        StyledTitleBar.Params params = titleBar.getParams();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only a null class name is replaced by the default. An empty string makes setUpPart
        // return null, so getTitleBinder then gives null.
        mStartBinder = setUpPart(inflater, mStart, params.startLayoutId,
                params.startBinder != null ? params.startBinder : DEFAULT_START_BINDER);
        // With no center binder named, the center gets no binder, though a center layout id is
        // still inflated into it.
        mCenterBinder = setUpPart(inflater, mCenter, params.centerLayoutId, params.centerBinder);
        mEndBinder = setUpPart(inflater, mEnd, params.endLayoutId,
                params.endBinder != null ? params.endBinder : DEFAULT_END_BINDER);
    }

    @Override
    protected View initView(Context context, StyledTitleBar titleBar) {
        return LayoutInflater.from(context).inflate(R.layout.view_style_android_title, titleBar, false);
    }

    private static ViewBinder setUpPart(LayoutInflater inflater, ViewGroup container, int layoutId, String binderClass) {
        ViewGroup target = container;
        // With a layout id, the layout goes into the container and the binder binds into its root
        // when that root is a ViewGroup; otherwise the binder binds into the container, beside the
        // inflated view.
        if (layoutId != 0) {
            View view = inflater.inflate(layoutId, container, false);
            container.addView(view);
            if (view instanceof ViewGroup) {
                target = (ViewGroup) view;
            }
        }
        if (binderClass == null || binderClass.isEmpty()) {
            return null;
        }
        ViewBinder binder;
        try {
            // newInstance needs an accessible no-argument constructor. Any reflective failure,
            // including a missing class, becomes an IllegalStateException while the bar is being
            // built. A class that isn't a ViewBinder fails the cast instead, and that is not
            // caught.
            binder = (ViewBinder) Class.forName(binderClass).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create title bar binder " + binderClass, e);
        }
        binder.bind(target);
        return binder;
    }

    public void setLineVisible(boolean visible) {
        mLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title) {
        TitleBinder binder = getTitleBinder();
        if (binder != null) {
            binder.setTitle(getContext(), title);
        }
    }

    public TitleBinder getTitleBinder() {
        // Null when the start binder is missing or is not a TitleBinder; setTitle then does
        // nothing.
        return mStartBinder instanceof TitleBinder ? (TitleBinder) mStartBinder : null;
    }

    public MenuBinder getMenuBinder() {
        return mEndBinder instanceof MenuBinder ? (MenuBinder) mEndBinder : null;
    }

    /**
     * Puts the given binders in place of the current ones (null parts are kept).
     */
    public void setTitleBarBinder(TitleBarBinder binder) {
        // The argument must not be null. Each non-null part replaces the old binder in its
        // container, and null parts keep the current one.
        if (binder.getTitleBinder() != null) {
            mStartBinder = rebind(mStart, binder.getTitleBinder());
        }
        if (binder.getCenterBinder() != null) {
            mCenterBinder = rebind(mCenter, binder.getCenterBinder());
        }
        if (binder.getMenuBinder() != null) {
            mEndBinder = rebind(mEnd, binder.getMenuBinder());
        }
    }

    private static ViewBinder rebind(ViewGroup container, ViewBinder binder) {
        // removeAllViews also drops any layout setUpPart inflated, so the new binder binds into
        // the bare container.
        container.removeAllViews();
        binder.bind(container);
        return binder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewByType(int type) {
        // The first non-null view wins, so a type found in both start and end returns the start's
        // view. The cast is unchecked: asking for the wrong T fails at the caller's assignment.
        for (ViewBinder b : new ViewBinder[]{mStartBinder, mCenterBinder, mEndBinder}) {
            if (b != null) {
                View v = b.getViewByType(type);
                if (v != null) {
                    return (T) v;
                }
            }
        }
        return null;
    }

    public SimpleViewBinder.Item getItemByType(int type) {
        for (ViewBinder b : new ViewBinder[]{mStartBinder, mCenterBinder, mEndBinder}) {
            // Only binders that implement ItemBinder are searched, in the same start, center, end
            // order.
            if (b instanceof ItemBinder) {
                SimpleViewBinder.Item item = ((ItemBinder) b).getItemByType(type);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The bar's row that holds the three parts.
     */
    public ViewGroup getTitleLayout() {
        return mTitleLayout;
    }
}
