package com.zalderix.gangxin.wxapi;

/**
 * The outcome of a share to WeChat.
 */
public interface IWXShareCallback {

    void onShareFailed(String message);

    void onShareSuccess();
}
