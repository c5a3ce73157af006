/*
 * Contract to refresh location through a callback, reload data, and read back the current
 * latitude, longitude and address.
 */
package com.zalderix.gangxin.session;

import com.zalderix.gangxin.clock.AddressChangeCallBack;

/**
 * 地理位置和数据刷新回调
 */
public interface AddressOrDataUpdateCallback {

    /**
     * 更新地点
     */
    void updateAddress(AddressChangeCallBack callBack);

    /**
     * 更新数据
     */
    void updateData();

    Double getLatitude();

    Double getLongitude();

    String getAddress();
}
