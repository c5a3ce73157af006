/*
 * Drives the UI kit's alert dialog helper and its annotation-driven permission flow under
 * Robolectric. The first test opens the confirm dialog through DialogUtil, gets the shown Dialog
 * back from ShadowDialog, and checks the message row and both button callbacks. The second test
 * uses AskingActivity, whose annotated methods count callbacks. It checks that
 * CheckPermissionUtils asks for the permission and that MPermission sends each result to the
 * method tagged with the matching request code.
 */
package com.netease.nim.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The UI kit's alert and permission flow, through the app's callers: the clock's confirm dialog
 * and the permission check of the chat and QR screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UikitDialogPermissionTest {

    /**
     * Host activity for the permission test: its two counters record how many times MPermission
     * calls each annotated method, so the test can assert exactly one call for each.
     */
    public static class AskingActivity extends Activity {
        int granted;
        int denied;

        /**
         * The annotation value must equal the request code passed to checkedPermission and
         * onRequestPermissionsResult (7 in the test); with any other code this method is never
         * reached.
         */
        @OnMPermissionGranted(7)
        public void onGranted() {
            granted++;
        }

        @OnMPermissionDenied(7)
        public void onDenied() {
            denied++;
        }
    }

    @Test
    public void clockConfirmDialogShowsMessageAndCallsBackOnOk() {
        // A plain activity is enough to host the dialog; setup() drives it to resumed so a dialog
        // can be shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous listener, which can only capture effectively final
        // locals, increment the counts.
        final int[] ok = {0};
        final int[] cancel = {0};
        DialogUtil.alertIconDialog(activity, "确定重新打卡吗？", "确定", new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {
                cancel[0]++;
            }

            @Override
            public void doOkAction() {
                ok[0]++;
            }
        });
        // ShadowDialog records the most recently shown dialog, which is how the test reaches the
        // Dialog the helper built without holding a reference to it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.easy_dialog_message_text_view);
        assertEquals("确定重新打卡吗？", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        // One positive click must both dismiss the dialog and call doOkAction once, while
        // doCancelAction stays at zero.
        dialog.findViewById(R.id.easy_dialog_positive_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, ok[0]);
        assertEquals(0, cancel[0]);

        // No message: the message area is hidden; cancel only dismisses.
        DialogUtil.alertIconDialog(activity, "", "确定", null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, second.findViewById(R.id.easy_dialog_message_text_view).getVisibility());
        // The listener here is null, so this click has no callback to run and must still dismiss
        // the dialog.
        second.findViewById(R.id.easy_dialog_negative_btn).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void permissionCheckAsksTheFrameworkFirstAndCallsTheAnnotatedMethods() {
        // Built through Robolectric so the activity's shadow records its permission requests and
        // the activities it starts.
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};

        // Never asked before: asks (not the "never ask again" path to the settings screen).
        assertFalse(CheckPermissionUtils.checkedPermission(camera, 7, activity));
        // The shadow keeps the last requestPermissions call; its request code shows that the check
        // asked with the caller's code.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Passes when no activity was started, or when the one started is not the app details
        // settings screen.
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertFalse(started != null && "android.settings.APPLICATION_DETAILS_SETTINGS".equals(started.getAction()));

        // -1 is PackageManager.PERMISSION_DENIED; MPermission routes it to onDenied because code 7
        // matches that annotation.
        MPermission.onRequestPermissionsResult(activity, 7, camera, new int[]{-1});
        assertEquals(1, activity.denied);

        // Granting through the application shadow makes later permission checks succeed, so the
        // final checkedPermission returns true without asking again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED, so this result goes to onGranted.
        MPermission.onRequestPermissionsResult(activity, 7, camera, new int[]{0});
        assertEquals(1, activity.granted);
        assertTrue(CheckPermissionUtils.checkedPermission(camera, 7, activity));
    }
}
