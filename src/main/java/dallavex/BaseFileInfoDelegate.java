/*
 * Stores and queries file records in a Realm database for one concrete RealmObject type. Each
 * operation opens its own Realm through getRealm, does its writes inside executeTransaction, and
 * closes the instance before returning, so no Realm stays open between calls. Lookups and
 * deletions by path or suffix match the fields named filePath and suffix on the record class.
 * Reads return detached copies, so callers can still use them after the Realm is closed.
 */
package dallavex;

import dallavex.bean.FileInfoOperator;
import dallavex.bean.IFileInfo;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * represent the base delegate of file info.
 */
public abstract class BaseFileInfoDelegate<T extends RealmObject>
        implements FileInfoOperator.FileDaoDelegate {

    /**
     * Record class used by every query; it is resolved once, from the subclass's generic
     * superclass.
     */
    private final Class<T> clazz;

    /**
     * Reads the first type argument of the direct superclass, so a subclass must extend this class
     * with a concrete type, as in extends BaseFileInfoDelegate<FileInfoRecord>; otherwise the
     * ParameterizedType cast fails during construction.
     */
    protected BaseFileInfoDelegate() {
        clazz = (Class<T>)
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void insertFile(final IFileInfo fileInfo) {
        // The argument must be a RealmObject. insertOrUpdate replaces an existing row with the
        // same primary key instead of adding a duplicate.
        final RealmObject info = (RealmObject) fileInfo;
        final Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(info);
                }
            });
        } finally {
            realm.close();
        }
    }

    @Override
    public void insertAll(final List<? extends IFileInfo> infos) {
        final Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The whole list is written in one transaction, so either every record is
                    // stored or the transaction fails as a unit.
                    realm.insertOrUpdate(infos);
                }
            });
        } finally {
            realm.close();
        }
    }
    @Override
    public void deleteFile(IFileInfo fileInfo) {
        final Realm realm = getRealm();
        // The lookup runs outside the transaction; when no record has this path, the Realm is only
        // closed and nothing is deleted.
        final RealmObject info = realm.where(clazz)
                .equalTo("filePath", fileInfo.getFilePath())
                .findFirst();
        if (info != null) {
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        info.deleteFromRealm();
                    }
                });
            } finally {
                realm.close();
            }
        } else {
            realm.close();
        }
    }


    @Override
    public List<IFileInfo> queryAll() {
        final Realm realm = getRealm();
        ArrayList<IFileInfo> list = new ArrayList<>();
        try {
            // findAll returns a live result bound to this Realm instance.
            RealmResults results = realm.where(clazz).findAll();
            if (results == null) {
                return list;
            }
            // copyFromRealm detaches the results. This is needed because managed objects become
            // unusable once the finally block closes the Realm.
            return realm.copyFromRealm(results);
        } finally {
            realm.close();
        }
    }

    @Override
    public void deleteAll() {
        final Realm realm = getRealm();
        // The live result is deleted inside the transaction, before the finally block closes the
        // Realm it belongs to.
        final RealmResults<T> fileInfos = realm.where(clazz).findAll();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    fileInfos.deleteAllFromRealm();
                }
            });
        } finally {
            realm.close();
        }
    }
    @Override
    public void deleteFile(String filePath) {
        final Realm realm = getRealm();
        final RealmObject first = realm.where(clazz)
                .equalTo("filePath", filePath).findFirst();
        // Unlike the other overload, the Realm is closed in the catch before rethrowing, and after
        // the block on the normal path.
        if (first != null) {
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmObject.deleteFromRealm(first);
                    }
                });
            } catch (Throwable t) {
                realm.close();
                throw t;
            }
        }
        realm.close();
    }

    @Override
    public List<IFileInfo> queryAllBy(String[] suffixes) {
        final Realm realm = getRealm();
        List list = new ArrayList();
        try {
            // Matches records whose suffix equals any entry of the array; the matches are detached
            // by copyFromRealm before the Realm closes.
            final RealmResults results = realm.where(clazz).in("suffix", suffixes).findAll();
            return results == null ? list : realm.copyFromRealm(results);
        } finally {
            realm.close();
        }
    }

    @Override
    public void deleteFileBy(String[] suffixes) {
        Realm realm = getRealm();
        try {
            final RealmResults<T> results = realm.where(clazz).in("suffix", suffixes).findAll();
            if (results != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        results.deleteAllFromRealm();
                    }
                });
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Builds a fresh configuration for the file default.realm on each call.
     * deleteRealmIfMigrationNeeded wipes the stored records instead of migrating them when the
     * schema changes. Callers own the returned instance and must close it.
     */
    public static Realm getRealm() {
        return Realm.getInstance(new RealmConfiguration.Builder()
                .name("default.realm")
                .deleteRealmIfMigrationNeeded()
                .build());
    }
}
