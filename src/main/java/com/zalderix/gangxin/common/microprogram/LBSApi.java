package com.zalderix.gangxin.common.microprogram;

import com.zalderix.gangxin.common.microprogram.bean.LocationInfo;

public interface LBSApi {

    /**
     * do start the LBS
     * @param keep keep location or not
     * @param callback the callback
     */
    void start(boolean keep, Callback callback);

    void stop();

    interface Callback{
        void onResult(LocationInfo info);
    }

}
