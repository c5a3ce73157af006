/*
 * Chooses a file's icon from the lower-cased extension of its name. bigIcon and smallIcon return
 * the same drawable for a given name. Names that are null, have no known extension or have no dot
 * get the unknown icon.
 */
package com.zalderix.gangxin.file;

import com.zalderix.gangxin.R;

import java.util.Locale;

/**
 * The icon of a file by the extension of its name; big for a file's own page, small for a list row.
 */
public class FileIcons {

    public static int bigIcon(String fileName) {
        return icon(fileName);
    }

    public static int smallIcon(String fileName) {
        return icon(fileName);
    }

    private static int icon(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        // With no dot, lastIndexOf gives -1, so the whole name counts as the extension. For
        // example, "README" gives "readme" and the unknown icon, "a.tar.gz" gives "gz" and
        // unknown, and "Report.PDF" gives "pdf".
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "pdf":
                return R.drawable.file_ic_pdf;
            case "doc":
            case "docx":
            // Plain text files share the word icon.
            case "txt":
                return R.drawable.file_ic_word;
            case "xls":
            case "xlsx":
                return R.drawable.file_ic_excel;
            case "ppt":
            case "pptx":
                return R.drawable.file_ic_ppt;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.file_ic_image;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.file_ic_zip;
            default:
                return R.drawable.file_ic_unknown;
        }
    }
}
