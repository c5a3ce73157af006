/*
 * Wraps one GaoDeMapLocationHelper to serve one-shot or continuous location requests, turning each
 * AMap location into a LocationInfo for the callback. The helper is kept between calls and rebuilt
 * only when the requested mode differs from its current one; stop releases it.
 */
package com.zalderix.gangxin.common.microprogram;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalderix.gangxin.common.microprogram.bean.LocationInfo;
import com.zalderix.gangxin.session.GaoDeMapLocationHelper;

public class LBSApiImpl implements LBSApi{
    private final Context context;
    private GaoDeMapLocationHelper mHelper;

    public LBSApiImpl(Context context){
        this.context = context;
    }

    @Override
    public void start(final boolean keep, final Callback callback) {
        if (mHelper != null) {
            // A mode mismatch (one-shot helper but keep requested, or the reverse) rebuilds the
            // helper; the same mode only drops old listeners so one callback remains.
            if (mHelper.isOnces() && keep || !mHelper.isOnces() && !keep){
                stop();
            }else{
                mHelper.clearListener();
            }
        }
        if(mHelper == null){
            mHelper = new GaoDeMapLocationHelper(context, !keep, 10000);
        }
        mHelper.addAmapLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // One-shot listeners remove themselves after the first result.
                if (!keep) {
                    mHelper.removeAmapLocationListener(this);
                }
                LocationInfo info = new LocationInfo();
                // An empty address counts as failure and sends only the error text; otherwise
                // latitude and longitude are sent as strings.
                if (TextUtils.isEmpty(aMapLocation.getAddress())) {
                    info.setError("定位失败，请刷新！");
                }
                else {
                    LocationInfo.Res res = new LocationInfo.Res();
                    res.setLatitue("" + aMapLocation.getLatitude());
                    res.setLongitude("" + aMapLocation.getLongitude());
                    info.setRes(res);
                }
                callback.onResult(info);
            }
        });
        mHelper.getLocation(context);
    }

    @Override
    public void stop(){
        if(mHelper != null){
            mHelper.clearListener();
            mHelper.onDestroy();
            mHelper = null;
        }
    }


}
