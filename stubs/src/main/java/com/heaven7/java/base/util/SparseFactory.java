// Stand-in for the heaven7 java-base SparseFactory (an outside library that no registry serves
// here): makes SparseArrayDelegate instances, sorted int keys searched by binary search.
package com.heaven7.java.base.util;

import java.util.Arrays;

public final class SparseFactory {

    private SparseFactory() {
    }

    public static <E> SparseArrayDelegate<E> newSparseArray(int initialCapacity) {
        return new SortedSparseArray<>(initialCapacity);
    }

    private static final class SortedSparseArray<E> implements SparseArrayDelegate<E> {
        private int[] keys;
        private Object[] values;
        private int size;

        SortedSparseArray(int capacity) {
            keys = new int[Math.max(capacity, 4)];
            values = new Object[keys.length];
        }

        @Override
        public synchronized void put(int key, E value) {
            int i = Arrays.binarySearch(keys, 0, size, key);
            if (i >= 0) {
                values[i] = value;
                return;
            }
            i = ~i;
            if (size == keys.length) {
                keys = Arrays.copyOf(keys, size * 2);
                values = Arrays.copyOf(values, size * 2);
            }
            System.arraycopy(keys, i, keys, i + 1, size - i);
            System.arraycopy(values, i, values, i + 1, size - i);
            keys[i] = key;
            values[i] = value;
            size++;
        }

        @SuppressWarnings("unchecked")
        @Override
        public synchronized E get(int key) {
            int i = Arrays.binarySearch(keys, 0, size, key);
            return i >= 0 ? (E) values[i] : null;
        }

        @Override
        public synchronized void remove(int key) {
            int i = Arrays.binarySearch(keys, 0, size, key);
            if (i >= 0) {
                System.arraycopy(keys, i + 1, keys, i, size - i - 1);
                System.arraycopy(values, i + 1, values, i, size - i - 1);
                values[--size] = null;
            }
        }

        @Override
        public synchronized int size() {
            return size;
        }

        @Override
        public synchronized int keyAt(int index) {
            return keys[index];
        }

        @SuppressWarnings("unchecked")
        @Override
        public synchronized E valueAt(int index) {
            return (E) values[index];
        }

        @Override
        public synchronized void clear() {
            Arrays.fill(values, 0, size, null);
            size = 0;
        }
    }
}
