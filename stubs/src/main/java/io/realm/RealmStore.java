// Part of the stand-in for Realm (io.realm): the in-process store behind one Realm file name.
// Realm's native library does not load on the JVM, so the objects live here, one table per model
// class, for the life of the application. Writes keep an undo log so that a cancelled or failed
// transaction leaves the store as it was.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /** Stores by file name, per running application (a new application starts empty). */
    private static final Map<Object, Map<String, RealmStore>> STORES = new WeakHashMap<>();
    private static final Object NO_APPLICATION = new Object();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    final ReentrantLock lock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** The stored objects of each class with a primary key, by key value. */
    private final Map<Class<?>, Map<Object, RealmObject>> keys = new HashMap<>();
    long schemaVersion;
    /** Set while a transaction is open. */
    private List<Runnable> undo;

    static synchronized RealmStore get(RealmConfiguration config) {
        Object app = currentApplication();
        Map<String, RealmStore> stores = STORES.get(app);
        if (stores == null) {
            stores = new HashMap<>();
            STORES.put(app, stores);
        }
        RealmStore store = stores.get(config.getRealmFileName());
        if (store == null) {
            store = new RealmStore();
            store.schemaVersion = config.getSchemaVersion();
            stores.put(config.getRealmFileName(), store);
        }
        return store;
    }

    private static Object currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app != null ? app : NO_APPLICATION;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return NO_APPLICATION;
        }
    }

    // ---------------------------------------------------------------- transactions

    void begin() {
        lock.lock();
        undo = new ArrayList<>();
    }

    void commit() {
        undo = null;
        lock.unlock();
    }

    void cancel() {
        List<Runnable> log = undo;
        undo = null;
        try {
            // The log holds only the steps taken by put and delete. A stored object here is a
            // plain instance of the model class, so a field set directly on it during the
            // transaction stays set after cancel. Realm rolls back every change made in a
            // cancelled transaction.
            for (int i = log.size() - 1; i >= 0; i--) {
                log.get(i).run();
            }
        } finally {
            lock.unlock();
        }
    }

    private void logUndo(Runnable r) {
        // This stub applies a write made outside a transaction at once and keeps it, with no undo
        // entry. Realm instead throws IllegalStateException for any change made outside a write
        // transaction.
        if (undo != null && lock.isHeldByCurrentThread()) {
            undo.add(r);
        }
    }

    // ---------------------------------------------------------------- reads

    /** A snapshot of the objects of the class. */
    <E> List<E> rows(Class<E> type) {
        lock.lock();
        try {
            List<RealmObject> table = tables.get(type);
            List<E> out = new ArrayList<>();
            if (table != null) {
                for (RealmObject o : table) {
                    out.add(type.cast(o));
                }
            }
            return out;
        } finally {
            lock.unlock();
        }
    }

    /** The stored model class with this simple name, or null. */
    Class<?> typeNamed(String simpleName) {
        lock.lock();
        try {
            for (Class<?> type : tables.keySet()) {
                if (type.getSimpleName().equals(simpleName)) {
                    return type;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------- writes

    /**
     * Stores the object and the objects it links to, returning the stored one. An object with the
     * primary key of a stored one updates that one when update is set, and is refused otherwise.
     */
    RealmObject put(RealmObject object, boolean update) {
        lock.lock();
        try {
            return put(object, update, new IdentityHashMap<Object, RealmObject>());
        } finally {
            lock.unlock();
        }
    }

    private RealmObject put(RealmObject object, boolean update, Map<Object, RealmObject> seen) {
        if (object.realmStore == this && !object.realmDeleted) {
            return object;
        }
        RealmObject done = seen.get(object);
        if (done != null) {
            return done;
        }
        final Class<? extends RealmObject> type = object.getClass();
        Field key = primaryKey(type);
        final Map<Object, RealmObject> byKey = key != null ? keyIndex(type) : null;
        RealmObject existing = byKey != null ? byKey.get(read(key, object)) : null;
        if (existing != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + read(key, object)
                    + " in " + type.getSimpleName());
        }
        final RealmObject target;
        if (existing != null) {
            target = existing;
            final Map<Field, Object> before = new HashMap<>();
            for (Field f : fields(type).values()) {
                before.put(f, read(f, target));
            }
            logUndo(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<Field, Object> e : before.entrySet()) {
                        write(e.getKey(), target, e.getValue());
                    }
                }
            });
        } else {
            target = newInstance(type);
            target.realmStore = this;
            final List<RealmObject> table = table(type);
            table.add(target);
            logUndo(new Runnable() {
                @Override
                public void run() {
                    removeFrom(table, target);
                    unindex(target);
                    target.realmDeleted = true;
                }
            });
        }
        seen.put(object, target);
        for (Field f : fields(type).values()) {
            write(f, target, storedValue(read(f, object), update, seen));
        }
        if (byKey != null) {
            byKey.put(read(key, target), target);
        }
        return target;
    }

    private Object storedValue(Object value, boolean update, Map<Object, RealmObject> seen) {
        if (value instanceof RealmObject) {
            return put((RealmObject) value, update, seen);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object e : (RealmList<?>) value) {
                list.add(storedValue(e, update, seen));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    void delete(final RealmObject object) {
        lock.lock();
        try {
            final List<RealmObject> table = tables.get(object.getClass());
            if (table == null) {
                return;
            }
            final int index = removeFrom(table, object);
            // An object that is not in its table is passed over without an error. Realm's
            // deleteFromRealm throws for an object that it does not manage or that was already
            // deleted.
            if (index < 0) {
                return;
            }
            unindex(object);
            object.realmDeleted = true;
            logUndo(new Runnable() {
                @Override
                public void run() {
                    table.add(Math.min(index, table.size()), object);
                    Field key = primaryKey(object.getClass());
                    if (key != null) {
                        keyIndex(object.getClass()).put(read(key, object), object);
                    }
                    object.realmDeleted = false;
                }
            });
        } finally {
            lock.unlock();
        }
    }

    void deleteAll(Class<?> type) {
        for (RealmObject o : rows(type.asSubclass(RealmObject.class))) {
            delete(o);
        }
    }

    void deleteAllTables() {
        lock.lock();
        try {
            for (Class<?> type : new ArrayList<>(tables.keySet())) {
                deleteAll(type);
            }
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------- copies out

    /** A detached copy of a stored object and of the objects it links to. */
    @SuppressWarnings("unchecked")
    static <E> E detach(E object, Map<Object, Object> seen) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        Object done = seen.get(object);
        if (done != null) {
            return (E) done;
        }
        RealmObject copy = newInstance(((RealmObject) object).getClass());
        seen.put(object, copy);
        for (Field f : fields(object.getClass()).values()) {
            Object value = read(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) value) {
                    list.add(detach(e, seen));
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else {
                value = detach(value, seen);
            }
            write(f, copy, value);
        }
        return (E) copy;
    }

    /**
     * Stores a new object of the model class with this simple name, a stored class or one that a
     * stored class lists, with the primary key set.
     */
    @SuppressWarnings("unchecked")
    RealmObject create(String simpleName, Object key) {
        lock.lock();
        try {
            Class<?> type = typeNamed(simpleName);
            // A class is found only if objects of it have been stored, or if it is the element
            // type of a RealmList field of a stored class. Realm's schema holds every model class
            // of the configuration from the start.
            for (Class<?> stored : new ArrayList<>(tables.keySet())) {
                for (Field f : fields(stored).values()) {
                    Type t = f.getGenericType();
                    if (type == null && t instanceof ParameterizedType && RealmList.class == f.getType()) {
                        Type e = ((ParameterizedType) t).getActualTypeArguments()[0];
                        if (e instanceof Class && ((Class<?>) e).getSimpleName().equals(simpleName)) {
                            type = (Class<?>) e;
                        }
                    }
                }
            }
            if (type == null) {
                throw new IllegalArgumentException("Class not in the schema: " + simpleName);
            }
            RealmObject object = newInstance((Class<? extends RealmObject>) type);
            write(primaryKey(type), object, key);
            return put(object, false);
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------- reflection

    private List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    private Map<Object, RealmObject> keyIndex(Class<?> type) {
        Map<Object, RealmObject> index = keys.get(type);
        if (index == null) {
            index = new HashMap<>();
            keys.put(type, index);
        }
        return index;
    }

    private void unindex(RealmObject object) {
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Map<Object, RealmObject> index = keyIndex(object.getClass());
            Object value = read(key, object);
            if (index.get(value) == object) {
                index.remove(value);
            }
        }
    }

    /** Removes the very object (not an equal one); returns where it was, or -1. */
    private static int removeFrom(List<RealmObject> table, RealmObject object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return i;
            }
        }
        return -1;
    }

    /** The model fields of the class by name (its own and its superclasses' below RealmObject). */
    static synchronized Map<String, Field> fields(Class<?> type) {
        Map<String, Field> map = FIELDS.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    map.put(f.getName(), f);
                }
            }
            map = Collections.unmodifiableMap(map);
            FIELDS.put(type, map);
        }
        return map;
    }

    static Field field(Class<?> type, String name) {
        Field f = fields(type).get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
        }
        return f;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : fields(type).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<? extends RealmObject> type) {
        try {
            Constructor<? extends RealmObject> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A Realm model needs a no-argument constructor: " + type, e);
        }
    }
}
