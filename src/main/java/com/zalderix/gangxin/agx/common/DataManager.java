/*
 * Keeps the session data of the logged-in user in static fields backed by storage. The login
 * object lives in the CacheUtil object cache, while the user center, desktop info and company list
 * are stored as Gson JSON in shared preferences. Each getter returns the in-memory copy when there
 * is one; otherwise it loads from storage and keeps the result, and each update method writes both
 * the field and storage. Login state depends on GXApplication.privacy, and loginOut clears the
 * session, signs out of the services and stops background work.
 */
package com.zalderix.gangxin.agx.common;

import android.text.TextUtils;

import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.CacheUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.BackgroundServiceHelper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.agx.entity.ResLastInfo;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.entity.ResNativeLogin;
import com.zalderix.gangxin.agx.entity.ResUserCenter;
import com.zalderix.gangxin.config.preference.Preferences;
import com.zalderix.gangxin.login.LogoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static ResLastInfo info;
    private static ResNativeLogin nativeLogin;
    private static ResUserCenter userCenter;
    private static List<ResCompanyDetail> companyDetailList;

    /**
     * Requires privacy consent, a stored login with a non-empty API token, and user center data.
     * The first call to getNativeLogin after a restart also pushes the token to NetworkConfig.
     */
    public static boolean isLogin() {
        if (!GXApplication.privacy) {
            return false;
        }
        return getNativeLogin() != null
                && !TextUtils.isEmpty(getNativeLogin().getApiToken())
                && getUserCenter() != null;
    }

    /**
     * Signs out of the outside services first and then nulls each cached value. Gson writes null
     * as "null", which reads back as null, so the getters return null afterwards.
     */
    public static void loginOut(){
        TeamHeadImageManager.get().clear();
        LogoutHelper.logout();
        NIMClient.getService(AuthService.class).logout();
        updateNativeLogin(null);
        updateUserCenter(null);
        updateDesktop(null);
        NetworkConfig.setToken(null);
        Preferences.saveUserAccount(null);
        Preferences.saveUserToken(null);
        GXCache.setAccount(null);
        updateCompanyList(null);
        BackgroundServiceHelper.stopAVService();
        GXApplication.getInstance().closeAvChatActivitys();
        // Sets the first-start flag back to true after logout.
        SharedPrefsUtil.setBooleanPreference(GXApplication.getInstance(),
                "firstStart", true);
    }

    public static void setMicItems(ArrayList<ResMicroApp> apps) {
        CacheUtil.get(GXApplication.getInstance().getBaseContext())
                .put("micApp", apps);
    }

    /**
     * Reads the entry as a string and parses it as JSON; when nothing is stored, Gson returns
     * null.
     */
    public static ArrayList<ResMicroApp> getMicItems() {
        CacheUtil cache = CacheUtil.get(GXApplication.getInstance().getBaseContext());
        Type type = new TypeToken<ArrayList<ResMicroApp>>() {}.getType();
        return new Gson().fromJson(cache.getAsString("micApp"), type);
    }

    /*用户头像和简要信息*/
    public static void updateUserCenter(ResUserCenter uc) {
        // Tells Umeng analytics that the profile signed in, using the user id, or signed off when
        // uc is null.
        if (uc == null) {
            MobclickAgent.onProfileSignOff();
        } else {
            MobclickAgent.onProfileSignIn(uc.getId() + "");
        }
        Gson gson = new Gson();
        String s = gson.toJson(uc);
        userCenter = uc;
        SharedPrefsUtil.setStringPreference(GXApplication.getInstance().getBaseContext(),
                "userInfo", s);
    }

    /**
     * After a null update the stored "null" parses back to null, so each call reads preferences
     * again until a user is set.
     */
    public static ResUserCenter getUserCenter() {
        if (null != userCenter) {
            return userCenter;
        }
        String string = SharedPrefsUtil.getStringPreference(GXApplication.getInstance().getBaseContext(), "userInfo");
        userCenter = new Gson().fromJson(string, new TypeToken<ResUserCenter>() {}.getType());
        return userCenter;
    }

    public static void updateDesktop(ResLastInfo info) {
        Gson gson = new Gson();
        String s = gson.toJson(info);
        DataManager.info = info;
        SharedPrefsUtil.setStringPreference(GXApplication.getInstance().getBaseContext(),
                "desktopInfo", s);
    }

    public static ResLastInfo getLastInfo() {
        if (null != info) {
            return info;
        }
        String string = SharedPrefsUtil.getStringPreference(GXApplication.getInstance().getBaseContext(), "desktopInfo");
        info = new Gson().fromJson(string, new TypeToken<ResLastInfo>() {}.getType());
        return info;
    }

    /**
     * 缓存ResNativeLogin
     */
    public static ResNativeLogin getNativeLogin() {
        if (null != nativeLogin) {
            return nativeLogin;
        }
        // Without privacy consent nothing is loaded and the result is null. Loading sets the
        // network token so requests carry it after a restart.
        if (GXApplication.privacy){
            nativeLogin = (ResNativeLogin) CacheUtil.get(GXApplication.getInstance()
                    .getBaseContext()).getAsObject("nativeLogin");
            if (nativeLogin != null) {
                NetworkConfig.setToken(nativeLogin.getApiToken());
            }
        }
        return nativeLogin;
    }

    public static void updateNativeLogin(ResNativeLogin rf) {
        // A null login or an empty token sets the token to an empty string.
        NetworkConfig.setToken(rf != null && !TextUtils.isEmpty(rf.getApiToken()) ? rf.getApiToken() : "");
        CacheUtil.get(GXApplication.getInstance()
                .getBaseContext()).put("nativeLogin", rf);
        nativeLogin = rf;
    }

    /**
     * Returns an empty string when not logged in, so getUserCenter is only called when it is known
     * to be non-null.
     */
    public static String getUserId(){
        return isLogin() ? String.valueOf(getUserCenter().getId()) : "";
    }

    public int certStatus() {
        return 0;
    }

    /*常用签名*/
    public static void updateSignature(String suggestion) {
        CacheUtil.get(GXApplication.getInstance()
                .getBaseContext()).put("Signature", suggestion);

    }

    public static String getSignature() {
        return CacheUtil.get(GXApplication.getInstance()
                .getBaseContext()).getAsString("Signature");
    }

    /*我的公司列表*/
    public static void updateCompanyList(List<ResCompanyDetail> rf) {
        Gson gson = new Gson();
        String s = gson.toJson(rf);
        companyDetailList = rf;
        SharedPrefsUtil.setStringPreference(GXApplication.getInstance().getBaseContext(),
                "companyList", s);
    }

    public static List<ResCompanyDetail> getCompanyList() {
        if (null != companyDetailList) {
            return companyDetailList;
        }
        String string = SharedPrefsUtil.getStringPreference(GXApplication.getInstance().getBaseContext(), "companyList");
        companyDetailList = new Gson().fromJson(string, new TypeToken<List<ResCompanyDetail>>() {}.getType());
        return companyDetailList;
    }

    /**
     * Reads only the in-memory field and never preferences, so it stays false until getCompanyList
     * or updateCompanyList has run in this process.
     */
    public static boolean isRegistered() {
        return !(companyDetailList == null || companyDetailList.isEmpty());
    }

    /*显示统计图*/
    public static void updateShowStatistic(boolean isShow) {
        SharedPrefsUtil.setBooleanPreference(GXApplication.getInstance().getBaseContext(),
                "showStatistic", isShow);
    }

    /**
     * Defaults to true when the flag has never been set.
     */
    public static boolean isShowStatistic() {
        return SharedPrefsUtil.getBooleanPreference(GXApplication.getInstance().getBaseContext(), "showStatistic", true);
    }
}
