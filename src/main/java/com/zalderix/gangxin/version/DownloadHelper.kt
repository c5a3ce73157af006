/*
 * Downloads one URL to one file on a background thread and reports progress through a Handler.
 * initDownload must supply the context, handler, URL and path before download() does anything.
 * currentState coordinates the caller's thread with the worker: download() starts a thread only
 * when not already DOWNLOADING. pause() and reset() make the worker loop exit after its current
 * chunk, and the error paths reset the state so a later call can start again. Each attempt
 * restarts from byte zero, and an incomplete file is deleted when the attempt ends.
 */
package com.zalderix.gangxin.version

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

class DownloadHelper {
    companion object {
        private const val NONE = 1
        private const val DOWNLOADING = 2
        private const val PAUSE = 3
    }

    private var mContext: Context? = null
    private var mHandler: Handler? = null
    private var apkUrl :String? ="" //新包的下载地址
    private var mFilePath: String? = null//下载文件的绝对路径
    /**
     * Volatile because pause and reset are called from the main thread while the worker reads the
     * value on every loop iteration.
     */
    @Volatile
    private var currentState = NONE

    /**
     * 此方法必须被执行
     */
    fun initDownload(context: Context?, handler: Handler?, apkUrl: String?, filePath: String?) {
        mContext = context
        mHandler = handler
        this.apkUrl = apkUrl
        mFilePath = filePath
    }


    fun download() {
        // Returns silently until initDownload has supplied all four values.
        if (mContext == null || mHandler == null ||
                TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(mFilePath)) {
            return
        }
        if (DownLoadFileUtil.isSDCardFull()) {
            sendSdCardErrorMessage()
            return
        }
        // The worker deletes incomplete files in its finally block, so a file at this path is
        // taken as finished and reported as 100 percent without downloading.
        if (mFilePath != null && DownLoadFileUtil.isFileExists(mFilePath!!)) {
            sendMessage(100)
            return
        }
        // Prevents a second worker when download() is called again, e.g. by repeated connectivity
        // broadcasts.
        if (currentState != DOWNLOADING) {
            currentState = DOWNLOADING
            Thread(object : NameRunnable() {
                private var fileLength: Long = 0
                private var completeSize: Long = 0

                override fun execute() {
                    val url = URL(apkUrl)
                    val connection = url.openConnection()
                    val con = connection as? HttpURLConnection
                    con?.connectTimeout = 5000
                    con?.requestMethod = "GET"
                    var inputStream: InputStream?=null
                    var file: RandomAccessFile? = null
                    try {
                        inputStream = con?.inputStream
                        // Any leftover file is deleted and recreated, and completeSize restarts at
                        // 0 with seek(0), so resuming after a pause downloads from the beginning.
                        DownLoadFileUtil.deleteOnlyFile(mFilePath)
                        if (!createFile(mFilePath)) {
                            return
                        }
                        fileLength = 0
                        completeSize = 0
                        sendMessage(0)
                        //服务器返回的文件长度
                        fileLength = con?.contentLength?.toLong() ?: 0L
                        file = RandomAccessFile(mFilePath, "rwd")
                        // The file is preallocated to the server's length, so its size alone does
                        // not show completion; the finally block checks completeSize instead.
                        file.setLength(fileLength)
                        file.seek(completeSize)
                        var lastProgress = 0
                        val buffer = ByteArray(4 * 1024)
                        var len = inputStream?.read(buffer) ?: -1
                        while ((inputStream == null || len != -1) && currentState == DOWNLOADING) {
                            file.write(buffer, 0, len)
                            completeSize += len.toLong()
                            // Example: 1,536,000 of 3,072,000 bytes gives 50, and anything at or
                            // past fileLength is clamped to 100; only changed values are sent, so
                            // there is at most about one message per percent.
                            val progress = if (completeSize < fileLength) (completeSize * 100 / fileLength).toInt() else 100
                            if (progress != lastProgress) {
                                sendMessage(progress)
                            }
                            lastProgress = progress
                            len = inputStream?.read(buffer) ?: -1
                        }
                    } catch (e: Exception) {
                        //下载错误: the handler falls back to the browser
                        sendErrorMessage()
                    } finally {
                        con?.disconnect()
                        inputStream?.close()
                        file?.close()
                        // A paused, failed or length-unknown attempt leaves completeSize below
                        // fileLength or fileLength not positive, and its file is removed so
                        // download() will not treat it as finished.
                        if (completeSize < fileLength || fileLength <= 0) {
                            DownLoadFileUtil.deleteOnlyFile(mFilePath)
                        }
                    }


                }

                override fun name(): String {
                    return "download"
                }
            }).start()
        }

    }

    @Throws(IOException::class)
    private fun createFile(filePath: String?): Boolean {

        // Returns false and sends the error only when storage is unmounted; an IOException from
        // file creation propagates to the worker's catch, which also sends the error.
        val file = DownLoadFileUtil.createDirAndCreateFile(filePath)
        val result = file != null
        if (!result) {
            //创建失败
            sendErrorMessage()
        }
        return result
    }

    private fun sendMessage(currentProgress: Int) {

        mHandler?.run {
            val msg = Message.obtain()
            msg.arg1 = currentProgress
            msg.what = ApkDownloadService.MSG_PROGRESS
            sendMessage(msg)
        }
    }

    private fun sendSdCardErrorMessage() {
        mHandler?.run {
            // This reset is the helper's own, returning the state to NONE before the service's
            // handler sees the message.
            reset()
            sendEmptyMessage(ApkDownloadService.MSG_SDCARD_ERROR)
        }
    }

    private fun sendErrorMessage() {
        mHandler?.run {
            reset()
            sendEmptyMessage(ApkDownloadService.MSG_DOWNLOAD_ERROR)
        }
    }

    fun pause() {
        currentState = PAUSE
    }

    fun reset() {
        currentState = NONE
    }

    fun isDownloading() = currentState == DOWNLOADING

    fun isPause() = currentState == PAUSE



    abstract class NameRunnable : Runnable {
        /**
         * Names the current thread before execute, so the worker shows up as "download"; an empty
         * name leaves the default.
         */
        override fun run() {
            if (!TextUtils.isEmpty(name())) {
                Thread.currentThread().name = name()
            }
            execute()
        }

        abstract fun name(): String

        abstract fun execute()
    }
}
