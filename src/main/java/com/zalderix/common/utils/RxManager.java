package com.zalderix.common.utils;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * rx 的管理器，简单来说，每个 activity 或者 fragment 都应该有自己的 RxManager
 * 用于管理该 activity 或 fragment 中所有的 {@link Disposable}，
 * <p>这样就可以保证这些 rx 对应的 {@link io.reactivex.Observable} 不会因为 activity 或者 fragment 生命周期的改变而产生内存泄漏 <br/>
 * 或者说：让 {@link io.reactivex.Observable} 数据源的生命周期绑定到 Activity 或 Fragment 上.
 * <p>支持弱引用 {@link WeakReference} 方式管理这些 {@link Disposable} ，线程安全，支持并发，并通过 {@link #trim()} 方法清理弱引用。
 */
public final class RxManager {

    /**
     * Holds only Disposer weak wrappers, never a Disposable directly. Copy-on-write, so adds and
     * removes from other threads don't break iteration.
     */
    private final List<Disposable> mList = new CopyOnWriteArrayList<>();

    /**
     * 添加rx
     *
     * @param d 注册
     */
    public void addDisposable(Disposable d) {
        // Only a weak reference is kept. A Disposable with no other strong reference can be
        // collected and is then never disposed by destroy.
        mList.add(new Disposer(d));
    }

    /**
     * 添加rx
     *
     * @param key rx的唯一key
     * @param d   注册
     */
    public void addDisposable(Object key, Disposable d) {
        // Keys are not checked for uniqueness; the by-key methods act only on the first matching
        // entry.
        Disposer disposer = new Disposer(d);
        disposer.key = key;
        mList.add(disposer);
    }

    /**
     * 移除 rx
     *
     * @param d rx
     */
    public void removeDisposable(Disposable d) {
        mList.remove(new Disposer(d));
    }

    /**
     * 根据 rx 的唯一key，移除rx
     *
     * @param key rx的唯一key
     */
    public void removeByKey(Object key) {
        // Walks a copy so removing from mList doesn't shift the indices being walked.
        List<Disposable> list = new ArrayList<>(mList);

        for (int i = 0, size = list.size(); i < size; i++) {
            final Disposable d = list.get(i);
            if (d != null) {
                final Disposer disposer = (Disposer) d;
                // key must be non-null. Dead or disposed entries before the match are pruned on
                // the way. The match itself is removed without being disposed.
                if (key.equals(disposer.key)) {
                    mList.remove(d);
                    break;
                } else if (disposer.get() == null || disposer.isDisposed()) {
                    mList.remove(d);
                }
            }
        }
    }

    /**
     * dispose 指定key的 {@link Disposable}
     *
     * @param key 指定的key
     */
    public void disposeByKey(Object key) {

        List<Disposable> list = new ArrayList<>(mList);
        for (Disposable d : list) {
            if (d == null) {
                continue;
            }
            final Disposer disposer = (Disposer) d;
            // Disposes the first entry with this key but leaves it in mList until a later prune;
            // dead entries before it are removed.
            if (key.equals(disposer.key)) {
                disposer.dispose();
                break;
            } else if (disposer.get() == null || disposer.isDisposed()) {
                mList.remove(d);
            }
        }
    }

    /**
     * 清理弱引用
     */
    public void trim() {
        List<Disposable> list = new ArrayList<>(mList);
        for (Disposable d : list) {
            if (d != null) {
                final Disposer disposer = (Disposer) d;
                // A collected referent counts as disposed, so such entries are dropped.
                if (disposer.get() == null || disposer.isDisposed()) {
                    mList.remove(d);
                }
            }
        }
    }

    /**
     * dispose 所有的 {@link Disposable}
     * 注意：一般该方法只允许在 Activity 或者 Fragment 的 onDestroy 方法中调用
     */
    public void destroy() {
        // Disposer.dispose does nothing for a referent already collected.
        List<Disposable> list = new ArrayList<>(mList);
        for (Disposable d : list) {
            if (d != null) {
                d.dispose();
            }
        }
        mList.clear();
    }

    /**
     * 清理所有的 {@link Disposable}，不会dispose 它们。
     */
    public void clear() {
        // Drops the entries without disposing them.
        mList.clear();
    }


    /**
     * Extends WeakReference so the manager never keeps a Disposable alive.
     */
    private static class Disposer extends WeakReference<Disposable> implements Disposable {

        Object key;

        public Disposer(Disposable d) {
            super(d);
        }

        @Override
        public void dispose() {
            Disposable d = get();
            if (d != null) {
                d.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            Disposable d = get();
            return d == null || d.isDisposed();
        }

        @Override
        public boolean equals(Object obj) {
            // Two Disposers are equal when their referents are equal, or when both are collected.
            // This lets mList.remove(disposer) find the stored entry.
            if (obj instanceof Disposer) {
                Disposable d1 = get();
                if(d1 != null){
                    return d1.equals(((Disposer) obj).get());
                }
                return ((Disposer) obj).get() == null;

            } else {
                Disposable d = get();
                if (d != null) {
                    return d.equals(obj);
                }
                return obj == null;
            }
        }

        @Override
        public int hashCode() {
            // Once the referent is collected, the hash falls back to identity and so can change
            // after GC; keep Disposers out of hash-based collections.
            Disposable d = get();
            if (d != null) {
                return d.hashCode();
            }
            return super.hashCode();
        }
    }
}
