package com.zalderix.common.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one search at a time in the background: the callback finds the results for a keyword on
 * its async task, the SearchCallback gets start, results and end on the main thread. A keyword
 * asked for while a search runs is kept (only the latest) and searched after it.
 */
public class SearchManager {

    private final Context mContext;
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mSearching = new AtomicBoolean();
    private String mPendingKeyword;
    private SearchCallback mPendingCallback;

    public SearchManager(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * @return true if the search started, false if it waits for the running one
     */
    public boolean doSearch(final String keyword, final SearchCallback sc) {
        if (!mSearching.compareAndSet(false, true)) {
            synchronized (this) {
                mPendingKeyword = keyword;
                mPendingCallback = sc;
            }
            Toast.makeText(mContext, "正在搜索请稍后...", Toast.LENGTH_SHORT).show();
            return false;
        }
        sc.onSearchStart();
        mCallback.addAsyncTask(new Runnable() {
            @Override
            public void run() {
                List<?> result;
                try {
                    result = mCallback.onSearch(keyword);
                } catch (RuntimeException e) {
                    result = null;
                }
                final List<?> list = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && !list.isEmpty()) {
                            sc.addSearchResult(list);
                        }
                        sc.onSearchEnd();
                        mSearching.set(false);
                        String next;
                        SearchCallback nextCallback;
                        synchronized (SearchManager.this) {
                            next = mPendingKeyword;
                            nextCallback = mPendingCallback;
                            mPendingKeyword = null;
                            mPendingCallback = null;
                        }
                        if (next != null) {
                            doSearch(next, nextCallback);
                        }
                    }
                });
            }
        });
        return true;
    }

    public interface Callback {
        /**
         * Finds the results for the keyword; runs on the async task.
         */
        List<?> onSearch(String keyword);

        void addAsyncTask(Runnable runnable);
    }
}
