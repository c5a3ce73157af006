/*
 * Declares the native operations a web page can request: navigation, title and nav-bar control,
 * image preview, pickers for users, files and dates, token and user-info lookup, and replies to
 * JavaScript tagged with a callback id.
 */
package com.zalderix.gangxin.common.microprogram;

import com.zalderix.gangxin.common.dialog.DateDialogUtil;
import com.zalderix.gangxin.common.microprogram.bean.AppData;
import com.zalderix.gangxin.common.microprogram.bean.HeaderData;
import com.zalderix.gangxin.common.microprogram.bean.TokenData;
import com.google.gson.JsonObject;

public interface H5Responder {
    /**
     * These request codes differ from BaseChromeClient's 898 and 899.
     */
    int REQ_UPLOAD_FILE = 1102;
    int REQ_CHOOSE_USER = 1105;

    //header
    void applyHeader(HeaderData header);

    void RedirectTo(JsonObject params);

    void callbackJs(String callbackId, String s);

    void performBack();

    void setTitle(String title);

    void navigateBack();

    void previewImage(JsonObject params);

    void selectUsers(JsonObject params);

    void selectFile(JsonObject params);

    /**
     * Returns the token as a String built from the given AppData.
     */
    String getToken(AppData appData);

    /**
     * 获取基础用户信息
     *
     * @param params
     * @return 返回类型：json String
     */
    String getUserInfo(TokenData params);

    void applyFromUrl(String url);

    /**
     * 导航条显示/隐藏
     *
     * @param show true代表导航条显示，false代表导航条隐藏
     */
    void showOrHideNav(boolean show);

    /**
     * 日期选择器
     *
     * @param params
     * @param onClickCallBack
     */
    void selectDate(JsonObject params, DateDialogUtil.OnClickCallBack onClickCallBack);

    /**
     * 选择tabbar
     *
     * @param params
     */
    void switchTab(JsonObject params);
}
