/*
 * Wraps the reads and writes of InviteNotifyInfo records in Realm. Each method opens its own
 * instance through getRealm and closes it in a finally block, so no Realm is held between calls.
 * The query methods return unmanaged copies made with copyFromRealm, so callers can still read
 * them after the close. Writes and deletes run synchronously inside executeTransaction on the
 * calling thread.
 */
package com.netease.nim.uikit.common.realm;

import com.netease.nim.uikit.api.NimUIKit;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class InviteNotifyInfoDao {

    /**
     * Opens the Realm with the default name. If the stored schema differs from the current model
     * classes, deleteRealmIfMigrationNeeded deletes the file instead of migrating it, so
     * everything stored in it is lost after a model change.
     */
    public static Realm getRealm() {
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .name(Realm.DEFAULT_REALM_NAME)
                .deleteRealmIfMigrationNeeded()
                .build();
        // 获取Realm实例
        return Realm.getInstance(realmConfig);
    }

    /**
     * Inserts a new record, or replaces the one with the same actionId. copyToRealmOrUpdate stores
     * a copy, so the object passed in stays unmanaged and can be reused.
     */
    public static void insertOrUpdate(final InviteNotifyInfo inviteInfo) {
        Realm realm = getRealm();
        try {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(inviteInfo);
            }
        });
        } finally {
            realm.close();
        }
    }

    public static void deleteAllInvite() {
        Realm realm = getRealm();
        try {
        // The query runs before the transaction, and its results are deleted inside it. This
        // removes every invitation, whatever account owns it.
        final RealmResults<InviteNotifyInfo> infos = realm.where(InviteNotifyInfo.class).findAll();
        if (infos != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    infos.deleteAllFromRealm();
                }
            });
        }
        } finally {
            realm.close();
        }
    }

    public static void deleteInviteByAccout(String accout) {
        Realm realm = getRealm();
        try {
        // Matches the exact accout value and deletes all matches in one transaction. If nothing
        // matches, the store is left unchanged.
        final RealmResults<InviteNotifyInfo> infos = realm.where(InviteNotifyInfo.class).equalTo("accout", accout)
                .findAll();
        if (infos != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    infos.deleteAllFromRealm();
                }
            });
        }
        } finally {
            realm.close();
        }
    }

    /**
     * Takes the account from NimUIKit.getAccount() rather than from a parameter. The results are
     * copied out before the finally block closes the Realm, because managed results cannot be read
     * after that.
     */
    public static List<InviteNotifyInfo> queryAllByAccout() {
        Realm realm = getRealm();
        List<InviteNotifyInfo> infos = new ArrayList<>();
        try {
            RealmResults<InviteNotifyInfo> results = realm.where(InviteNotifyInfo.class).equalTo("accout", NimUIKit
                    .getAccount()).findAll();
            if (results == null) {
                return infos;
            } else {
                return realm.copyFromRealm(results);
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Same as queryAllByAccout but without the account filter, so it returns the records of every
     * owner.
     */
    public static List<InviteNotifyInfo> queryAll() {
        Realm realm = getRealm();
        List<InviteNotifyInfo> infos = new ArrayList<>();
        try {
            RealmResults<InviteNotifyInfo> results = realm.where(InviteNotifyInfo.class).findAll();
            if (results == null) {
                return infos;
            } else {
                return realm.copyFromRealm(results);
            }
        } finally {
            realm.close();
        }
    }

    /**
     * 只取列表最后一个
     */
    public static InviteNotifyInfo queryLast() {
        Realm realm = getRealm();
        InviteNotifyInfo info = new InviteNotifyInfo();
        try {
            List<InviteNotifyInfo> infos = realm.where(InviteNotifyInfo.class).equalTo("accout", NimUIKit
                    .getAccount()).findAll();
            // When the current account has no records, this returns the empty InviteNotifyInfo
            // built above, with all fields null or zero, not null, so callers must check its
            // fields. Otherwise it copies out the last element in the order findAll returns.
            if (infos.size() == 0) {
                return info;
            } else {
                return realm.copyFromRealm(infos.get(infos.size() - 1));
            }
        } finally {
            realm.close();
        }
    }

}
