// Part of the IM SDK stand-in (see StandInServer): the registered observers, and delivery of their events and of
// request results on the main looper, as the SDK's callers expect.
package com.netease.nimlib.sdk.standin;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps observers per event name under the class lock; fire posts to the main looper, then walks a
 * snapshot, rechecking each observer so one unregistered meanwhile is skipped.
 */
final class Hub {
    static final String ONLINE_STATUS = "onlineStatus";
    static final String RECEIVE_MESSAGE = "receiveMessage";
    static final String MSG_STATUS = "msgStatus";
    static final String RECENT_CONTACT = "recentContact";
    static final String RECENT_DELETED = "recentDeleted";
    static final String REVOKE = "revoke";
    static final String RECEIPT = "receipt";
    static final String TEAM_RECEIPT = "teamReceipt";
    static final String CUSTOM_NOTIFICATION = "customNotification";
    static final String ATTACHMENT_PROGRESS = "attachmentProgress";
    static final String TEAM_UPDATE = "teamUpdate";
    static final String TEAM_REMOVE = "teamRemove";
    static final String MEMBER_UPDATE = "memberUpdate";
    static final String MEMBER_REMOVE = "memberRemove";
    static final String AV_CONTROL = "avControl";

    private static final Map<String, List<Observer<?>>> OBSERVERS = new HashMap<>();

    private Hub() {
    }

    static synchronized void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<?>> list = OBSERVERS.get(event);
        if (list == null) {
            list = new ArrayList<>();
            OBSERVERS.put(event, list);
        }
        // Removing first keeps an observer listed once; register false or a null observer only
        // unregisters.
        list.remove(observer);
        if (register && observer != null) {
            list.add(observer);
        }
    }

    static synchronized void clear() {
        OBSERVERS.clear();
    }

    private static synchronized List<Observer<?>> current(String event) {
        List<Observer<?>> list = OBSERVERS.get(event);
        return list == null ? new ArrayList<Observer<?>>() : new ArrayList<>(list);
    }

    private static synchronized boolean registered(String event, Observer<?> observer) {
        List<Observer<?>> list = OBSERVERS.get(event);
        return list != null && list.contains(observer);
    }

    /** Hands the event, on the main looper, to each observer registered at that time (and still at its turn). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void fire(final String event, final Object arg) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer o : current(event)) {
                    if (registered(event, o)) {
                        o.onEvent(arg);
                    }
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
