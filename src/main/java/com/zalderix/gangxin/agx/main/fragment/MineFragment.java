/*
 * Drives the user's profile tab. It fetches the current user's details and the company-bind apply
 * count over HTTP and shows them in bound views. It also routes taps on each row to other screens,
 * to logout or to an app update check. refreshData is the one reload entry: it is reached from the
 * first activity creation, from pull-to-refresh and from three EventBus events, and it returns
 * early once the views are unbound. Requests run on the io scheduler and deliver on the main
 * thread; the user-info and logout requests are held as Disposables so a newer request or view
 * destruction cancels them. Updates flow from checkUpdate to apkUpdate's dialog to a download
 * service, whose progress events come back through updateProgress.
 */
package com.zalderix.gangxin.agx.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.FileLogUtils;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.PackageUtil;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResBase;
import com.zalderix.gangxin.agx.entity.ResCheckAppVersion;
import com.zalderix.gangxin.agx.entity.ResCompanyBind;
import com.zalderix.gangxin.agx.entity.ResUserCenter;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.eventbus.EventUpdateIcon;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.dialog.UpdateDialog;
import com.zalderix.gangxin.version.ApkDownloadService;
import com.zalderix.gangxin.version.IUpdateDoNext;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends TFragment {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.iv_icon)
    HeadImageView ivIcon;
    @BindView(R.id.ll_qrcode_group)
    LinearLayout llQrcodeGroup;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_cloud)
    LinearLayout llCloud;
    @BindView(R.id.ll_signature)
    LinearLayout llSignature;
    @BindView(R.id.ll_notice_setting)
    LinearLayout llNoticeSetting;
    @BindView(R.id.ll_upgrade)
    LinearLayout llUpgrade;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls every bound view field,
     * which is what the null checks in refreshData and the callbacks detect.
     */
    Unbinder unbinder;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_binding_count)
    TextView tvBindCount;
    /**
     * Tracks the in-flight current-user request so getUserInfo can cancel a previous one and
     * onDestroyView can stop it before the views are cleared.
     */
    private Disposable subscribe;
    /**
     * Logout request, disposed in onDestroyView if the view goes away while it is still pending.
     */
    private Disposable subscribeLogout;
    /**
     * Built on the first logout tap and reused for every later one.
     */
    private EasyAlertDialog okCancelDiolag;
    /**
     * Created the first time an upgrade is offered and reused; also the receiver of download
     * progress in updateProgress.
     */
    private UpdateDialog updateDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding must come before the lines below, since swipeRefreshLayout and the other fields
        // are null until it runs.
        unbinder = ButterKnife.bind(this, viewRoot);
        // ll_setting is not in the annotated click set, so its listener is attached directly here.
        viewRoot.findViewById(R.id.ll_setting).setOnClickListener(v -> ActivityUtil.toSettings(getContext()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        return viewRoot;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws EventBusException if this object is already registered; registration
        // lasts until onDestroy, so if onActivityCreated runs again for the same instance the
        // exception is swallowed and setup continues.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
        }

        // 版本号显示
        tvVersion.setText("版本V" + PackageUtil.getVersionName(getContext()));
        // First load; later loads come from pull-to-refresh and the event handlers below.
        refreshData();
    }

    // 完善信息，刷新展示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(EventRefresh eventRefresh) {
        // Only the "updateUserInfo" event name triggers a reload; other EventRefresh names are
        // ignored.
        if (eventRefresh != null) {
            if (TextUtils.equals(eventRefresh.getEventName(), "updateUserInfo")) {
                refreshData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserIcon(EventUpdateIcon eventUpdateIcon) {
        // nim上传头像成功
        if (ivIcon != null && !TextUtils.isEmpty(eventUpdateIcon.getUrl())) {
            ivIcon.loadAvatarWithoutThumb(eventUpdateIcon.getUrl());
        }
    }


    private void refreshData() {
        // A null llQrcodeGroup means unbind has run or the view was never created, so no request
        // starts and no view is touched.
        if (llQrcodeGroup == null) {
            return;
        }
        // 用户信息
        getUserInfo();
        // 审核未处理信息数量
        getBindCount();
        // 工牌
        llQrcodeGroup.setVisibility(DataManager.isRegistered() ? View.VISIBLE : View.GONE);

    }

    private void getUserInfo() {
        // Cancelling the previous request keeps two overlapping refreshes from both writing the
        // views.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        subscribe = HttpMethods.getInstance().mApi.postBody("userinfo/getCurrentUser", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResUserCenter>(new TypeToken<HttpResult<ResUserCenter>>() {
                }.getType(), "userinfo/getCurrentUser"))
                .subscribe(new Consumer<ResUserCenter>() {
                    @Override
                    public void accept(ResUserCenter resUserCenter) throws Exception {
                        // The response is stored in DataManager before any view is updated.
                        DataManager.updateUserCenter(resUserCenter);
                        tvName.setText(resUserCenter.getUsername());
                        // TextUtils.isEmpty is also true for null, so a missing phone shows as
                        // blank text.
                        tvPhone.setText(TextUtils.isEmpty(resUserCenter.getPhone()) ? "" : resUserCenter.getPhone());
                        ivIcon.loadAvatarWithoutThumb(resUserCenter.getAvatar());
                        tvCompany.setText(TextUtils.isEmpty(resUserCenter.getActivitiedCompnayName()) ? "" : resUserCenter.getActivitiedCompnayName());
                        List<ResUserCenter.OrgPostsBean> orgPosts = resUserCenter.getOrgPosts();
                        StringBuilder posts = new StringBuilder();
                        // With a null or empty list, tvPosition is not touched and keeps its
                        // previous text.
                        if (orgPosts != null && orgPosts.size() > 0) {
                            if (orgPosts.size() == 1) {
                                tvPosition.setText(!TextUtils.isEmpty(orgPosts.get(0).getPostName()) ? orgPosts.get(0).getPostName() : "");
                            } else {
                                for (int i = 0; i < orgPosts.size(); i++) {
                                    // The main post goes to the front and the others are appended
                                    // with "/"; e.g. [A (mainJob 0), B (mainJob 1), C (mainJob 0)]
                                    // gives "/A", then "B/A", then "B/A/C". Posts with an empty
                                    // name are skipped.
                                    if (orgPosts.get(i).getMainJob() == 1 && !TextUtils.isEmpty(orgPosts.get(i).getPostName())) {
                                        posts.insert(0, orgPosts.get(i).getPostName());
                                    } else if (!TextUtils.isEmpty(orgPosts.get(i).getPostName())) {
                                        posts.append("/").append(orgPosts.get(i).getPostName());
                                    }
                                }
                                tvPosition.setText(!TextUtils.isEmpty(posts.toString()) ? posts.toString() : "");
                            }
                        }
                        // The spinner is stopped on both success and failure of this request; the
                        // bind-count request never touches it.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(getContext(), throwable);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    // 查询申请数量
    private void getBindCount() {
        // Not stored in a Disposable, so neither a later refresh nor onDestroyView cancels it;
        // both callbacks check tvBindCount for null instead.
        HttpMethods.getInstance().mApi.postBody("org/userCompanyBindApplyCount", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResCompanyBind>(new TypeToken<HttpResult<ResCompanyBind>>() {
                }.getType(), "org/userCompanyBindApplyCount"))
                .subscribe(new Consumer<ResCompanyBind>() {
                    @Override
                    public void accept(ResCompanyBind resCompanyBind) throws Exception {
                        if (tvBindCount != null) {
                            // A null response or a total of 0 or less hides the badge; a total of
                            // 3 shows "3".
                            if (resCompanyBind != null && resCompanyBind.getTotal() > 0) {
                                tvBindCount.setVisibility(View.VISIBLE);
                                tvBindCount.setText(resCompanyBind.getTotal() + "");
                            } else {
                                tvBindCount.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(getContext(), throwable);
                        if (tvBindCount != null) {
                            tvBindCount.setVisibility(View.GONE);
                        }
                    }
                });


    }

    @Override
    protected <T extends View> T findView(int resId) {
        // Delegates to TFragment unchanged.
        return super.findView(resId);
    }

    @Override
    public void onDestroyView() {
        // Requests are disposed before unbind so no callback can run against the nulled view
        // fields.
        super.onDestroyView();
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (subscribeLogout != null && !subscribeLogout.isDisposed()) {
            subscribeLogout.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView keeps the subscriptions across view
        // recreation; handlers that fire in between rely on their null checks.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.ll_qrcode_group, R.id.ll_info, R.id.ll_cloud, R.id.ll_signature, R.id.ll_notice_setting, R.id.ll_upgrade, R.id.tv_logout, R.id.ll_company, R.id.ll_account_sec})
    public void onViewClicked(View view) {
        // Most rows open a screen through ActivityUtil; logout confirms first and upgrade starts a
        // version check.
        switch (view.getId()) {
            case R.id.ll_account_sec:
                // 账号安全
                ActivityUtil.toActSecurityActivity(getContext());
                break;
            case R.id.ll_company: {
                // 企业管理
                ActivityUtil.toWebActivity(getContext(), GXServers.H5_BIND, false);
                break;
            }
            case R.id.tv_logout: {
                if (okCancelDiolag == null) {
                    okCancelDiolag = EasyAlertDialogHelper.createOkCancelDiolag(getContext(), "您确定要退出登录吗？", "", "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doOkAction() {
                            // The loading indicator stays up until the logout request ends either
                            // way.
                            showLoading();
                            subscribeLogout = HttpMethods.getInstance().mApi.postBody("userinfo/logout", HttpMethods.mGson.toJson(MapUtil.empty()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                    }.getType(), "userinfo/logout"))
                                    .subscribe(new Consumer<ResBase>() {
                                        @Override
                                        public void accept(ResBase resBase) throws Exception {
                                            hideLoading();
                                            // Success and failure both end on the login screen, so
                                            // a failed server call never blocks leaving.
                                            ActivityUtil.toLogin(getContext());
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            hideLoading();
                                            ActivityUtil.toLogin(getContext());
                                        }
                                    });

                        }

                        @Override
                        public void doCancelAction() {

                        }
                    });
                }
                okCancelDiolag.show();
                break;
            }
            case R.id.ll_info: {
                // 基本信息
                ActivityUtil.toMineUserInfoActivity(getContext());
                break;
            }
            case R.id.ll_notice_setting: {
                // 消息提醒设置
                ActivityUtil.toNotificationSetting(getContext());
                break;
            }
            case R.id.ll_signature: {
                // 电子签名设置
                ActivityUtil.toSigntureShow(getContext());
                break;
            }
            case R.id.ll_cloud: {
                // 我的云盘
                ActivityUtil.toPreviewActivity(getContext(), "cloud/files", true, false);
                break;
            }
            case R.id.ll_qrcode_group: {
                // 我的工牌
                ActivityUtil.toPreviewActivity(getContext(), "workcard", true, false);
                break;
            }

            case R.id.ll_upgrade: {
                // 版本更新
                loadUpgradeInfo();
                break;
            }
        }
    }


    public void showLoading() {
        getLoadingHelper().showLoading(true);
    }

    public void hideLoading() {
        getLoadingHelper().hideLoading();
    }

    /**
     * Returning true consumes the long press, so onViewClicked does not also run for the same
     * gesture.
     */
    @OnLongClick(R.id.ll_upgrade)
    public boolean onLongClickUpgrade(View v) {
        FileLogUtils.logNow(v.getContext());
        FileLogUtils.toggleOpenFile();
        return true;
    }

    // 加载是否有最新版本
    private void loadUpgradeInfo() {
        // The callback runs only when no upgrade is needed or the check failed, so a failed check
        // also shows the up-to-date toast.
        checkUpdate(() -> Toast.makeText(getContext(), "您已经是最新版本了", Toast.LENGTH_SHORT).show());
    }

    private void checkUpdate(IUpdateDoNext iUpdateDoNext) {
        HttpMethods.getInstance().mApi.postBody("system/checkAppVersion", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResCheckAppVersion>(new TypeToken<HttpResult<ResCheckAppVersion>>() {
                }.getType(), "system/checkAppVersion"))
                .subscribe(new Consumer<ResCheckAppVersion>() {
                    @Override
                    public void accept(ResCheckAppVersion resCheckAppVersion) throws Exception {
                        // A needUpgrade of 1 offers the update, and a forcedUpgrade of 1 makes it
                        // forced.
                        if (resCheckAppVersion.getNeedUpgrade() == 1) {
                            // 需要升级
                            apkUpdate(resCheckAppVersion.getForcedUpgrade().intValue() == 1, resCheckAppVersion.getUpgradeContent(), resCheckAppVersion.getUpgradeUrl());
                        } else {
                            iUpdateDoNext.doNext();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed check takes the same path as "no update needed".
                        iUpdateDoNext.doNext();
                    }
                });

    }

    private void apkUpdate(boolean force, String upgradeContent, String upgradeUrl) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog();
        }
        updateDialog.setForce(force);
        updateDialog.setContentDesc(upgradeContent);
        // The listener is replaced on every call, so doUpdate always uses this call's URL.
        updateDialog.setUpdateNextListener(new UpdateDialog.UpdateNextListener() {
            @Override
            public void doNext() {
                // Only doNext dismisses; doUpdate leaves the dialog open so it can show download
                // progress.
                updateDialog.dismiss();
            }

            @Override
            public void doUpdate() {
                // 开启服务
                ApkDownloadService.startService(getContext(), upgradeUrl);
            }
        });
        updateDialog.show(getActivity());

    }

    /**
     * POSTING runs on whichever thread posts the event, with no switch to the main thread, so
     * updateDownloadProcess is called on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void updateProgress(ApkDownloadService.DownloadProgressEvent event) {
        if (updateDialog != null) {
            updateDialog.updateDownloadProcess(event.getProgress());
        }
    }


    /**
     * 监听通讯录刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeOrg(EventRefreshUIKit eventRefreshUIKit) {

        if (eventRefreshUIKit == null) {
            return;
        }
        // Only the "sync_data" event name triggers a reload.
        if ("sync_data".equals(eventRefreshUIKit.getEventName())) {
            refreshData();
        }
    }
}
