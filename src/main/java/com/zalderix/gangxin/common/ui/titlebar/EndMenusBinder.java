package com.zalderix.gangxin.common.ui.titlebar;

import android.content.Context;

import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.WrappedViewBinder;
import com.zalderix.gangxin.R;

public class EndMenusBinder extends WrappedViewBinder {

    @Override
    protected SimpleViewBinder.Item onCreateMenuItem(Context context, int itemType) {
        switch (itemType) {
            // Builds the same item as the default branch.
            case 15:
                return Items.newImageBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_menu)
                        .setImageResource(getImageRes(itemType))
                        .build();
            // text menu types
            case 6:
            // Text items set no image, so getImageRes is never consulted for types 6 and 16.
            case 16:
                return Items.newTextBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_text_menu)
                        .build();
            default:
                return Items.newImageBuilder()
                        .setType(itemType)
                        .setLayoutId(R.layout.view_item_menu)
                        .setImageResource(getImageRes(itemType))
                        .build();
        }
    }

    /**
     * Maps an image menu type to its drawable; every non-text type must be listed here.
     */
    private static int getImageRes(int type) {
        switch (type) {
            case 3:
                return R.drawable.mes_icon_serch_normal;
            case 4:
                return R.drawable.mes_icon_group_normal;
            case 2:
                return R.drawable.mes_icon_add_normal;
            case 15:
                return R.drawable.ic_set;
            case 8:
                return R.drawable.icon_checkin_report;
            case 9:
                return R.drawable.ic_download;
            case 13:
                return R.drawable.ic_share;
            case 12:
                return R.drawable.approval_icon_printing_normal;
            case 7:
                return R.drawable.navbar_icon_close_normal;
            case 10:
                return R.drawable.options_more;
            case 5:
                return R.drawable.notice_icon_edit_normal;
            case 11:
                return R.drawable.checkin_icon_monthreport;
            case 17:
                return R.drawable.ic_rotate;
            case 14:
                return R.drawable.ic_micro_more;
            default:
                throw new UnsupportedOperationException("type = " + type);
        }
    }
}
