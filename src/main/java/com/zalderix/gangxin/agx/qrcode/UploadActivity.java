/*
 * Lets the user pick one file, shows its name, size and icon, uploads it to the directory the
 * caller passed in, and returns the uploaded file records to the caller as JSON. onActivityResult
 * turns the picked file into a local path. initUploadView caches that file's size, name and MD5. A
 * tap on ll_download then runs uploadFile, which first asks file/upload-url whether the server
 * already holds the file and streams the bytes only when it does not. uploadState drives the
 * buttons and back handling: 0 ready, 1 uploading, 2 done, 3 failed. setResult in back() has to
 * run before finish() for the caller to receive the result intent.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.UploadSuccessModel;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.GxFileCompatUtils;
import com.zalderix.gangxin.file.FileIcons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;

public class UploadActivity extends BaseActivity {

    /**
     * This id comes from the avchatkit R class, while every other bound view uses this app's R.
     */
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    private StyledTitleBarHelper mHelper;

    @BindView(R.id.iv_file)
    ImageView ivFile;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.ll_download)
    LinearLayout llDownload;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * REQUEST_CHOOSE_FILE is the only request code onActivityResult handles; REQUEST_PERMISSIONS
     * is only passed to the permission check.
     */
    private static final int REQUEST_CHOOSE_FILE = 2;
    public static final String TAG = UploadActivity.class.getName();
    /**
     * These permissions are checked both when the screen starts and on each tap of ll_download,
     * before the picker opens or an upload starts.
     */
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
    };
    /**
     * path, file, size, name and streamMD5 are filled together by initUploadView; an empty path
     * means no file has been picked yet, so onViewClicked opens the picker instead of uploading.
     */
    private String path;
    private File file;
    /**
     * The byte count as decimal text, sent as-is; a 2048-byte file gives "2048".
     */
    private String size;
    private String name;
    private String streamMD5;

    /**
     * Sent as dirId in the upload-url request; initDataBeforeView overwrites this default whenever
     * the intent has extras.
     */
    private String dirId = "";

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getString returns null when "AGAR_1" is absent, so dirId can become null
                // rather than keep "".
                dirId = bundle.getString("AGAR_1");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // Created here because back() serializes this list, and either back handler may call
        // back() before any upload has happened.
        uploadFiles = new ArrayList<>();
        mHelper = new StyledTitleBarHelper(this, mTitleBar);
        mHelper.setTitle("文件上传");
        // The title-bar back arrow mirrors onBackPressed: while uploading (state 1) it asks for
        // confirmation, otherwise it sets the result and closes.
        mHelper.setupForBack(new StyledTitleBarHelper.OnItemClickInterface() {
            @Override
            public void OnItemClick(View v) {
                if (uploadState == 1) {
                    showDialog();
                } else {
                    back();
                    finish();
                }
            }
        });
        // The picker opens at once only when the check reports the permissions as granted.
        if (CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, this)) {
            chooseFile();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as cancelling the picker, returns early and leaves the earlier
        // file and state untouched.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == REQUEST_CHOOSE_FILE) {
            Uri uri = data.getData();
            Log.d(TAG, "onActivityResult: uri = " + uri);
            // The content URI is resolved to a filesystem path because both initUploadView and the
            // upload body work from a File.
            String path = GxFileCompatUtils.getFilePath(this, uri);
            Log.d(TAG, "onActivityResult: path = " + path);
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, "选择了错误的文件", Toast.LENGTH_SHORT).show();
            } else {
                initUploadView(path);
            }
        }
    }

    /**
     * Resets uploadState to 0 and the button text to upload, so a newly picked file can be
     * uploaded even after an earlier upload finished or failed.
     */
    private void initUploadView(String path) {
        this.path = path;
        file = new File(path);
        long longSize = file.length();
        size = String.valueOf(longSize);
        name = file.getName();
        // Computed once here and reused as the md5 field of the upload-url request.
        streamMD5 = MD5.getStreamMD5(path);
        tvFileName.setText(name);
        tvSize.setText(CommonUtil.formatFileSize(longSize));
        uploadState = 0;
        ivFile.setImageResource(FileIcons.bigIcon(name));
        tvDownload.setText("上传");
    }

    /**
     * Handle for the whole upload chain, kept so onDestroy can dispose it.
     */
    private Disposable subscribe;

    private void uploadFile() {

        // Progress arrives off the main thread, so the text update is posted with runOnUiThread;
        // the button shows bytes sent over total bytes.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void progress(final long download, final long total) {
                Log.e("ss", CommonUtil.formatFileSize(download) + "/" + CommonUtil.formatFileSize(total));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDownload.setText(CommonUtil.formatFileSize(download) + "/" + CommonUtil.formatFileSize(total));
                    }
                });
            }
        };

        // Request body for file/upload-url, serialized with HttpMethods.mGson: target directory,
        // file name, MD5, byte size and the login token.
        HashMap map = new HashMap();
        map.put("dirId", dirId);
        map.put("filename", name);
        map.put("md5", streamMD5);
        map.put("size", size);
        String apiToken = DataManager.getNativeLogin().getApiToken();
        map.put("token", apiToken);
        // The request and every later step run on the io scheduler, which is why each view change
        // below goes through runOnUiThread.
        subscribe = HttpMethods.getInstance().mApi.postBody("file/upload-url",
                HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpFunc<DownloadMode.DataBean>(new TypeToken<HttpResult<DownloadMode.DataBean>>() {
                }.getType(), "file/upload-url"))
                .flatMap(new Function<DownloadMode.DataBean, ObservableSource<DownloadMode.DataBean>>() {
                    @Override
                    public ObservableSource<DownloadMode.DataBean> apply(final DownloadMode.DataBean dataBean) throws Exception {
                        // Re-emits the parsed DataBean exactly once, without calling onComplete.
                        return Observable.create(
                                new ObservableOnSubscribe<DownloadMode.DataBean>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DownloadMode.DataBean>
                                                                  emitter) throws Exception {

                                        emitter.onNext(dataBean);
                                    }
                                });
                    }
                })
                .flatMap(new Function<DownloadMode.DataBean, ObservableSource<UploadSuccessModel>>() {
                    @Override
                    public ObservableSource<UploadSuccessModel> apply(final DownloadMode.DataBean downloadMode)
                            throws Exception {
                        // When the server reports the file as already uploaded, its existing
                        // record is emitted directly and no bytes are sent.
                        if (downloadMode.isUploaded()) {

                            return Observable.create(new ObservableOnSubscribe<UploadSuccessModel>() {
                                @Override
                                public void subscribe(ObservableEmitter<UploadSuccessModel> emitter) throws Exception {
                                    emitter.onNext(downloadMode.getFileUploaded());
                                    Log.e("已上传文件", "已经上传");
                                }
                            });
                        } else {
                            Log.e("未上传文件", "未上传");
                            // The callback headers, content MD5, content type and URL from the
                            // upload-url response are passed unchanged to uploadFile, and the file
                            // is streamed as octet-stream with progress reporting.
                            String xosscallback = downloadMode.getHeaders().getXosscallback();
                            String xosscallbackvar = downloadMode.getHeaders().getXosscallbackvar();
                            String contentMD5 = downloadMode.getHeaders().getContentMD5();
                            String contentType = downloadMode.getHeaders().getContentType();
                            String url = downloadMode.getUrl();
                            ProgressRequestBody body = ProgressRequestBody.create(MediaType.parse("application/octet-stream"), file, progressListener);
                            return HttpMethods.getInstance().mApi.uploadFile(xosscallback, xosscallbackvar, contentMD5, contentType, body, url)
                                    .map(new HttpFunc<UploadSuccessModel>(new TypeToken<HttpResult<UploadSuccessModel>>() {
                                    }.getType(), "$upload_file"));
                        }
                    }
                }).subscribe(new Consumer<UploadSuccessModel>() {
            @Override
            public void accept(final UploadSuccessModel uploadSuccessModel) throws Exception {
                // An empty name leaves the record out of uploadFiles and keeps the screen open. A
                // named record is added, returned through back(), and the activity finishes.
                if (TextUtils.isEmpty(uploadSuccessModel.getName())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvDownload.setText("文件已上传");
                            uploadState = 2;
                            tvCancel.setVisibility(View.VISIBLE);
                        }
                    });

                    Log.e("文件已上传返回对象2", uploadSuccessModel.toString());
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvDownload.setText("上传成功");
                            uploadState = 2;
                            tvCancel.setVisibility(View.VISIBLE);
                            uploadFiles.add(uploadSuccessModel);
                            back();
                            finish();
                        }
                    });

                    Log.e("上传成功的对象", uploadSuccessModel.toString());
                }


            }

        }, new Consumer<Throwable>() {
            // Any failure in the request, the mapping or the upload ends here. State 3 makes later
            // taps on ll_download only show a toast until tv_cancel picks a new file.
            @Override
            public void accept(Throwable throwable) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDownload.setText("上传失败");
                        uploadState = 3;
                        tvCancel.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                Log.e("上传失败对象", throwable.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the chain stops any pending result from touching the views of a destroyed
        // activity.
        if (subscribe != null) {
            if (!subscribe.isDisposed()) {
                subscribe.dispose();
            }
        }
    }

    private boolean uploadFlag = false;
    /**
     * 0 means a file is picked and ready, 1 uploading, 2 finished, 3 failed; onViewClicked,
     * onBackPressed, the title bar and the chain's callbacks all read or set it.
     */
    private int uploadState = 0;

    /**
     * onViewClicked runs on the main thread, and the chain's results are posted back to that
     * thread. So the state 1 set after uploadFile() returns is in place before a posted 2 or 3
     * overwrites it.
     */
    @OnClick({R.id.ll_download, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_download:
                if (CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, this)) {
                    if (TextUtils.isEmpty(path)) {
                        chooseFile();//选择文件
                    } else {
                        // Taps in states 1 and 2 do nothing; only state 0 starts an upload.
                        if (uploadState == 0) {
                            uploadFile();
                            uploadState = 1;
                            // Hidden during the upload so no new file can be picked mid-transfer.
                            tvCancel.setVisibility(View.INVISIBLE);
                        } else if (uploadState == 3) {
                            Toast.makeText(this, "请重新选择文件", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            case R.id.tv_cancel:
                // tv_cancel picks a replacement file in every state except uploading.
                if (uploadState != 1) {
                    chooseFile();//选择文件
                }
                break;
        }
    }

    private void chooseFile() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("*/*");
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent intent = Intent.createChooser(getContentIntent, "选择文件");
        try {
            startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "亲，木有文件管理器啊-_-!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (uploadState == 1) {
            showDialog();
        } else {
            back();
            finish();
        }
    }

    private EasyAlertDialog okCancelDiolag;
    /**
     * Successful uploads returned to the caller; the only branch that adds an entry also finishes
     * the activity right after.
     */
    private ArrayList<UploadSuccessModel> uploadFiles;

    /**
     * Puts a JSON array of UploadSuccessModel under "AGAR_1", the same key used for the incoming
     * dirId; with no uploads the JSON is "[]".
     */
    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String json = new Gson().toJson(uploadFiles);
        Log.e("ssss", json);
        bundle.putString("AGAR_1", json);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The dialog is built on first use and reused. Its OK action finishes without calling back(),
     * so that path sets no result intent, and cancel does nothing here.
     */
    private void showDialog() {
        if (okCancelDiolag == null) {
            okCancelDiolag = EasyAlertDialogHelper.createOkCancelDiolag(this, "文件正在上传，您确定要退出吗？", "", "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doOkAction() {
                    finish();
                    okCancelDiolag.dismiss();
                }
            });
        }

        okCancelDiolag.show();
    }
}
