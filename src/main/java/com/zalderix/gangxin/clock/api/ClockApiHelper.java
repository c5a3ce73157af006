/*
 * Sends the attendance clock requests for device information, a user's monthly report and the
 * server time, each as a JSON body posted on an IO thread, with results handled on the Android
 * main thread. Every subscription goes into an RxManager, so destroy() releases pending requests
 * together with the nested time helper's request and ticker. Server time comes either once through
 * getServerTimeDirect, or through ServerTimeHelper, which also posts TimerEvent on EventBus and,
 * when continuePush is set, advances a one-second ticker from the fetched value. A response that
 * is null or has a non-zero code makes both time paths use the device clock instead.
 */
package com.zalderix.gangxin.clock.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.LoadingDelegate;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.clock.ReportItem;
import com.zalderix.gangxin.clock.bean.DeviceInfoRes;
import com.zalderix.gangxin.event.TimerEvent;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class ClockApiHelper {

    private static final String TAG = "ClockApiHelper";
    private final Context mContext;
    private final RxManager mRxm;
    private final LoadingDelegate mLoading;

    /**
     * Created on the first getServerTime call and reused afterwards; it stays null until then,
     * which is why destroy checks it.
     */
    private volatile ServerTimeHelper mServerTimeHelper;

    public ClockApiHelper(Context mContext, LoadingDelegate loading) {
        this.mContext = mContext;
        this.mRxm = new RxManager();
        this.mLoading = loading;
    }

    public RxManager getRxManager() {
        return mRxm;
    }

    /**
     * The activity serves both as the Context for toasts and as the LoadingDelegate.
     */
    public ClockApiHelper(BaseActivity mContext) {
        this((Context) mContext, mContext);
    }

    /**
     * Call this when the owner goes away; it releases this class's subscriptions and, if a time
     * helper was ever created, that helper's request and ticker as well.
     */
    public void destroy() {
        mRxm.destroy();
        if (mServerTimeHelper != null) {
            mServerTimeHelper.destroy();
        }
    }

    /**
     * 获取打卡设备信息的方法
     *
     * @param must     不论成功或失败都会调用到的代码块
     * @param consumer 返回数据的消费
     */
    public void getDeviceInfo(final Consumer<DeviceInfoRes> consumer,
                              final Runnable must) {
        // The body is the JSON of the map from MapUtil.getInstance(), and HttpFunc maps the
        // response using the HttpResult<DeviceInfoRes> type.
        Disposable disposable = HttpMethods.getInstance()
                .mApi
                .postBody("attendance/clock/deviceInfo",
                        HttpMethods.mGson.toJson(MapUtil.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<DeviceInfoRes>(new TypeToken<HttpResult<DeviceInfoRes>>() {
                }.getType(), "attendance/report/getUserMonthlyReport"))
                .subscribe(new Consumer<DeviceInfoRes>() {
                    @Override
                    public void accept(DeviceInfoRes deviceInfo) throws Exception {
                        // must runs before the consumer, so it has already run even if the
                        // consumer then throws.
                        if (must != null) {
                            must.run();
                        }
                        consumer.accept(deviceInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure path also runs must first, then shows the throwable to the
                        // user and prints it.
                        if (must != null) {
                            must.run();
                        }

                        ToastUtil.error(mContext, throwable);

                        throwable.printStackTrace();
                    }
                });

        mRxm.addDisposable(disposable);
    }

    public void getMonthReport(String userId, long mills, final Consumer<ReportItem> consumer) {
        // The date is sent as the formatted string of mills. userId is added only when non-empty,
        // so a null or empty id leaves it out of the request.
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance().append("date", TimeUtil.getStringDatetime(mills));
        if (!TextUtils.isEmpty(userId)) {
            hashMap.append("userId", userId);
        }

        // On success the caller's consumer gets the report directly; on failure the error is
        // toasted and printed and the consumer is never called.
        Disposable disposable = HttpMethods.getInstance()
                .mApi
                .postBody("attendance/report/getUserMonthlyReport",
                        HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ReportItem>(new TypeToken<HttpResult<ReportItem>>() {
                }.getType(), "attendance/report/getUserMonthlyReport"))
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                        throwable.printStackTrace();
                    }
                });

        mRxm.addDisposable(disposable);
    }

    /**
     * Without a per-tick consumer, later values reach listeners only through TimerEvent.
     */
    public void getServerTime(boolean continuePush) {
        getServerTime(continuePush, null);
    }

    /**
     * 获取服务器时间
     *
     * @param continuePush 是否后续仍然推送事件过来
     */
    public void getServerTime(boolean continuePush, Consumer<Long> timeConsumer) {
        // The helper is destroyed before each new request so that an earlier request and ticker
        // held in its RxManager are released rather than left running alongside the new one.
        if (mServerTimeHelper == null) {
            mServerTimeHelper = new ServerTimeHelper();
        }
        mServerTimeHelper.destroy();
        mServerTimeHelper.getServerTime(continuePush, timeConsumer);
    }

    /**
     * One-shot fetch that skips ServerTimeHelper: it posts no TimerEvent, starts no ticker and
     * keeps its subscription in this class's RxManager.
     */
    public void getServerTimeDirect(final Consumer<Long> timeConsumer, final Consumer<Throwable> errorConsumer) {
        Disposable disposable = HttpMethods.getInstance()
                .mApi
                .postBody("attendance/clock/getSystemTime",
                        HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        long mServerTime;
                        // Only code 0 reads data.systemTime; for example
                        // {"code":0,"data":{"systemTime":1000000}} yields 1000000.
                        if (s != null) {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mServerTime = data.getLong("systemTime");
                            } else {
                                mServerTime = Calendar.getInstance().getTimeInMillis();
                            }
                        } else {
                            mServerTime = Calendar.getInstance().getTimeInMillis();
                        }
                        // This runs inside the subscriber, so RxJava routes a JSON parsing
                        // exception, or one thrown by timeConsumer, to errorConsumer.
                        timeConsumer.accept(mServerTime);
                    }
                }, errorConsumer);
        mRxm.addDisposable(disposable);

    }

    /**
     * Keeps its own RxManager so that its request and ticker can be released apart from the outer
     * class's subscriptions.
     */
    private static class ServerTimeHelper {

        /**
         * Latest server time in milliseconds, set from the response and then updated by each tick.
         */
        private volatile long mServerTime;
        private final RxManager mRxm = new RxManager();

        public void destroy() {
            mRxm.destroy();
        }

        public void getServerTime(boolean continuePush, Consumer<Long> timeConsumer) {
            Disposable disposable = HttpMethods.getInstance()
                    .mApi
                    .postBody("attendance/clock/getSystemTime",
                            HttpMethods.mGson.toJson(MapUtil.empty()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            long time;
                            // Same fallback as getServerTimeDirect: a null body or a non-zero code
                            // uses the device clock.
                            if (s != null) {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    time = data.getLong("systemTime");
                                } else {
                                    time = Calendar.getInstance().getTimeInMillis();
                                }
                            } else {
                                time = Calendar.getInstance().getTimeInMillis();
                            }

                            mServerTime = time;
                            // The consumer gets the first value before the TimerEvent is posted.
                            // Later values come only from the ticker.
                            if (timeConsumer != null) {
                                timeConsumer.accept(mServerTime);
                            }
                            EventBus.getDefault().post(new TimerEvent(time));
                            Logger.d(TAG, "accept: .... time = " + time + ", cur time = " + Calendar.getInstance().getTimeInMillis());
                            //开始计时
                            if (continuePush) {
                                // The ticker counts forward from the fetched value, one second per
                                // tick.
                                interval(time, 1, timeConsumer);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure no first value is delivered. With continuePush the ticker
                            // starts from the device clock, so TimerEvent still arrives each
                            // second.
                            if (continuePush) {
                                interval(Calendar.getInstance().getTimeInMillis(), 1, timeConsumer);
                            }
                        }
                    });
            mRxm.addDisposable(disposable);
        }

        private void interval(final long time, final long period, final Consumer<Long> timeConsumer) {
            // Observable.interval emits 0, 1, 2 and so on, with the first item one period after
            // subscribing. That is why onNext adds one to the index.
            Observable.interval(period, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the disposable here is what lets destroy stop the
                            // ticker.
                            mRxm.addDisposable(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // The time is derived from the base value rather than accumulated, so
                            // ticks do not drift. For example, with time 1000000, period 1 and
                            // aLong 4, the result is 1005000.
                            mServerTime = time + (aLong + 1) * period * 1000;
                            EventBus.getDefault().post(new TimerEvent(mServerTime));
                            if (timeConsumer != null) {
                                // Consumer exceptions are swallowed so that they do not escape
                                // onNext and the ticker keeps running.
                                try {
                                    timeConsumer.accept(mServerTime);
                                } catch (Exception ignore) {
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            //没进来过，不会到这里，执行trim方法
                            mRxm.trim();
                        }
                    });
        }
    }

}
