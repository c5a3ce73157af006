// Stands in for the app's backend (part of the stand-in HTTP server): the file upload (multipart
// part "file"; the bytes are kept and the answer is their URL) and the download of that URL,
// from a "Range: bytes=N-" offset when asked; the preview of a file named by its URL (the file is
// fetched and kept, and previewed at the address that serves it).
package com.zalderix.stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FileHandlers {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    static void register(StubServer s) {
        s.register("file/upload", FileHandlers::upload); // Api.UPLOAD_PATH of the app
        s.register("files/", FileHandlers::download);
        s.register("file/preview-from-url", FileHandlers::previewFromUrl);
    }

    /** {url, filename, md5}: the file at the URL, kept; url is the address its preview is served at. */
    static Object previewFromUrl(StubRequest r) {
        r.user();
        String name = r.required("filename");
        byte[] bytes;
        try (InputStream in = new URL(r.required("url")).openStream()) {
            bytes = StubRequest.readAll(in);
        } catch (IOException e) {
            throw new StubError(StubError.BAD_REQUEST, "文件无法读取");
        }
        String id = r.state.storeFile(name, "application/octet-stream", bytes);
        JsonObject o = new JsonObject();
        o.addProperty("url", r.origin() + "/files/" + id + "/" + name);
        return o;
    }

    /** Keeps the "file" part of a multipart body; data is the URL that serves it back. */
    static Object upload(StubRequest r) {
        r.user();
        String contentType = r.header("Content-Type");
        Matcher b = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (b == null || !b.find()) throw new StubError(StubError.BAD_REQUEST, "不是文件上传");
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int headStart = at + delimiter.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delimiter, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = text.substring(headStart, headEnd);
            Matcher name = NAME.matcher(head);
            if (name.find() && name.group(1).equals("file")) {
                Matcher fn = FILENAME.matcher(head);
                Matcher type = TYPE.matcher(head);
                String fileName = fn.find() ? fn.group(1) : "file";
                byte[] bytes = Arrays.copyOfRange(r.body, headEnd + 4, next);
                String id = r.state.storeFile(fileName, type.find() ? type.group(1).trim() : "application/octet-stream", bytes);
                return r.origin() + "/files/" + id + "/" + fileName;
            }
            at = next + 2;
        }
        throw new StubError(StubError.BAD_REQUEST, "没有文件");
    }

    /** files/{id}/{name} */
    static Object download(StubRequest r) {
        String[] parts = r.key.split("/");
        StubState.StoredFile file = parts.length > 1 ? r.state.files.get(parts[1]) : null;
        if (file == null) return new StubServer.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        String range = r.header("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), file.bytes.length);
        }
        StubServer.Raw raw = new StubServer.Raw(from > 0 ? 206 : 200, file.contentType,
                Arrays.copyOfRange(file.bytes, from, file.bytes.length));
        if (from > 0) raw.headers.put("Content-Range", "bytes " + from + "-" + (file.bytes.length - 1) + "/" + file.bytes.length);
        return raw;
    }
}
