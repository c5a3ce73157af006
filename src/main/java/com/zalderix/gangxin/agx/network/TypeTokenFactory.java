/*
 * Supplies reflection Types for three Gson parse targets, each built on its first request and
 * cached in a static field after that. Callers get the same Type object every time and never
 * rebuild the anonymous TypeToken subclass.
 */
package com.zalderix.gangxin.agx.network;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpResult;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TypeTokenFactory {

    private static Type stringType;

    private static Type httpResultBaseType;

    private static Type jsonObjectType;

    public static Type getStringType() {
        if (stringType == null) {
            // The anonymous subclass captures the generic argument String, which a plain class
            // literal would lose to erasure. This fits HttpFunc, which returns the String payload.
            stringType = new TypeToken<HttpResult<String>>() {
            }.getType();
        }
        return stringType;
    }

    public static Type getHttpResultBaseType() {
        if (httpResultBaseType == null) {
            // HttpBaseResult has no type arguments, so this Type equals its class. It matches the
            // envelope-only parse done by HttpBaseFunc.
            httpResultBaseType = new TypeToken<HttpBaseResult>() {
            }.getType();
        }
        return httpResultBaseType;
    }

    public static Type getJsonObjectType() {
        // A bare JsonObject with no HttpResult envelope, for responses read as a loose tree.
        if (jsonObjectType == null) {
            jsonObjectType = new TypeToken<JsonObject>() {
            }.getType();
        }
        return jsonObjectType;
    }

}
