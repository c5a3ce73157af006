// Stand-in for Realm's schema (io.realm.RealmSchema): the in-process store's model classes are
// the Java classes themselves, so a class schema is looked up by the class's simple name.
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The schema of the stored class with this simple name, or null when none is stored. */
    public RealmObjectSchema get(String className) {
        Class<?> type = store.typeNamed(className);
        return type == null ? null : new RealmObjectSchema(store, type);
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(store, store.typeNamed(className));
    }
}
