/*
 * Sends the user to the device's security settings, and falls back to the main settings page when
 * that screen cannot be started.
 */
package com.zalderix.gangxin.agx.signature.touchid;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system page where the user enrolls a fingerprint.
 */
public class FingerprintUtil {

    public static void openFingerPrintSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // The new-task flag lets a Context that is not an Activity, such as the application, start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception from the first start lands here, not only a missing screen.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
