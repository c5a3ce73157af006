// Stand-in for Realm's query results (io.realm.RealmResults): the stored objects that matched, in
// order. Deleting them through the results removes them from the store and from the results.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<E> type;
    private final List<E> rows;

    RealmResults(RealmStore store, Class<E> type, List<E> rows) {
        this.store = store;
        this.type = type;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Returns whether there was anything to delete. */
    public boolean deleteAllFromRealm() {
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            store.delete(row);
        }
        rows.clear();
        return true;
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort order) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, RealmQuery.<E>comparator(type, fieldName, order));
        return new RealmResults<>(store, type, sorted);
    }
}
