/*
 * Turns a content Uri into a file-system path string by trying several ways in turn and stopping
 * at the first one that gives a non-null path. getFilePath first decodes the document ids of the
 * external-storage and downloads document providers. It then tries a "raw:" path segment, then the
 * FilePathCompat library. Last, it asks getPathFromFileProvider to reverse a FileProvider mapping
 * through reflection. Null comes back when every way fails.
 */
package com.zalderix.gangxin.agx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.core.content.FileProvider;

import com.heaven7.android.util2.FilePathCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public final class GxFileCompatUtils {

    /**
     * Exceptions from the first three ways are swallowed, so the FileProvider lookup still runs. A
     * path from the first way is kept only if the file exists; the raw and library results are not
     * checked here.
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        // ExternalStorageProvider / DownloadsProvider
        try {
            if (("com.android.externalstorage.documents".equals(uri.getAuthority())
                    || "com.android.providers.downloads.documents".equals(uri.getAuthority()))
                    && DocumentsContract.getDocumentId(uri).contains(":")) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids of these providers look like "type:rest", e.g.
                // "primary:Download/a.txt". An id without ':' skips this way so the later ways
                // are tried.
                final String[] split = docId.split(":");
                final String type = split[0];

                String storageDefinition = "/Documents/";
                // Only the second ':'-piece is tested. Example: for id "primary:Download/a.txt"
                // that piece is relative, so the path becomes the external storage directory +
                // "/Documents/Download/a.txt". When the piece already starts with the external
                // storage path, only the "type:" prefix is removed.
                if (docId.split(":")[1].startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    filePath = docId.replace(type + ":", "");//裸文件格式(当前处于文件所在的目录（/storage/emulated/0/mounted.txt）
                } else {
                    //内部文件
                    filePath = Environment.getExternalStorageDirectory() + storageDefinition
                            + docId.substring(docId.indexOf(type) + type.length() + 1);//混合文件格式(当前处于文件所在目录的外一层目录（/storage/mounted.txt）
                }
                // A guessed path that does not exist is dropped so that the next way is tried.
                if (!(new File(filePath).exists())) {
                    filePath = null;
                }
            }
            if (null == filePath) {
                // Taken only when one path segment equals "raw:" exactly. The document id minus
                // "raw:" is then used as the path without an existence check.
                if (uri.getPathSegments() != null && uri.getPathSegments().contains("raw:")) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    filePath = documentId.replace("raw:", "");
                }
            }

            if (null == filePath) {
                filePath = FilePathCompat.getFilePath(context, uri);
            }
        } catch (Exception e) {
        }

        /*有些文件由FileProvider提供，需要通过FileProvider解析路径*/
        if (filePath == null) {
            try {
                filePath = getPathFromFileProvider(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * 解析content://格式得到文件真实路径
     *
     * @param context
     * @param contentUri
     * @return File path or null if file is missing or cannot be opened
     */
    private static String getPathFromFileProvider(final Context context, final Uri contentUri) {
        try {
            // Walks each package the PackageManager returns and each of its providers, looking for
            // an authority equal to the Uri's, so the work grows with the number of installed
            // packages.
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packs != null) {
                for (PackageInfo pack : packs) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (contentUri.getAuthority().equals(provider.authority)) {
                                try {
                                    //hunt the file path
                                    Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                    method.setAccessible(true);
                                    // getPathStrategy and PathStrategy.getFileForUri are
                                    // non-public FileProvider members, reached by reflection with
                                    // setAccessible; the strategy is looked up under the Uri's own
                                    // authority.
                                    Object pathStrategyInstance = method.invoke(null, context, contentUri.getAuthority());
                                    if (pathStrategyInstance != null) {
                                        Class<?> pathStrategyClass = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                                        method = pathStrategyClass.getDeclaredMethod("getFileForUri", Uri.class);
                                        method.setAccessible(true);
                                        Object fileObj = method.invoke(pathStrategyInstance, contentUri);
                                        if (fileObj instanceof File) {
                                            return ((File) fileObj).getAbsolutePath();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // At the first provider with a matching authority the inner loop
                                // ends, whether or not a file was found, and the outer loop goes
                                // on to the next package.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no matching provider yields a File or when reflection fails.
        return null;
    }
}
