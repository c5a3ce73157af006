// Stand-in for Realm's query (io.realm.RealmQuery): conditions on fields named as in the model
// class, joined with and() (the default) or or() (and binds tighter), then sorts and distinct
// steps in the order they were given.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private interface Step<T> {
        List<T> apply(List<T> rows);
    }

    private final RealmStore store;
    private final Class<E> type;
    /** Groups of conditions that must all hold; a row matches when one group does. */
    private final List<List<Condition>> groups = new ArrayList<>();
    private final List<Step<E>> steps = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> type) {
        this.store = store;
        this.type = type;
        groups.add(new ArrayList<Condition>());
    }

    private RealmQuery<E> add(Condition c) {
        groups.get(groups.size() - 1).add(c);
        return this;
    }

    private RealmQuery<E> equal(String fieldName, final Object value, final boolean negate) {
        final Field f = RealmStore.field(type, fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return valuesEqual(RealmStore.read(f, object), value) != negate;
            }
        });
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inValues(fieldName, values);
    }

    private RealmQuery<E> inValues(String fieldName, Object[] values) {
        final Field f = RealmStore.field(type, fieldName);
        // A null array gives a condition that matches nothing, as an empty one does, while the
        // library throws IllegalArgumentException for a null or empty array.
        final List<Object> allowed = values == null ? Collections.emptyList() : Arrays.<Object>asList(values);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = RealmStore.read(f, object);
                for (Object a : allowed) {
                    if (valuesEqual(v, a)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(final String fieldName, final Sort order) {
        final Comparator<E> comparator = comparator(type, fieldName, order);
        steps.add(new Step<E>() {
            @Override
            public List<E> apply(List<E> rows) {
                Collections.sort(rows, comparator);
                return rows;
            }
        });
        return this;
    }

    /** Keeps the first row for each value of the field. */
    public RealmQuery<E> distinct(String fieldName) {
        final Field f = RealmStore.field(type, fieldName);
        steps.add(new Step<E>() {
            @Override
            public List<E> apply(List<E> rows) {
                Set<Object> seen = new HashSet<>();
                List<E> out = new ArrayList<>();
                for (E row : rows) {
                    Object v = RealmStore.read(f, row);
                    Object key = v instanceof Number && !(v instanceof Float || v instanceof Double)
                            ? (Object) ((Number) v).longValue() : v;
                    if (seen.add(key)) {
                        out.add(row);
                    }
                }
                return out;
            }
        });
        return this;
    }

    /** Orders by the field's values, nulls first when ascending. */
    static <T> Comparator<T> comparator(Class<?> type, String fieldName, final Sort order) {
        final Field f = RealmStore.field(type, fieldName);
        return new Comparator<T>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(T x, T y) {
                Object a = RealmStore.read(f, x);
                Object b = RealmStore.read(f, y);
                int c;
                if (a == null || b == null) {
                    c = a == null ? (b == null ? 0 : -1) : 1;
                } else if (a instanceof Number && b instanceof Number) {
                    c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
                } else {
                    c = ((Comparable) a).compareTo(b);
                }
                return order == Sort.DESCENDING ? -c : c;
            }
        };
    }

    private List<E> run() {
        List<E> rows = new ArrayList<>();
        for (E row : store.rows(type)) {
            for (List<Condition> group : groups) {
                boolean all = true;
                for (Condition c : group) {
                    if (!c.matches(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    rows.add(row);
                    break;
                }
            }
        }
        for (Step<E> s : steps) {
            rows = s.apply(rows);
        }
        return rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, type, run());
    }

    /**
     * This runs at once on the calling thread, so the results are complete on return, while the
     * library loads them in the background and reports through change listeners, with nothing
     * loaded at first.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }
}
