/*
 * Routes the app to its screens. Most static methods pack their arguments into a Bundle under
 * fixed keys, mostly "AGAR_n", and pass it to the inherited toActivity overloads. Some also pass
 * intent flags or a request code. A few routes pick the target screen from the data: the approval
 * screen from the file extension, and the profile screen from the user id. The preview routes
 * share state with the singleton web view: they store the url in SingletonWebView.currentJs, and
 * when the H5 page has loaded they first run a navigate('/loading') script and open the preview
 * only inside that script's callback. The instance methods marked @Override satisfy
 * ELPublicApi.SkipApi by calling the static routes.
 */
package com.zalderix.gangxin.agx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.ValueCallback;

import dallavex.FileManagerActivity;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.ui.crop.CropPreviewActivity;
import com.zalderix.common.utils.RouteUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.H5Workflow;
import com.zalderix.gangxin.agx.group.ReportActivity;
import com.zalderix.gangxin.agx.group.TeamManagerActivity;
import com.zalderix.gangxin.agx.group.TeamSettingActivity;
import com.zalderix.gangxin.agx.main.ApprovalImageSignActivity;
import com.zalderix.gangxin.agx.main.ApprovalSignActivity;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.QuickPublishActivity;
import com.zalderix.gangxin.agx.main.SelectContactActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.main.notice.NoticeDetailActivity;
import com.zalderix.gangxin.agx.main.notice.PostNoticeActivity;
import com.zalderix.gangxin.agx.main.notice.ReceiveListActivity;
import com.zalderix.gangxin.agx.main.user.MineInfoActivity;
import com.zalderix.gangxin.agx.main.user.UserInfoActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowFilterActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowSearchActivity;
import com.zalderix.gangxin.agx.notification.NotificationHelper;
import com.zalderix.gangxin.agx.qrcode.CloudFilePreviewActivity;
import com.zalderix.gangxin.agx.qrcode.DownloadFileActivity;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;
import com.zalderix.gangxin.agx.qrcode.QRStyleActivity;
import com.zalderix.gangxin.agx.qrcode.TodoWebViewActivity;
import com.zalderix.gangxin.agx.qrcode.UploadActivity;
import com.zalderix.gangxin.agx.search.SearchActivity;
import com.zalderix.gangxin.agx.search.SearchPartActivity;
import com.zalderix.gangxin.agx.setting.AboutActivity;
import com.zalderix.gangxin.agx.setting.ActSecurityActivity;
import com.zalderix.gangxin.agx.setting.BindActivity;
import com.zalderix.gangxin.agx.setting.EnvironmentActivity;
import com.zalderix.gangxin.agx.setting.FeedbackActivity;
import com.zalderix.gangxin.agx.setting.HelpActivity;
import com.zalderix.gangxin.agx.setting.HelpDetailActivity;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.setting.ModifyPWDActivity;
import com.zalderix.gangxin.agx.setting.SettingActivity;
import com.zalderix.gangxin.agx.setting.SystemSettingActivity;
import com.zalderix.gangxin.agx.signature.SignatureEditActivity;
import com.zalderix.gangxin.agx.signature.SignatureShowActivity;
import com.zalderix.gangxin.agx.view.imagepreview.PhotoPreviewActivity;
import com.zalderix.gangxin.agx.view.imagepreview.PrePhotoInfo;
import com.zalderix.gangxin.api.data.ApprovalSignData;
import com.zalderix.gangxin.clock.AutoClockDeatilActivity;
import com.zalderix.gangxin.clock.ClockActivity;
import com.zalderix.gangxin.clock.ClockDetailActivity;
import com.zalderix.gangxin.clock.ClockInHistoryActivity;
import com.zalderix.gangxin.clock.ClockKindDetailActivity;
import com.zalderix.gangxin.clock.ClockRuleActivity;
import com.zalderix.gangxin.clock.ExportClockActivity;
import com.zalderix.gangxin.clock.ReportClockActivity;
import com.zalderix.gangxin.clock.VacationActivity;
import com.zalderix.gangxin.clock.bean.RealTimeStatistic;
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.zalderix.gangxin.qrcode.QRCodeResultActivity;
import com.zalderix.hybrid.ui.SingletonWebView;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.FileUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nim.uikit.business.contact.selector.activity.MyTeamsActivity;
import com.netease.nim.uikit.business.system.SystemMessageActivity;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

/**
 * The toActivity overloads used unqualified throughout come from RouteUtil. Each key written here
 * must match the key its target screen reads, so renaming a key means changing both sides.
 */
public class ActivityUtil extends RouteUtil implements ELPublicApi.SkipApi {

    //NIM start
    public static void toP2P(Context context, String account) {
        // Opens a one-to-one chat with the account through the NIM UI kit instead of toActivity,
        // so no bundle is built.
        NimUIKit.startP2PSession(context, account);
    }

    /**
     * Manager list goes under AGAR_1, the team as a Serializable under AGAR_2, the member id under
     * AGAR_3 and the owner flag under AGAR_5. AGAR_4 is not written.
     */
    public static void toTeamManagerActivity(Context context, ArrayList<String> managerList, Team team, String teamMemberId, boolean owner) {
        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList("AGAR_1", managerList);
        mBundle.putSerializable("AGAR_2", team);
        mBundle.putString("AGAR_3", teamMemberId);
        mBundle.putBoolean("AGAR_5", owner);
        toActivity(context, TeamManagerActivity.class, mBundle);
    }
    //NIM end

    public static void toSettings(Context mContext) {
        toActivity(mContext, SettingActivity.class);
    }

    public static void toLogin(Context mContext) {
        // Passes outside=false, so KICK_OUT is false for an ordinary logout.
        toLogin(mContext, false);
    }

    public static void toLogin(Context mContext, boolean outside) {
        // Clears the login state through DataManager before the login page is built and started.
        DataManager.loginOut();
        // The login page is the H5 login url shown in WebViewActivity with forResult false, unlike
        // the one-argument toWebActivity, which passes true.
        Bundle bundle = WebViewActivity.createBundle(GXServers.H5_LOGIN, false);
        bundle.putBoolean("KICK_OUT", outside);

        // NEW_TASK together with CLEAR_TASK starts a fresh task and removes the existing one, so
        // only the login page is left on the back stack. NEW_TASK also lets this start from a
        // non-Activity context. The request code passed is -1.
        toActivity(mContext, WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, bundle, -1);
    }

    public static void toAbout(Context mContext) {
        toActivity(mContext, AboutActivity.class);
    }

    public static void toNotificationSetting(Context mContext) {
        toActivity(mContext, SystemSettingActivity.class);
    }

    public static void toEnvironment(Context mContext) {
        toActivity(mContext, EnvironmentActivity.class);
    }

    public static void toHelp(Context mContext) {
        toActivity(mContext, HelpActivity.class);
    }


    public static void toFeedBack(Context mContext) {
        toActivity(mContext, FeedbackActivity.class);
    }

    public static void toHelpDetail(Context mContext, String id) {
        // HelpDetailActivity.createBundle builds the extras, so the key for the id is chosen by
        // the receiving screen.
        toActivity(mContext, HelpDetailActivity.class, HelpDetailActivity.createBundle(id));
    }

    public static void toSigntureShow(Context mContext) {
        toActivity(mContext, SignatureShowActivity.class);
    }

    public static void toFileManager(Context mContext, int reqCode) {
        // Passes a null bundle with the caller's request code, so the file manager gets no extras.
        toActivity(mContext, FileManagerActivity.class, null, reqCode);
    }

    public static void toSigntureEdit(Context mContext) {
        toActivity(mContext, SignatureEditActivity.class);
    }

    public static void toGroupSetting(Context mContext, String tid) {
        // The team id goes under AGAR_1, the same key TeamManagerActivity uses for its manager
        // list; each screen reads its own bundle.
        Bundle mBundle = new Bundle();
        mBundle.putString("AGAR_1", tid);
        toActivity(mContext, TeamSettingActivity.class, mBundle);
    }

    public static void toReport(Context mContext) {
        toActivity(mContext, ReportActivity.class);
    }

    //for external module.
    @Override
    public void toELGroupSetting(Context mContext, String tid) {
        // Instance bridge for SkipApi: code holding only that interface reaches the static
        // group-settings route.
        toGroupSetting(mContext, tid);
    }

    public static void toQrcode(Context context){
        toActivity(context, QRStyleActivity.class);
    }

    public static void toQrcodeWithID(Context context, int reqCode, boolean withId){
        // Same screen as toQrcode, but with a withId flag under AGAR_1 and a request code.
        Bundle bundle = new Bundle();
        bundle.putBoolean("AGAR_1", withId);
        toActivity(context, QRStyleActivity.class, bundle, reqCode);
    }

    public static void toQuickPublish(Context context){
        toActivity(context, QuickPublishActivity.class);
    }

    /**
     * @param allPrePhotoInfos  预览图片
     * @param currentPhotoIndex 当前展示图片位置
     */
    public static void toPhotoPreviewActivity(Context context, ArrayList<PrePhotoInfo> allPrePhotoInfos, int currentPhotoIndex) {
        // Preview mode with a list: photos under AGAR_1 and the index to show first under AGAR_2.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("AGAR_1", allPrePhotoInfos);
        bundle.putInt("AGAR_2", currentPhotoIndex);
        toActivity(context, PhotoPreviewActivity.class, bundle);
    }

    public static void toPhotoPreviewActivity(Context context, ArrayList<PrePhotoInfo> infos, String imgUrl, boolean isOperate) {
        // Shares AGAR_1 for the list with the other overload, but writes the url under AGAR_3 and
        // the operate flag under AGAR_4. AGAR_2 is never written here.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("AGAR_1", infos);
        bundle.putString("AGAR_3", imgUrl);
        bundle.putBoolean("AGAR_4", isOperate);
        toActivity(context, PhotoPreviewActivity.class, bundle);
    }

    public static void toFileDownloadActivity(Context context, String fileName, String fileId, long size, String md5, String url, boolean isAr) {
        // File name goes under AGAR_1, id under AGAR_2, size as a long under AGAR_3, md5 under
        // AGAR_4 and the AR flag under AGAR_6.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", fileName);
        bundle.putString("AGAR_2", fileId);
        bundle.putLong("AGAR_3", size);
        bundle.putString("AGAR_4", md5);
        // A null or empty url leaves AGAR_5 absent, so the receiver never sees an empty
        // string under that key.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("AGAR_5", url);
        }
        bundle.putBoolean("AGAR_6", isAr);
        toActivity(context, DownloadFileActivity.class, bundle);
    }

    /**
     * Picks the signing screen from the extension of the data's pdf url. The bundle is built first
     * and used only when a screen opens.
     */
    public static void toApprovalSign(Context context, ApprovalSignData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AGAR_1", data);
        // The extension is whatever FileUtils.getFileExtension returns for that url. The
        // comparisons below ignore case, so "PDF" and "Jpeg" both match.
        String ext = FileUtils.getFileExtension(data.getPdfUrl());
        // Example: an extension of "pdf" opens ApprovalSignActivity, "PNG" opens
        // ApprovalImageSignActivity, and "docx" opens nothing and only shows the toast.
        if ("pdf".equalsIgnoreCase(ext)) {
            toActivity(context, ApprovalSignActivity.class, bundle);
        } else if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext) ||
                "png".equalsIgnoreCase(ext)) {
            toActivity(context, ApprovalImageSignActivity.class, bundle);
        } else {
            // With any other extension no screen starts; a centered toast shows the
            // sign-only-pdf-or-image message instead.
            Toaster.show(context, R.string.notice_sign_only_pdf_img, Gravity.CENTER);
        }
    }

    public static void toCloudFilePreviewActivity(Context context, String fileName, String fileId, long size, String md5, String url, boolean isAr) {
        // Uses the same key layout as toFileDownloadActivity, so one set of arguments works for
        // either screen.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", fileName);
        bundle.putString("AGAR_2", fileId);
        bundle.putLong("AGAR_3", size);
        bundle.putString("AGAR_4", md5);
        // Same rule as the download screen: AGAR_5 is written only for a non-empty url.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("AGAR_5", url);
        }
        bundle.putBoolean("AGAR_6", isAr);
        toActivity(context, CloudFilePreviewActivity.class, bundle);
    }

    /**
     * Overload for callers with no url; it calls the full form with null.
     */
    public static void toCloudFilePreviewActivity(Context context, String fileName, String fileId, long size, String md5, boolean isAr) {
        // A null url here means AGAR_5 is always left out.
        toCloudFilePreviewActivity(context, fileName, fileId, size, md5, null, isAr);
    }

    public static void toUploadActivity(Context context, String dirId, int reqCode) {
        // The directory id goes under AGAR_1, and the caller's request code is passed through.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", dirId);
        toActivity(context, UploadActivity.class, bundle, reqCode);
    }

    public static void toSearch(Context context) {
        toActivity(context, SearchActivity.class);
    }

    public static void toSearchPart(Context context, SearchPartActivity.SearchType type, String keyword) {
        // SearchPartActivity.createBundle turns the search type and keyword into the extras.
        toActivity(context, SearchPartActivity.class, SearchPartActivity.createBundle(type, keyword));
    }

    public static void toWorkflowActivity(Context context, int state) {
        // Defaults: type 0, isAgain false, a null source list and request code -1. Only the state
        // comes from the caller.
        toWorkflowActivity(context, state, 0, false, null, -1);
    }

    public static void toWebActivity(Context context, String url) {
        // Defaults forResult to true. The login route is the one place here that passes false.
        toWebActivity(context, url, true);
    }

    public static void toWebActivity(Context context, String url, boolean forResult) {
        // WebViewActivity.createBundle packs the url and forResult flag; no extra keys are added.
        toActivity(context, WebViewActivity.class, WebViewActivity.createBundle(url, forResult));
    }

    public static void toWorkflowActivity(Context context, int state, int type, boolean isAgain, ArrayList<H5Workflow> source, int reqCode) {
        // State goes under AGAR_1, type under AGAR_2, the isAgain flag under AGAR_3 and the
        // H5Workflow list under AGAR_4. The list is null when the call comes from the one-argument
        // overload.
        Bundle bundle = new Bundle();
        bundle.putInt("AGAR_1", state);
        bundle.putInt("AGAR_2", type);
        bundle.putBoolean("AGAR_3", isAgain);
        bundle.putParcelableArrayList("AGAR_4", source);
        toActivity(context, WorkflowActivity.class, bundle, reqCode);
    }

    public static void toWorkflowSearchActivity(Context context, String wfType, String state) {
        // The workflow type goes under AGAR_1 and the state string under AGAR_2.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", wfType);
        bundle.putString("AGAR_2", state);
        toActivity(context, WorkflowSearchActivity.class, bundle);
    }

    public static void toWorkflowFilterActivity(Context context, String type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", type);
        bundle.putString("AGAR_2", id);
        // Always starts with the fixed request code 1, not one chosen by the caller, so the
        // caller's result handling must check for 1.
        toActivity(context, WorkflowFilterActivity.class, bundle, 1);
    }

    @Override
    public void toELMyTeamsActivity(Context context) {
        // SkipApi bridge to the static team-list route.
        toMyTeamsActivity(context);
    }

    public static void toMyTeamsActivity(Context context) {
        // MyTeamsActivity comes from the NIM UI kit; it gets no extras.
        toActivity(context, MyTeamsActivity.class);
    }

    public static void toModifyPWDActivity(Context context) {
        toActivity(context, ModifyPWDActivity.class);
    }

    public static void toActSecurityActivity(Context context) {
        toActivity(context, ActSecurityActivity.class);
    }

    public static void toMain(Context context) {
        toActivity(context, MainNativeActivity.class);
    }

    public static void toMain(Context context, int index) {
        // MainNativeActivity.createBundle carries the index of the page to open. The one-argument
        // toMain passes no bundle.
        toActivity(context, MainNativeActivity.class, MainNativeActivity.createBundle(index));
    }

    @Override
    public void toELLogin() {
        // SkipApi gives no context here, so the application instance is used. This works because
        // toLogin adds FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs to start an
        // activity.
        toLogin(GXApplication.getInstance());
    }

    public static void toTodoWebView(Context context, String url, String title) {
        // The url goes under AGAR_1 and the title under AGAR_2.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", url);
        bundle.putString("AGAR_2", title);
        toActivity(context, TodoWebViewActivity.class, bundle);
    }

    public static void toTodoWebViewByTemplateId(Context context, String templateId) {
        Bundle bundle = new Bundle();
        // Same screen and same AGAR_1 key as toTodoWebView, but the value is a template id rather
        // than a url, and no title is written.
        bundle.putString("AGAR_1", templateId);
        toActivity(context, TodoWebViewActivity.class, bundle);
    }

    public static void toUserInfoActivity(Context context, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", userId);
        toActivity(context, UserInfoActivity.class, bundle);
    }

    public static void toMineUserInfoActivity(Context context) {
        toActivity(context, MineInfoActivity.class);
    }

    @Override
    public void toELPreviewActivity(Context context, String name) {
        // Compares the signed-in user id with the given name. Equal values open the user's own
        // info screen; any other value opens UserInfoActivity with name as the user id.
        boolean showMine = DataManager.getUserId().equals(name);
        if (showMine)
            toMineUserInfoActivity(context);
        else
            toUserInfoActivity(context, name);
    }

    /**
     * 若h5已加载, 先让h5跳到加载页, 再打开原生预览界面
     *
     * @param context       上下文
     * @param url           地址
     * @param finishFlag    是否关闭当前页面
     */
    public static void toPreviewActivity(final Context context, final String url, final boolean fitSystemFlag, final boolean finishFlag, final boolean relogin) {
        // The url is written to the shared SingletonWebView.currentJs before either branch runs,
        // so it is set even when the script callback comes later.
        SingletonWebView.currentJs = url;
        // Once the H5 page has loaded, the shared web view is first moved to '/loading', and the
        // preview starts only in the script's callback. Before the page has loaded, the preview
        // starts at once.
        if (SingletonWebView.h5LoadedFlag) {
            GXApplication.getInstance().getSingletonWebView().evaluateJavascript("javascript:navigate('/loading')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Bundle bundle = new Bundle();
                    bundle.putString("AGAR_1", url);
                    bundle.putBoolean("AGAR_2", fitSystemFlag);
                    bundle.putBoolean("AGAR_3", finishFlag);
                    bundle.putBoolean("KICK_OUT", relogin);
                    // Uses the same new-task and clear-task flags as the login route, so the
                    // preview replaces the whole back stack; KICK_OUT carries relogin. This
                    // overload starts the preview first and finishes the calling Activity
                    // afterwards.
                    toActivity(context, PreviewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, bundle, -1);
                    // Only an Activity context can be finished; for any other context finishFlag
                    // has no effect.
                    if (finishFlag && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            // Same bundle, flags and order as the callback branch, run at once because no script
            // needs to finish first.
            Bundle bundle = new Bundle();
            bundle.putString("AGAR_1", url);
            bundle.putBoolean("AGAR_2", fitSystemFlag);
            bundle.putBoolean("AGAR_3", finishFlag);
            bundle.putBoolean("KICK_OUT", relogin);
            toActivity(context, PreviewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, bundle, -1);
            if (finishFlag && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Writes the url under AGAR_1 and finishFlag under AGAR_3 into the caller's own args, so that
     * Bundle is changed. It adds no intent flags and no fitSystem or KICK_OUT keys, and the
     * caller's requestCode is passed through.
     */
    public static void toPreviewActivity(final Context context, final String url, final boolean finishFlag, final Bundle args, final int requestCode) {
        SingletonWebView.currentJs = url;
        if (SingletonWebView.h5LoadedFlag) {
            GXApplication.getInstance().getSingletonWebView().evaluateJavascript("javascript:navigate('/loading')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // Other keys the caller put in args, such as a title under AGAR_4, travel with
                    // the url.
                    args.putString("AGAR_1", url);
                    args.putBoolean("AGAR_3", finishFlag);
                    // Here the calling Activity is finished before the preview starts, the
                    // opposite order to the relogin overload.
                    if (finishFlag && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    toActivity(context, PreviewActivity.class, args, requestCode);
                }
            });
        } else {
            // Same steps as the callback branch, run at once when the H5 page is not loaded.
            args.putString("AGAR_1", url);
            args.putBoolean("AGAR_3", finishFlag);
            if (finishFlag && context instanceof Activity) {
                ((Activity) context).finish();
            }
            toActivity(context, PreviewActivity.class, args, requestCode);
        }
    }

    public static void toPreviewActivity(Context context, String url, String title) {
        // Only the title is preset, under AGAR_4. The args overload then adds the url, with
        // finishFlag false and request code -1.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_4", title);
        toPreviewActivity(context, url, false, bundle, -1);
    }

    public static void toPreviewActivity(Context context, String url, boolean fitSystemFlag, boolean finishFlag) {
        // The literal -1 is an int, so this resolves to the requestCode overload and not the
        // relogin one. The preview therefore opens without the clear-task flags or KICK_OUT.
        toPreviewActivity(context, url, fitSystemFlag, finishFlag, -1);
    }

    public static void toPublishNotice(Context context, String templateId) {
        // The template id goes under AGAR_1 of the notice-posting screen.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", templateId);
        toActivity(context, PostNoticeActivity.class, bundle);
    }

    public static void toSystemMessageActivity(Context context) {
        // SystemMessageActivity comes from the NIM UI kit; it gets no extras.
        toActivity(context, SystemMessageActivity.class);
    }

    /**
     * Same script-first flow and keys as the relogin overload, minus KICK_OUT and the intent
     * flags. The caller's requestCode is used, and the Activity is finished before the preview
     * starts.
     */
    public static void toPreviewActivity(final Context context, final String url, final boolean fitSystemFlag, final boolean finishFlag, final int requestCode) {
        SingletonWebView.currentJs = url;
        if (SingletonWebView.h5LoadedFlag) {
            GXApplication.getInstance().getSingletonWebView().evaluateJavascript("javascript:navigate('/loading')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // Built inside the callback from the captured final parameters, so the values
                    // are the ones given at call time.
                    Bundle bundle = new Bundle();
                    bundle.putString("AGAR_1", url);
                    bundle.putBoolean("AGAR_2", fitSystemFlag);
                    bundle.putBoolean("AGAR_3", finishFlag);
                    if (finishFlag && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    toActivity(context, PreviewActivity.class, bundle, requestCode);
                }
            });
        } else {
            // Runs at once when the H5 page is not loaded, with the same finish-then-start order
            // as the callback.
            Bundle bundle = new Bundle();
            bundle.putString("AGAR_1", url);
            bundle.putBoolean("AGAR_2", fitSystemFlag);
            bundle.putBoolean("AGAR_3", finishFlag);
            if (finishFlag && context instanceof Activity) {
                ((Activity) context).finish();
            }
            toActivity(context, PreviewActivity.class, bundle, requestCode);
        }
    }

    public static void toCall(Context context, String phone) {
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        intent.setAction(Intent.ACTION_DIAL);
        // The phone string is appended to the "tel:" scheme as given, with no cleanup.
        intent.setData(Uri.parse("tel:" + phone));
        // 检查是否非Activity上下文
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Starts the intent directly rather than through toActivity.
        context.startActivity(intent);
    }

    public static void toCommonFragmentActivity(Context context, String title, Bundle others) {
        // Starts from a bundle holding only the title, built by
        // CommonFragmentActivity.createBundle.
        Bundle bundle = CommonFragmentActivity.createBundle(title);
        if (others != null) {
            // putAll copies every entry of others, so a key that matches the title key replaces
            // it. A null others is skipped.
            bundle.putAll(others);
        }
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtras(bundle);
        // Same rule as toCall: NEW_TASK is added only when the context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toBind(Context context, int type, String openId, String accessToken, int reqCode) {
        // BindActivity.createBundle packs the platform type, openId and access token; the caller's
        // request code is passed through.
        toActivity(context, BindActivity.class, BindActivity.createBundle(type, openId, accessToken), reqCode);
    }

    public static void toQRCodeResult(Context context, String url) {
        // QRCodeResultActivity.createBundle packs the scanned url.
        toActivity(context, QRCodeResultActivity.class, QRCodeResultActivity.createBundle(url));
    }

    public static void toLoginConfirm(Context context, LoginConfirmActivity.LoginPlatform type) {
        // LoginConfirmActivity.createBundle packs the login platform.
        toActivity(context, LoginConfirmActivity.class, LoginConfirmActivity.createBundle(type));
    }

    public static void toLoginConfirm(Context context, LoginConfirmActivity.LoginPlatform type, Bundle others) {
        // Entries from others are added after the platform entry and replace it if they share its
        // key.
        Bundle bundle = LoginConfirmActivity.createBundle(type);
        bundle.putAll(others);
        toActivity(context, LoginConfirmActivity.class, bundle);
    }

    public static void toLoginConfirm(LoginConfirmActivity.LoginPlatform type) {
        // Whether the AV screen is showing is read before showAVMiniWindowIfNeed runs, so isOnAv
        // holds the state before that call.
        boolean isOnAv = GXApplication.getInstance().isAVActivityShowing();
        GXApplication.getInstance().showAVMiniWindowIfNeed();
        // Shows the login-confirmation notification, passing isOnAv along with the platform type.
        new NotificationHelper(GXApplication.getInstance()).activeLoginNotification(true, "钢信登录确认", type, isOnAv);
        // Needs no context from the caller: it opens the confirm screen on the application's
        // current context, with isOnAv under AGAR_1 added to the platform bundle.
        toLoginConfirm(GXApplication.getInstance().getCurrentContext(), type, new BundleHelper().putBoolean("AGAR_1", isOnAv).getBundle());
    }

    public static void toNoticeDetail(Context context, int sendType, String id) {
        // The send type goes under AGAR_1 as an int and the notice id under AGAR_2.
        Bundle bundle = new Bundle();
        bundle.putInt("AGAR_1", sendType);
        bundle.putString("AGAR_2", id);
        toActivity(context, NoticeDetailActivity.class, bundle);
    }

    public static void toNoticeReceiveList(Context context, String id) {
        // The notice id goes under AGAR_1 of the receiver-list screen.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", id);
        toActivity(context, ReceiveListActivity.class, bundle);
    }

    public static void toClockInHistory(Context context, boolean queryAll) {
        // Defaults: select time 0 and empty user id and user name. Only queryAll comes from the
        // caller.
        toClockInHistory(context, 0L, "", "", queryAll);
    }

    public static void toClockInHistory(Context context, long selectTime, String userId, String userName, boolean queryAll) {
        // Select time goes under AGAR_1 as a long, user id under AGAR_2, user name under AGAR_3
        // and the queryAll flag under AGAR_4.
        Bundle bundle = new Bundle();
        bundle.putLong("AGAR_1", selectTime);
        bundle.putString("AGAR_2", userId);
        bundle.putString("AGAR_3", userName);
        bundle.putBoolean("AGAR_4", queryAll);
        toActivity(context, ClockInHistoryActivity.class, bundle);
    }

    public static void toClockInReport(Context context, int type, int status, long selectTime, String userId, String userName) {
        // Keys do not follow parameter order: type is AGAR_1, selectTime AGAR_2, userId AGAR_3,
        // userName AGAR_4, and status, the second parameter, is AGAR_5.
        Bundle bundle = new Bundle();
        bundle.putInt("AGAR_1", type);
        bundle.putLong("AGAR_2", selectTime);
        bundle.putString("AGAR_3", userId);
        bundle.putString("AGAR_4", userName);
        bundle.putInt("AGAR_5", status);
        toActivity(context, ReportClockActivity.class, bundle);
    }

    public static void toClockInReport(Context context, int type, long selectTime) {
        // Defaults: status 0 and empty user id and user name.
        toClockInReport(context, type, 0, selectTime, "", "");
    }

    public static void toCrop(Context context, String path, int reqCode) {
        // The image path goes under AGAR_1, and the caller's request code is passed through.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", path);
        toActivity(context, CropPreviewActivity.class, bundle, reqCode);
    }

    public static void toAutoClock(Context context) {
        toActivity(context, AutoClockDeatilActivity.class);
    }

    public static void toClockRule(Context context) {
        toActivity(context, ClockRuleActivity.class);
    }

    public static void toClock(Context context) {
        toActivity(context, ClockActivity.class);
    }

    public static void toClockDetail(Context context, RealTimeStatistic data, long selectTime, String ruleUuids, int clockState, int clockType) {
        // Key map: the statistic as a Serializable under AGAR_1, rule uuids under AGAR_2, state
        // under AGAR_3 and type under AGAR_4.
        Bundle bundle = new Bundle();
        bundle.putSerializable("AGAR_1", data);
        bundle.putString("AGAR_2", ruleUuids);
        bundle.putInt("AGAR_3", clockState);
        bundle.putInt("AGAR_4", clockType);
        // selectTime goes under AGAR_5, after the state and type, not next to data.
        bundle.putLong("AGAR_5", selectTime);
        toActivity(context, ClockDetailActivity.class, bundle);
    }

    public static void toExportClock(Context context, String startTime) {
        // The start time is passed as a String under AGAR_1, not as a long like the other clock
        // routes.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", startTime);
        toActivity(context, ExportClockActivity.class, bundle);
    }

    public static void toVacation(Context context, ReportRule[] reportRule, long activityId) {
        // The rule array is stored as one Serializable under AGAR_1, and the activity id as a long
        // under AGAR_2.
        Bundle bundle = new Bundle();
        bundle.putSerializable("AGAR_1", reportRule);
        bundle.putLong("AGAR_2", activityId);
        toActivity(context, VacationActivity.class, bundle);
    }

    public static void toClockKindDetail(Context context, String ruleUuids, int status, int count, long selectTime, int reportType) {
        // Rule uuids go under AGAR_1, status under AGAR_2 and count under AGAR_3.
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", ruleUuids);
        bundle.putInt("AGAR_2", status);
        bundle.putInt("AGAR_3", count);
        // selectTime is stored as a long under AGAR_4; reportType follows under AGAR_5.
        bundle.putLong("AGAR_4", selectTime);
        bundle.putInt("AGAR_5", reportType);
        toActivity(context, ClockKindDetailActivity.class, bundle);
    }


    public static void toSelectContact(Context context, String source, String path, int reqCode) {
        // SelectContactActivity.createBundle packs the source and path; the caller's request code
        // is passed through.
        toActivity(context, SelectContactActivity.class, SelectContactActivity.createBundle(source, path), reqCode);
    }

}
