/*
 * Show and hide contract; EMPTY is a do-nothing instance.
 */
package com.zalderix.common.ui;

public interface LoadingDelegate {
    public static final LoadingDelegate EMPTY = new LoadingDelegate() {
        public void showLoading() {

        }
        public void hideLoading() {

        }
    };
    void showLoading();

    void hideLoading();
}
