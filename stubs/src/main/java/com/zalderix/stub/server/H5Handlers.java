// Stands in for the app's backend (part of the stand-in HTTP server), the paths the H5 screens
// call: upload in two steps as with an object store (file/upload-url hands out a one-time PUT
// address and its headers, or the stored file when one with the same md5 is there; the PUT keeps
// the bytes and answers the stored file), the download and preview addresses of a stored file,
// and the PC / class login authorizations a scanned QR code asks for (kept, for tests to read).
package com.zalderix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class H5Handlers {

    /** An authorization a user gave from the phone. */
    public static class Authorization {
        public final String userId;
        /** "client" (PC app, by clientId), "web" (action on the pending web login) or "class" */
        public final String kind;
        public final String target;
        public final boolean allowed;

        Authorization(String userId, String kind, String target, boolean allowed) {
            this.userId = userId;
            this.kind = kind;
            this.target = target;
            this.allowed = allowed;
        }
    }

    private static class PendingUpload {
        String userId;
        String dirId;
        String name;
        String md5;
    }

    private static class Data {
        final Map<String, PendingUpload> uploads = new HashMap<>();
        /** md5 -> stored file id */
        final Map<String, String> byMd5 = new HashMap<>();
        final List<Authorization> authorizations = new ArrayList<>();
    }

    private static final Map<StubState, Data> DATA = new WeakHashMap<>();

    private static synchronized Data data(StubState state) {
        Data d = DATA.get(state);
        if (d == null) DATA.put(state, d = new Data());
        return d;
    }

    /** The authorizations recorded so far, oldest first. */
    public static List<Authorization> authorizations(StubState state) {
        synchronized (state) {
            return new ArrayList<>(data(state).authorizations);
        }
    }

    static void register(StubServer s) {
        s.register("file/upload-url", H5Handlers::uploadUrl);
        s.register("oss/", H5Handlers::put);
        s.register("file/download-url", H5Handlers::downloadUrl);
        s.register("file/process-download-url", H5Handlers::downloadUrl);
        s.register("file/preview-url", H5Handlers::downloadUrl);
        s.register("file/process-preview-url", H5Handlers::downloadUrl);
        s.register("api/v1/file/getOssPreviewUrl", H5Handlers::ossPreviewUrl);
        s.register("userinfo/authorizeGXWorkClient", H5Handlers::authorizeClient);
        s.register("userinfo/authorizeLogin", H5Handlers::authorizeLogin);
        s.register("api/user/authorizeLogin", H5Handlers::authorizeClass);
    }

    /** {filename, md5, size, dirId}: where to PUT the file, or the file stored before. */
    static Object uploadUrl(StubRequest r) {
        StubState.User user = r.user();
        String name = r.required("filename");
        String md5 = r.param("md5");
        Data d = data(r.state);
        JsonObject o = new JsonObject();
        String known = md5 == null ? null : d.byMd5.get(md5);
        if (known != null && r.state.files.containsKey(known)) {
            JsonObject stored = stored(r, known);
            o.addProperty("uploaded", true);
            o.addProperty("url", stored.get("url").getAsString());
            o.add("fileUploaded", stored);
            return o;
        }
        PendingUpload p = new PendingUpload();
        p.userId = user.id;
        p.dirId = r.param("dirId");
        p.name = name;
        p.md5 = md5;
        String key = UUID.randomUUID().toString().replace("-", "");
        d.uploads.put(key, p);
        JsonObject headers = new JsonObject();
        headers.addProperty("xosscallback", "upload-callback");
        headers.addProperty("xosscallbackvar", key);
        headers.addProperty("contentMD5", md5 == null ? "" : md5);
        headers.addProperty("contentType", "application/octet-stream");
        o.addProperty("uploaded", false);
        o.addProperty("url", r.origin() + "/oss/" + key);
        o.add("headers", headers);
        return o;
    }

    /** PUT oss/{key}: keeps the body as the file announced by file/upload-url. */
    static Object put(StubRequest r) {
        String key = r.key.substring("oss/".length());
        PendingUpload p = data(r.state).uploads.remove(key);
        if (p == null) throw new StubError(StubError.BAD_REQUEST, "上传地址无效");
        String id = r.state.storeFile(p.name, "application/octet-stream", r.body);
        if (p.md5 != null) data(r.state).byMd5.put(p.md5, id);
        return stored(r, id);
    }

    /** {id}: the address the stored file is served at. */
    static Object downloadUrl(StubRequest r) {
        String id = r.required("id");
        if (!r.state.files.containsKey(id)) throw new StubError(StubError.BAD_REQUEST, "文件不存在");
        JsonObject o = new JsonObject();
        o.addProperty("url", stored(r, id).get("url").getAsString());
        return o;
    }

    /** {params: {fileUrl}}: a file of the store is previewed at its own address. */
    static Object ossPreviewUrl(StubRequest r) {
        JsonElement params = r.json().get("params");
        JsonElement url = params != null && params.isJsonObject() ? params.getAsJsonObject().get("fileUrl") : null;
        if (url == null || url.isJsonNull()) throw new StubError(StubError.BAD_REQUEST, "缺少参数 fileUrl");
        JsonObject o = new JsonObject();
        o.addProperty("url", url.getAsString());
        return o;
    }

    static Object authorizeClient(StubRequest r) {
        StubState.User user = r.user();
        data(r.state).authorizations.add(new Authorization(user.id, "client", r.required("clientId"), true));
        return null;
    }

    static Object authorizeLogin(StubRequest r) {
        StubState.User user = r.user();
        data(r.state).authorizations.add(new Authorization(user.id, "web", null, "1".equals(r.required("action"))));
        return null;
    }

    static Object authorizeClass(StubRequest r) {
        String userId = r.required("userId");
        String target = r.required("type") + "/" + r.required("openId");
        data(r.state).authorizations.add(new Authorization(userId, "class", target, "1".equals(r.required("action"))));
        return null;
    }

    private static JsonObject stored(StubRequest r, String id) {
        StubState.StoredFile f = r.state.files.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", f.name);
        o.addProperty("size", f.bytes.length);
        for (Map.Entry<String, String> e : data(r.state).byMd5.entrySet()) {
            if (e.getValue().equals(id)) o.addProperty("md5", e.getKey());
        }
        o.addProperty("url", r.origin() + "/files/" + id + "/" + f.name);
        return o;
    }
}
