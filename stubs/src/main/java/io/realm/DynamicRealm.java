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
}
