// Stands in for the app's backend, which can't be had: a small HTTP server (JDK httpserver) that
// answers the app's API in its JSON envelope {"code", "message", "data"} ("data" left out when
// null), computed by handlers from the in-memory StubState and the request. Point the app at it
// with -Dgx.server=<url()>.
//
// Adding a path: write a method `Object name(StubRequest r)` in the area's handler class (like
// AccountHandlers), register it there under its key (the API path less "/api/gangxin/", e.g.
// "userinfo/loginWithIm"), and call that class's register(this) in the constructor below. The
// value returned is the envelope's "data"; throw StubError for the error form; return a Raw for a
// body that is not an envelope (a file).
package com.zalderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static final String API_PREFIX = "/api/gangxin/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Computes the answer of one path. */
    public interface Handler {
        Object handle(StubRequest request) throws Exception;
    }

    /** An answer sent as it is instead of in the envelope. */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;
        public final Map<String, String> headers = new HashMap<>();

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final StubState state;
    private HttpServer server;

    public StubServer(StubState state) {
        this.state = state;
        AccountHandlers.register(this);
        FileHandlers.register(this);
        StartHandlers.register(this);
        H5Handlers.register(this);
        SettingsHandlers.register(this);
        ContactHandlers.register(this);
        DesktopHandlers.register(this);
        TeamHandlers.register(this);
        WorkflowHandlers.register(this);
        AVChatHandlers.register(this);
        ImHandlers.register(this);
        ClockHandlers.register(this);
        NoticeHandlers.register(this);
    }

    /**
     * key is the path less "/api/gangxin/" (or less its leading "/" for other paths); a key ending
     * in "/" takes every path below it.
     */
    public void register(String key, Handler handler) {
        handlers.put(key, handler);
    }

    /** Starts a server with the seed's state on a free loopback port. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(StubState.fromSeed());
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the gx.server property, e.g. http://127.0.0.1:8090 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The state; lock on it when reading it while the server runs. */
    public StubState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone: args[0] is the port (default 8090). */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in on " + s.url() + " (run the app with -Dgx.server=" + s.url() + ")");
    }

    private Handler find(String key) {
        Handler h = handlers.get(key);
        String best = null;
        if (h == null) {
            for (String k : handlers.keySet()) {
                if (k.endsWith("/") && key.startsWith(k) && (best == null || k.length() > best.length())) best = k;
            }
            if (best != null) h = handlers.get(best);
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length()) : path.substring(1);
            Handler handler = find(key);
            int status = 200;
            JsonObject envelope = new JsonObject();
            Object data = null;
            try {
                if (handler == null) {
                    System.err.println("stub server: no handler for " + ex.getRequestMethod() + " " + path);
                    status = 404;
                    throw new StubError(StubError.NOT_FOUND, "no handler for " + key);
                }
                StubRequest request = new StubRequest(ex, key, state);
                synchronized (state) {
                    data = handler.handle(request);
                }
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
                    send(ex, raw.status, raw.contentType, raw.bytes);
                    return;
                }
                envelope.addProperty("code", 0);
                envelope.addProperty("message", "success");
            } catch (StubError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                envelope.addProperty("code", 500);
                envelope.addProperty("message", String.valueOf(e));
            }
            if (data != null) envelope.add("data", GSON.toJsonTree(data));
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
