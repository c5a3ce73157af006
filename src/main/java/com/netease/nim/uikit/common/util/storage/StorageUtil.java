package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the UI kit keeps its files: one folder per {@link StorageType} under a root, which is
 * the app's external files folder when the external storage is mounted, else its internal files
 * folder. NimUIKit.init sets the root.
 */
public class StorageUtil {

    private static String root;

    public static void init(Context context, String rootPath) {
        if (!TextUtils.isEmpty(rootPath)) {
            root = rootPath;
        } else if (context != null) {
            File dir = isExternalStorageExist() ? context.getExternalFilesDir(null) : null;
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        if (root != null && !root.endsWith("/")) {
            root += "/";
        }
    }

    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The root, or null before init. */
    public static String getRootPath() {
        return root;
    }

    /** The folder of a type, made when missing; "" when the storage has no root yet. */
    public static String getDirectoryByDirType(StorageType type) {
        if (root == null) {
            return "";
        }
        File dir = new File(root + type.getStoragePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Full path for a file to write in the folder of the type; "" when there is no root. */
    public static String getWritePath(String fileName, StorageType type) {
        String dir = getDirectoryByDirType(type);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir + (fileName.startsWith("/") ? fileName.substring(1) : fileName);
    }

    /** As {@link #getWritePath(String, StorageType)}, setting the root from the context first. */
    public static String getWritePath(Context context, String fileName, StorageType type) {
        if (root == null) {
            init(context, null);
        }
        return getWritePath(fileName, type);
    }

    /** Full path of a file already in the folder of the type; "" when it is not there. */
    public static String getReadPath(String fileName, StorageType type) {
        String path = getWritePath(fileName, type);
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : "";
    }
}
