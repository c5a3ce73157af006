package com.netease.nim.avchatkit.constant;

/**
 * Intent extras of the call screens: an intent that carries EXTRA_FROM_NOTIFICATION was opened
 * from a call notification.
 */
public class AVChatExtras {
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
}
