/*
 * Wraps the approval network calls: posting single or batch sign requests, uploading local sign
 * images and writing the returned URLs back into the request, and a two-step file upload that
 * first asks the server for a target URL and headers. Requests subscribe on the io scheduler, and
 * their Disposables go to an RxManager so the owner can dispose pending work. The sign calls and
 * doUploadSign take a `must` runnable that runs before the success callback and before the error
 * handling, so shared cleanup happens on either outcome. uploadFile instead reports through its
 * consumer, passing a URL on success or null on failure.
 */
package com.zalderix.gangxin.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.GsonUtils;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.SequenceExecutor;
import com.zalderix.gangxin.agx.entity.UploadSuccessModel;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.network.TypeTokenFactory;
import com.zalderix.gangxin.agx.qrcode.DownloadMode;
import com.zalderix.gangxin.agx.qrcode.ProgressListener;
import com.zalderix.gangxin.agx.qrcode.ProgressRequestBody;
import com.zalderix.gangxin.api.data.ApprovalImageSignReq;
import com.zalderix.gangxin.api.data.ApprovalSignReq;
import com.zalderix.gangxin.api.data.UploadFileReq;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ApprovalApiHelper {
    private static final String TAG = "ApprovalApiHelper";
    /**
     * Collects the Disposables of sign, signImages and uploadFile; doUploadSign registers its
     * uploads with the RxManager passed to it instead.
     */
    private final RxManager mRxM;

    public ApprovalApiHelper(RxManager mRxM) {
        this.mRxM = mRxM;
    }

    /**
     * Serializes req with the expose-ignoring Gson and posts it; HttpBaseFunc runs after
     * observeOn, so parsing happens on the main thread. Parse failures reach the error consumer
     * like network errors, where `must` runs and a toast is shown.
     */
    public void sign(final Context context, ApprovalSignReq req, final Runnable must, final Consumer<HttpBaseResult> success) {
        Disposable disposable = HttpMethods.getInstance().mApi
                .postBody("workflow/business/manualSignFile/sign", GsonUtils.ignoreExpose().toJson(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult res) throws Exception {
                        must.run();
                        success.accept(res);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        must.run();
                        ToastUtil.error(context, throwable);
                    }
                });
        mRxM.addDisposable(disposable);
    }

    /**
     * Same flow as sign, but posts to the batch picture-sign endpoint with an
     * ApprovalImageSignReq.
     */
    public void signImages(final Context context, ApprovalImageSignReq req, final Runnable must, final Consumer<HttpBaseResult> success) {
        Disposable disposable = HttpMethods.getInstance().mApi
                .postBody("workflow/business/manualSignFile/signPictureBatch", GsonUtils.ignoreExpose().toJson(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult res) throws Exception {
                        must.run();
                        success.accept(res);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        must.run();
                        ToastUtil.error(context, throwable);
                    }
                });
        mRxM.addDisposable(disposable);
    }

    /**
     * Uploads the local image of every SignData in req through a SequenceExecutor, then stores
     * each returned URL back into req via setPostSignUrl. `must` runs before success or before
     * error, whichever fires.
     */
    public void doUploadSign(final RxManager rxm, final ApprovalImageSignReq req, final Runnable must, final Runnable success,
                             final Consumer<Throwable> error) {
        List<String> list = VisitServices.from(req.getSignList())
                .map(new ResultVisitor<ApprovalImageSignReq.SignData, String>() {
                    @Override
                    public String visit(ApprovalImageSignReq.SignData signData, Object o) {
                        return signData.getLocalPath();
                    }
                }).getAsList();
        // With no sign data there is nothing to upload, so both callbacks run at once and no
        // request is made.
        if (Predicates.isEmpty(list)) {
            must.run();
            success.run();
            return;
        }
        // A failed upload runs `must`, then hands the throwable to the caller's error consumer.
        new SequenceExecutor.Builder<String, TempBean>()
                .setError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        must.run();
                        error.accept(t);
                    }
                })
                .setTasks(list).setSuccess(new Consumer<List<TempBean>>() {
            @Override
            public void accept(List<TempBean> list) throws Exception {
                // Pairs each uploaded local path with its server URL so req can match it to the
                // right SignData.
                VisitServices.from(list).fire(new FireVisitor<TempBean>() {
                    @Override
                    public Boolean visit(TempBean tempBean, Object o) {
                        req.setPostSignUrl(tempBean.path, tempBean.resultUrl);
                        return null;
                    }
                });
                must.run();
                success.run();
            }
        }).build().start(new SequenceExecutor.AsyncRun<String, TempBean>() {
            // Runs once per local path: wraps the file as a multipart "file" part with a fixed
            // file name and image/jpg type, uploads it, and reports the parsed URL or the error to
            // cb. The Disposable goes to the rxm argument, not mRxM.
            @Override
            public void run(Object o, final String path, final SequenceExecutor.Callback<String, TempBean> cb) {
                //上传文件。
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", "icon.jpg",
                        RequestBody.create(MediaType.parse("image/jpg"), new File(path)));
                Disposable disposable = HttpMethods.getInstance()
                        .mApi.uploadFile(part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<String, TempBean>() {
                            @Override
                            public TempBean apply(String s) throws Exception {
                                // The raw response string is parsed as an HttpResult wrapping a
                                // String, and HttpFunc's result is cast to that URL string.
                                Type type = new TypeToken<HttpResult<String>>() {
                                }.getType();
                                HttpFunc func = new HttpFunc(type, "$upload_file");
                                TempBean bean = new TempBean();
                                bean.path = path;
                                bean.resultUrl = (String) func.apply(s);
                                return bean;
                            }
                        })
                        .subscribe(new Consumer<TempBean>() {
                            @Override
                            public void accept(TempBean bean) throws Exception {
                                // Reports success for this path with a filled TempBean; the error
                                // branch below reports the same path with a null bean and the
                                // throwable.
                                cb.cb(null, path, bean, null);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                cb.cb(null, path, null, throwable);
                            }
                        });
                rxm.addDisposable(disposable);
            }
        });
    }

    /**
     * Carries a local file path together with the URL the server returned for it, so the success
     * handler can write URLs back per path.
     */
    private static class TempBean {
        String path;
        String resultUrl;
    }

    /**
     * Sets the native login's API token on req, asks the server for an upload target, then either
     * reuses the already-uploaded file or sends the file bytes to the returned URL. Both observeOn
     * and subscribeOn use the io scheduler, so consumer is called off the main thread: with the
     * upload URL on success, with null on any failure.
     */
    public void uploadFile(final Context context, final String path, UploadFileReq req, final Consumer<String> consumer) {
        // Only logs bytes sent over total bytes, formatted as file sizes.
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void progress(long progress, long total) {
                Logger.d(TAG, "progress", CommonUtil.formatFileSize(progress) + "/" + CommonUtil.formatFileSize(total));
            }
        };
        // Keeps the URL from the first response, because the final subscriber receives an
        // UploadSuccessModel and still needs that URL for the consumer.
        final AtomicReference<String> reference = new AtomicReference<>();
        String token = DataManager.getNativeLogin().getApiToken();
        req.setToken(token);
        Disposable disposable = HttpMethods.getInstance().mApi.postBody("file/upload-url", HttpMethods.mGson.toJson(req))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpFunc<DownloadMode.DataBean>(new TypeToken<HttpResult<DownloadMode.DataBean>>() {
                }.getType(), "file/upload-url"))
                .flatMap(new Function<DownloadMode.DataBean, ObservableSource<DownloadMode.DataBean>>() {
                    @Override
                    public ObservableSource<DownloadMode.DataBean> apply(final DownloadMode.DataBean dataBean) throws Exception {
                        // Records the URL, then re-emits the same DataBean; the created Observable
                        // never calls onComplete.
                        reference.set(dataBean.getUrl());
                        return Observable.create(new ObservableOnSubscribe<DownloadMode.DataBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<DownloadMode.DataBean> e) throws Exception {
                                e.onNext(dataBean);
                            }
                        });
                    }
                })
                .flatMap(new Function<DownloadMode.DataBean, ObservableSource<UploadSuccessModel>>() {
                    @Override
                    public ObservableSource<UploadSuccessModel> apply(final DownloadMode.DataBean downloadMode) throws Exception {
                        //已经上传
                        if (downloadMode.isUploaded()) {
                            // Server reports the file as already uploaded, so its stored model is
                            // emitted and no file data is sent.
                            return Observable.create(new ObservableOnSubscribe<UploadSuccessModel>() {
                                @Override
                                public void subscribe(ObservableEmitter<UploadSuccessModel> e) throws Exception {
                                    e.onNext(downloadMode.getFileUploaded());
                                    Log.e("已上传文件", "已经上传");
                                }
                            });
                        }
                        //未上传
                        Log.e("未上传文件", "未上传");
                        // The callback, callback-var, MD5 and content-type headers from the first
                        // response are forwarded unchanged to the actual upload request.
                        String callback = downloadMode.getHeaders().getXosscallback();
                        String callbackVar = downloadMode.getHeaders().getXosscallbackvar();
                        String contentMD5 = downloadMode.getHeaders().getContentMD5();
                        String contentType = downloadMode.getHeaders().getContentType();
                        String getUrl = downloadMode.getUrl();
                        //上传文件。
                        ProgressRequestBody requestBody = ProgressRequestBody.create(MediaType.parse("application/octet-stream"), new File(path), progressListener);
                        return HttpMethods.getInstance().mApi.uploadFile(callback,
                                callbackVar, contentMD5, contentType, requestBody, getUrl)
                                .map(new HttpFunc<UploadSuccessModel>(new TypeToken<HttpResult<UploadSuccessModel>>() {
                                }.getType(), "$upload_file"));
                    }
                })
                .subscribe(new Consumer<UploadSuccessModel>() {

                    @Override
                    public void accept(UploadSuccessModel fileUploaded) throws Exception {
                        // Passes the URL recorded in the first step, not a field of fileUploaded;
                        // an empty name only chooses which log message is written.
                        consumer.accept(reference.get());
                        if (TextUtils.isEmpty(fileUploaded.getName())) {
                            Logger.d(TAG, "文件已上传返回对象", fileUploaded.toString());
                        } else {
                            Logger.d(TAG, "上传成功的对象", fileUploaded.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable t) throws Exception {
                        // Null tells the caller the upload failed; the toast is posted through
                        // MainWorker because this handler runs on an io thread.
                        consumer.accept(null);
                        t.printStackTrace();
                        MainWorker.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.error(context, t);
                            }
                        });

                    }
                });
        mRxM.addDisposable(disposable);
    }
}
