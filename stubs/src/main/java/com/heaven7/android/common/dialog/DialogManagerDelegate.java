// Stand-in for the heaven7 android common dialog library (an outside library that no registry serves here):
// something that shows and hides a dialog for an activity.
package com.heaven7.android.common.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public interface DialogManagerDelegate {

    void show(FragmentActivity activity);

    void show(FragmentActivity activity, Bundle extra);

    void show(FragmentActivity activity, FragmentManager fm, Bundle extra);

    void hide(FragmentActivity activity);

    boolean isShown();
}
