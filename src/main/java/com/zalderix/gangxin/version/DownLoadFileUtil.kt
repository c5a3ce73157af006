/*
 * Resolves where downloaded APKs live and checks external storage state. getApkFileName builds the
 * path shared by ApkDownloadService and DownloadHelper. DownloadHelper uses the free-space and
 * existence checks before starting, then the delete and create helpers around each attempt.
 */
package com.zalderix.gangxin.version

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils

import com.heaven7.core.util.Logger
import com.heaven7.core.util.MD5Util

import java.io.File
import java.io.IOException

object DownLoadFileUtil {
    const val APK_NAME = "gangxin"
    /**
     * 基本文件夹目录
     */
    fun basePath(context: Context): String {
        // App-specific external Downloads directory; it is null when that storage is unavailable,
        // and then the system download cache directory is used.
        val file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        file?.run {
            absolutePath?.let { return it }
        }
        return Environment.getDownloadCacheDirectory().absolutePath
    }

    fun getApkFileName(context: Context, url: String): String {
        // The same URL always hashes to the same name, e.g. base/gangxin/hash.apk, so a file left
        // from an earlier run for that URL is found again.
        return basePath(context) + File.separator + APK_NAME + File.separator + MD5Util.encode(url) + ".apk"
    }

    /**
     * 指定的路径文件是否存在，包括内存卡不存在甚至目录不存在等情况
     */
    fun isFileExists(filePath: String): Boolean {
        val file = File(filePath)
        // A path with no parent component reports false.
        val dirPath = file.parent ?: return false
        val dirFile = File(dirPath)
        return dirFile.exists() && file.exists()
    }

    /**
     * 创建文件的上级目录（单层）及文件，SD卡未挂载时返回null
     */
    @Throws(IOException::class)
    fun createDirAndCreateFile(filePath: String?): File? {
        if (!hasSDCardMounted()) {
            return null
        }
        val file = File(filePath)
        val dirPath = file.parent
        val dirFile = File(dirPath)
        // A plain file sitting at the directory path is deleted and replaced by a directory.
        if (dirFile.exists()) {
            if (!dirFile.isDirectory) {
                dirFile.delete()
                dirFile.mkdir()
                file.createNewFile()
            } else if (!file.exists()) {
                file.createNewFile()
            }
        } else {
            // Only one level is created with mkdir, so a missing grandparent makes mkdir fail and
            // the File is returned without being created; null comes back only when storage is
            // unmounted.
            if (dirFile.mkdir()) {
                file.createNewFile()
            }
        }
        return file
    }

    fun deleteOnlyFile(filePath: String?) {
        // A null or empty path is a no-op, and directories are never deleted.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        val file = File(filePath)
        if (file.exists() && file.isFile) {
            try {
                file.delete()
            } catch (e: SecurityException) {
                Logger.d(DownloadHelper::class.java.name, e.message)
            }
        }
    }

    /**
     * 判断SD卡上的空间,检测剩余存储空间是否不足20MB
     */
    fun isSDCardFull() :Boolean {
        // Measures the primary external storage root rather than the base path, and reports false
        // when storage is unmounted.
        if (hasSDCardMounted()) {
            val file = Environment.getExternalStorageDirectory()
            val path = file.path
            val fs = StatFs(path)
            val blockSize = fs.blockSizeLong
            val availableBlocks = fs.availableBlocksLong
            val availSize = availableBlocks * blockSize
            // Byte
            return if (availSize < 20 * 1024 * 1024) {
                true
            } else {
                false
            }
        }
        return false
    }

    fun hasSDCardMounted() :Boolean {
        var state: String? = null
        try {
            // Any exception leaves state null, which is reported as not mounted.
            state = Environment.getExternalStorageState()
        } catch (e: Exception) {
            Logger.d(DownloadHelper::class.java.name, e.message)
        }

        return if (state != null && state == Environment.MEDIA_MOUNTED) {
            true
        } else false

    }
}
