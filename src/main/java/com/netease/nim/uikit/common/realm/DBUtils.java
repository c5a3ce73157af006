/*
 * Provides static helpers over the default local Realm for two kinds of record, RealmUser and
 * RealmOrganization: read queries, existence checks and bulk writes. Each method opens its own
 * Realm through getRealm and closes it, either in a finally block or in the async transaction
 * callbacks. Read methods therefore return unmanaged copies made with copyFromRealm, which stay
 * usable after the Realm is closed. The KEY_ constants are field names that callers pass as query
 * keys. Writes follow a replace-then-purge pattern: some methods first delete every row of a kind,
 * then the new list is inserted or updated, then rows flagged as left or deleted are removed.
 */
package com.netease.nim.uikit.common.realm;

import android.util.Log;

import com.netease.nim.uikit.OptCache;
import com.netease.nim.uikit.business.contact.selector.activity.LoadFinishListener;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库接口
 */

public class DBUtils {

    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }

    public static final String KEY_ORG_NAME = "name";
    public static final String KEY_ORG_ORIGINALCOMPANY = "originalCompany";
    public static final String KEY_ORG_PARENTID = "parentId";

    public static final String KEY_USER_USERID = "userId";
    public static final String KEY_USER_USERNAME = "username";
    public static final String KEY_USER_ACCID = "accid";
    public static final String KEY_USER_ORGID = "orgId";
    public static final String KEY_USER_MAINJOB = "mainJob";
    public static final String KEY_USER_LEAVESTATUS = "leaveStatus";
    public static final String KEY_ID = "id";

    /**
     * This holds the same field name as KEY_USER_DISPLAY_ORDER, so either constant works in
     * queries on both classes.
     */
    public static final String KEY_ORG_DISPLAY_ORDER = "displayOrder";
    /**
     * Besides its organization queries, this is also used as a RealmUser field in the purge steps
     * of addUsers and delAndAddUsers.
     */
    public static final String KEY_ORG_DELFLAG = "delFlag";

    public static final String KEY_USER_DISPLAY_ORDER = "displayOrder";

    /**
     * A new configuration is built on every call, using the default file name.
     * deleteRealmIfMigrationNeeded means that a schema change wipes the local file instead of
     * migrating it, so all cached users and organizations are lost and must be written again. Each
     * returned instance must be closed by the caller, which every method here does.
     */
    public static Realm getRealm() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(Realm.DEFAULT_REALM_NAME)
                .deleteRealmIfMigrationNeeded()
                .build();
        return Realm.getInstance(config);
    }

    public static List<RealmUser> queryAllUsers() {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            all = realm.where(RealmUser.class).findAll();
            if (all == null) return list;
            // copyFromRealm detaches the rows, so the returned list is still readable after
            // realm.close in the finally block.
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    /**
     * 去重查询全部数据
     *
     * @return
     */
    public static List<RealmUser> queryDistinctAllUsers() {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // distinct on accid keeps one row per accid. No sort is applied first, so which of
            // several rows with the same accid is returned is not chosen here.
            all = realm.where(RealmUser.class).distinct(KEY_USER_ACCID).findAll();
            if (all == null) return list;
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字查询
     *
     * @param key
     * @param value
     * @return
     */
    public static List<RealmUser> queryUsersByKey(String key, String value) {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // value is a String, so key must name a String field. Realm's equalTo on strings is
            // case-sensitive by default.
            all = realm.where(RealmUser.class).equalTo(key, value).findAll();
            if (all == null) return list;
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字查询第一条
     *
     * @param key
     * @param value
     * @return
     */
    public static RealmUser queryFirstUsersByKey(String key, String value) {
        Realm realm = getRealm();
        try {
            RealmUser realmResults = realm.where(RealmUser.class).equalTo(key, value).findFirst();
            // When nothing matches, an empty new RealmUser is returned instead of null, so callers
            // must check its fields rather than test for null.
            return realmResults != null ? realm.copyFromRealm(realmResults) : new RealmUser();
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字查询主职
     *
     * @param accid
     * @return
     */
    public static String queryUserMainPostByACCID(String accid) {
        Realm realm = getRealm();
        try {
            String result = "";
            // Scans every row for this accid and takes the postName of the first row whose mainJob
            // is 1. For example, rows with mainJob 0 then 1 give the second row's postName. It
            // returns "" when no row has mainJob 1 or the accid is absent.
            RealmResults<RealmUser> tanckRealmList = realm.where(RealmUser.class)
                    .equalTo(KEY_USER_ACCID, accid).findAll();
            if (tanckRealmList != null) {
                List<RealmUser> tanckUserList = realm.copyFromRealm(tanckRealmList);
                for (int i = 0; i < tanckUserList.size(); i++) {
                    if (tanckUserList.get(i).getMainJob() == 1) {
                        result = tanckUserList.get(i).getPostName();
                        break;
                    }
                }
            }
            return result;
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字查询name
     *
     * @param key
     * @param arrayValue
     * @return
     */
    public static List<String> queryDistinctUserNamesByKey(String key, String[] arrayValue) {
        Realm realm = getRealm();
        List<String> persons = new ArrayList<>();
        List<RealmUser> qqUsers = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // in() matches rows whose key field equals any value in arrayValue. distinct on userId
            // keeps each user once, even when several rows share that userId. Names can still
            // repeat when two different userIds have the same username.
            all = realm.where(RealmUser.class).in(key, arrayValue).distinct(KEY_USER_USERID).findAll();
            if (all == null) return persons;
            persons.clear();
            qqUsers = realm.copyFromRealm(all);
            for (RealmUser qqUser : qqUsers) {
                persons.add(qqUser.getUsername());
            }
        } finally {
            realm.close();
        }
        return persons;
    }

    /**
     * 根据字段关键字查询name
     *
     * @param key
     * @param arrayValue
     * @return
     */
    public static List<String> queryOrgsByKey(String key, String[] arrayValue) {
        Realm realm = getRealm();
        List<String> names = new ArrayList<>();
        List<RealmOrganization> orgs = new ArrayList<>();
        RealmResults<RealmOrganization> all;
        try {
            // No distinct is applied here, so an organization name appears once for each matching
            // row, in result order.
            all = realm.where(RealmOrganization.class).in(key, arrayValue).findAll();
            if (all == null) return names;
            names.clear();
            orgs = realm.copyFromRealm(all);
            for (RealmOrganization org : orgs) {
                names.add(org.getName());
            }
        } finally {
            realm.close();
        }
        return names;
    }

    /**
     * 根据字段关键字去重查询
     *
     * @param key
     * @param value
     * @return
     */
    public static List<RealmUser> queryDistinctUsersByKey(String key, String value) {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // Same as queryUsersByKey, but only one row per accid is kept.
            all = realm.where(RealmUser.class).equalTo(key, value).distinct(KEY_USER_ACCID).findAll();
            if (all == null) return list;
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字排序，去重查询
     *
     * @param key
     * @param value
     * @return
     */
    public static List<RealmUser> queryDistinctUsersByKeyWithSort(String key, String value, String sort) {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // sort(sort) is ascending by default, and it is applied before distinct on accid, so
            // the kept rows come back in that order.
            all = realm.where(RealmUser.class).equalTo(key, value).sort(sort).distinct(KEY_USER_ACCID).findAll();
            if (all == null) return list;
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字以mainJob排序，去重查询
     *
     * @param key
     * @param value
     * @param sort
     * @return
     */
    public static List<RealmUser> queryUsersByKeyWithMainJobSort(String key, String value, String sort) {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // Sorting by mainJob descending before distinct puts the rows with the highest mainJob
            // first for each accid. findAll().sort then produces a new result set ordered
            // ascending by the caller's sort field, which is what is copied out.
            all = realm.where(RealmUser.class)
                    .equalTo(key, value)
                    .sort(KEY_USER_MAINJOB, Sort.DESCENDING)
                    .distinct(KEY_USER_ACCID)
                    .findAll()
                    .sort(sort, Sort.ASCENDING);
            if (all == null) return list;
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    public static List<RealmUser> queryMultiUsersByKey(String key1, String value1, String key2, String value2) {
        Realm realm = getRealm();
        List<RealmUser> list = new ArrayList<>();
        RealmResults<RealmUser> all;
        try {
            // Both conditions must hold for a row to match.
            all = realm.where(RealmUser.class)
                    .equalTo(key1, value1)
                    .and()
                    .equalTo(key2, value2)
                    .findAll();
            if (all == null) return list;
            return realm.copyFromRealm(all);
        } finally {
            realm.close();
        }
    }

    /**
     * 根据网易云信ACCID关键字查询第一条数据
     *
     * @param accid
     * @return
     */
    public static RealmUser queryUserByAccidAndMainJob(String accid) {
        Realm realm = getRealm();
        RealmUser user = new RealmUser();
        RealmUser realmResults;
        try {
            // Matches only a row for this accid whose mainJob is 1. When there is no such row, an
            // empty RealmUser is returned, never null.
            realmResults = realm.where(RealmUser.class)
                    .equalTo(KEY_USER_ACCID, accid)
                    .and()
                    .equalTo(KEY_USER_MAINJOB, Integer.valueOf(1))
                    .findFirst();
            if (realmResults == null) return user;
            return realm.copyFromRealm(realmResults);
        } finally {
            realm.close();
        }
    }

    /**
     * 根据网易云信ACCID关键字查询第一条数据
     *
     * @param accid
     * @return
     */
    public static RealmUser queryUserByAccid(String accid) {
        Realm realm = getRealm();
        RealmUser user = new RealmUser();
        RealmUser realmResults;
        try {
            // Takes any row for the accid, which need not be the mainJob 1 row; use
            // queryUserByAccidAndMainJob for that.
            realmResults = realm.where(RealmUser.class)
                    .equalTo(KEY_USER_ACCID, accid)
                    .findFirst();
            if (realmResults == null) return user;
            return realm.copyFromRealm(realmResults);
        } finally {
            realm.close();
        }
    }

    public static void delOrgAndUser() {
        Realm mRealm = getRealm();
        // Both tables are cleared in one synchronous transaction, so they are committed empty
        // together. The captured mRealm is the same instance that executeTransaction hands in as
        // realm.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.delete(RealmOrganization.class);
                mRealm.delete(RealmUser.class);
            }
        });
        mRealm.close();
    }

    public static void addUser(final RealmUser realmUser) {
        Realm mRealm = getRealm();
        //删除全部信息
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.delete(RealmUser.class);
            }
        });
        // Realm delivers async transaction callbacks on the calling thread, which needs a Looper.
        // mRealm stays open until OnSuccess or OnError closes it, which is why it is not closed in
        // a finally block here.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
                                           @Override
                                           public void execute(Realm realm) {
                                               realm.copyToRealm(realmUser);
                                           }
                                       }, new Realm.Transaction.OnSuccess() {
                                           @Override
                                           public void onSuccess() {
                                               //完成事务后，关闭realm
                                               mRealm.close();
                                               // This log reads isClosed after close, so it reports
                                               // true.
                                               Log.e("realmSuccess", realmUser.getUserId() + "数据插入,isClosed:" + mRealm.isClosed());
                                           }
                                       }, new Realm.Transaction.OnError() {
                                           @Override
                                           public void onError(Throwable error) {
                                               mRealm.close();
                                               Log.e("realmError", error.getMessage() + ",isClosed:" + mRealm.isClosed());
                                           }
                                       }
        );
    }

    public static void addUsers(final List<RealmUser> realmUsers, final LoadFinishListener finishListener) {
        Realm mRealm = getRealm();
        // The insert and the purge run in one background transaction. As a result, incoming rows
        // with leaveStatus 1 or delFlag 1 are removed in the same commit and are never visible.
        // Unlike delAndAddUsers, existing rows not in realmUsers are kept.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
                                           @Override
                                           public void execute(Realm realm) {
                                               realm.insertOrUpdate(realmUsers);
                                               realm.where(RealmUser.class)
                                                       .equalTo(KEY_USER_LEAVESTATUS, Integer.valueOf(1))
                                                       .or()
                                                       .equalTo(KEY_ORG_DELFLAG, Integer.valueOf(1))
                                                       .findAll()
                                                       .deleteAllFromRealm();
                                           }
                                       }, new Realm.Transaction.OnSuccess() {
                                           @Override
                                           public void onSuccess() {
                                               // The organization root cache is refreshed before
                                               // mRealm is closed and before the listener hears of
                                               // success.
                                               OptCache.initOrganizationRootInfo();
                                               //完成事务后，关闭realm
                                               mRealm.close();
                                               if (finishListener != null) {
                                                   finishListener.loadFinishSuccess();
                                               }
                                               Log.e("realmSuccess", +realmUsers.size() + "条数据插入,isClosed:" + mRealm.isClosed());
                                           }
                                       }, new Realm.Transaction.OnError() {
                                           @Override
                                           public void onError(Throwable error) {
                                               // The error path logs before closing, so it reports
                                               // isClosed as false, then calls loadFinishError.
                                               Log.e("realmError", error.getMessage() + ",isClosed:" + mRealm.isClosed());
                                               mRealm.close();
                                               if (finishListener != null) {
                                                   finishListener.loadFinishError();
                                               }
                                           }
                                       }
        );
    }

    public static void delAndAddUsers(final List<RealmUser> realmUsers, final LoadFinishListener finishListener) {
        Realm mRealm = getRealm();
        //删除全部信息
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(RealmUser.class);
            }
        });
        mRealm.executeTransactionAsync(new Realm.Transaction() {
                                           @Override
                                           public void execute(Realm realm) {
                                               // A null or empty list skips the insert, but the
                                               // purge still runs and success is still reported,
                                               // leaving the user table empty.
                                               if (realmUsers != null && !realmUsers.isEmpty()) {
                                                   realm.insertOrUpdate(realmUsers);
                                               }
                                               realm.where(RealmUser.class)
                                                       .equalTo(KEY_USER_LEAVESTATUS, Integer.valueOf(1))
                                                       .or()
                                                       .equalTo(KEY_ORG_DELFLAG, Integer.valueOf(1))
                                                       .findAll()
                                                       .deleteAllFromRealm();
                                           }
                                       }, new Realm.Transaction.OnSuccess() {
                                           // Unlike addUsers, this success path does not call
                                           // OptCache.initOrganizationRootInfo.
                                           @Override
                                           public void onSuccess() {
                                               //完成事务后，关闭realm
                                               mRealm.close();
                                               if (finishListener != null) {
                                                   finishListener.loadFinishSuccess();
                                               }
                                               Log.e("realmSuccess", +(realmUsers != null ? realmUsers.size() : 0) + "条数据插入,isClosed:" + mRealm.isClosed());
                                           }
                                       }, new Realm.Transaction.OnError() {
                                           @Override
                                           public void onError(Throwable error) {
                                               Log.e("realmError", error.getMessage() + ",isClosed:" + mRealm.isClosed());
                                               mRealm.close();
                                               if (finishListener != null) {
                                                   finishListener.loadFinishError();
                                               }
                                           }
                                       }
        );
    }

    /**
     * 查询所有数据
     *
     * @return
     */
    public static List<RealmOrganization> queryAllOrganization() {
        Realm realm = getRealm();
        List<RealmOrganization> list = new ArrayList<>();
        RealmResults<RealmOrganization> all;
        try {
            all = realm.where(RealmOrganization.class).findAll();
            // Returns detached copies of every organization row. The null guard falls back to an
            // empty list.
            return all != null ? realm.copyFromRealm(all) : list;
        } finally {
            realm.close();
        }
    }

    /**
     * 查询是否存在数据
     *
     * @return
     */
    public static boolean hasOrg() {
        Realm realm = getRealm();
        try {
            // count() checks for rows without loading or copying them.
            return realm.where(RealmOrganization.class).count() > 0;
        } finally {
            realm.close();
        }
    }

    /**
     * 查询是否存在数据
     *
     * @return
     */
    public static boolean hasUser() {
        Realm realm = getRealm();
        try {
            return realm.where(RealmUser.class).count() > 0;
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字查询
     *
     * @param key
     * @param value
     * @return
     */
    public static List<RealmOrganization> queryOrganizationByKey(String key, String value) {
        Realm realm = getRealm();
        List<RealmOrganization> list = new ArrayList<>();
        RealmResults<RealmOrganization> all;
        try {
            all = realm.where(RealmOrganization.class).equalTo(key, value).findAll();
            // value is a String, so key must name a String field of RealmOrganization.
            return all != null ? realm.copyFromRealm(all) : list;
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字排序查询
     *
     * @param key
     * @param value
     * @return
     */
    public static List<RealmOrganization> queryOrganizationByKeyWithSort(String key, String value, String sort) {
        Realm realm = getRealm();
        List<RealmOrganization> list = new ArrayList<>();
        RealmResults<RealmOrganization> all;
        try {
            // The sort field is ordered ascending by default. Rows are not deduplicated here.
            all = realm.where(RealmOrganization.class).equalTo(key, value).sort(sort).findAll();
            return all != null ? realm.copyFromRealm(all) : list;
        } finally {
            realm.close();
        }
    }

    /**
     * 根据字段关键字查询
     *
     * @param key
     * @param value
     * @return
     */
    public static RealmOrganization queryOrganizationFirstByKey(String key, String value) {
        Realm realm = getRealm();
        try {
            RealmOrganization realmOrganization = realm.where(RealmOrganization.class).equalTo(key, value).findFirst();
            // Unlike queryFirstUsersByKey, this returns null when nothing matches.
            return realmOrganization != null ? realm.copyFromRealm(realmOrganization) : null;
        } finally {
            realm.close();
        }
    }

    /**
     * 查询顶级组织
     *
     * @return
     */
    public static RealmOrganization queryOrganizationRoot() {
        Realm realm = getRealm();
        RealmOrganization organization = new RealmOrganization();
        try {
            // A null parentId marks a top-level organization. If several exist, the first found is
            // returned, and an empty RealmOrganization is returned when there is none.
            RealmOrganization rootOrg = realm.where(RealmOrganization.class).equalTo(KEY_ORG_PARENTID, (String) null).findFirst();
            return rootOrg != null ? realm.copyFromRealm(rootOrg) : organization;
        } finally {
            realm.close();
        }
    }

    public static void addOrganizations(final List<RealmOrganization> list) {
        Realm realm = getRealm();
        try {
            // The insert is committed first, so the delFlag query after it also sees the rows just
            // written.
            realm.beginTransaction();
            realm.insertOrUpdate(list);
            realm.commitTransaction();
            // The purge runs in a second commit. Between the two commits, rows flagged with
            // delFlag 1 are briefly visible to other readers.
            final RealmResults<RealmOrganization> realmDelResults =
                    realm.where(RealmOrganization.class).equalTo(KEY_ORG_DELFLAG, Integer.valueOf(1)).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realmDelResults.deleteAllFromRealm();
                }
            });
        } finally {
            //关闭realm
            realm.close();
        }
    }

    /**
     * 删除组织机构并添加新的组织机构
     *
     * @param list
     */
    public static void delAndAddOrganizations(final List<RealmOrganization> list) {
        Realm realm = getRealm();
        //删除全部信息
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(RealmOrganization.class);
            }
        });
        try {
            // A null or empty list skips the insert and leaves the organization table empty after
            // the purge.
            if (list != null && !list.isEmpty()) {
                realm.beginTransaction();
                realm.insertOrUpdate(list);
                realm.commitTransaction();
            }
            final RealmResults<RealmOrganization> realmDelResults =
                    realm.where(RealmOrganization.class).equalTo(KEY_ORG_DELFLAG, Integer.valueOf(1)).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realmDelResults.deleteAllFromRealm();
                }
            });
        } finally {
            //关闭realm
            realm.close();
        }
    }
}
