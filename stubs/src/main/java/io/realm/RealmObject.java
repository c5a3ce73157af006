// Stand-in for Realm's model base class (io.realm.RealmObject). An object is managed once the
// in-process store (RealmStore) holds it: queries return the stored objects themselves, so a
// change to one is seen by every later query; copyFromRealm gives detached copies.
package io.realm;

public abstract class RealmObject {

    /** The store holding this object, null while unmanaged. Transient: not part of the model. */
    transient RealmStore realmStore;
    transient boolean realmDeleted;

    /** Removes this managed object from its store. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(this);
    }

    public static <E extends RealmObject> void deleteFromRealm(E object) {
        object.deleteFromRealm();
    }
}
