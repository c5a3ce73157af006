/*
 * Supplies the start-side title items for a WrappedViewBinder. The title and the subtitle each get
 * a text item with their own layout.
 */
package com.zalderix.gangxin.common.ui.titlebar;

import android.content.Context;

import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.WrappedViewBinder;
import com.zalderix.gangxin.R;

public class StartTitleBinder extends WrappedViewBinder {
    @Override
    protected SimpleViewBinder.TextItem onCreateTitleItem(Context context, int itemType) {
        switch (itemType) {
            case Items.TYPE_TITLE:
                return Items.newTextBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_title)
                        .build();
            case Items.TYPE_SUB_TITLE:
                return Items.newTextBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_im_subtitle)
                        .build();
            // Any type other than TYPE_TITLE or TYPE_SUB_TITLE throws, so a new title type must be
            // added here before it is used.
            default:
                throw new UnsupportedOperationException("sub title type = " + itemType);
        }
    }
}
