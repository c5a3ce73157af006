/*
 * Provides Gson helpers: a Gson that honours the serialize and deserialize flags of @Expose field
 * by field, and a Bitmap type adapter that keeps image bytes out of the JSON. The adapter writes
 * each Bitmap to a PNG file in its directory and emits only the numeric file name. Reading takes
 * that number back and decodes the file from the same directory, so writer and reader must use the
 * same dir.
 */
package com.zalderix.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalderix.common.network.HttpMethods;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.heaven7.java.base.util.FileUtils;
import com.heaven7.java.base.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * gson
 */
public final class GsonUtils {

    public static Gson ignoreExpose() {
        return new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && !expose.serialize();
                    }

                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && !expose.deserialize();
                    }

                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
    }

    /**
     * A Bitmap is saved as a PNG file under dir. The JSON holds only the file name, which starts
     * from a millisecond timestamp and is raised until no file of that name exists.
     */
    public static class BitmapAdapter extends TypeAdapter<Bitmap> {

        private final String dir;

        public BitmapAdapter(String dir) {
            this.dir = dir;
        }

        public BitmapAdapter() {
            // Defaults to the bmcache folder under the cache dir of HttpMethods.getContext(), the
            // same folder clearCache deletes.
            File cache = HttpMethods.getContext().getCacheDir();
            this.dir = new File(cache, "bmcache").getAbsolutePath();
        }

        /**
         * 清理缓存
         */
        public static void clearCache() {
            File cache = HttpMethods.getContext().getCacheDir();
            FileUtils.deleteDir(new File(cache, "bmcache"));
        }

        @Override
        public void write(JsonWriter out, Bitmap value) throws IOException {
            long seed = System.currentTimeMillis();

            FileOutputStream fos = null;
            try {
                File file = new File(dir, seed + "");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // createNewFile fails when the name is taken, so the seed is bumped by one until a
                // free name is created; e.g. if files 5000 and 5001 exist, the bitmap goes to
                // 5002.
                while (!file.createNewFile()) {
                    seed++;
                    file = new File(dir, seed + "");
                }
                fos = new FileOutputStream(file);
                value.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fos);
            }
            // The JSON value is the final seed as a number, which read() turns back into the file
            // name.
            out.value(seed);
        }

        @Override
        public Bitmap read(JsonReader in) throws IOException {
            // BitmapFactory.decodeFile returns null when the file is gone or cannot be decoded, so
            // the result may be null.
            long result = in.nextLong();
            File file = new File(dir, result + "");
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

    }

}
