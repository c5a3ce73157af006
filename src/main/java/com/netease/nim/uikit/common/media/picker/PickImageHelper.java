package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.util.GallerySelectorUtil;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

/**
 * Asks for a picture: a menu offers the camera or the album. The result comes to the activity's
 * onActivityResult under the request code: a taken photo as the path in the "file_path" extra,
 * pictures from the album as Matisse's result.
 */
public class PickImageHelper {

    public static class PickImageOption {
        /** The menu's title, when pickImage gets none. */
        public int titleResId = R.string.uikit_choose;
        /** Whether several pictures may be picked from the album. */
        public boolean multiSelect = true;
        /** How many at most, when several may be. */
        public int multiSelectMaxCount = 9;
        /** Whether the picture is to be cut to a square. */
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** Where the photo is written ("" for a new file in the temp folder). */
        public String outputPath = "";
        /** A web page's file chooser waiting for the pictures: told null when the menu is dismissed unused. */
        public ValueCallback<Uri[]> uploadMessageAboveL;
    }

    public static void pickImage(final Activity activity, final int requestCode, final PickImageOption option, String title) {
        if (activity == null || option == null) {
            return;
        }
        final boolean[] picked = {false};
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(!TextUtils.isEmpty(title) ? title : activity.getString(option.titleResId));
        dialog.addItem(activity.getString(R.string.uikit_take_photo), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                picked[0] = true;
                String path = !TextUtils.isEmpty(option.outputPath) ? option.outputPath
                        : StorageUtil.getWritePath(activity, "pick_" + System.currentTimeMillis() + ".jpg", StorageType.TYPE_TEMP);
                PickImageActivity.start(activity, requestCode, PickImageActivity.FROM_CAMERA, path);
            }
        });
        dialog.addItem(activity.getString(R.string.uikit_choose_from_album), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                picked[0] = true;
                GallerySelectorUtil.chooseImage(activity, option.multiSelect ? option.multiSelectMaxCount : 1, requestCode);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!picked[0] && option.uploadMessageAboveL != null) {
                    option.uploadMessageAboveL.onReceiveValue(null);
                }
            }
        });
        dialog.show();
    }
}
