/*
 * Downloads an APK update in a started service and installs it when the download finishes.
 * onStartCommand reads the URL and gets the target path from DownLoadFileUtil. It builds a
 * DownloadHandler and passes both to DownloadHelper, whose worker thread sends progress messages
 * back to that handler. Each progress value updates the notification through
 * UpdateNotificationHelper and is also posted on EventBus. A receiver registered in onCreate
 * pauses or resumes the helper on connectivity changes, retries the install on APP_FRONT_EVENT and
 * shuts the service down on APP_EXIT; the install goes ahead only after the completion block given
 * to updateNotify has set isDownloadComplete.
 */
package com.zalderix.gangxin.version

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log

import com.zalderix.common.utils.FileProviderUtils
import com.zalderix.gangxin.R
import com.heaven7.core.util.Logger
import com.heaven7.core.util.Toaster

import java.io.File
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

/**
 * 升级的服务
 */
class ApkDownloadService : Service() {
    companion object {
        const val DOWNLOAD_ID = 768
        const val APP_EXIT = "app_exit"
        const val APP_FRONT_EVENT = "apk_download_app_front"
        const val EXTRA_URL = "apk_url"
        const val MSG_PROGRESS = 0
        const val MSG_DOWNLOAD_ERROR = 1
        const val MSG_SDCARD_ERROR = 2
        @JvmStatic
        fun startService(context: Context?, apkUrl: String?) {
            val intent = Intent(context, ApkDownloadService::class.java)
            intent.putExtra(EXTRA_URL, apkUrl)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context?.startForegroundService(intent)
            } else {
                context?.startService(intent)
            }
        }
    }

    /**
     * Replaced on each onStartCommand with a DownloadHandler bound to the main looper, so messages
     * sent from the download thread are handled on the main thread.
     */
    private var mHandler: Handler? = null
    private var mFilePath: String? = null
    /**
     * Set only by the completion block passed to updateNotify; installApp returns early until it
     * is true.
     */
    private var isDownloadComplete = false
    private var mDownloadHelper: DownloadHelper? = null
    private var mNotificationHelper: UpdateNotificationHelper? = null
    private var apkUrl: String? = ""

    /**
     * Any action other than APP_FRONT_EVENT and APP_EXIT is treated as a connectivity change,
     * since only these three actions are registered.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                APP_FRONT_EVENT -> {
                    // installApp does nothing until the download has completed, so this only
                    // retries an install that already had a finished file.
                    installApp()
                    return
                }
                APP_EXIT -> {
                    stopService()
                    return
                }
                else -> {
                    //监听网络状态
                    var run = false
                    (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.run {
                        // A connected network resumes through download() and a disconnected one
                        // pauses; if activeNetworkInfo is null the fallback below still pauses, so
                        // run ends true whenever both the connectivity service and the helper
                        // exist.
                        activeNetworkInfo?.let {
                            run = if (it.isConnected) {
                                mDownloadHelper?.run {
                                    download(); true
                                } ?: false
                            } else {
                                mDownloadHelper?.run {
                                    pause(); true
                                } ?: false
                            }
                        }

                        if (!run) {
                            run = mDownloadHelper?.run {
                                pause(); true
                            } ?: false
                        }
                    }
                    // The service therefore stops only when ConnectivityManager or mDownloadHelper
                    // was unavailable.
                    if (run) {
                        return
                    }
                    //关掉业务
                    stopService()

                }
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        Log.d(ApkDownloadService::class.java.name, "onCreate")
        // The helpers are created before registering, so an early broadcast finds a helper instead
        // of falling through to stopService.
        init()
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(APP_FRONT_EVENT)
        intentFilter.addAction(APP_EXIT)
        registerReceiver(receiver, intentFilter)
    }

    private fun init() {
        mNotificationHelper = UpdateNotificationHelper()
        mDownloadHelper = DownloadHelper()
    }

    /**
     * With a null intent the fields keep their earlier values; download() then returns early if
     * the handler or URL is still missing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            apkUrl = getStringExtra(EXTRA_URL)
            apkUrl?.run {
                mFilePath = DownLoadFileUtil.getApkFileName(baseContext, this)
            }
            // The callback runs once per progress message; the block passed to updateNotify marks
            // completion, installs, resets the helper to NONE so a later download() can start
            // again, and cancels the notification.
            mHandler = DownloadHandler(baseContext, apkUrl, object : IHandleProgressUpdate {
                override fun progressUpdate(progress: Int) {
                    mNotificationHelper?.updateNotify(progress) {
                        isDownloadComplete = true
                        installApp()
                        mDownloadHelper?.reset()
                        mNotificationHelper?.cancelNotification()
                    }

                }

            })
        }

        // The notification is initialised before download() so the first progress message already
        // has one to update.
        mNotificationHelper?.initNotification(this, getString(R.string.app_name), DOWNLOAD_ID)
        mDownloadHelper?.run {
            initDownload(baseContext, mHandler, apkUrl, mFilePath)
            download()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Handler() without a looper binds to the creating thread's looper, which is the main thread
     * here because it is built in onStartCommand.
     */
    class DownloadHandler() : Handler() {
        private var mContext: WeakReference<Context?>? = null
        private var mDownloadUrl: String? = null
        private var handleProgressUpdate: IHandleProgressUpdate? = null

        constructor(context: Context?, downloadUrl: String?, handleProgressUpdate: IHandleProgressUpdate) : this() {
            mContext = WeakReference(context)
            mDownloadUrl = downloadUrl
            this.handleProgressUpdate = handleProgressUpdate
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_PROGRESS -> {
                    Logger.d(ApkDownloadService::class.java.name, "下载进度：" + msg.arg1 + " %")
                    handleProgressUpdate?.progressUpdate(msg.arg1)
                    EventBus.getDefault().post(DownloadProgressEvent(msg.arg1))

                }

                // A failed download falls back to opening the same URL in a browser.
                MSG_DOWNLOAD_ERROR -> mDownloadUrl?.run {
                    webBrowserDownload(this)
                }
            }
        }

        /**
         * The context is held weakly, so once it is collected get() returns null and nothing
         * starts; FLAG_ACTIVITY_NEW_TASK is needed because the context is not an Activity.
         */
        private fun webBrowserDownload(downloadUrl: String) {
            if (mContext != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(downloadUrl)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext?.get()?.startActivity(intent)
            }
        }


    }

    /**
     * Returns silently unless the download completed and both URL and path are set; a missing file
     * only shows a toast.
     */
    fun installApp() {
        if (!isDownloadComplete) {
            return
        }
        if (apkUrl == null || mFilePath == null) {
            return
        }

        if (!DownLoadFileUtil.isFileExists(mFilePath!!)) {
            Toaster.show(baseContext, "the apk file can't be found")
            return
        }

        //执行安装新版本
        val mFile = File(mFilePath)
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = FileProviderUtils.getUriForFile(applicationContext, mFile)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(mFile),
                    "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }


    interface IHandleProgressUpdate {
        fun progressUpdate(progress: Int)
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * 停止service：退出业务的时候调用
     */
    private fun stopService() {
        // unregisterReceiver throws if the receiver is no longer registered, so a second call,
        // such as APP_EXIT after a connectivity stop, is tolerated.
        runCatching {
            unregisterReceiver(receiver)
        }
        mNotificationHelper?.cancelNotification()
        // The stopForeground(int) overload exists only from API 24.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            this@ApkDownloadService.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        }
        stopSelf()
    }

    /**
     * 用于Eventbus传递下载进度
     */
    class DownloadProgressEvent(val progress: Int = 0)


}
