// Stand-in for Realm's field-by-name view of a stored object (io.realm.DynamicRealmObject).
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {

    private final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    @SuppressWarnings("unchecked")
    public <E> RealmList<E> getList(String fieldName, Class<E> elementType) {
        Field f = RealmStore.field(object.getClass(), fieldName);
        return (RealmList<E>) RealmStore.read(f, object);
    }

    /** Sets the list; dynamic views in it are stored as the objects they show. */
    public <E> void setList(String fieldName, RealmList<E> list) {
        Field f = RealmStore.field(object.getClass(), fieldName);
        RealmList<Object> objects = new RealmList<>();
        for (E e : list) {
            objects.add(e instanceof DynamicRealmObject ? ((DynamicRealmObject) e).object : e);
        }
        RealmStore.write(f, object, objects);
    }

    public void setString(String fieldName, String value) {
        RealmStore.write(RealmStore.field(object.getClass(), fieldName), object, value);
    }
}
