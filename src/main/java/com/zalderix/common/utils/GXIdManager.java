package com.zalderix.common.utils;

import android.content.Context;
import android.os.Environment;

import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.FileUtils;
import com.heaven7.java.base.util.IOUtils;
import com.heaven7.java.pc.schedulers.Schedulers;

import java.io.File;
import java.io.FileReader;
import java.util.UUID;

/**
 * 共享应用环境ID管理者
 */
public final class GXIdManager {

    private static final String TAG = "GXIdManager";
    /**
     * sDid has three states: null means no sync has started, "" means a sync is running, and any
     * other value is the ready id.
     */
    private static volatile String sDid;
    private static volatile Runnable sNext;

    /**
     * 同步client id.
     *
     * @param context the context.
     */
    public static void syncDId(Context context) {
        syncDId(context, null);
    }

    /**
     * 同步client id.
     *
     * @param context the context.
     * @param next    the runnable to run after the client id is synced.
     */
    public static void syncDId(final Context context, Runnable next) {
        // Later calls start no new sync. While one is running, the callback is queued; if the sync
        // ended meanwhile, the queue is run here. Once the id is ready, the callback runs at once on
        // the caller's thread.
        if (sDid != null) {
            if (sDid.isEmpty()) {
                setNextTask(next);
                if (!"".equals(sDid)) {
                    runNextTask();
                }
            } else if (next != null) {
                next.run();
            }
            return;
        }
        Logger.w(TAG, "getDid", "syncDId start------------- >.");
        // The "" marker is set before the worker is scheduled, so calls made during the sync queue
        // their callback instead of starting another one.
        sDid = "";
        setNextTask(next);

        final File sdFile = new File(Environment.getExternalStorageDirectory() + "/gx_wl/did.db");
        final File internalFile = new File(context.getCacheDir(), "did.db");
        sdFile.getParentFile().mkdirs();

        Schedulers.io().newWorker().schedule(new Runnable() {
            @Override
            public void run() {
                // The id is kept in two copies, on external storage and in the cache dir.
                // Whichever copy can be read is copied to the other. When both can, the external
                // copy wins. When neither can (missing, or no storage permission), a new UUID is
                // written to both.
                if (sdFile.canRead()) {
                    if (internalFile.canRead()) {
                        sDid = readFile(sdFile);
                    } else {
                        String id = readFile(sdFile);
                        FileUtils.writeTo(internalFile, id);
                        sDid = id;
                    }
                } else {
                    if (internalFile.canRead()) {
                        String id = readFile(internalFile);
                        FileUtils.writeTo(sdFile, id);
                        sDid = id;
                    } else {
                        Logger.w(TAG, "syncDId", "id not exist. will auto generate.");
                        String id = UUID.randomUUID().toString();
                        FileUtils.writeTo(sdFile, id);
                        FileUtils.writeTo(internalFile, id);
                        sDid = id;
                    }
                }
                Logger.w(TAG, "getDid", "syncDId end------------- >.");
                // Queued callbacks run on the io worker thread.
                runNextTask();
                EventBusHelper.postEvent(EventBusHelper.TYPE_DID_SYNC_DONE);
            }
        });
    }

    public static String getDid() {
        if (sDid == null) {
            Logger.w(TAG, "getDid", "did not sync, have you called syncDId()?.");
            return null;
        }
        if (sDid.equals("")) {
            Logger.w(TAG, "getDid", "did is doing sync, please wait.");
            return null;
        }
        return sDid;
    }

    /**
     * Synchronized so concurrent calls chain correctly. Each call wraps the previous chain in a
     * TwoRunnable, so callbacks run in call order, and null entries are skipped.
     */
    private synchronized static void setNextTask(Runnable next) {
        if (sNext != null) {
            sNext = new TwoRunnable(sNext, next);
        } else {
            sNext = next;
        }
    }

    /** Takes the queued callbacks under the queue's lock, so each one runs once. */
    private static void runNextTask() {
        Runnable r;
        synchronized (GXIdManager.class) {
            r = sNext;
            sNext = null;
        }
        if (r != null) {
            r.run();
        }
    }

    private static class TwoRunnable implements Runnable {
        final Runnable base;
        final Runnable base2;

        public TwoRunnable(Runnable base, Runnable base2) {
            this.base = base;
            this.base2 = base2;
        }

        @Override
        public void run() {
            if (base != null) {
                base.run();
            }
            if (base2 != null) {
                base2.run();
            }
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    private static String readFile(File file) {
        FileReader in = null;
        try {
            in = new FileReader(file);
            return IOUtils.readString(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
        return null;
    }

}
