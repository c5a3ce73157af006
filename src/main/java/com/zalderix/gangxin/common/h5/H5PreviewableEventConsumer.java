/*
 * Shows files that an H5 page asks to open: images are displayed from a local copy and everything
 * else goes to the cloud file preview screen. An image is cached in the download folder under its
 * md5 plus its extension. When that copy is missing, it is fetched and written there before the
 * local viewer opens it. The fetch either asks the server for a download URL or loads the given
 * URL through Glide, and runs on the RxJava io scheduler. The in-flight subscription and Glide
 * future are kept in fields so that dispose can cancel them.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.LoadingDelegate;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.common.utils.FileUtil;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.agx.entity.ResDownloadUrl;
import com.zalderix.gangxin.agx.entity.ResPreview;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.FileUtils;
import com.heaven7.java.base.util.IOUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Subclasses supply the H5 event handling and call preview or previewImageUrl from it.
 */
public abstract class H5PreviewableEventConsumer extends H5EventConsumer {

    private static final String TAG = "H5Previewable";
    /**
     * Picks the download-URL endpoint and is forwarded to the preview activity. In preview it also
     * adds replaceName to the request.
     */
    private final boolean approval;
    /**
     * Volatile because it is set and cleared on an io thread while dispose may read it from
     * another thread.
     */
    private volatile FutureTarget<File> mFuture;
    /**
     * Only the latest request is held, since each call overwrites it, so dispose cancels just that
     * one.
     */
    private Disposable mTask;

    /**
     * Read only by the non-image branch of preview. When non-empty, it is passed on to the preview
     * activity.
     */
    private String url;

    public H5PreviewableEventConsumer(boolean approval) {
        this.approval = approval;
    }

    public H5PreviewableEventConsumer(boolean approval, String url) {
        this.approval = approval;
        this.url = url;
    }

    /**
     * For an image whose cached copy exists, the viewer opens at once. Otherwise a loading
     * indicator is shown, the server is asked for a URL, Glide downloads the file on an io thread,
     * and the file is copied into the cache before viewing.
     */
    public void preview(Activity context, String name, String id, long size, String md5) {
        final String fileExtension = FileUtils.getFileExtension(name);
        if (CommonUtil.isImage(fileExtension)) {
            //is image
            final String targetName = md5 + "." + FileUtils.getFileExtension(name);
            // A name that is empty or holds a path separator makes the call return silently.
            if (!isPlainFileName(targetName)) {
                return;
            }
            File targetFile = FileConfig.getDownloadFile(targetName);
            // File.delete removes only an empty directory. Only a file at this path can be shown
            // as an image.
            if (targetFile.exists() && targetFile.isDirectory()) { //magic,it's folder ?
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
            if (targetFile.exists()) {
                final File finalTargetFile = targetFile;
                MainWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        previewImage(context, null, finalTargetFile);
                    }
                });
            } else {
                // Loading is shown only for activities that implement LoadingDelegate.
                // previewImage or the error path hides it again.
                if (context instanceof LoadingDelegate) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((LoadingDelegate) context).showLoading();
                        }
                    });
                }
                File finalTargetFile1 = targetFile;
                final String api = approval ? "file/process-download-url" : "file/download-url";

                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                // The approval endpoint also gets the display name as replaceName.
                if (approval) {
                    map.put("replaceName", name);
                }
                // Elapsed-realtime marks for the debug log split the time into the API call and
                // the Glide download.
                final long start = SystemClock.elapsedRealtime();
                // Glide is bound to the application context rather than the activity.
                final Context appContext = context.getApplicationContext();
                // Both the request and the consumer run on io, so the blocking mFuture.get below
                // never runs on the main thread.
                mTask = HttpMethods.getInstance().mApi.postBody(api, HttpMethods.mGson.toJson(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new HttpFunc<ResPreview>(new TypeToken<HttpResult<ResPreview>>() {
                        }.getType(), api))
                        .subscribe(new Consumer<ResPreview>() {
                                       @Override
                                       public void accept(ResPreview data) throws Exception {
                                           long mid = SystemClock.elapsedRealtime();

                                           // A null response yields an empty URL. With RxJava 2,
                                           // an exception thrown inside this consumer goes to the
                                           // error consumer below.
                                           final String url = data == null ? "" : data.getUrl();
                                           // Checked again because an earlier call may have cached
                                           // the file while the request was pending.
                                           if (!finalTargetFile1.exists()) {

                                               mFuture = Glide.with(appContext)
                                                       .load(url)
                                                       .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                               // Blocks this io thread until Glide finishes;
                                               // dispose can cancel it through the future.
                                               File downloaded = mFuture.get();

                                               Logger.d(TAG, "preview", "api cost_time = " + (mid - start) +
                                                       " ,download cost = " + (SystemClock.elapsedRealtime() - mid));
                                               // Cleared once done, so dispose no longer cancels a
                                               // finished request.
                                               mFuture = null;
                                               // The copy from Glide's cache into the download
                                               // folder is what lets the next preview take the
                                               // cached branch.
                                               FileUtils.copyFile(downloaded, finalTargetFile1);
                                           }
                                           MainWorker.post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   previewImage(context, url, finalTargetFile1);
                                               }
                                           });
                                       }
                                   }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable throwable) throws Exception {
                                // The error path hides loading and shows the error on the UI
                                // thread.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context instanceof LoadingDelegate) {
                                            ((LoadingDelegate) context).hideLoading();
                                        }
                                        ToastUtil.error(appContext, throwable);
                                    }
                                });
                            }
                        });
            }
        } else {
            // The url given at construction is passed only when it is non-empty.
            if (TextUtils.isEmpty(url)) {
                ActivityUtil.toCloudFilePreviewActivity(context, name, id, size, md5, approval);
            } else {
                ActivityUtil.toCloudFilePreviewActivity(context, name, id, size, md5, url, approval);
            }
        }
    }

    /**
     * A positive id resolves the real URL through the server, and the body is streamed to disk.
     * Any other id, such as the -1 HybridEventImpl passes, makes Glide load url directly. Both
     * paths end in the same cached file name as preview.
     */
    public void previewImageUrl(Activity context, int id, String url, String md5, String name) {
        final String targetName = md5 + "." + FileUtils.getFileExtension(name);
        if (!isPlainFileName(targetName)) {
            return;
        }
        File targetFile = FileConfig.getDownloadFile(targetName);
        if (targetFile.exists() && targetFile.isDirectory()) { //magic,it's folder ?
            //noinspection ResultOfMethodCallIgnored
            targetFile.delete();
        }
        if (targetFile.exists()) {
            MainWorker.post(new Runnable() {
                @Override
                public void run() {
                    previewImage(context, url, targetFile);
                }
            });
        } else if (!targetFile.exists()) {
            if (id > 0) {
                final String api = approval ? "file/process-download-url" : "file/download-url";
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                mTask = HttpMethods.getInstance().mApi.postBody(api, HttpMethods.mGson.toJson(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new HttpFunc<ResDownloadUrl.DataBean>(new TypeToken<HttpResult<ResDownloadUrl.DataBean>>() {
                        }.getType(), url))
                        .flatMap(new Function<ResDownloadUrl.DataBean, ObservableSource<ResponseBody>>() {
                            @Override
                            public ObservableSource<ResponseBody> apply(ResDownloadUrl.DataBean dataBean) throws Exception {
                                // The Range value "bytes=0-" asks for the whole body from the
                                // first byte.
                                return HttpMethods.getInstance().mApi.download("bytes=0-", dataBean.getUrl());
                            }
                        })
                        .subscribe(new Consumer<ResponseBody>() {
                                       @Override
                                       public void accept(ResponseBody body) throws Exception {
                                           // The free-space check uses the response's declared
                                           // length.
                                           if (FileUtil.isEnoughSpaceInSDcard(body.contentLength())) {
                                               // The body goes to a temporary timestamped file and
                                               // is renamed only when complete. A partial write
                                               // therefore never sits under the md5 name that
                                               // counts as a cache hit.
                                               File file = writeData(context, name, body);
                                               if (file == null) {
                                                   Toaster.show(context, "下载文件失败，请稍后重试!");
                                                   return;
                                               }
                                               file.renameTo(targetFile);
                                               MainWorker.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       previewImage(context, url, targetFile);
                                                   }
                                               });
                                           } else {
                                               // The body is closed when it is not read, which
                                               // releases the HTTP connection.
                                               body.close();
                                               Toaster.show(context, "空间不足, 清理空间后预览");
                                           }
                                       }
                                   }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable throwable) throws Exception {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.error(context, throwable);
                                    }
                                });
                            }
                        });
            } else {
                // The Disposable from scheduleDirect is stored so dispose can cancel the Glide
                // fallback as well.
                mTask = Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mFuture = Glide.with(context)
                                .load(url)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        try {
                            File downloaded = mFuture.get();
                            mFuture = null;
                            FileUtils.copyFile(downloaded, targetFile);
                            MainWorker.post(new Runnable() {
                                @Override
                                public void run() {
                                    previewImage(context, url, targetFile);
                                }
                            });
                        } catch (final Exception e) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.error(context, e);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Streams the body into a new file in the download folder. It returns null for a rejected name
     * or on any I/O error, and both streams are closed in every case.
     */
    private static File writeData(Activity context, String name, ResponseBody body) {
        InputStream is = null;
        BufferedOutputStream fos = null;
        // With a png extension the name looks like "123_.png", and the current millisecond count
        // keeps calls apart.
        String fileName = System.currentTimeMillis() + "_." + FileUtils.getFileExtension(name);
        if (!isPlainFileName(fileName)) {
            return null;
        }
        File file = FileConfig.getDownloadFile(fileName);
        try {
            is = body.byteStream();
            fos = new BufferedOutputStream(new FileOutputStream(file));
            IOUtils.copyLarge(is, fos);
            fos.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }

        return null;
    }

    /**
     * Accepts only a single name inside the download folder. "abc.png" passes, while "", ".",
     * "..", "a/b.png" and "a\b.png" are rejected.
     */
    private static boolean isPlainFileName(String fileName) {
        return !TextUtils.isEmpty(fileName)
                && fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && !".".equals(fileName)
                && !"..".equals(fileName);
    }

    /**
     * Runs on the main thread. The file is wrapped in a P2P image message for the current account,
     * marked transferred, so the image viewer shows the local file.
     */
    private void previewImage(Activity context, String url, File targetFile) {
        if (context instanceof LoadingDelegate) {
            ((LoadingDelegate) context).hideLoading();
        }
        IMMessage message = MessageBuilder.createImageMessage(NimUIKit.getAccount(), SessionTypeEnum.P2P,
                targetFile, targetFile.getName());
        message.setAttachStatus(AttachStatusEnum.transferred);

        WatchMessagePictureActivity.startLocalImage(context, message);
    }

    /**
     * cancel(true) may interrupt a thread blocked in mFuture.get. Both fields are cleared so a
     * second dispose does nothing.
     */
    @Override
    public void dispose() {
        if (mTask != null) {
            mTask.dispose();
            mTask = null;
        }
        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }
}
