/*
 * Settings screen with a back button, rows that open other screens, a logout confirmation and a
 * row that clears cached images. Row clicks arrive either through the annotated handlers or
 * through listeners set directly in initView. Logout posts to the server and then goes to the
 * login screen whatever the reply. Cache clearing runs on a background scheduler and keeps its
 * Disposable in mTask. While that task is pending a second run is blocked, and onDestroy cancels
 * it.
 */
package com.zalderix.gangxin.agx.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResBase;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.heaven7.java.base.util.FileUtils;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.gxa_title)
    GXActionBar gxaTitle;
    @BindView(R.id.ll_change_password)
    LinearLayout llChangePassword;
    @BindView(R.id.ll_help)  //现在它的功能是跳转到通知界面的
    LinearLayout llHelp;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.ll_web)
    LinearLayout llWeb;
    /**
     * Confirmation dialog, built on the first logout tap and shown again on later taps.
     */
    private EasyAlertDialog okCancelDiolag;

    @Override
    protected void initView() {
        super.initView();
        // Binds the views here before gxaTitle is used below.
        ButterKnife.bind(this);
        gxaTitle.setStyle(3);
        gxaTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gxaTitle.tvTitle.setText("设置");
        // These two rows are wired by lambda here rather than by @OnClick, so
        // SettingActivity_ViewBinding does not handle them.
        findViewById(R.id.ll_help_list).setOnClickListener(v -> ActivityUtil.toHelp(this));
        findViewById(R.id.ll_feedback).setOnClickListener(v -> ActivityUtil.toFeedBack(this));
    }

    /**
     * One handler for four rows, told apart by view id.
     */
    @OnClick({R.id.ll_change_password, R.id.ll_help, R.id.ll_about, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_change_password:
                ActivityUtil.toModifyPWDActivity(this);
                break;
            case R.id.ll_help:
                ActivityUtil.toNotificationSetting(this);
                break;
            case R.id.ll_about:
                ActivityUtil.toAbout(this);
                break;
            case R.id.tv_logout:
                if (okCancelDiolag == null) {
                    // Cancel leaves everything as it is; only OK contacts the server.
                    okCancelDiolag = EasyAlertDialogHelper.createOkCancelDiolag(this, "您确定要退出登录吗？", "", "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                            showLoading();
                            String method = "userinfo/logout";
                            // Posts an empty JSON body; HttpFunc parses the reply as
                            // HttpResult<ResBase> for this method name.
                            HttpMethods.getInstance().mApi
                                    .postBody(method, HttpMethods.mGson.toJson(MapUtil.empty()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                    }.getType(), method))
                                    .compose(SettingActivity.this.<ResBase>bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new Consumer<ResBase>() {
                                        @Override
                                        public void accept(ResBase resBase) throws Exception {
                                            hideLoading();
                                            ActivityUtil.toLogin(SettingActivity.this);
                                        }
                                    }, new Consumer<Throwable>() {
                                        // A failed logout request still hides the loading
                                        // indicator and opens the login screen, so the user leaves
                                        // this screen either way.
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            hideLoading();
                                            ActivityUtil.toLogin(SettingActivity.this);
                                        }
                                    });
                        }
                    });
                }
                okCancelDiolag.show();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Deletes image files from the download folder and clears Glide's disk cache. A tap while
     * mTask is set does nothing.
     */
    @OnClick(R.id.ll_clear_img_cache)
    public void onClickClearImgCache(View view) {
        if (mTask == null) {
            // delete downloaded images and the glide disk cache
            mTask = Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // The file name only serves to reach the download folder through
                    // getParentFile.
                    File file = FileConfig.getDownloadFile("a.pdf").getParentFile();
                    List<String> list = new ArrayList<>();
                    // Collects the paths of files whose extension CommonUtil.isImage accepts;
                    // other files in the folder are kept.
                    FileUtils.getFiles(file, new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return CommonUtil.isImage(FileUtils.getFileExtension(pathname));
                        }
                    }, list);
                    for (String path : list) {
                        new File(path).delete();
                    }
                    // Glide requires clearDiskCache to run off the main thread, which the io
                    // scheduler provides.
                    Glide.get(getApplicationContext()).clearDiskCache();
                    // Clearing mTask from the worker thread lets the next tap start another run.
                    mTask = null;
                }
            });
        }
    }

    /**
     * Pending cache-clearing task, or null when none is scheduled.
     */
    private Disposable mTask;

    @Override
    protected void onDestroy() {
        // Disposing stops a scheduled run that has not yet started once the screen is gone.
        if (mTask != null) {
            mTask.dispose();
            mTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 100 that finished with RESULT_OK. The list under key AGAR_1 is
        // logged both as text and as JSON.
        if (data != null && requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                ArrayList workflowList = extras.getParcelableArrayList("AGAR_1");
                Log.e("Workflow", workflowList.toString());
                Log.e("WorkflowJson", HttpMethods.mGson.toJson(workflowList));
            }
        }
    }
}
