package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;

/**
 * Files of message attachments on this device.
 */
public class AttachmentStore {

    /** True when the path names an existing file. */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static long getFileLength(String path) {
        return isFileExist(path) ? new File(path).length() : -1;
    }

    public static boolean delete(String path) {
        return isFileExist(path) && new File(path).delete();
    }
}
