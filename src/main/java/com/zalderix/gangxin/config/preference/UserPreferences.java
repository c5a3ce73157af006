/*
 * Reads the message notification switch through DisturbUtil and saves the status bar config as
 * JSON in one string preference. The config goes through its own Gson instance, which writes every
 * Class field as its name and resolves it again on read.
 */
package com.zalderix.gangxin.config.preference;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zalderix.common.utils.DisturbUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;

import java.io.IOException;

/**
 * The user's notification settings: the message notification switch and the status-bar config.
 */
public class UserPreferences {
    private static final String KEY_STATUS_BAR_CONFIG = "statusBarNotificationConfig";
    /**
     * The config names its entrance activity by class, which is kept as the class name.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
        @Override
        public void write(JsonWriter out, Class<?> value) throws IOException {
            // A null class is written as JSON null, which read then returns as null.
            out.value(value == null ? null : value.getName());
        }

        @Override
        public Class<?> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // A saved class name that no longer resolves reads as null, so the rest of the
                // config still loads.
                return Class.forName(in.nextString());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }).create();

    /**
     * The 新消息通知 switch of the system settings.
     */
    public static boolean getNotificationToggle() {
        return DisturbUtil.getNotificationToggle(GXApplication.getInstance());
    }

    /**
     * Null when none was saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = SharedPrefsUtil.getStringPreference(GXApplication.getInstance(), KEY_STATUS_BAR_CONFIG);
        // A missing or empty preference gives null without calling Gson.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Saving replaces the whole stored config. Passing null stores whatever Gson writes for
        // null.
        SharedPrefsUtil.setStringPreference(GXApplication.getInstance(), KEY_STATUS_BAR_CONFIG, GSON.toJson(config));
    }
}
