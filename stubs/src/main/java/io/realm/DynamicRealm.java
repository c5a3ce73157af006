// Stand-in for Realm's schema-level handle given to a migration (io.realm.DynamicRealm).
package io.realm;

public class DynamicRealm {

    private final Realm realm;

    DynamicRealm(Realm realm) {
        this.realm = realm;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(realm.store);
    }

    /** Stores a new object of the named class with this primary key and returns its dynamic view. */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        return new DynamicRealmObject(realm.store.create(className, primaryKeyValue));
    }
}
