/*
 * Loads one level of the organization tree, a parent org with its members and child orgs, from the
 * local Realm database and reports it through Callback. get starts at the root, taken from the
 * Pool or else from the DB. If the DB root has a null id, it downloads all orgs and then all users
 * over HTTP, rewrites the DB and calls get again. Rows pass through the Pool so the same org or
 * member object is handed out on each load. Network subscriptions and async queries are registered
 * with the RxManager given at construction.
 */
package com.zalderix.gangxin.workmate;

import android.content.Context;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.select.OrgSelectManager;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.MainWorker;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.business.contact.core.query.TextComparator;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.LoadFinishListener;
import com.netease.nim.uikit.common.realm.AllDatas;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.gxnetwork.HttpFunc;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * helper for get orgs and their members from db and network.
 */
public final class DataHelper {

    private static final String TAG = "DataHelper";
    /**
     * Defaults to the OrgsSharePool singleton, so all helpers share cached items unless setPool
     * replaces it before a load.
     */
    private Pool mPool = OrgsSharePool.get();
    final Context mContext;
    final Callback mCallback;
    /**
     * Receives every disposable this helper creates, so the caller's RxManager owns their
     * lifetime.
     */
    private final RxManager mRxm;

    /**
     * Cache that maps DB rows to shared item objects: orgs by id, members by user and org, plus
     * one root org.
     */
    public interface Pool {

        void clear();

        void putOrgItem(OrgInfo item);

        OrgInfo getOrgItem(String orgId);

        void putMemberItem(MemberInfo item);

        void putMainMemberItem(MemberInfo item);

        MemberInfo getMainMemberItem(String userId, String orgId);

        OrgInfo getRootItem();

        void setRootOrgItem(OrgInfo info);
    }

    /**
     * onGetSuccess reports one loaded level; the others report an HTTP failure, an empty user
     * download, and a failed DB write.
     */
    public interface Callback {

        void onGetSuccess(OrgInfo pItem, List<MemberInfo> members, List<OrgInfo> orgItems);

        void onGetFailed(Throwable e);

        void onEmptyData();

        void onDbError(Throwable e);
    }

    public DataHelper(Context mContext, RxManager rxm, Callback callback) {
        this.mRxm = rxm;
        this.mContext = mContext;
        this.mCallback = callback;
    }

    public Pool getPool() {
        return mPool;
    }

    public void setPool(Pool pool) {
        this.mPool = pool;
    }

    public void get() {
        get(mCallback);
    }

    /**
     * Cases: a pool root exists, so its level is loaded; no DB root gives success with a null
     * parent and two empty lists; a DB root with a null id starts the download, whose results go
     * to mCallback rather than this callback; otherwise the root is wrapped, cached in the pool
     * and loaded.
     */
    public void get(Callback callback) {
        OrgInfo root = mPool.getRootItem();
        if (root == null) {
            final RealmOrganization pOrg = DBUtils.queryOrganizationRoot();
            if (pOrg == null) {
                if (callback != null) {
                    callback.onGetSuccess(null, Collections.emptyList(), Collections.emptyList());
                }
                return;
            }
            // The download ends by calling get() again, which then reads the freshly stored rows.
            if (pOrg.getId() == null) {
                getFromHttp();
                return;
            }
            root = getOrgItem(mPool, pOrg);
            mPool.setRootOrgItem(root);
        }
        getByParentId(root, callback);
    }

    public void getByParentId(final OrgInfo pItem, final Callback callback) {
        // Queries on the calling thread but still posts the result to the main thread.
        getByParentId(pItem, mPool, callback, true);
    }

    public void getByParentIdAsync(final OrgInfo pItem, final Callback callback) {
        // Runs the queries on an RxJava io thread, keeping DB reads off the caller; the result is
        // still posted to the main thread.
        Disposable disposable = Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                getByParentId(pItem, mPool, callback, true);
            }
        });
        mRxm.addDisposable(disposable);
    }

    /**
     * Builds the level under pItem: users whose orgId equals its id and orgs whose parentId equals
     * its id. pItem must not be null. With postOnMain false the callback runs on the calling
     * thread.
     */
    public static void getByParentId(final OrgInfo pItem, final Pool pool, final Callback callback, boolean postOnMain) {
        final String id = pItem.getId();
        // The DB query's own ordering is replaced by the in-memory sort below.
        List<RealmUser> userList = DBUtils.queryUsersByKeyWithMainJobSort("orgId", id,
                "displayOrder");
        final List<MemberInfo> memberItems = VisitServices.from(userList)
                .map(new ResultVisitor<RealmUser, MemberInfo>() {
                    @Override
                    public MemberInfo visit(RealmUser realmUser, Object param) {
                        return getMemberItem(pool, realmUser);
                    }
                }).asListService().sortService(new Comparator<MemberInfo>() {
                    @Override
                    public int compare(MemberInfo o1, MemberInfo o2) {
                        // Orders by displayOrder, then rankOrder, then username via
                        // TextComparator; e.g. members with orders (1, 5) and (1, 2) put the
                        // rank-2 member first.
                        int r = Integer.compare(o1.getDisplayOrder(), o2.getDisplayOrder());
                        if (r == 0) {
                            r = Integer.compare(o1.getRankOrder(), o2.getRankOrder());
                            if (r == 0) {
                                r = TextComparator.compare(o1.getUsername(), o2.getUsername());
                            }
                        }
                        return r;
                    }
                }).getAsList();

        //set mgr in top
        final MemberInfo mgrMember = VisitServices.from(memberItems)
                .query(new PredicateVisitor<MemberInfo>() {
            @Override
            public Boolean visit(MemberInfo memberInfo, Object param) {
                return memberInfo.isLeader();
            }
        });
        // Moves the leader returned by query to index 0; all other members keep their sorted
        // order.
        if (mgrMember != null) {
            memberItems.remove(mgrMember);
            memberItems.add(0, mgrMember);
        }
        //orgs
        List<OrgInfo> items = VisitServices.from(DBUtils
                .queryOrganizationByKeyWithSort("parentId", id, "displayOrder"))
                .map(new ResultVisitor<RealmOrganization, OrgInfo>() {
                    @Override
                    public OrgInfo visit(RealmOrganization realmOrganization, Object param) {
                        return getOrgItem(pool, realmOrganization);
                    }
                }).getAsList();
        // Both lists are complete before posting, so the main thread only receives results and
        // runs no queries.
        if (callback != null) {
            if (postOnMain) {
                MainWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetSuccess(pItem, memberItems, items);
                    }
                });
            } else {
                callback.onGetSuccess(pItem,  memberItems, items);
            }
        }
    }

    /**
     * Returns the pooled org with this id if one exists, so repeated loads give the same object
     * and keep its selection state; otherwise it wraps the row and pools it. With a null pool it
     * only wraps.
     */
    public static OrgInfo getOrgItem(Pool pool, RealmOrganization org){
        OrgInfo item = null;
        if(pool != null) {
            item = pool.getOrgItem(org.getId());
        }
        if (item == null) {
            item = OrgInfo.of(org);
            if (pool != null) {
                pool.putOrgItem(item);
            }
        }
        return item;
    }

    /**
     * Reuses the pooled entry for this user and org only if it is a main job; otherwise it returns
     * a fresh item. A fresh item is stored with putMemberItem when nothing was pooled, and is also
     * passed to putMainMemberItem, which replaces the entry only if the fresh item is itself a
     * main job.
     */
    public static MemberInfo getMemberItem(Pool pool, RealmUser user) {
        //member or main job(main job is member item or more then one job)
        MemberInfo item = null;
        if (pool != null) {
            item = pool.getMainMemberItem(user.getUserId(), user.getOrgId());
        }
        MemberInfo newItem = MemberInfo.of(user);
        if (item == null) {//not found ,try get self item.
            if (pool != null) {
                pool.putMemberItem(newItem);
            }
        }
        if (item != null && item.isMainJob()) {//found main item
            newItem = item;
        } else {
            if (pool != null) {//otherwise as main job , cache
                pool.putMainMemberItem(newItem);
            }
        }
        return newItem;
    }

    /**
     * 获取所有的组织架构
     */
    public void getFromHttp() {
        // Always sends queryTime 0 and replaces every stored org with the response. The subscriber
        // runs on the main thread, so the DB write runs there too. It then chains getUsers, and
        // failures go to mCallback.
        Disposable disposable = HttpMethods.getInstance().mApi
                .postBody("org/getAllOrg", HttpMethods.mGson.toJson(MapUtil.getInstance()
                        .append("queryTime", 0)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<AllDatas<RealmOrganization>>(new TypeToken<HttpResult<AllDatas<RealmOrganization>>>() {
                }.getType())).subscribe(new Consumer<AllDatas<RealmOrganization>>() {
                    @Override
                    public void accept(AllDatas<RealmOrganization> realmOrganizationAllDatas) throws Exception {
                        //删除组织机构，并保存最新的 成功之后，直接请求用户列表
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(true));
                        DBUtils.delAndAddOrganizations(realmOrganizationAllDatas.getList());
                        // Saves the server's time from the response under orgQueryTime before the
                        // user download starts.
                        SharedPrefsUtil.setLongPreference(mContext, "orgQueryTime", realmOrganizationAllDatas.getCurrentTime());
                        getUsers();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        //错误处理
                        EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                        if (mCallback != null) {
                            mCallback.onGetFailed(e);
                        }
                    }
                });
        mRxm.addDisposable(disposable);
    }

    /**
     * Second download step; the UI-refresh event and the reload via get() wait for the DB write's
     * listener.
     */
    private void getUsers() {
        Disposable disposable = HttpMethods.getInstance().mApi
                .postBody("org/getAllOrgUser", HttpMethods.mGson.toJson(MapUtil.getInstance()
                        .append("queryTime", 0)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<AllDatas<RealmUser>>(new TypeToken<HttpResult<AllDatas<RealmUser>>>() {
                }.getType())).subscribe(datas -> {
                    DBUtils.delAndAddUsers(datas.getList(),
                            new LoadFinishListener() {
                        @Override
                        public void loadFinishSuccess() {
                            //delAndAddUsers db 操作完成之后才去更新ui
                            EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                            // A non-empty list rebuilds OrgSelectManager's index, while an empty
                            // one reports onEmptyData; get() then runs in both cases and reports
                            // through mCallback.
                            if (datas.getList() != null && datas.getList().size() > 0) {
                                //可以刷新一次页面，
                                OrgSelectManager.get().makeIndex(mContext, true);
                            } else if (mCallback != null) {
                                mCallback.onEmptyData();
                            }
                            get();
                        }

                        @Override
                        public void loadFinishError() {
                            EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                            if (mCallback != null) {
                                // No Throwable is available from the DB listener, so null is
                                // passed.
                                mCallback.onDbError(null);
                            }
                        }
                    });
                    // Runs once delAndAddUsers returns, regardless of which listener method is
                    // called later.
                    SharedPrefsUtil.setLongPreference(mContext, "userQueryTime",
                            datas.getCurrentTime());
                }, e -> {
                    // Ends the sync event on network failure, as the org step does.
                    EventBus.getDefault().post(EventRefreshUIKit.ofSync(false));
                    if (mCallback != null) {
                        mCallback.onGetFailed(e);
                    }
                });
        mRxm.addDisposable(disposable);
    }

    /**
     * No-op implementation, so callers override only the methods they need.
     */
    public static class AbstractCallback implements Callback{

        @Override
        public void onGetSuccess(OrgInfo pItem, List<MemberInfo> members, List<OrgInfo> orgItems) {

        }

        @Override
        public void onGetFailed(Throwable e) {

        }

        @Override
        public void onEmptyData() {

        }

        @Override
        public void onDbError(Throwable e) {

        }
    }

}
