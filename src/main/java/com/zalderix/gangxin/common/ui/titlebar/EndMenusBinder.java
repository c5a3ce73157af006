/*
 * Builds the end-side menu items for a WrappedViewBinder. The two text menu types get a text item
 * with the text menu layout. Every other type becomes an image item on the shared menu layout, and
 * its icon comes from getImageRes.
 */
package com.zalderix.gangxin.common.ui.titlebar;

import android.content.Context;

import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.WrappedViewBinder;
import com.zalderix.gangxin.R;

public class EndMenusBinder extends WrappedViewBinder {

    @Override
    protected SimpleViewBinder.Item onCreateMenuItem(Context context, int itemType) {
        // TYPE_SETTINGS builds exactly the same image item that the default branch would build.
        switch (itemType) {
            case Items.TYPE_SETTINGS:
                return Items.newImageBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_menu)
                        .setImageResource(getImageRes(itemType))
                        .build();
            // text menu types
            case Items.TYPE_MENU_TEXT:
            // Both text menu types share one layout and set no image, so they never reach
            // getImageRes.
            case Items.TYPE_MENU_SUB_TEXT:
                return Items.newTextBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_text_menu)
                        .build();
            // Any other type is treated as an image. If getImageRes has no icon for it, the
            // UnsupportedOperationException is thrown before build is reached.
            default:
                return Items.newImageBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_menu)
                        .setImageResource(getImageRes(itemType))
                        .build();
        }
    }

    /**
     * Maps an item type to its drawable resource. This switch is the only list of image types this
     * binder can show, so a new image type needs a case here.
     */
    private static int getImageRes(int type) {
        switch (type) {
            case Items.TYPE_SEARCH:
                return R.drawable.mes_icon_serch_normal;
            case Items.TYPE_MY_TEAMS:
                return R.drawable.mes_icon_group_normal;
            case Items.TYPE_ADD:
                return R.drawable.mes_icon_add_normal;
            case Items.TYPE_SETTINGS:
                return R.drawable.ic_set;
            case Items.TYPE_HISTORY:
                return R.drawable.icon_checkin_report;
            case Items.TYPE_DOWLOAD:
                return R.drawable.ic_download;
            case Items.TYPE_SHARE:
                return R.drawable.ic_share;
            case Items.TYPE_PREVIEW:
                return R.drawable.approval_icon_printing_normal;
            case Items.TYPE_CLOSE:
                return R.drawable.navbar_icon_close_normal;
            case Items.TYPE_MORE:
                return R.drawable.options_more;
            case Items.TYPE_NOTICE_EDIT:
                return R.drawable.notice_icon_edit_normal;
            case Items.TYPE_MONTH:
                return R.drawable.checkin_icon_monthreport;
            case Items.TYPE_IMG_ROTATE:
                return R.drawable.ic_rotate;
            case Items.TYPE_MICRO:
                return R.drawable.ic_micro_more;
            default:
                throw new UnsupportedOperationException("type = " + type);
        }
    }
}
