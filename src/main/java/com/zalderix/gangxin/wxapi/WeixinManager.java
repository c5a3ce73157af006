/*
 * Keeps one WeChat API object per process, registered with the app id on first use, and sends web
 * page shares through it. The share callback is told the outcome of sendReq at once.
 */
package com.zalderix.gangxin.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalderix.gangxin.Constant;

/**
 * Shares to WeChat through its open SDK.
 */
public class WeixinManager {
    private static final int THUMB_SIZE = 120;
    private static WeixinManager sInstance;
    private final IWXAPI api;

    private WeixinManager(Context context) {
        // The application context is kept, so the singleton never holds the first caller's
        // activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constant.WECHAT_APP_ID, true);
        api.registerApp(Constant.WECHAT_APP_ID);
    }

    /**
     * synchronized so concurrent first calls create only one instance; later calls ignore their
     * context.
     */
    public static synchronized WeixinManager get(Context context) {
        if (sInstance == null) {
            sInstance = new WeixinManager(context);
        }
        return sInstance;
    }

    /**
     * Whether the app of the package is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flag 0 asks only for the basic package info; NameNotFoundException means the package
            // is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares a web page with its icon to a chat, or to the moments when circleOfFriends is set.
     */
    public void shareWebUrlWithIcon(Bitmap icon, String url, String title, String description,
                                    boolean circleOfFriends, IWXShareCallback callback) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        if (icon != null) {
            // Scaled to 120 by 120 without keeping the aspect ratio; a null icon sends no
            // thumbnail.
            msg.setThumbImage(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction tag differ between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = circleOfFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The callback reflects only whether sendReq accepted the request, not whether the user
        // finished sharing.
        if (api.sendReq(req)) {
            callback.onShareSuccess();
        } else {
            callback.onShareFailed("send failed");
        }
    }
}
