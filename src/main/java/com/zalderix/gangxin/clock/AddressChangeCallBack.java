/*
 * Callback with one method, called after an address is updated.
 */
package com.zalderix.gangxin.clock;

public interface AddressChangeCallBack{
    /**
     * 更新地址后的回掉
     */
    void changeAddress();
}
