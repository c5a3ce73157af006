/*
 * A title-bar style with a back button and an optional search layout. The base constructor calls
 * initView, which inflates view_style_search_bar, sets the back icon and appends the search layout
 * when one is configured. By default the back button finishes the hosting Activity. setDefault
 * instead makes it switch the title bar to STYLE_START_TITLE_END_MENUS. The lookups go through the
 * base class's ViewHelper.
 */
package com.zalderix.common.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalderix.common.R;

public final class SearchStyleDelegate extends StyleDelegate {

    public SearchStyleDelegate(StyledTitleBar titleBar) {
        super(titleBar);
    }

    @Override
    protected View initView(final Context context, StyledTitleBar titleBar) {
        final StyledTitleBar.Params params = titleBar.getParams();
        LayoutInflater inflater = LayoutInflater.from(context);
        // getTitleBar already works here because the base constructor assigns the title bar before
        // it calls initView. Passing it as the parent with attach set to false gives the root
        // proper layout params without attaching it.
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.view_style_search_bar, getTitleBar(), false);
        //back view
        ImageView backIv = group.findViewById(R.id.iv_back);
        // A back drawable id of 0 keeps the icon defined in the layout.
        if (params.backDrawableId != 0) {
            Drawable drawable = getResource().getDrawable(params.backDrawableId);
            if (drawable != null) {
                backIv.setImageDrawable(drawable);
            }
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity, clicking back does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        //auto add editbar(as the second child)
        if (params.searchLayoutId != 0) {
            View childView = inflater.inflate(params.searchLayoutId, group, false);
            group.addView(childView);
        }
        return group;
    }
    public ImageView getBackView() {
        return (ImageView) getViewHelper().getView(R.id.iv_back);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getRealSearchView() {
        ViewGroup viewGroup = (ViewGroup) getViewHelper().getRootView();
        // Returns the root's child at index 1, or null when the root has at most one child. The
        // unchecked cast fails at the caller if T does not match.
        return viewGroup.getChildCount() > 1 ? (T) viewGroup.getChildAt(1) : null;
    }


    public void setDefault() {
        // Replaces the listener set in initView, so back no longer finishes the Activity.
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTitleBar().setStyle(StyledTitleBar.STYLE_START_TITLE_END_MENUS);
            }

        });
    }
}
