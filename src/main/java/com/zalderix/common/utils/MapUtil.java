/*
 * Creates string-keyed HashMaps, each one a CustomerHashMap made through getInstance(), and fills
 * one from a Gson JsonObject.
 */
package com.zalderix.common.utils;

import android.text.TextUtils;

import com.zalderix.common.network.NetworkConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class MapUtil {
    public static HashMap<String, Object> jo2HashMap(JsonObject jo) throws JSONException {
        HashMap<String, Object> map = MapUtil.getInstance();
        Set<Map.Entry<String, JsonElement>> entrySet = jo.entrySet();
        if (entrySet.isEmpty()) return map;
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            // Values are stored as the JsonElement itself; nested objects and arrays are not
            // converted.
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public static CustomerHashMap getInstance() {
        return new CustomerHashMap();
    }

    /**
     * 初始化空的可以全局使用的Map
     *
     * @see #getInstance()
     */
    public static HashMap<String, Object> empty() {
        // Returns a new map on each call, not a shared instance.
        return getInstance();
    }

    public static class CustomerHashMap extends HashMap<String, Object> {
        public CustomerHashMap() {
            putToken();
        }

        public CustomerHashMap(int initialCapacity) {
            // The capacity is raised by one when NetworkConfig.getToken() is non-empty.
            super(TextUtils.isEmpty(NetworkConfig.getToken()) ? initialCapacity : initialCapacity + 1);
            putToken();
        }

        /**
         * Same as put but returns this, so calls can be chained, e.g. map.append("a",
         * 1).append("b", 2).
         */
        public CustomerHashMap append(String key, Object value) {
            super.put(key, value);
            return this;
        }

        private void putToken() {
        }


    }
}
