package com.zalderix.common.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A key-value cache of objects. Values are kept in memory for the process and, when they are
 * Serializable, also in files under cacheDir/gx_cache, so they survive a restart. All instances
 * share one store.
 */
public class CacheUtil {

    private static final String DIR = "gx_cache";
    private static final Object NULL = new Object();
    private static final Map<String, Object> sMemory = new ConcurrentHashMap<>();
    private static CacheUtil sInstance;

    private final File mDir;

    protected CacheUtil(Context context) {
        mDir = new File(context.getApplicationContext().getCacheDir(), DIR);
        mDir.mkdirs();
    }

    public static synchronized CacheUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new CacheUtil(context);
        }
        return sInstance;
    }

    /**
     * Keeps the value under the key; null removes the key.
     */
    public void put(String key, Object value) {
        File file = file(key);
        if (value == null) {
            sMemory.remove(key);
            file.delete();
            return;
        }
        sMemory.put(key, value);
        if (value instanceof Serializable) {
            synchronized (sMemory) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    out.writeObject(value);
                } catch (IOException e) {
                    file.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    public void put(String key, String value) {
        put(key, (Object) value);
    }

    /**
     * The value kept under the key, or null.
     */
    public Object getAsObject(String key) {
        Object value = sMemory.get(key);
        if (value != null) {
            return value == NULL ? null : value;
        }
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        synchronized (sMemory) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                value = in.readObject();
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                file.delete();
                return null;
            }
        }
        sMemory.put(key, value == null ? NULL : value);
        return value;
    }

    /**
     * A string value as it is; any other value as its JSON; null when nothing is kept.
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return new Gson().toJson(value);
    }

    public void remove(String key) {
        put(key, null);
    }

    private File file(String key) {
        return new File(mDir, MD5Util.md5(key));
    }
}
