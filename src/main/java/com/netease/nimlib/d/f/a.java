/*
 * Records reportable protocol error codes in a JSON file and uploads them, with a log file, to a
 * statistics endpoint as a multipart form. A lazily created singleton makes sure the error file
 * exists. a(short, byte, byte) merges each new error into that file by key and bumps its count.
 * When a(short) receives status 200, it first sends a one-time device report if none has succeeded
 * yet, tracked in c_3, and then uploads the error list. A one-permit semaphore keeps a second
 * upload from starting while one is pending.
 */
package com.netease.nimlib.d.f;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.netease.nimlib.c_2;
import com.netease.nimlib.s.i;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {

    /**
     * Directory holding both IMLogMsg.log and JsonBody.log.
     */
    private static final String a_4 = com.netease.nimlib.s.a.c.b(com.netease.nimlib.s.a.b.TYPE_LOG);
    /**
     * Sent as device_id in both the device report and the error report.
     */
    private static final String b_3 = com.netease.nimlib.push.e.a();

    private static volatile int c_3 = 0;//0:未上传 1:上传中 2:已上传
    private static volatile a d = null;
    /**
     * g takes the permit with tryAcquire and only the upload's response handler returns it.
     * Overlapping calls to g are therefore dropped, not queued.
     */
    private final Semaphore e_3 = new Semaphore(1);

    /**
     * Clears any leftover JsonBody.log, then makes sure the error file exists so later reads and
     * writes find it. An IOException here is only printed.
     */
    private a() {
        e();
        try {
            d();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static a a() {
        // Double-checked locking. Because d is volatile, a thread that sees it non-null also sees
        // a fully built instance.
        if (d == null) {
            synchronized (a.class) {
                if (d == null) {
                    d = new a();
                }
            }
        }
        return d;
    }

    // 设备信息上传，SDK与设备信息以json格式上报
    private static void a(com.netease.nimlib.m.a.d.b.a callback) {
        // Only state 0 goes on, so a report already pending or done is not sent again. The state
        // is marked pending before the request goes out.
        if (c_3 != 0 || !c_2.g().reportImLog) {//已经上传过/注册中...
            return;
        }
        c_3 = 1;

        JSONObject event = new JSONObject();
        JSONObject common = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        JSONObject eventObject = new JSONObject();

        try {
            common.put("sdk_type", "IM")
                    .put("device_id", b_3);
            deviceInfo.put("app_key", c_2.f())
                    .put("sdk_ver", "7.8.0")
                    .put("platform", "Android")
                    .put("compat_id", b())
                    .put("os_ver", Build.VERSION.RELEASE)
                    .put("manufacturer", Build.BRAND)
                    .put("model", Build.MODEL);
            eventObject.put("deviceinfo", deviceInfo);
            // Body shape: {"common":{sdk_type, device_id}, "event":{"deviceinfo":{...}}}. A
            // JSONException leaves whatever had been put so far.
            event.put("common", common).put("event", eventObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String api = "http://statistic.live.126.net/statics/report/common/form";
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        com.netease.nimlib.m.a.d.b.a().a(c_2.d());
        com.netease.nimlib.m.a.d.b.a().a(api, header, event.toString(), (response, code, exception) -> a(callback, response, code, exception));
    }

    private static void a(com.netease.nimlib.m.a.d.b.a callback, String response, int code, Throwable exception) {
        // Any non-200 result resets to state 0, so the next status-200 call retries the report.
        // The state is set before the callback runs.
        if (code == 200) {
            c_3 = 2;
        } else {
            c_3 = 0;
        }
        callback.onResponse(response, code, exception);
    }

    private static String b() {
        // Example: if the USB device found has vendor 10 and product 20, the result is
        // BRAND#BOARD#MODEL#10:20. With no such device, only the first three parts appear.
        String compatId = Build.BRAND + "#" + Build.BOARD + "#" + Build.MODEL;
        String subId = c();
        if (subId != null && !subId.isEmpty()) {
            compatId += "#" + subId;
        }
        return compatId;
    }

    // 取第一个带视频接口的USB设备的 vendorId:productId
    private static String c() {
        Context context = c_2.d();
        if (context == null) {
            return "";
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return "";
        }
        Map<String, UsbDevice> devices = manager.getDeviceList();
        UsbDevice device = null;
        // The labelled break leaves both loops, so the first matching device iterated is kept.
        deviceLoop:
        for (UsbDevice usbDevice : devices.values()) {
            int devClass = usbDevice.getDeviceClass();
            // Only devices whose own class is MISC or VIDEO are examined, and one of their
            // interfaces must be of class VIDEO. Which match comes first depends on the device
            // map's iteration order.
            if (devClass != UsbConstants.USB_CLASS_MISC && devClass != UsbConstants.USB_CLASS_VIDEO) {
                continue;
            }
            int numInterfaces = usbDevice.getInterfaceCount();
            for (int index = 0; index < numInterfaces; index++) {
                UsbInterface usbInterface = usbDevice.getInterface(index);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                    device = usbDevice;
                    break deviceLoop;
                }
            }
        }
        return device == null ? "" : device.getVendorId() + ":" + device.getProductId();
    }

    /**
     * Returns the error file, creating it when missing and leaving any existing content as it is.
     * It is called before every read and write, so a deleted file is recreated.
     */
    private File d() throws IOException {
        File file = new File(a_4, "IMLogMsg.log");
        if (!file.exists()) {
            com.netease.nimlib.k.b.a.a.b(a_4, "IMLogMsg.log");
            file.createNewFile();
            file.setReadable(true);
            file.setWritable(true);
        }
        return file;
    }

    private void e() {
        File file = new File(a_4, "JsonBody.log");
        if (file.exists()) {
            file.delete();
        }
    }

    // 上传成功后调用
    private void f() {
        com.netease.nimlib.k.a_2.a();
    }

    // 错误日志上传
    public void a(short status) {
        // In state 0 the device report goes first and the upload follows from its callback. In
        // state 2 the upload starts directly. In state 1 nothing happens here; the pending
        // report's callback starts the upload on success.
        switch (status) {
            case 200:
                int state = c_3;
                if (state == 0) {
                    a(((response, code, exception) -> b(response, code, exception)));
                } else if (state == 2) {
                    g();
                }
                break;
            default:
                break;
        }
    }

    // 设备信息注册返回
    private void b(String response, int code, Throwable exception) {
        Log.i("@XYZ/注册返回" + code, response == null ? "" : response);
        // By the time this runs, the static handler has already set state 2 for a 200 code.
        if (code == 200) {
            g();
        }
    }

    private boolean b(short errorCode) {
        // An error is recorded only when reportImLog is set and the code is 408, 415 or 500.
        if (!c_2.g().reportImLog) {
            return false;
        }
        switch (errorCode) {
            case 408:
            case 415:
            case 500:
                return true;
            default:
                return false;
        }
    }

    private void g() {
        // There is nothing to send when the error file holds no entries. This includes a missing
        // or unreadable file, since m then returns an empty array.
        if (k()) {
            return;
        }
        if (!e_3.tryAcquire()) {
            return;
        }
        com.netease.nimlib.m.a.d.b.a().a(c_2.d());
        String url = "http://statistic.live.126.net/statics/report/common/form";
        com.netease.nimlib.m.a.d.b.a().a(url, h(), i(), ((response, code, exception) -> a(response, code, exception)));
    }

    private void a(String response, int code, Throwable exception) {
        // f runs only on code 200, but the permit is released for every response, so a failed
        // upload can be tried again.
        if (code == 200) {
            f();
        }
        e_3.release();
    }

    private Map<String, String> h() {
        Map<String, String> header = new HashMap<>();
        // The body's separator lines are this boundary with "--" in front, and the last one also
        // ends with "--", as multipart/form-data requires.
        header.put("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryyEePCbPKpBvrs9OE");
        return header;
    }

    // 组装 multipart 请求体：reporterHeader(json) + logReport(日志文件)
    private byte[] i() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StringBuilder sb = new StringBuilder();

        sb.append("------WebKitFormBoundaryyEePCbPKpBvrs9OE");
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"reporterHeader\"");
        sb.append("\r\n");
        sb.append("\r\n");

        // The file named here is read into the second part and deleted once the body is built.
        String fileName = com.netease.nimlib.k.a_2.a(true);
        File logFile = new File(fileName);

        JSONObject header = new JSONObject();
        try {
            JSONObject common = new JSONObject();
            common.put("sdk_type", "IM")
                    .put("device_id", b_3);
            JSONObject errorObject = new JSONObject();
            // fileMD5 holds the result of i.b for the same file name; errorList is the current
            // content of the error file.
            errorObject.put("fileMD5", i.b(fileName))
                    .put("errorList", m());
            JSONObject eventObject = new JSONObject();
            eventObject.put("logReport", errorObject);
            header.put("common", common)
                    .put("event", eventObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            // Appending in finally keeps this part in the body even when building the JSON failed
            // part way.
            sb.append(header.toString()).append("\r\n");
        }

        sb.append("------WebKitFormBoundaryyEePCbPKpBvrs9OE");
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"logReport\"; filename=\"")
                .append(l())
                .append("\"");
        sb.append("\r\n");
        sb.append("Content-Type: application/octet-stream");
        sb.append("\r\n");
        sb.append("\r\n");

        byte[] postData = null;
        try {
            os.write(sb.toString().getBytes());
            FileInputStream is = new FileInputStream(logFile);
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            String suffix = "\r\n";
            suffix += "------WebKitFormBoundaryyEePCbPKpBvrs9OE--";
            os.write(suffix.getBytes());
            // The byte array is taken before the streams close; a ByteArrayOutputStream needs no
            // flush or close for that.
            postData = os.toByteArray();
            os.flush();
            os.close();
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The log file is deleted whether or not it was read successfully.
        logFile.delete();
        return postData == null ? new byte[0] : postData;
    }

    public void a(com.netease.nimlib.d.d.a_2 event) {
        // Passes the event's values on as error code, class id and command id.
        a(event.r(), event.j().i(), event.j().j());
    }

    public void a(short errorCode, byte classId, byte cmdId) {
        if (!b(errorCode)) {
            return;
        }
        // 聚合所有的错误日志
        ConcurrentHashMap<String, a_2> map = j();
        // 本次的错误日志记录(防重)
        a_2 entry = new a_2(errorCode, classId, cmdId);
        String key = entry.c();
        a_2 exist = map.get(entry.c());
        if (exist == null) {// 本次的错误日志不存在,写入
            map.put(key, entry);
        } else {// 本次日志已经存在，累计
            // Example: a stored count of 2 plus this entry's 1 gives 3. The merged record keeps
            // the new entry's timestamp.
            entry.a(exist.a() + entry.a());
            map.replace(key, entry);
        }
        // 保存本次的错误错误日志集
        a(map);
    }

    private ConcurrentHashMap<String, a_2> j() {
        JSONArray array = m();
        ConcurrentHashMap<String, a_2> map = new ConcurrentHashMap<>();
        // Items that are not JSON objects are skipped. When two items share a key, the later one
        // wins.
        for (int index = 0; index < array.length(); index++) {
            Object object = array.opt(index);
            if (object instanceof JSONObject) {
                a_2 entry = a_2.a((JSONObject) object);
                map.put(entry.c(), entry);
            }
        }
        return map;
    }

    private boolean a(ConcurrentHashMap<String, a_2> map) {
        try {
            File file = d();
            JSONArray array = new JSONArray();
            for (String key : map.keySet()) {
                a_2 value = map.get(key);
                if (value == null) {
                    continue;
                }
                // Each record is serialised through b and parsed back, so the file holds an array
                // of objects, not of strings.
                JSONObject entry = new JSONObject(value.b());
                array.put(entry);
            }
            file.setWritable(true);
            // FileOutputStream without append truncates the file, so it ends up holding exactly
            // the current map.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
            osw.write(array.toString());
            osw.flush();
            osw.close();
            // Returns true on success, and false when writing or serialising fails.
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean k() {
        return m().length() == 0;
    }

    private String l() {
        // The name is logs_ plus the current time to the minute, formatted with the China locale,
        // plus .zip.
        return "logs_" + new SimpleDateFormat("yyyyMMddhhmm", Locale.CHINA).format(new Date()) + ".zip";
    }

    private JSONArray m() {
        JSONArray response;
        try {
            File file = d();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            try {
                // Lines are joined without separators. The file holds a single JSON array written
                // by a(map), so nothing is lost.
                String tmp = reader.readLine();
                while (tmp != null) {
                    sb.append(tmp);
                    tmp = reader.readLine();
                }
            } finally {
                reader.close();
            }
            String content = sb.toString();
            // An empty file yields an empty array, and so do the exceptions below. Callers never
            // receive null.
            response = content.isEmpty() ? new JSONArray() : new JSONArray(content);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            Log.e("@XYZ/文件不存在", ex.getMessage());
            response = new JSONArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("@XYZ/读写异常", ex.getMessage());
            response = new JSONArray();
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e("@XYZ/字符串转JSONArray异常", ex.getMessage());
            response = new JSONArray();
        }
        return response;
    }

    /**
     * 一条错误记录，上传时作为 errorList 的一项：
     * {
     *     "errorCode":408,
     *     "accid":"",
     *     "timestamp":0,
     *     "module":"0",
     *     "file":"0",
     *     "count":2
     * }
     */
    private static class a_2 {
        private final short a;
        private final String b;
        private final long c;
        private final String d;
        private final String e;
        private int f;

        a_2(short errorCode, byte classId, byte cmdId) {
            // Takes the account id from c_2.k(), the current time and a count of 1. Class and
            // command ids become decimal strings, so a byte of -1 gives "-1".
            this(errorCode, c_2.k(), System.currentTimeMillis(), "" + classId, "" + cmdId, 1);
        }

        a_2(short errorCode, String accId, long timestamp, String module, String file, int count) {
            this.a = errorCode;
            // Null text fields become "", so records built here never carry JSON null.
            this.b = accId == null ? "" : accId;
            this.c = timestamp;
            this.d = module == null ? "" : module;
            this.e = file == null ? "" : file;
            this.f = count;
        }

        int a() {
            return f;
        }

        void a(int count) {
            this.f = count;
        }

        static a_2 a(JSONObject object) {
            // Missing fields read as 0 or "", the opt defaults, and errorCode is narrowed to
            // short.
            short errorCode = (short) object.optInt("errorCode");
            String accId = object.optString("accid");
            long timestamp = object.optLong("timestamp");
            String module = object.optString("module");
            String file = object.optString("file");
            int count = object.optInt("count");
            return new a_2(errorCode, accId, timestamp, module, file, count);
        }

        public String b() {
            JSONObject ret = new JSONObject();

            try {
                ret.put("errorCode", a);
                ret.put("accid", b);
                ret.put("timestamp", c);
                ret.put("module", d);
                ret.put("file", e);
                ret.put("count", f);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return ret.toString();
        }

        // errorCode + accId +classid +cmdid
        String c() {
            // Timestamp and count are left out, so records that differ only in those share a key
            // and get merged. Returns null only when building the JSON fails.
            JSONObject key = new JSONObject();
            try {
                key.put("errorCode", a);
                key.put("accid", b);
                key.put("module", d);
                key.put("file", e);
                return key.toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
