/*
 * Opens the Matisse media picker from an Activity for videos or for images with one shared setup.
 * The picker is locked to portrait, sizes grid cells from R.dimen.grid_expected_size, scales
 * thumbnails to 0.85, loads them through GlideEngine, shows a single media type and offers the
 * original-size option. The picked items come back to the Activity's result callback under the
 * given requestCode.
 */
package com.netease.nim.uikit.common.media.picker.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.netease.nim.uikit.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

public class GallerySelectorUtil {

    /**
     * Allows up to 9 videos, with numbered selection always on.
     */
    public static void chooseVideo(Activity context, int requestCode) {
        Matisse.from(context)
                .choose(MimeType.ofVideo(), false)
                .countable(true)
                .maxSelectable(9)
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .forResult(requestCode);
    }

    public static void chooseImage(Activity context, int requestCode) {
        // The default limit is 9 images.
        chooseImage(context, 9, requestCode);
    }

    public static void chooseImage(Activity context, int maxSelectable, int requestCode) {
        // countable is enabled only when maxSelectable > 1. For example, with 1 the picker does
        // not number the selection, while with 9 it does.
        Matisse.from(context)
                .choose(MimeType.ofImage(), false)
                .countable(maxSelectable > 1)
                .maxSelectable(maxSelectable)
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .forResult(requestCode);
    }
}
