/*
 * Loads a paged list from the API and feeds it to a PageLoaderAdapter and a SwipeRecyclerView. The
 * page number lives in the shared request map under "pageNum". bindView wires pull-to-refresh to
 * reset it to 1 and load-more to advance it, and start sends the whole map as a POST body or as
 * GET parameters. Replies are passed in turn to the listener, the adapter and the footer, and
 * failures step the page number back. Each start cancels the previous request through stop, so
 * only the latest reply is delivered.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.utils.LogUtil;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResPage;
import com.zalderix.gangxin.agx.network.HttpFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.HashMap;

public class PageDataLoader<T extends ResPage> {
    public static final int POST = 0;
    public static final int GET = 1;
    private static final String TAG = PageDataLoader.class.getName();
    /**
     * Read once when the class loads, so the base URL is fixed for every request made through this
     * class.
     */
    private static final String BASEURL = GXServers.getAPIUrl();
    private Type mType;
    private String mPath;
    
    /**
     * This map must contain "pageNum" and "pageSize" by the time a reply arrives, since success
     * handling parses both. The listener receives this same map object.
     */
    private HashMap<String, Object> mRequestParams;
    private IDataLoader mDataLoader;
    private Disposable mSubscribe;
    private PageLoaderAdapter mAdapter;
    private SwipeRecyclerView mSwipeRecyclerView;
    private int mMethod;
    private BaseListFragment.RefreshPageListener refreshPageListener;

    public void setRefreshPageListener(BaseListFragment.RefreshPageListener refreshPageListener) {
        this.refreshPageListener = refreshPageListener;
    }

    /**
     * @param path           请求的路径
     * @param requestParams  请求的参数
     * @param type           返回的paser类型
     * @param dataLoadeListener 获取数据的回调
     */
    public PageDataLoader(String path, HashMap requestParams, Type type, IDataLoader<T> dataLoadeListener) {
        this(path, requestParams, type, dataLoadeListener, POST);
    }

    /**
     * Only the path and the listener are checked; an empty path or a null listener throws here.
     */
    public PageDataLoader(String path, HashMap requestParams, Type type, IDataLoader<T> dataLoadeListener, @METHOD int requestMethod) {
        if (TextUtils.isEmpty(path) || dataLoadeListener == null) {
            throw new NullPointerException("path or requestParams is null");
        }
        this.mPath = path;
        this.mRequestParams = requestParams;
        this.mType = type;
        this.mDataLoader = dataLoadeListener;
        this.mMethod = requestMethod;
    }

    /**
     * Call this before the first start so that replies reach the list. Without it, success only
     * notifies the listener.
     */
    public void bindView(SwipeRecyclerView recyclerView, PageLoaderAdapter pageAdapter) {
        this.mSwipeRecyclerView = recyclerView;
        this.mAdapter = pageAdapter;
        this.mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(mSwipeRecyclerView.getContext()));
        this.mSwipeRecyclerView.setAdapter(mAdapter);
        this.mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and then notifies the refresh listener, which runs as
                // soon as the request is sent, not when it finishes.
                changePageNo(1);
                start();
               if (null!=refreshPageListener){
                   refreshPageListener.refreshPage();
               }
            }

            @Override
            public void onLoadMore() {
                LogUtil.e(TAG, "onLoadMore:getCurrentPageNo()=" + getCurrentPageNo());
                // The page number advances before the request. If the request fails, the advanced
                // number is the one passed to fail and is then rolled back.
                changePageNo(getCurrentPageNo() + 1);
                start();
            }
        });
    }

    /**
     * 替换加载的页码
     * @param page
     */
    public void changePageNo(int page) {
        mRequestParams.put("pageNum", page);

    }

    /**
     * Absent means page 1, an Integer is returned as is, and anything else is parsed from its
     * text. A stored "3" yields 3, and a non-numeric value throws NumberFormatException.
     */
    public int getCurrentPageNo() {
        Object o = mRequestParams.get("pageNum");
        if (o == null) {
            return 1;
        } else {
            if (o instanceof Integer) {
                return (int) o;
            } else {
                return Integer.parseInt(o.toString());
            }
        }
    }

    /**
     * 获取数据
     */
    public void start() {
        String path = BASEURL + mPath;
        Observable<String> httpResponse = null;
        switch (mMethod) {
            case POST:
                httpResponse = HttpMethods.getInstance().mApi.postBody(path, HttpMethods.mGson.toJson(mRequestParams));
                break;
            case GET:
                httpResponse = HttpMethods.getInstance().mApi.get(path, mRequestParams);
                break;
        }
        // A method value other than POST or GET builds no request, so nothing is sent and any
        // running request keeps going.
        if (httpResponse == null) {
            return;
        }
        // Cancelling the previous request here means that a refresh during a load-more drops the
        // load-more reply.
        stop();
        // observeOn comes before map, so HttpFunc turns the response string into T on the main
        // thread, and every callback below runs there too.
        mSubscribe = httpResponse.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<T>(mType, path))
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        //订阅成功
                        if (mDataLoader != null) {
                            mDataLoader.onPreSuccess(mRequestParams, t);
                        }
                        //准备成功
                        if (mAdapter != null) {
                            mAdapter.preSuccess(Integer.parseInt(mRequestParams.get("pageNum").toString()),
                                    Integer.parseInt(mRequestParams.get("pageSize").toString()), t.getPagination().getTotal(),
                                    t.getList());
                        }
                        //拿到成功
                        if (mDataLoader != null) {
                            mDataLoader.onSuccess(mRequestParams, t);
                        }
                        //加载成功
                        if (mAdapter != null) {
                            mAdapter.success(Integer.parseInt(mRequestParams.get("pageNum").toString()),
                                    Integer.parseInt(mRequestParams.get("pageSize").toString()), t.getPagination().getTotal(),
                                    t.getList());
                            if (mSwipeRecyclerView != null) {
                                mSwipeRecyclerView.setLoadMoreEnable(true);
                                // Footer state compares the items held with the server total. With
                                // a total of 45, 40 items show the loading-more footer and 45
                                // items show the finished message; more items than the total
                                // changes neither.
                                if (mAdapter.getData().size() < t.getPagination().getTotal()) {
                                    mSwipeRecyclerView.onLoadingMore();
                                } else if (mAdapter.getData().size() == t.getPagination().getTotal()) {
                                    mSwipeRecyclerView.onNoMore("已经全部加载完毕");
                                }
                            }
                        } else {
                            if (mSwipeRecyclerView != null) {
                                mSwipeRecyclerView.setLoadMoreEnable(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, throwable);
                        // A NullPointerException (a reply without data or pagination) reaches the
                        // listener as a null error, which ends the refresh without an error view.
                        if (throwable instanceof NullPointerException) {
                            // Exceptions thrown in the success consumer also arrive here. A
                            // missing "pageNum" or "pageSize" therefore takes this branch too, and
                            // the adapter is not told.
                            if (mDataLoader != null) {
                                mDataLoader.onFail(mRequestParams, null);
                            }
                            // For example, a load-more from page 2 sends page 3; if it fails, the
                            // page returns to 2, so the next load-more asks for page 3 again. Page
                            // 1 never goes lower.
                            if (getCurrentPageNo() > 1) changePageNo(getCurrentPageNo() - 1);
                            return;
                        }
                        //拿到失败
                        if (mDataLoader != null) {
                            mDataLoader.onFail(mRequestParams, throwable);
                        }
                        //加载失败
                        if (mAdapter != null) {
                            // The adapter receives the page that failed, before the rollback
                            // below.
                            mAdapter.fail(getCurrentPageNo(),throwable);
                        }
                        if (getCurrentPageNo() > 1) changePageNo(getCurrentPageNo() - 1);
                    }
                });
    }

    /**
     * This only disposes the subscription; mSubscribe still refers to it, and disposing it again
     * on a later call has no effect.
     */
    public void stop() {
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
    }

    /**
     * Marks the request method parameter but restricts no values itself; start handles only POST
     * and GET.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface METHOD {
    }
}
