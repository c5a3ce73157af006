package com.netease.nim.avchatkit.common.log;

/**
 * Where the call kit writes its log lines (set by the app through AVChatKit.setiLogUtil).
 */
public interface ILogUtil {
    void ui(String content);

    void e(String tag, String content);

    void i(String tag, String content);

    void d(String tag, String content);
}
