/*
 * Wraps an AMap location client created lazily on the first getLocation call, with one inner
 * listener that logs each fix and forwards it to every listener added through this helper.
 * Battery-saving mode is used, address lookup is on and cached fixes are off. In once mode the
 * client requests a single fix and is also stopped after the first non-null result; otherwise it
 * repeats at the interval given to the constructor. onDestroy releases the client so a later
 * getLocation starts over.
 */
package com.zalderix.gangxin.session;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.heaven7.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GaoDeMapLocationHelper {
    private static final String TAG = GaoDeMapLocationHelper.class.getSimpleName();
    //默认请求超时时间
    private static final long LOCATION_TIMEOUT = 8000;

    private final ListListener mListener = new ListListener();
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private boolean mOnces;
    /**
     * Repeat interval in milliseconds, used only when not in once mode; the two-argument
     * constructor passes 0.
     */
    private int mInternal;

    public GaoDeMapLocationHelper(Context context,boolean onces) {
        this(context,onces,0);
    }

    public GaoDeMapLocationHelper(Context context,boolean onces, int internal) {
        // Privacy display and agreement are recorded here, before getLocation builds a client, as
        // the AMap location SDK requires.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        mOnces = onces;
        mInternal = internal;
    }

    public void getLocation(Context context) {
        // Setup and start happen only while no client exists; once one exists this method does
        // nothing, and startLocation must be used to restart it.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(context);
                mLocationOption = new AMapLocationClientOption();
                /*********************************************************************************************
                 高精度模式：在该模式下，SDK会同时使用GPS和网络定位，提供精度最高的定位服务。
                 低功耗模式：在该模式下，SDK不会使用GPS进行定位，只会使用网络定位（Wi-Fi和基站定位）；
                 仅设备模式：在该模式下，SDK不会使用网络定位，只会使用GPS进行定位，且GPS定位时间可能较长。
                 ********************************************************************************************/
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //不使用缓存策略
                mLocationOption.setLocationCacheEnable(false);
                if (mOnces) {
                    mLocationOption.setOnceLocation(true);
                }else {
                    //设置定位间隔,单位毫秒
                    mLocationOption.setInterval(mInternal);
                }
                //超时时间
                mLocationOption.setHttpTimeOut(LOCATION_TIMEOUT);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //设置定位监听

                mLocationClient.setLocationListener(mListener);
                //开启定位
                mLocationClient.startLocation();
            } catch (Exception e) {
                // Failures during construction or configuration are printed and logged rather than
                // thrown, so the caller sees no exception.
                e.printStackTrace();
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    public void addAmapLocationListener(AMapLocationListener listener) {
        mListener.addAmapLocationListener(listener);
    }

    public void removeAmapLocationListener(AMapLocationListener listener) {
        mListener.removeAmapLocationListener(listener);
    }


    /**
     * 停止定位服务
     */
    public void stopLocation() {
        // Only a started client is stopped; a missing or idle one is left alone.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 重新开启定位服务
     *
     * @param context content
     */
    public void startLocation(Context context) {
        // Stop then start restarts a live client; without a client, the full setup runs instead.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        } else {
            getLocation(context);
        }
    }

    public void clearListener() {
        mListener.mList.clear();
    }

    public boolean isOnces() {
        return mOnces;
    }

    /**
     * Stops and destroys the client, then drops both fields so the next getLocation builds a new
     * client; registered listeners are kept.
     */
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    private class ListListener implements AMapLocationListener {

        final List<AMapLocationListener> mList = new ArrayList<>();

        public void addAmapLocationListener(AMapLocationListener listener) {
            mList.add(listener);
        }

        public void removeAmapLocationListener(AMapLocationListener listener) {
            mList.remove(listener);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // Coordinates, the assembled address and the whole fix as JSON are logged on every
                // callback.
                Logger.d(TAG, "经纬度：" + location.getLongitude() + "-" + location.getLatitude());
                Logger.d(TAG, "地址：" + location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNum());
                Logger.d(TAG, new Gson().toJson(location));
                // A copy is iterated: a once-listener removes itself from inside the callback.
                for (AMapLocationListener listen : new ArrayList<>(mList)
                ) {
                    listen.onLocationChanged(location);
                }

                //一次定位
                if (mOnces) {
                    // Stopping here ends a once-mode session after the first delivered fix;
                    // listeners stay registered.
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();
                    }
                }
            }
        }
    }

}
