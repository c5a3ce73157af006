/*
 * Runs one automatic attendance punch as a chain of asynchronous requests. startClock fetches the
 * auto-clock settings, then today's clock info, then the server time, and only if every check
 * passes does it ask the map helper for a location. The location callback then either has the
 * server validate the position before punching, or punches directly, depending on the clockMethod
 * chosen earlier. Each stage stores its result in fields that later stages read (amClock, pmClock,
 * clockInItem, serviceTime, clockMethod, currentWifiInfo), so the stages must run in this order.
 */
package com.zalderix.gangxin.clock;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.common.utils.DisturbUtil;
import com.zalderix.common.utils.GXIdManager;
import com.zalderix.common.utils.MD5Util;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.notification.NotificationHelper;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.ClockInStatus;
import com.zalderix.gangxin.clock.bean.ClockSetting;
import com.zalderix.gangxin.clock.event.ClockEvent;
import com.zalderix.gangxin.common.util.LogToFile;
import com.zalderix.gangxin.session.GaoDeMapLocationHelper;
import com.zalderix.gangxin.session.SimpleLocationProvider;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AutoClockHelper implements AMapLocationListener {
    public static final String TAG = AutoClockHelper.class.getName();
    /**
     * There is one subscription per request stage. Each is disposed before the same stage is
     * started again, so repeated runs do not leave two callbacks of one stage in flight.
     */
    private Disposable clockDispos;
    private Disposable dataDispose;
    private Disposable timeDispose;
    private Disposable checkDispose;
    private Disposable doClockDispose;
    /**
     * These are the auto-clock flags from the settings response. A sign-in or sign-out punch is
     * attempted only when the matching value equals "1".
     */
    private String amClock;
    private String pmClock;
    /**
     * This is today's clock info. It is set in getClockData only after the null and type checks
     * pass, and every later stage dereferences it.
     */
    private ClockInItem clockInItem;
    private Context context;
    private GaoDeMapLocationHelper mMapHelper;
    /**
     * Server time, used for the time-window check, the digest and the success message. When the
     * response does not carry it, the device time is used instead.
     */
    private long serviceTime;
    /**
     * A value of 1 means the server checks the location before punching. A value of 2 is the Wi-Fi
     * path, which goes from the location callback straight to doClock.
     */
    private int clockMethod;
    /**
     * Holds the matching Wi-Fi entry, or null. When it is set, locationMethod becomes 2 and the
     * Wi-Fi MAC, plus the SSID in doClock, are added to the requests.
     */
    private ClockInItem.ClockWifiList currentWifiInfo;

    public AutoClockHelper(final Context context) {
        // The application context is kept so that a long-lived helper does not hold on to an
        // activity. Note that the map helper below still receives the original context.
        this.context = context instanceof Application ? context : context.getApplicationContext();
        LogToFile.log(TAG, "AutoClockHelper: ...");
        mMapHelper = new GaoDeMapLocationHelper(context, true);
    }

    /**
     * 开始自动打卡
     */
    public void startClock() {
        // Does nothing unless the user is logged in and location services are on. Otherwise the
        // chain starts with the settings request.
        Logger.d(TAG, "startClock", "start do auto-clock!");
        if (DataManager.isLogin() && SimpleLocationProvider.isLocalSeviceOpen(context)) {
            getClockSetting();
        }
    }

    /**
     * 获取判断打卡时间设置
     */
    private void getClockSetting() {
        Logger.d(TAG, "getClockSetting", "");
        LogToFile.log(TAG, "accept: ....getClockSetting");
        if (clockDispos != null && !clockDispos.isDisposed()) {
            clockDispos.dispose();
        }
        // On success the two auto-clock flags are stored and the chain moves on to today's clock
        // info. On failure the stack trace is printed and the chain ends.
        clockDispos = HttpMethods.getInstance().mApi.postBody("attendance/clock/getClockSetting")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockSetting>(new TypeToken<HttpResult<ClockSetting>>() {}.getType(),
                        "attendance/clock/getClockSetting"))
                .subscribe(new Consumer<ClockSetting>() {
                    @Override
                    public void accept(ClockSetting clockSetting) throws Exception {
                        amClock = clockSetting.getAutoClockIn();
                        pmClock = clockSetting.getAutoClockOut();
                        getClockData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取当前的打卡信息,确认是否能打卡
     */
    private void getClockData() {
        Logger.d(TAG, "getClockData", "");
        LogToFile.log(TAG, "accept: ....getClockData");
        if (dataDispose != null && !dataDispose.isDisposed()) {
            dataDispose.dispose();
        }
        // The query date is today according to the device clock, formatted as yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance();
        hashMap.append("date", format.format(new Date(System.currentTimeMillis())));
        dataDispose = HttpMethods.getInstance().mApi.
                postBody("attendance/clock/getCurrentClockInfo", HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockInItem>(new TypeToken<HttpResult<ClockInItem>>() {
                }.getType(), "attendance/clock/getCurrentClockInfo"))
                .subscribe(new Consumer<ClockInItem>() {
                    @Override
                    public void accept(ClockInItem clockInItem1) throws Exception {
                        // Missing data or a missing rule ends the chain here, before clockInItem
                        // is overwritten, so the previous value stays in place.
                        if (clockInItem1 == null || clockInItem1.getClockRule() == null) {
                            Logger.d(TAG, "getClockData", "result data not ok.");
                            return;
                        }

                        if (clockInItem1.getType() == ClockInConstant.NO_PUNCH) {
                            Logger.d(TAG, "getClockData", "type = none");
                            return;
                        }
                        clockInItem = clockInItem1;
                        ClockInItem.ClockRecords[] clockRecords = clockInItem1.getClockRecords();
                        // A punch goes ahead only when the pending type has its flag set to "1"
                        // and no existing record has the same type. A null or empty record list
                        // counts as not yet punched. For example, type SIGNIN with amClock "1" and
                        // records holding only a SIGNOUT entry proceeds to getServiceTime.
                        if (clockInItem1.getType() == ClockInConstant.SIGNIN && "1".equals(amClock)) {
                            if (clockRecords == null || clockRecords.length == 0) {
                                getServiceTime();
                                return;
                            }
                            for (int i = 0; i < clockRecords.length; i++) {
                                if (clockRecords[i].getType() == ClockInConstant.SIGNIN) {
                                    Logger.d(TAG, "getClockData", "SIGNIN: already");
                                    return;
                                }
                            }
                            getServiceTime();
                        } else if (clockInItem1.getType() == ClockInConstant.SIGNOUT && "1".equals(pmClock)) {
                            if (clockRecords == null || clockRecords.length == 0) {
                                getServiceTime();
                                return;
                            }
                            for (int i = 0; i < clockRecords.length; i++) {
                                if (clockRecords[i].getType() == ClockInConstant.SIGNOUT) {
                                    Logger.d(TAG, "getClockData", "SIGNOUT: already");
                                    return;
                                }
                            }
                            getServiceTime();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取网络时间
     */
    private void getServiceTime() {
        Logger.d(TAG, "getServiceTime", "");
        LogToFile.log(TAG, "getServiceTime: ");
        if (timeDispose != null && !timeDispose.isDisposed()) {
            timeDispose.dispose();
        }
        // The device time is captured before the request. It is kept as the fallback when the body
        // is null or its code is not 0.
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        timeDispose = HttpMethods.getInstance().mApi
                .postBody("attendance/clock/getSystemTime", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        long systemTime = currentTime;
                        if (s != null) {
                            // A body that is not valid JSON, or that has code 0 but lacks
                            // data.systemTime, throws here. That exception ends up in the error
                            // consumer below.
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                systemTime = data.getLong("systemTime");
                            }
                        }
                        serviceTime = systemTime;
                        //验证打卡时间是在设置时间内
                        long currentTime = TimeUtil.getLongtime(systemTime);
                        List<ClockInItem.TimeRule> timeList = clockInItem.getClockRule().getSignInOutTimes();
                        ClockInItem.TimeRule timeRule;
                        // Sign-in uses the first time rule. The time must lie between that rule's
                        // begin time and sign-out time, with both bounds inclusive.
                        if (clockInItem.getType() == ClockInConstant.SIGNIN) {
                            //上班打卡
                            timeRule = timeList.get(0);
                            if (currentTime >= timeRule.getBeginDateTime() && currentTime <= timeRule.getSignOutDateTime()) {
                                doStartClock();
                            }
                        } else if (clockInItem.getType() == ClockInConstant.SIGNOUT) {
                            // For sign-out, a CLOCK_TIMES_2 rule uses the first entry. Other rule
                            // types use the second entry when the list has two or more, and the
                            // first otherwise. For example, a two-entry list under another rule
                            // type picks index 1.
                            if (clockInItem.getClockRule().getType() == ClockInConstant.CLOCK_TIMES_2) {
                                timeRule = timeList.get(0);
                            } else {
                                timeRule = timeList.size() == 1 ? timeList.get(0) : timeList.get(1);
                            }
                            //下班打卡,还需不早于clockDateTime
                            if (currentTime >= timeRule.getSignInDateTime() && currentTime <= timeRule.getEndDateTime()) {
                                if (currentTime >= clockInItem.getClockDateTime()) {
                                    doStartClock();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogToFile.log(TAG, "getServiceTime error: " + throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 请求定位
     */
    private void requestLocation() {
        // Waits for GXIdManager.syncDId to finish before locating. It then posts through
        // MainWorker so that requestLocation0 runs on the main thread.
        GXIdManager.syncDId(context, new Runnable() {
            @Override
            public void run() {
                MainWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLocation0();
                    }
                });
            }
        });
    }
    private void requestLocation0() {
        LogToFile.log(TAG, "requestLocation: ");
        // Removing the listener first keeps it from being registered twice when location is
        // requested repeatedly.
        mMapHelper.removeAmapLocationListener(this);
        mMapHelper.addAmapLocationListener(this);
        mMapHelper.getLocation(context);
    }

    /**
     * 判断是否需要定位，并获取clockMethod
     */
    private void doStartClock() {
        Logger.d(TAG, "doStartClock", "");
        LogToFile.log(TAG, "setClockMethod: ");
        //是否有WiFi
        boolean hasWifi = clockInItem.getClockRule() != null && clockInItem.getClockRule().getClockWifiList() != null
                && clockInItem.getClockRule().getClockWifiList().length != 0;
        //是否有地址
        boolean hasAddress = clockInItem.getClockRule() != null && clockInItem.getClockRule().getClockAddresses() != null
                && clockInItem.getClockRule().getClockAddresses().length != 0;
        // How clockMethod is chosen: with no Wi-Fi list it is 1; with a Wi-Fi list, addresses and
        // no matching Wi-Fi it is also 1; otherwise it is 2. For example, a Wi-Fi list with no
        // addresses and no matching network gives 2 with currentWifiInfo null, and the chain stops
        // below.
        if (hasWifi) {
            currentWifiInfo = ClockHelper.isRightWifi(context, clockInItem);
            //有WiFi，有地址，且WiFi不对，则为定位打卡clockMethod=1
            if (hasAddress && currentWifiInfo == null) {
                clockMethod = 1;
            } else {
                clockMethod = 2;
            }
        } else {
            clockMethod = 1;
        }
        if (clockMethod == 1) {
            //进行定位
            requestLocation();
        } else if (clockMethod == 2) {
            //连接了规定的wifi才进行定位请求
            if (currentWifiInfo == null) {
                return;
            }
            requestLocation();
        }
    }

    /**
     * 验证打卡信息
     */
    private void checkClockInfo(final double latitude, final double longitude, final String address) {
        // Has the server validate the position before punching. It is reached only from the
        // location callback when clockMethod is 1.
        LogToFile.log(TAG, "checkClockInfo: ");
        if (checkDispose != null && !checkDispose.isDisposed()) {
            checkDispose.dispose();
        }
        LogToFile.log(TAG, "onReceiveLocation: 。。checkClockInfo = longitude" + longitude);
        LogToFile.log(TAG, "onReceiveLocation: 。。checkClockInfo = latitude" + latitude);
        LogToFile.log(TAG, "checkClockInfo: 。。address = " + address);
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance()
                .append("clockLon", longitude)
                .append("clockLat", latitude)
                .append("locationMethod", currentWifiInfo != null ? 2 : 1) //打卡方式 1-定位 2-Wifi
                .append("clockMapType", 2)
                .append("deviceCode", DeviceUtil.getDeviceId());
        if (currentWifiInfo != null) {
            hashMap.append("clockWifiMac", currentWifiInfo.getMacAddr());
        }
        hashMap.put("type", clockInItem.getType());
        checkDispose = HttpMethods.getInstance().mApi
                .postBody("attendance/clock/checkClock", HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .map(new HttpFunc<ClockInStatus>(new TypeToken<HttpResult<ClockInStatus>>() {
                }.getType(), "attendance/clock/checkClock"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClockInStatus>() {
                    @Override
                    public void accept(ClockInStatus clockInStatus) throws Exception {
                        // A device exception aborts the punch with a toast. Otherwise doClock runs
                        // unless locationStatus is 2.
                        if (clockInStatus.isDeviceException()) {
                            Toaster.show(context, "当前设备异常，自动打卡失败！");
                            return;
                        }
                        if (clockInStatus.getLocationStatus() != 2) {
                            doClock(latitude, longitude, address);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogToFile.log(TAG, "checkClockInfo error: " + throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 打卡操作
     */
    private void doClock(final double latitude, final double longitude, final String address) {
        LogToFile.log(TAG, "doClock: ");
        if (doClockDispose != null && !doClockDispose.isDisposed()) {
            doClockDispose.dispose();
        }
        LogToFile.log(TAG, "onReceiveLocation: 。。doClock = longitude" + longitude);
        LogToFile.log(TAG, "onReceiveLocation: 。。doClock = latitude" + latitude);
        LogToFile.log(TAG, "onReceiveLocation: 。。doClock = address" + address);
        // The digest is the MD5 of the concatenation of "CLOCK", the user id, the punch type and
        // the date string of serviceTime. It therefore depends on getServiceTime having already
        // set serviceTime.
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance()
                .append("clockLon", longitude)
                .append("clockLat", latitude)
                .append("clockAddress", address)
                .append("type", clockInItem.getType())
                .append("digest", MD5Util.md5("CLOCK" + DataManager.getUserId() + clockInItem.getType() +
                        TimeUtil.getDateString(serviceTime)))
                .append("deviceCode", DeviceUtil.getDeviceId())
                .append("deviceName", DeviceUtil.getDeviceName())
                .append("clockMapType", 2);
        if (currentWifiInfo != null) {
            hashMap.append("clockWifiSsid", currentWifiInfo.getSsid());
            hashMap.append("clockWifiMac", currentWifiInfo.getMacAddr());
        }
        hashMap.append("sourceType", 1);
        hashMap.append("locationMethod", currentWifiInfo == null ? 1 : 2);
        doClockDispose = HttpMethods.getInstance().mApi
                .postBody("attendance/clock/doClock", HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String clockRes) throws Exception {
                        // Code 0 means success: a refresh event is posted, and then a notification
                        // is shown unless the do-not-disturb toggle is on. Any other code shows
                        // the server's message as a long toast.
                        JSONObject jsonObject = new JSONObject(clockRes);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String typeS = clockInItem.getType() == ClockInConstant.SIGNIN ? "上班" : "下班";
                            EventBus.getDefault().post(new ClockEvent(ClockEvent.REFRESH_DATA));
                            String msg = typeS + "自动打卡成功，时间:" + TimeUtil.getHourTime(serviceTime) + "，可进入打卡页面查看详情";
                            if (DisturbUtil.getDownTimeToggle(NimUIKit.getContext())) {
                                return;
                            }
                            NotificationHelper mNotificationHelper = new NotificationHelper(context);
                            mNotificationHelper.activeClockNotification(true, msg);
                        } else {
                            String message = jsonObject.getString("message");
                            Log.d(TAG, "accept: 。。。。" + message);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request failure shows the throwable's message as a toast and ends the
                        // chain.
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The map helper is torn down as soon as a fix arrives, before the fix is read. A later
        // run requests location again through requestLocation0.
        mMapHelper.onDestroy();
        LogToFile.log(TAG, "onReceiveLocation: 。。type = " + (aMapLocation != null ? aMapLocation.getLocationType() : null));
        String address = "";
        Double latitude = aMapLocation != null ? aMapLocation.getLatitude() : null;
        Double longitude = aMapLocation != null ? aMapLocation.getLongitude() : null;
        if (aMapLocation != null) {
            address = ClockHelper.getAddress(aMapLocation);
        }
        LogToFile.log(TAG, "onReceiveLocation: 。。latitude = " + latitude);
        LogToFile.log(TAG, "onReceiveLocation: 。。longitude = " + longitude);
        LogToFile.log(TAG, "onReceiveLocation: 。。address = " + address);
        // A missing fix ends the chain. Otherwise the clockMethod set in doStartClock decides
        // between server validation (1) and a direct punch.
        if (latitude == null || longitude == null) {
            return;
        }
        if (clockMethod == 1) {
            checkClockInfo(latitude, longitude, address);
        } else {
            doClock(latitude, longitude, address);
        }
    }
}
