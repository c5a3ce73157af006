package com.zalderix.common.ui;

/**
 * Told when the answer to a permission request with the given code arrives.
 */
public interface IRequestPermissionResult {
    void onActivityResult(int requestCode);
}
