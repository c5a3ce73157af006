/*
 * Process-wide holder of the unread count. Callers push a new count, and each registered callback
 * is told synchronously, on the caller's thread, in the order it was registered.
 */
package com.zalderix.gangxin.main.reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the unread message count and tells the registered places that show it (the messages tab).
 */
public class ReminderManager {

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(int unreadNum);
    }

    private static final ReminderManager INSTANCE = new ReminderManager();

    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();
    private int sessionUnreadNum;

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public int getSessionUnreadNum() {
        return sessionUnreadNum;
    }

    public void updateSessionUnreadNum(int unreadNum) {
        sessionUnreadNum = unreadNum;
        // Iterates over a copy so a callback may register or unregister during notification
        // without a ConcurrentModificationException.
        for (UnreadNumChangedCallback cb : new ArrayList<>(callbacks)) {
            cb.onUnreadNumChanged(unreadNum);
        }
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback cb) {
        // Duplicates, judged by equals, are skipped, so a callback registered twice is still
        // notified once.
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback cb) {
        callbacks.remove(cb);
    }
}
