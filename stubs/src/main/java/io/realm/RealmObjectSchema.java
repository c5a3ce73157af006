// Stand-in for Realm's class schema (io.realm.RealmObjectSchema) as a migration uses it. The
// fields of the in-process store are those of the Java class, so adding and removing fields
// changes nothing stored; transform runs the function on every stored object of the class.
package io.realm;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final Class<?> type;

    RealmObjectSchema(RealmStore store, Class<?> type) {
        this.store = store;
        this.type = type;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        if (type != null) {
            for (Object row : store.rows(type)) {
                function.apply(new DynamicRealmObject(row));
            }
        }
        return this;
    }
}
