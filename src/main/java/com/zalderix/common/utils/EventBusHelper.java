/*
 * Lets objects receive greenrobot EventBus events without annotations. register wraps the object
 * in a WrappedSubscriber that holds it weakly, finds its public onMainEvent and onAsyncEvent
 * methods by reflection, and registers the wrapper with the default bus. Every posted Event
 * reaches both methods, once on the main thread and once on a background thread. sList tracks the
 * wrappers; checkAndClean runs before each delivery and unregisters wrappers whose object has been
 * collected, so subscribers are released by garbage collection rather than by an unregister call.
 */
package com.zalderix.common.utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EventBusHelper {

    /**
     * Values carried in Event.type that receivers branch on.
     */
    public static final int TYPE_CLOCK_SETTING = 1;
    public static final int TYPE_ENTER_APP = 2;
    public static final int TYPE_EXIT_APP = 3;
    public static final int TYPE_DID_SYNC_DONE = 4;
    public static final int TYPE_APP_NOTICE = 5;
    public static final int TYPE_APP_UPDATE_CONFIG = 6;

    /**
     * Every read and write of sList synchronizes on the list itself.
     */
    private static final List<WrappedSubscriber> sList = new ArrayList<WrappedSubscriber>();

    public static void postEvent(int type) {
        postEvent(type, null);
    }

    public static void postEvent(int type, Object extra) {
        // arg1 and from keep their defaults of 0 and null.
        EventBus.getDefault().post(newBuilder().setType(type).setExtra(extra).build());
    }

    /**
     * register the object to eventbus through a wrapper.
     * The object must have the public methods [onMainEvent] and [onAsyncEvent], each with one param of type {@link Event}.
     *
     * @param object the register object.
     * @return true if register success.
     */
    public static boolean register(Object object) {
        // Each call creates a new wrapper, so registering the same object twice delivers every
        // event to it twice.
        WrappedSubscriber ws = new WrappedSubscriber(object);
        boolean b = ws.register();
        if (b) {
            synchronized (sList) {
                sList.add(ws);
            }
        }
        return b;
    }

    public static Event.Builder newBuilder() {
        return new Event.Builder();
    }

    /**
     * Mutable payload; the same instance is handed to both handler methods of every subscriber.
     */
    public static class Event {

        private int type;
        private int arg1;
        private Object from;
        private Object extra;

        protected Event(Builder builder) {
            this.type = builder.type;
            this.arg1 = builder.arg1;
            this.from = builder.from;
            this.extra = builder.extra;
        }

        public Event() {
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setArg1(int arg1) {
            this.arg1 = arg1;
        }

        public void setFrom(Object from) {
            this.from = from;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public int getArg1() {
            return arg1;
        }

        public Object getFrom() {
            return from;
        }

        public Object getExtra() {
            return extra;
        }

        public static class Builder {

            private int type;
            private int arg1;
            private Object extra;
            private Object from;

            public Builder() {
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }

            public Builder setArg1(int arg1) {
                this.arg1 = arg1;
                return this;
            }

            public Builder setFrom(Object from) {
                this.from = from;
                return this;
            }

            public Builder setExtra(Object extra) {
                this.extra = extra;
                return this;
            }

            public Event build() {
                return new Event(this);
            }
        }

    }

    /**
     * The weak reference keeps the bus from holding the subscriber alive; once it is collected,
     * deliveries become no-ops until cleanup unregisters the wrapper.
     */
    public static class WrappedSubscriber {
        private final WeakReference<Object> implRef;
        private Method mainMethod;
        private Method asyncMethod;

        private WrappedSubscriber(Object object) {
            implRef = new WeakReference<>(object);
        }

        /**
         * Both methods must be found; if either is missing, nothing is registered and false is
         * returned.
         */
        public boolean register() {
            mainMethod = getEventMethod("onMainEvent");
            asyncMethod = getEventMethod("onAsyncEvent");
            if (mainMethod != null && asyncMethod != null) {
                EventBus.getDefault().register(this);
                return true;
            }
            return false;
        }

        /**
         * Runs for every posted Event on the main thread; its twin below receives the same event
         * on a background thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMainEvent(Event event) {
            invoke(event, mainMethod);
        }

        @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onAsyncEvent(Event event) {
            invoke(event, asyncMethod);
        }

        /**
         * Cleanup runs before every dispatch. Exceptions from the target method, which arrive
         * wrapped by reflection, are printed and swallowed, so one failing subscriber does not
         * affect delivery to others.
         */
        private void invoke(Event event, Method method) {
            EventBusHelper.checkAndClean();
            Object impl = implRef.get();
            if (impl != null) {
                try {
                    method.invoke(impl, event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Class.getMethod already searches public methods inherited from superclasses. The method
         * returns null when the target is gone or no matching method is found.
         */
        private Method getEventMethod(String methodName) {
            Object impl = implRef.get();
            if (impl == null) {
                return null;
            }

            Class<?> clazz = impl.getClass();
            do {
                try {
                    return clazz.getMethod(methodName, Event.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                clazz = clazz.getSuperclass();
            } while (!clazz.getClass().getName().startsWith("java.")
                    && !clazz.getClass().getName().startsWith("javax.")
                    && !clazz.getClass().getName().startsWith("android."));

            return null;
        }

    }
    /**
     * Works on a copy, then writes the survivors back into sList. Wrappers whose referent has been
     * cleared are unregistered from the bus so they stop receiving events.
     */
    public static void checkAndClean() {
        synchronized (sList){
            //copy first.
            List<WrappedSubscriber> list = new ArrayList<>(sList);
            Iterator<WrappedSubscriber> itor = list.iterator();
            while (itor.hasNext()){
                WrappedSubscriber ws = itor.next();
                if(ws.implRef.get() == null){
                    itor.remove();
                    EventBus.getDefault().unregister(ws);
                }
            }
            sList.clear();
            sList.addAll(list);
        }
    }
}
