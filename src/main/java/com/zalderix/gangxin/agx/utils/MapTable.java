/*
 * Opens a local file with an app that handles its type. The MIME type is guessed from the
 * extension, the file goes out as a FileProviderUtils content URI with read permission granted,
 * and a short toast is shown when no app can open it.
 */
package com.zalderix.gangxin.agx.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zalderix.common.utils.FileProviderUtils;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in an app that views its type (the type is taken from the file's extension).
 */
public class MapTable {

    public static void openFile(Activity activity, String path) {
        File file = new File(path);
        String name = file.getName();
        // Takes everything after the last dot, lowercased. With no dot, lastIndexOf gives -1, so
        // the whole name is used: 'Report.PDF' gives 'pdf', and 'README' gives 'readme'.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtils.getUriForFile(activity, file), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
