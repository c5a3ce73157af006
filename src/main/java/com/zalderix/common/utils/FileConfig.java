/*
 * Resolves file locations under a "gangxin" folder at the root of external storage, with one
 * subfolder each for temp downloads, cloud downloads, generated files and logs. Each call creates
 * its subfolder if it is missing, then returns the named entry inside it as a File or an absolute
 * path.
 */
package com.zalderix.common.utils;

import android.os.Environment;

import java.io.File;

public final class FileConfig {
    public static File getDownloadFile(String name) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gangxin/temp";
        return new File(createDir(path), name);
    }

    public static File getCloudDownloadFile(String name) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gangxin/cloud";
        return new File(createDir(path), name);
    }

    public static String getPdfGenDir(String name) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gangxin/gen";
        return new File(createDir(path), name).getAbsolutePath();
    }

    public static String getLogDir(String name) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gangxin/log";
        return new File(createDir(path), name).getAbsolutePath();
    }
    /**
     * mkdirs also creates any missing parent folders, such as "gangxin" itself on first use.
     */
    private static File createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
