/*
 * Listens for NIM custom notifications, reads an integer "type" from each one's JSON content, and
 * maps the type to an action. Actions include posting EventBus refresh events, showing a local
 * urge or to-do notification, opening desktop-login confirmation, and re-syncing companies,
 * organizations and users from the server. Organization sync can chain into user sync. Each step
 * posts sync-start and sync-end events and saves the server's currentTime in shared preferences as
 * the next query time. A single instance comes from sharedInstance(), and nothing is received
 * until registerObserver(true) is called.
 */
package com.zalderix.gangxin.agx.notification;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.DisturbUtil;
import com.zalderix.common.utils.EventBusHelper;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.agx.entity.ResUnreadCount;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.main.notice.NoticeEvent;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.LoadFinishListener;
import com.netease.nim.uikit.common.realm.AllDatas;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.util.LongTimeUtil;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义通知处理
 */
public class CustomNotificationProfile {

    private static final String TAG = "CustomNotificationProfi";

    // 通知
    public static final int NOTICE = 100;

    // 企业变化
    public static final int ORG = 101;

    // 企业用户变化
    public static final int ORG_USER = 102;

    // 公告撤回
    public static final int NOTICE_REVOKE = 103;

    // 组织初始化
    public static final int ORG_RESET = 104;

    // 工作流程
    public static final int NOTICE_TODO = 105;

    // 待办发送
    public static final int TODO = 106;

    // 抄送发送
    public static final int COPY_NOTIFICATION = 107;

    // windows端登录
    public static final int LOGIN_ON_WINDOWS = 108;

    // mac端登录
    public static final int LOGIN_ON_MAC = 109;

    // 同意加入单位
    public static final int JOIN_COMPANY_AGREE = 112;

    // 日报日志更新
    public static final int NOTICE_DAILY_RECORD = 113;

    // 催办
    public static final int URGED = 4;

    /**
     * The same keys are used to build outgoing content in buildContentUrged and to read incoming
     * content in the observer.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    public static final String KEY_TASKID = "taskId";


    /**
     * Builds content with type URGED (4) and a nested data object. For example, taskId "t1" gives
     * JSON holding type 4 and data.taskId "t1", the shape the URGED branch below reads.
     */
    public String buildContentUrged(String taskId) {
        JSONObject contentJson = new JSONObject();

        contentJson.put(KEY_TYPE, URGED);

        JSONObject dataJson = new JSONObject();
        dataJson.put(KEY_TASKID, taskId);

        contentJson.put(KEY_DATA, dataJson);

        return contentJson.toJSONString();
    }

    /**
     * Any exception is caught and only printed. This covers a null notification, malformed JSON, a
     * missing type, or missing data in the URGED branch. A type with no matching case does
     * nothing.
     */
    private Observer<CustomNotification> customNotificationObserver = notification -> {
        try {
            JSONObject json = parseContentJson(notification);
            // getInteger returns a boxed value, so a content without "type" throws a
            // NullPointerException on unboxing. The catch below absorbs it.
            int id = json.getInteger(KEY_TYPE);

            switch (id) {
                case NOTICE:
                    Log.d("NOTICE", "onEvent: ");
                    EventBus.getDefault().post(new NoticeEvent());
                    break;
                case ORG:
                    Logger.d(TAG, "customNotificationObserver", "ORG");
                    // Incremental organization refresh: local data is not cleared and users are
                    // not fetched afterwards.
                    getUsersAndOrganization(false, false);
                    break;
                case ORG_USER:
                    Logger.d(TAG, "customNotificationObserver", "ORG_USER");
                    // Refreshes users only, from the stored user query time.
                    getUsers();
                    break;
                case NOTICE_REVOKE:
                    EventBus.getDefault().post(new NoticeEvent());
                    break;
                case ORG_RESET:
                    Logger.d(TAG, "customNotificationObserver", "ORG_RESET");
                    // Zeroes both stored query times before a full reload that clears local
                    // organizations and users and then fetches users as well.
                    SharedPrefsUtil.setLongPreference(GXApplication.getInstance(), "orgQueryTime", 0L);
                    SharedPrefsUtil.setLongPreference(GXApplication.getInstance(), "userQueryTime", 0L);
                    getUsersAndOrganization(true, true);
                    break;
                case URGED   :
                    // When DisturbUtil's toggle is set, no urge notification is shown at all.
                    if (!DisturbUtil.getDownTimeToggle(GXApplication.getInstance())) {
                        // Expects content shaped like buildContentUrged output. A missing data
                        // object throws and is caught below.
                        String taskId = json.getJSONObject("data").getString("taskId");
                        new NotificationHelper(GXApplication.getInstance()).activeUrgedNotification(true, "您收到新的催办审批单，点击立即处理", taskId);
                    }
                    break;
                case NOTICE_TODO:
                    EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                    EventBus.getDefault().post(new EventRefreshUIKit("sync_workflow"));
                    break;
                case TODO:
                    // Only the unread-count fetch, with its notification, depends on the toggle.
                    // The three refresh events below are posted in every case.
                    if (!DisturbUtil.getDownTimeToggle(GXApplication.getInstance()))
                        getUnReadCount();
                    EventBus.getDefault().post(new EventRefresh("updateHome_state"));
                    EventBus.getDefault().post(new EventRefreshUIKit("sync_workflow"));
                    EventBusHelper.postEvent(EventBusHelper.TYPE_APP_NOTICE);
                    break;
                case COPY_NOTIFICATION:
                    EventBus.getDefault().post(new EventRefresh("updateWorkflow3"));
                    EventBus.getDefault().post(new EventRefreshUIKit("sync_workflow"));
                    break;
                case LOGIN_ON_WINDOWS:
                    // Desktop logins open a confirmation screen, with the platform passed as
                    // WINDOWS here and MAC below.
                    ActivityUtil.toLoginConfirm(LoginConfirmActivity.LoginPlatform.WINDOWS);
                    break;
                case LOGIN_ON_MAC:
                    ActivityUtil.toLoginConfirm(LoginConfirmActivity.LoginPlatform.MAC);
                    break;
                case JOIN_COMPANY_AGREE:
                    joinCompany();
                    break;
                case NOTICE_DAILY_RECORD:
                    EventBus.getDefault().post(new EventRefreshUIKit("sync_workflow"));
                    break;
            }

        } catch (Exception e) {
            // Errors are not rethrown, so a bad notification only leaves a stack trace.
            e.printStackTrace();
        }
    };

    private JSONObject parseContentJson(CustomNotification notification) {
        // A null notification yields null, which makes the caller's getInteger throw. Text that is
        // not JSON makes fastjson throw here.
        return notification != null ? JSONObject.parseObject(notification.getContent()) : null;
    }

    /**
     * Reloads the full company list with an empty request body, stores it through DataManager and
     * posts "sync_data". Failures, including ApiException from the status check, are ignored.
     */
    private void joinCompany() {
        //同意加入单位
        HttpMethods.getInstance().mApi
                .postBody("userinfo/companyList", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpResult<List<ResCompanyDetail>>>(new TypeToken<HttpResult<List<ResCompanyDetail>>>() {
                }.getType()))
                .subscribe(new Consumer<HttpResult<List<ResCompanyDetail>>>() {
                    @Override
                    public void accept(HttpResult<List<ResCompanyDetail>> listHttpResult) throws Exception {
                        DataManager.updateCompanyList(listHttpResult.getResult());
                        EventBus.getDefault().post(new EventRefreshUIKit("sync_data"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Asks the server for the unread pending-task count and shows a to-do notification only when
     * the total is positive. For example, a total of 3 is formatted into notice_todo_message and
     * shown. A total of 0 or an error shows nothing.
     */
    private void getUnReadCount() {
        HttpMethods.getInstance().mApi
                .postBody("workflow/task/pending/myNoReadCount", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResUnreadCount>(new TypeToken<HttpResult<ResUnreadCount>>() {
                }.getType()))
                .subscribe(new Consumer<ResUnreadCount>() {
                    @Override
                    public void accept(ResUnreadCount resUnreadCount) throws Exception {
                        if (resUnreadCount.getTotal() > 0) {
                            new NotificationHelper(GXApplication.getInstance()).activeTodoNotification(true, GXApplication.getInstance().getString(R.string.notice_todo_message, resUnreadCount.getTotal()));

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 获取企业，及企业用户信息
     *
     * @param getUsers       要不要开始获取企业用户
     * @param clearOrgUsers  是否先清空本地企业及用户
     */
    private void getUsersAndOrganization(boolean getUsers, boolean clearOrgUsers) {
        // Sends the stored organization query time so the server can return only changes since
        // then. The request is subscribed on RxJava's shared single-thread scheduler, the same one
        // getUsers uses.
        HttpMethods.getInstance().mApi
                .postBody("org/getAllOrg", HttpMethods.mGson.toJson(MapUtil.getInstance().
                        append("queryTime", LongTimeUtil.getOrgTime(GXApplication.getInstance()))))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<AllDatas<RealmOrganization>>(
                        new TypeToken<HttpResult<AllDatas<RealmOrganization>>>() {
                        }.getType()))
                .subscribe(new Consumer<AllDatas<RealmOrganization>>() {
                    @Override
                    public void accept(AllDatas<RealmOrganization> allDatas) throws Exception {
                        // Sync start is posted before any database work. Every success path then
                        // posts a matching sync end, here or inside getUsers.
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(true));
                        if (clearOrgUsers) {
                            // Clearing runs only after a successful response, so a failed request
                            // leaves the existing local data untouched.
                            DBUtils.delOrgAndUser();
                        }
                        // An empty or missing list writes nothing and leaves orgQueryTime
                        // unchanged. The next request therefore uses the same query time.
                        if (allDatas.getList() != null && allDatas.getList().size() > 0) {
                            DBUtils.addOrganizations(allDatas.getList());
                            SharedPrefsUtil.setLongPreference(GXApplication.getInstance(),
                                    "orgQueryTime", allDatas.getCurrentTime());
                            // The early return skips the sync-end and update events below, because
                            // getUsers posts its own when it finishes.
                            if (getUsers) {
                                getUsers();
                                return;
                            }
                        }
                        // Reached when the list is empty or no user fetch is requested.
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                        // 不再获取用户时直接刷新
                        EventBus.getDefault().post(EventRefreshUIKit.ofUpdate(true));
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the sync end is posted. No update event is sent, so the UI
                        // is not asked to reload.
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                    }
                });
    }

    /**
     * 获取企业用户
     */
    private void getUsers() {
        // Same pattern as getUsersAndOrganization, but for users and their own stored query time.
        HttpMethods.getInstance().mApi
                .postBody("org/getAllOrgUser", HttpMethods.mGson.toJson(MapUtil.getInstance().
                        append("queryTime", LongTimeUtil.getUserTime(GXApplication.getInstance()))))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<AllDatas<RealmUser>>(
                        new TypeToken<HttpResult<AllDatas<RealmUser>>>() {
                        }.getType()))
                .subscribe(new Consumer<AllDatas<RealmUser>>() {
                    @Override
                    public void accept(AllDatas<RealmUser> allDatas) throws Exception {
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(true));
                        if (allDatas.getList() != null && allDatas.getList().size() > 0) {
                            // Sync end and update are posted from the insert's completion
                            // callbacks. The error callback only ends the sync.
                            DBUtils.addUsers(allDatas.getList(), new LoadFinishListener() {
                                @Override
                                public void loadFinishSuccess() {
                                    EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                                    // 有数据刷新界面
                                    EventBus.getDefault().post(EventRefreshUIKit.ofUpdate(true));
                                }

                                @Override
                                public void loadFinishError() {
                                    EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                                }
                            });
                            // Written right after addUsers is called, regardless of which callback
                            // follows.
                            SharedPrefsUtil.setLongPreference(GXApplication.getInstance(),
                                    "userQueryTime", allDatas.getCurrentTime());
                        } else {
                            // Even with no new users the UI is told to refresh, so a sync that
                            // found no changes still ends with an update event.
                            EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                            // 没用获取到数据先做个刷新
                            EventBus.getDefault().post(EventRefreshUIKit.ofUpdate(true));
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only ends the sync indicator.
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                    }
                });
    }

    /**
     * true subscribes the observer and false removes it. Passing the same field instance both
     * times lets a later false call refer to the observer registered earlier.
     */
    public void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    /**
     * ********************** 单例 **********************
     */
    public static CustomNotificationProfile sharedInstance() {
        // Holder idiom: the instance is created when InstanceHolder is first loaded, and class
        // initialization makes that creation happen once even across threads.
        return InstanceHolder.customNotificationProfile;
    }

    private static class InstanceHolder {
        private final static CustomNotificationProfile customNotificationProfile = new CustomNotificationProfile();
    }

}
