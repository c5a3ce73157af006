/*
 * Shows one file's name, icon and size and lets the user download it with resume, cancel the
 * download, or open the file once it is complete. The launch extras are read in
 * initDataBeforeView. initView then builds a DownloadInfo and calls checkFileState, which looks up
 * a Realm record by fileMD5 to restore how many bytes are already saved. Tapping the download row
 * runs download(), which requests the bytes from downloadMode.download onward; writeData appends
 * them to the file and saves progress to Realm after every chunk. downloadState drives
 * initDownloadView, which redraws the button on the UI thread.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.Manifest;
import android.content.Intent;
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
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.common.utils.FileUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResDownloadUrl;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.MapTable;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.zalderix.gangxin.file.FileIcons;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.DownloadInfoRealmModel;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class DownloadFileActivity extends BaseActivity {
    @BindView(R.id.gxa_title)
    GXActionBar gxaTitle;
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

    /**
     * Filled from intent extras in initDataBeforeView. initView copies fileName, fileSize and
     * fileMD5 into downloadMode, so the extras must already be read by then.
     */
    private String fileName;
    private String fileId;
    private long fileSize;
    private String fileMD5;
    /**
     * Direct download address, used only when fileId is empty.
     */
    private String url;
    /**
     * When true, download() calls the process-download-url endpoint instead of download-url and
     * also sends fileName as replaceName.
     */
    private boolean workflowFlag = false;

    /**
     * Assigned and closed inside checkFileState; onDestroy closes it only if it is still open.
     * writeData opens its own separate Realm on the download thread.
     */
    private Realm realm;

    /**
     * Values are 0 idle, 1 downloading, 2 cancelled or failed, 3 finished. A tap in state 1 is
     * ignored, and a tap in state 3 opens the file instead of downloading.
     */
    private int downloadState = 0;
    /**
     * In-memory progress shared by checkFileState, download and writeData. Its download field is
     * the byte offset that the next Range request starts from.
     */
    private DownloadInfo downloadMode;
    /**
     * Handle to the running request; the cancel label and onDestroy dispose it.
     */
    private Disposable subscribe;


    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Checked on every download tap; when checkedPermission returns false, the tap starts nothing.
     */
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    /**
     * Sets up the title bar and icon, then seeds downloadMode with name, expected size and MD5.
     * downloadMode must exist before checkFileState runs, because that method writes the saved
     * progress into it.
     */
    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        gxaTitle.setStyle(4);
        gxaTitle.tvTitle.setText("文件下载");
        gxaTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initIcon(ivFile, fileName);
        downloadMode =new DownloadInfo();

        downloadMode.name=fileName;
        downloadMode.total=fileSize;
        downloadMode.fileMD5=fileMD5;

        // writeData calls this from the io thread for every chunk, so the label update is posted
        // to the UI thread.
        progressListener=new ProgressListener() {
            @Override
            public void progress(final long currentBytes, final long contentLength) {
                Log.e("ssss","下载进度"+currentBytes+"-----"+contentLength);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDownload.setText("下载中..."+ CommonUtil.formatFileSize(currentBytes)+"/"+CommonUtil.formatFileSize(contentLength));
                    }
                });
            }
        };

        checkFileState();
    }

    /**
     * Set once in initView; writeData checks it for null before reporting each chunk.
     */
    ProgressListener progressListener;

    private void initIcon(ImageView iv, String fileName) {
        iv.setImageResource(FileIcons.bigIcon(fileName));
    }

    /**
     * Runs on the io scheduler from the download subscriber. It writes the response into the cloud
     * download file starting at downloadMode.download and saves a DownloadInfoRealmModel after
     * every chunk. When the stream reaches its end it sets state 3 and returns true; any exception
     * sets state 2 and returns false.
     */
    private boolean writeData(ResponseBody resp) {
        RandomAccessFile savedFile = null;
        try {
            File downloadFile = FileConfig.getCloudDownloadFile(fileName);
            downloadMode.path=downloadFile.getPath();
            savedFile = new RandomAccessFile(downloadFile, "rwd");
            // A fresh Realm for this thread, closed in finally; the activity's realm field is not
            // used here.
            final Realm realm = DBUtils.getRealm();
            final DownloadInfoRealmModel downInfo = new DownloadInfoRealmModel();
            InputStream inputStream = null;
            try {
                byte[] b = new byte[1024 * 4];
                // Only a fresh download takes the response length as the total. A resumed response
                // covers only the remaining bytes: with 4000 of 10000 saved, the response length
                // is 6000 and the total stays 10000.
                long total = resp.contentLength();
                if (downloadMode.download == 0) {
                    downloadMode.total = total;
                    downInfo.setTotal(downloadMode.total);
                }
                int len;
                long download = downloadMode.download;
                inputStream = resp.byteStream();
                // Seeking to the saved offset makes resumed bytes follow the existing ones. At
                // offset 0 the file is also truncated, so bytes left from an older copy do not
                // remain past the new data.
                savedFile.seek(download);
                if (download == 0) {
                    savedFile.setLength(0);
                }
                // Reads up to 4096 bytes at a time. Each chunk is written, counted, persisted and
                // then reported to the listener, in that order.
                while ((len = inputStream.read(b)) != -1) {
                    savedFile.write(b, 0, len);
                    download += len;
                    downloadMode.download = download;

                    downInfo.setDownloaded(downloadMode.download);
                    downInfo.setTotal(downloadMode.total);
                    downInfo.setUrl(downloadMode.url);
                    downInfo.setPath(downloadMode.path);
                    downInfo.setFileMD5(downloadMode.fileMD5);
                    // Saving after each chunk lets checkFileState resume from the last written
                    // byte if the download stops partway.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(downInfo);
                        }
                    });
                    if (progressListener != null) {
                        progressListener.progress(download, downloadMode.total);
                    }
                }
                // Reaching end of stream counts as complete; checkFileState later treats the
                // record as finished when downloaded equals total.
                downloadState = 3;
                initDownloadView();
                return true;
            } catch (Exception e) {
                // Any failure while reading or writing shows the failed state; the bytes and
                // record already saved are kept for a resume.
                e.printStackTrace();
                downloadState = 2;
                initDownloadView();
                return false;
            } finally {
                realm.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                savedFile.close();
            }
        } catch (Exception e) {
            // Reached when the target file cannot be opened or a close in the inner finally
            // throws.
            downloadState = 2;
            initDownloadView();
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_file;
    }

    /**
     * With no intent or no extras, every field keeps its default: null strings, size 0 and flag
     * false.
     */
    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                fileName = extras.getString("AGAR_1");
                fileId = extras.getString("AGAR_2");
                fileSize = extras.getLong("AGAR_3");
                fileMD5 = extras.getString("AGAR_4");
                url = extras.getString("AGAR_5");
                workflowFlag = extras.getBoolean("AGAR_6");
            }
        }
    }

    /**
     * Both the download row and the cancel label are routed here and told apart by view id.
     */
    @OnClick({R.id.ll_download, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_download:
                if (downloadState == 3) {
                    openFile();
                } else {
                    if (CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, this)) {
                        if (downloadState == 1) {
                            return;
                        }
                        downloadState=1;
                        // Reloads the saved progress into downloadMode so that download() builds
                        // its Range header from the bytes already on disk.
                        checkFileState();
                        download();
                    }

                }
                break;
            case R.id.tv_cancel:
                // Acts only while a request is live. Bytes and the Realm record already written
                // stay in place, so the next tap resumes from them.
                if (subscribe != null && !subscribe.isDisposed()) {
                    subscribe.dispose();
                    downloadState = 2;
                    initDownloadView();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 文件的三种状态.没下.半下.和下完
     */
    private void checkFileState() {
        realm = DBUtils.getRealm();
        final DownloadInfoRealmModel downInfo = realm.where(DownloadInfoRealmModel.class).equalTo("fileMD5", fileMD5).findFirst();

        // With no record for this MD5 the download starts from zero. A record whose file no longer
        // exists is deleted and the download also restarts from zero. Otherwise, downloaded equal
        // to total marks the file done (state 3), and anything less resumes: 4000 of 10000 saved
        // leads the next request to ask for bytes=4000-.
        if (downInfo != null) {
            String path = downInfo.getPath();
            File file = new File(path);
            if (!file.exists()) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        downInfo.deleteFromRealm();
                    }
                });
                downloadMode.download = 0;
            } else {
                if (downInfo.getDownloaded() == downInfo.getTotal()) {
                    downloadMode.total = downInfo.getTotal();
                    downloadMode.download = downInfo.getDownloaded();
                    downloadMode.path = downInfo.getPath();
                    downloadState = 3;
                } else {
                    downloadMode.total = downInfo.getTotal();
                    downloadMode.download = downInfo.getDownloaded();
                }
            }
        } else {
            downloadMode.download = 0;
        }
        realm.close();
        initDownloadView();
    }


    /**
     * Uses the path set by checkFileState for a finished record, or by writeData.
     */
    private void openFile() {
        MapTable.openFile(DownloadFileActivity.this, downloadMode.path);
    }

    /**
     * Disposes any running request so that no further results reach this screen after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    /**
     * 得到最新的界面数据
     */
    private void initDownloadView() {
        // writeData and the subscribers call this from worker threads, so all view changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvFileName.setText(fileName);
                tvSize.setText(CommonUtil.formatFileSize(fileSize));
                // Shows saved/total whenever any bytes exist; states 0 and 3 then overwrite this
                // label text.
                if(downloadMode.download!=0) {
                    tvDownload.setText(CommonUtil.formatFileSize(downloadMode.download) + "/" + CommonUtil.formatFileSize(downloadMode.total));
                }else{
                    tvDownload.setText("立即下载");
                }
                switch (downloadState) {
                    case 0://默认
                        llDownload.setBackgroundResource(R.drawable.download_btn_green_bg);
                        tvDownload.setTextColor(getResources().getColor(R.color.color_ffffff));
                        tvCancel.setVisibility(View.INVISIBLE);
                        tvDownload.setText("立即下载");
                        break;
                    case 1://下载中
                        llDownload.setBackgroundResource(R.drawable.download_btn_gray_bg);
                        tvDownload.setTextColor(getResources().getColor(R.color.color_54d088));
                        tvCancel.setVisibility(View.VISIBLE);
                        tvCancel.setText("取消下载");
                        break;
                    case 2://下载取消或出错
                        llDownload.setBackgroundResource(R.drawable.download_btn_gray_bg);
                        tvDownload.setTextColor(getResources().getColor(R.color.color_54d088));
                        tvCancel.setVisibility(View.INVISIBLE);
                        break;
                    case 3://下载完成
                        llDownload.setBackgroundResource(R.drawable.download_btn_green_bg);
                        tvDownload.setTextColor(getResources().getColor(R.color.color_ffffff));
                        tvCancel.setVisibility(View.INVISIBLE);
                        tvDownload.setText("打开");
                        break;
                    default:
                        break;
                }
            }
        });


    }


    /**
     * Builds the request on the io scheduler. With a fileId it first posts a JSON body to one of
     * two endpoints, maps the reply through HttpFunc to a DataBean, and then downloads from the
     * URL that bean carries. Without a fileId it downloads the url field directly. Both branches
     * ask for bytes from downloadMode.download onward.
     */
    private void download() {

        Observable<ResponseBody> observableDown;

        if (!TextUtils.isEmpty(fileId)) {

            Map<String, String> params =new HashMap<>();
            params.put("id", fileId);
            if (workflowFlag) {
                params.put("replaceName", fileName);
            }
            // getNativeLogin() is dereferenced directly, so a logged-in session is required here.
            params.put("token", DataManager.getNativeLogin().getApiToken());

            // This local shadows the url field, which only the else branch uses.
            String url = "";

            if (workflowFlag) {
                url = "file/process-download-url";
            } else {
                url = "file/download-url";
            }
            observableDown = HttpMethods.getInstance().mApi.postBody(url, HttpMethods.mGson.toJson(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new HttpFunc<ResDownloadUrl.DataBean>(new TypeToken<HttpResult<ResDownloadUrl.DataBean>>() {
                    }.getType(), url))
                    .flatMap(new Function<ResDownloadUrl.DataBean, ObservableSource<ResponseBody>>() {
                        @Override
                        public ObservableSource<ResponseBody> apply(ResDownloadUrl.DataBean dataBean) throws Exception {
                            // Range header value; with 4000 bytes saved it is "bytes=4000-", which
                            // asks for the rest of the file.
                            return HttpMethods.getInstance().mApi.download("bytes=" + downloadMode.download + "-", dataBean.getUrl());
                        }
                    });
        } else {
            observableDown = HttpMethods.getInstance().mApi.download("bytes=" + downloadMode.download + "-", url)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io());
        }
        subscribe = observableDown.subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {

                // For a ranged request the length is only the remaining bytes, so only that much
                // space is checked.
                if (FileUtil.isEnoughSpaceInSDcard(responseBody.contentLength())) {
                    writeData(responseBody);
                } else {
                    downloadState = 2;
                    initDownloadView();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DownloadFileActivity.this,"内存不足",Toast.LENGTH_SHORT).show();

                        }
                    });
                }

            }
        }, new Consumer<Throwable>() {
            // Request or mapping failures end here; state becomes 2 and the error message is shown
            // as a toast.
            @Override
            public void accept(final Throwable throwable) throws Exception {
                downloadState = 2;
                initDownloadView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }


}
