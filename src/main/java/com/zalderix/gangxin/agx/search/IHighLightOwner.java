package com.zalderix.gangxin.agx.search;

/**
 * Supplies the search keyword. Null or empty turns highlighting off.
 */
public interface IHighLightOwner {
    /**
     * 获取高亮文本
     * @return 要高亮的文本
     */
    String getHighLightText();
}
