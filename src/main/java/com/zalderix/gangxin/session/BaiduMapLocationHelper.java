/*
 * Wraps a Baidu LocationClient that is built lazily on the first getLocation call. One inner
 * dispatcher fans each received fix out to every registered listener. In once mode the client is
 * asked for a single fix and is also stopped after the first non-null result is delivered.
 * stopLocation, startLocation and onDestroy act on the same client field, and onDestroy clears it
 * so the next getLocation builds a new client with fresh options.
 */
package com.zalderix.gangxin.session;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位地图
 */
public class BaiduMapLocationHelper {

    private LocationClient mLocationClient;
    /**
     * Options of the current client; public, and nulled together with the client in onDestroy.
     */
    public LocationClientOption mLocationOption;

    /**
     * Single listener registered with the client; it forwards to the listeners added through this
     * helper.
     */
    private final ListListener mListeners = new ListListener();
    private boolean mOnces;
    /**
     * Scan span passed to the SDK; 0, the value left by the one-argument constructor, means
     * setScanSpan is never called.
     */
    private int interval;

    public BaiduMapLocationHelper(boolean onces) {
        this.mOnces = onces;
    }

    public BaiduMapLocationHelper(boolean onces, int interval) {
        this.mOnces = onces;
        this.interval = interval;
    }

    public boolean isOnces() {
        return mOnces;
    }

    /**
     * Creates and configures the client only once, but start runs on every call, including calls
     * after the client exists.
     */
    public void getLocation(Context context) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
            mLocationOption = new LocationClientOption();

            if (mOnces) {
                mLocationOption.setOnceLocation(true);//定位一次
            }
            if (interval != 0) {
                mLocationOption.setScanSpan(interval);
            }
            mLocationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mLocationOption.setIsNeedAddress(true);
            mLocationOption.setIsNeedLocationDescribe(true);
            mLocationOption.setIsNeedLocationPoiList(true);
            mLocationOption.setOpenGps(true);

            // Coordinates come back in the bd09ll system.
            mLocationOption.setCoorType("bd09ll");
            //给定位客户端对象设置定位参数
            mLocationClient.setLocOption(mLocationOption);
            //注册定位监听接口
            mLocationClient.registerLocationListener(mListeners);
        }
        //开始定位
        mLocationClient.start();
    }

    public void addBDAbstractLocationListener(BDAbstractLocationListener listener) {
        mListeners.addBDAbstractLocationListener(listener);
    }

    public void removeBDAbstractLocationListener(BDAbstractLocationListener listener) {
        mListeners.removeBDAbstractLocationListener(listener);
    }


    /**
     * 停止定位服务
     */
    public void stopLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * 重新开启定位服务
     *
     * @param context content
     */
    public void startLocation(Context context) {
        // An existing client is stopped and started again to restart requests; without one, the
        // full setup in getLocation runs.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.start();
        } else {
            getLocation(context);
        }
    }

    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Empties the dispatch list; the dispatcher itself stays registered with the client.
     */
    public void clearListener() {
        mListeners.mList.clear();
    }

    private class ListListener extends BDAbstractLocationListener {

        final List<BDAbstractLocationListener> mList = new ArrayList<>();

        public void addBDAbstractLocationListener(BDAbstractLocationListener listener) {
            mList.add(listener);
        }

        public void removeBDAbstractLocationListener(BDAbstractLocationListener listener) {
            mList.remove(listener);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored entirely: no listener is called and once mode does not stop
            // the client.
            if (null != location) {
                for (BDAbstractLocationListener listen : mList
                ) {
                    listen.onReceiveLocation(location);
                }

                //一次定位
                if (mOnces) {
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                }
            }
        }
    }
}
