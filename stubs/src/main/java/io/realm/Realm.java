// Stand-in for Realm (io.realm.Realm), whose native library does not load on the JVM: a handle
// on the in-process store of its configuration's file name (RealmStore). It answers queries
// (where), copies objects in (copyToRealm, insert, by @PrimaryKey for the OrUpdate forms) and
// out (copyFromRealm), deletes, and runs write transactions that are undone when they fail.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    final RealmStore store;
    private boolean closed;

    Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Opens the store of the configuration's file. A store of an older schema version is
     * migrated with the configuration's migration, or emptied when it allows that.
     */
    public static Realm getInstance(RealmConfiguration config) {
        RealmStore store = RealmStore.get(config);
        store.lock.lock();
        try {
            if (store.schemaVersion != config.getSchemaVersion()) {
                if (config.getMigration() != null && store.schemaVersion < config.getSchemaVersion()) {
                    Realm realm = new Realm(store);
                    config.getMigration().migrate(new DynamicRealm(realm), store.schemaVersion, config.getSchemaVersion());
                } else if (config.shouldDeleteRealmIfMigrationNeeded()) {
                    store.deleteAllTables();
                } else {
                    throw new IllegalStateException("Migration is required: schema version "
                            + store.schemaVersion + " to " + config.getSchemaVersion());
                }
                store.schemaVersion = config.getSchemaVersion();
            }
        } finally {
            store.lock.unlock();
        }
        return new Realm(store);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type);
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    /** Runs the transaction; when it throws, its writes are undone and the error goes on. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /**
     * Runs the transaction and reports the outcome on the calling thread's looper (at once on a
     * thread without one). A failed transaction is undone.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Throwable failure = null;
        try {
            executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            failure = e;
        }
        final Throwable error = failure;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(error);
                }
            }
        };
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(report);
        } else {
            report.run();
        }
    }

    // ---------------------------------------------------------------- writes

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        return (E) store.put(object, false);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return (E) store.put(object, true);
    }

    public void insert(RealmObject object) {
        store.put(object, false);
    }

    /** Each element must be a model object. */
    public void insert(Collection<?> objects) {
        for (Object o : objects) {
            store.put((RealmObject) o, false);
        }
    }

    public void insertOrUpdate(RealmObject object) {
        store.put(object, true);
    }

    /** Each element must be a model object. */
    public void insertOrUpdate(Collection<?> objects) {
        for (Object o : objects) {
            store.put((RealmObject) o, true);
        }
    }

    public void delete(Class<? extends RealmObject> type) {
        store.deleteAll(type);
    }

    // ---------------------------------------------------------------- copies out

    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmStore.detach(object, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        for (E o : objects) {
            out.add(RealmStore.detach(o, seen));
        }
        return out;
    }
}
