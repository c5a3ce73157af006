package com.zalderix.gangxin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.main.activity.WelcomeActivity;
import com.zalderix.stub.server.StubServer;
import com.zalderix.stub.server.StubState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app as a user runs it in a test: the backend stand-in on a loopback port, the start through
 * WelcomeActivity and the H5 login page, and the page's part played through the JS bridge.
 */
public final class AppDriver {
    public final StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public AppDriver() throws IOException, ReflectiveOperationException {
        // FileProvider keeps its roots per authority for the process; each test has new app folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        enableButterKnifeClicks();
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
    }

    /**
     * ButterKnife lets one click through until its re-enable runs on the view that took it; a view
     * of an earlier screen (or test) that is gone never runs it.
     */
    public static void enableButterKnifeClicks() throws ReflectiveOperationException {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Closes the screens the test opened and logs out as the app does, so the next test starts
     * from a logged-out app (the app keeps its login and its EventBus subscribers in statics).
     */
    public void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already went away
            }
        }
        try {
            DataManager.loginOut();
        } catch (RuntimeException ignored) {
            // nothing was logged in
        }
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        server.stop();
    }

    /** Opens the screen with the intent, as the system does, and keeps it to close at the end. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys the opened screens that called finish(), as the system does soon after. */
    public void closeFinished() {
        for (java.util.Iterator<ActivityController<?>> it = opened.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /**
     * Stops the TeamHeadImageManager workers (each test's application starts one that never ends):
     * under Robolectric their SystemClock.sleep polls advance the shared clock without waiting, and
     * so run the main looper's delayed tasks (timeouts, countdowns) ahead of time.
     */
    @SuppressWarnings("deprecation")
    public static void stopTeamHeadWorkers() throws InterruptedException {
        // this test's worker may not have reached run() yet: look again until one was stopped
        boolean stopped = false;
        for (int i = 0; i < 100; i++) {
            boolean found = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : e.getValue()) {
                    if (frame.getClassName().equals("com.netease.nim.uikit.TeamHeadImageManager") && frame.getMethodName().equals("run")) {
                        e.getKey().stop();
                        found = true;
                        break;
                    }
                }
            }
            if (stopped && !found) return;
            stopped |= found;
            Thread.sleep(10);
        }
    }

    /**
     * The user leaves the app and comes back to the screen: every screen stops, the finished ones
     * go away, and the screen starts again.
     */
    public void leaveAndReturn(Activity screen) {
        ActivityController<?> back = null;
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            c.pause().stop();
            if (c.get() == screen) back = c;
            else if (c.get().isFinishing()) opened.remove(i).destroy();
        }
        back.restart().resume();
    }

    public StubState.User user(String phone) {
        return server.state().userByPhone(phone);
    }

    /** Posts to the backend stand-in as the user (the way other clients of the backend do). */
    public String post(String phone, String path, String json) throws IOException {
        StubState.User user = user(phone);
        String token = null;
        synchronized (server.state()) {
            for (java.util.Map.Entry<String, String> e : server.state().sessions.entrySet()) {
                if (e.getValue().equals(user.id)) token = e.getKey();
            }
            if (token == null) token = server.state().newSession(user);
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                server.url() + StubServer.API_PREFIX + path).openConnection();
        c.setConnectTimeout(30000);
        c.setReadTimeout(30000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", token);
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** The user saves an e-signature, with the code the server sends to the user's phone. */
    public void saveSignature(String phone) throws IOException {
        post(phone, "userinfo/sendVerifyCode", "{}");
        String code;
        synchronized (server.state()) {
            code = server.state().codes.get(phone);
        }
        // the signature drawn on the pad, uploaded as the signature screen does
        java.awt.image.BufferedImage pad = new java.awt.image.BufferedImage(120, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(pad, "png", png);
        String id;
        synchronized (server.state()) {
            id = server.state().storeFile("sign.png", "image/png", png.toByteArray());
        }
        post(phone, "workflow/userSign/save", "{\"code\":\"" + code + "\",\"sign\":\"" + server.url() + "/files/" + id + "/sign.png\",\"verifyType\":3}");
    }

    /** Starts the app, passes the login page with the user's tokens and answers the main shell. */
    public MainNativeActivity login(String phone) throws Exception {
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        WebViewActivity page = open(WebViewActivity.class, started(WebViewActivity.class));
        StubState.User user = user(phone);
        JsonObject params = new JsonObject();
        params.addProperty("imAccount", user.accid);
        params.addProperty("imToken", user.imToken);
        synchronized (server.state()) {
            params.addProperty("apiToken", server.state().newSession(user));
        }
        callPage(page, "{\"module\":\"common\",\"action\":\"nativeLogin\",\"params\":" + params + "}");
        // the welcome screen routes to the login page more than once: those starts are passed by
        MainNativeActivity main = open(MainNativeActivity.class, started(MainNativeActivity.class));
        for (int i = 0; i < 10; i++) {
            idle(100);
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // a late start of the login page
            }
        }
        return main;
    }

    /** Posts a message to the "JSBridge" the page registered, as the page's script does. */
    public static Object callPage(Activity page, String message) throws Exception {
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("JSBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        assertTrue(post.isAnnotationPresent(JavascriptInterface.class));
        return post.invoke(bridge, message);
    }

    public static WebView webView(Activity page) {
        List<View> found = new ArrayList<>();
        collect(page.getWindow().getDecorView(), WebView.class, found);
        return (WebView) found.get(0);
    }

    /** Every shown text under the view, in layout order. */
    public static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v.isShown()) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    /** Taps the view that shows the text, or the nearest of its parents that takes taps. */
    public static void tapText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View v : views) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    public static void collect(View v, Class<?> type, List<View> into) {
        if (type.isInstance(v)) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    /** The next activity the app starts, waiting for its requests (10 s of the app's clock, then 20 s more). */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            step(i);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // a start that follows within a second replaces it, as the app's clear-task starts do
                for (int j = 0; j < 10; j++) {
                    idle(100);
                    Intent later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (later != null) next = later;
                }
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }

    /** The app's next start of the screen, passing by starts of others (waits as nextStarted). */
    public static Intent started(Class<? extends Activity> type) throws InterruptedException {
        List<String> others = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            step(i);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
                if (type.getName().equals(name)) return next;
                others.add(name);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started; started: " + others);
    }

    /** Lets the requests and the main looper run until the condition holds (10 s of the app's clock, then 20 s more). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            step(i);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A wait's step: the app's clock moves on for the first 10 s; after that only the machine's (a loaded machine). */
    private static void step(int i) throws InterruptedException {
        if (i < 100) {
            idle(100);
        } else {
            Thread.sleep(100);
            // the tasks due now, one by one: idle() would not end while other threads move the clock on
            for (int k = 0; k < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
