// Stands in for the app's backend (part of the stand-in HTTP server): one request as the handlers
// see it (path key, query, headers, body, the JSON body and the logged-in user of its token).
package com.zalderix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubRequest {
    public final String method;
    /** The path less "/api/gangxin/" (or less its leading "/"), e.g. "userinfo/loginWithIm". */
    public final String key;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final byte[] body;
    public final StubState state;
    private final HttpExchange exchange;
    private JsonObject json;

    StubRequest(HttpExchange exchange, String key, StubState state) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.key = key;
        this.state = state;
        this.body = readAll(exchange.getRequestBody());
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** scheme://host:port of this server as the client reached it, for URLs in answers. */
    public String origin() {
        return "http://" + header("Host");
    }

    /** The JSON object of the body; empty when the body is empty or not an object. */
    public JsonObject json() {
        if (json == null) {
            JsonElement e = null;
            try {
                e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException ignored) {
                // not JSON: left empty
            }
            json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        return json;
    }

    /** A string member of the JSON body, or of the query; null when absent. */
    public String param(String name) {
        JsonElement e = json().get(name);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return query.get(name);
    }

    /** A member that must be present and non-empty. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) throw new StubError(StubError.BAD_REQUEST, "缺少参数 " + name);
        return v;
    }

    /** The user whose token the request carries in the Authorization header (as HttpMethods sends it). */
    public StubState.User user() {
        String token = header("Authorization");
        if (token == null || token.isEmpty()) throw new StubError(StubError.NO_TOKEN, "未登录");
        StubState.User user = state.userByToken(token);
        if (user == null) throw new StubError(StubError.ERROR_TOKEN, "登录已失效");
        return user;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
