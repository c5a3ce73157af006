/*
 * Callback run by CommonFragmentActivity in place of its default back handling.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

public interface BackClickListener {

    void backClick();
}
