// Stand-in for Realm's migration hook (io.realm.RealmMigration): run when a store of an older
// schema version is opened with a newer one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
