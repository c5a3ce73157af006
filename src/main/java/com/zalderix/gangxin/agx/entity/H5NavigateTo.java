/*
 * Holds a navigation request from an H5 page: a flag bound by Gson to the JSON key native, a url,
 * a nested style object, and page parameters whose type is set through T. The getters and setters
 * store and return each field as given.
 */
package com.zalderix.gangxin.agx.entity;

import com.google.gson.annotations.SerializedName;

/**
 * T must be fixed when parsing, for example with a TypeToken. Without it, Gson fills pageParams as
 * a generic map instead of a typed object.
 */
public class H5NavigateTo<T> extends ResBase {

    /**
     * native : true
     * url : layer/customer?query={"maxcount":5, "selectedOrgIds":["04481eef1ff9492b8fb773f992aae322"]}
     * navigationBarStyle : {"navigationBarBackgroundColor":"#000000","navigationBarTextColor":"#FFFFFF",
     * "navigationBarTitleText":"选择客户","navigationBarHidden": "true"}
     * pageParams : {"maxcount":5,  "selectedOrgIds":["04481eef1ff9492b8fb773f992aae322"]}
     * <p>
     * 用来处理多组样式的页面
     */

    @SerializedName("native")
    private boolean nativeX;
    private String url;
    private NavigationBarStyleBean navigationBarStyle;
    private T pageParams;

    /**
     * Returns the value read from the JSON key native. The field carries another name because
     * native is a reserved word in Java.
     */
    public boolean isNativeX() {
        return nativeX;
    }

    public void setNativeX(boolean nativeX) {
        this.nativeX = nativeX;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public NavigationBarStyleBean getNavigationBarStyle() {
        return navigationBarStyle;
    }

    public void setNavigationBarStyle(NavigationBarStyleBean navigationBarStyle) {
        this.navigationBarStyle = navigationBarStyle;
    }

    /**
     * The runtime type depends on how the object was parsed; see the note on T.
     */
    public T getPageParams() {
        return pageParams;
    }

    public void setPageParams(T pageParams) {
        this.pageParams = pageParams;
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing H5NavigateTo
     * instance.
     */
    public class NavigationBarStyleBean {
        /**
         * navigationBarBackgroundColor : #000000
         * navigationBarTextColor : #FFFFFF
         * navigationBarTitleText : 选择客户
         * navigationBarHidden: true
         */

        private String navigationBarBackgroundColor; // 背景色
        private String navigationBarTextColor;  // 字体颜色
        private String navigationBarTitleText;  // 标题
        /**
         * Held as text rather than boolean, so callers compare strings such as "true".
         */
        private String navigationBarHidden;  // true 隐藏导航简, false 显示导航栏

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }

        public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
            this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        }

        public String getNavigationBarTextColor() {
            return navigationBarTextColor;
        }

        public void setNavigationBarTextColor(String navigationBarTextColor) {
            this.navigationBarTextColor = navigationBarTextColor;
        }

        public String getNavigationBarTitleText() {
            return navigationBarTitleText;
        }

        public void setNavigationBarTitleText(String navigationBarTitleText) {
            this.navigationBarTitleText = navigationBarTitleText;
        }

        public String getNavigationBarHidden() {
            return navigationBarHidden;
        }

        public void setNavigationBarHidden(String navigationBarHidden) {
            this.navigationBarHidden = navigationBarHidden;
        }
    }


}
