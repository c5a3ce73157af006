// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent). Sign-in services are not rebuilt:
// there is no QQ app to hand the login to, so login reports the user's cancel, unless a run or
// test said which QQ user signs in (signInAs). The token that the app stores after a login is
// kept for it to read back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private String openId;
    private String accessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The QQ user who signs in at the next logins (open id, access token), or null: nobody. */
    private static volatile String[] signedIn;

    /** The user at the QQ client signs in as this open id from now on (null: they back out). */
    public static void signInAs(String openId, String accessToken) {
        signedIn = openId == null ? null : new String[]{openId, accessToken};
    }

    /** The listener hears the QQ client's answer: the signed-in user's token, else the user's cancel. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String[] user = signedIn;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (user == null) {
                        listener.onCancel();
                        return;
                    }
                    try {
                        listener.onComplete(new JSONObject().put("openid", user[0])
                                .put("access_token", user[1]).put("expires_in", "7776000"));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        return 0;
    }

    /** A result without QQ's answer in it is the user's cancel. Returns whether it was QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return false;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
