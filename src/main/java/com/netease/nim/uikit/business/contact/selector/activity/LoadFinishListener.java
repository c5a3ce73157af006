/*
 * Callback pair reporting whether a load finished successfully or with an error.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

public interface LoadFinishListener {

    void loadFinishSuccess();

    void loadFinishError();
}
