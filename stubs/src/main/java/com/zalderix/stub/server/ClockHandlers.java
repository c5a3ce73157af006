// Stands in for the app's backend (part of the stand-in HTTP server): the attendance paths
// (attendance/clock/*, attendance/rule/*, attendance/report/*). The rules (work days and hours,
// clock addresses with their radius, office Wi-Fi, the users they hold) come from the seed's
// "clock" member; the clock records, settings and bound devices are kept per server state.
// checkClock judges a position or Wi-Fi against the rule, doClock checks the request's digest
// and stores the record with its status computed from the time and the rule, and the statistics
// and reports are computed from the stored records. The server's clock can be set (setNow).
package com.zalderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ClockHandlers {
    /** record status codes (ClockRecords.statusList) */
    public static final int NORMAL = 1, LATE = 2, EARLY = 3, LOCATION_ERROR = 4, DEVICE_ERROR = 5;
    /** the raw type of an out-of-office record */
    public static final int OUT = 3;

    /** An attendance rule as the seed gives it. type 0: one work period, 1: two (noon break). */
    public static class Rule {
        public String ruleUuid;
        public String ruleId;
        public String companyId;
        public String ruleName;
        public int type;
        /** 1 = Monday .. 7 = Sunday */
        public int[] workdays;
        public String signInTime;
        public String signOutTime;
        public String noonBeginTime;
        public String noonEndTime;
        /** minutes of grace for late and early */
        public int elasticityTime;
        public List<Address> addresses = new ArrayList<>();
        public List<Wifi> wifi = new ArrayList<>();
        public List<String> userIds = new ArrayList<>();
        public int outwork;
        public int outworkPhoto;
        public String businessDefId;
        public String reissueClockId;
        /** the approval form for a change of the bound phone; null when the rule binds no phone */
        public String deviceBusinessDefId;
        public long updateTime;
    }

    public static class Address {
        public String address;
        public double lon;
        public double lat;
        /** radius in metres */
        public long scope;
    }

    public static class Wifi {
        public String ssid;
        public String macAddr;
    }

    /** A stored clock record. */
    public static class Record {
        public int clockId;
        public String userId;
        public String ruleUuid;
        /** yyyy-MM-dd */
        public String date;
        public int type;
        public long clockDateTime;
        public List<Integer> statusList = new ArrayList<>();
        public double lon;
        public double lat;
        public String address;
        public String wifiSsid;
        public String wifiMac;
        public int locationMethod;
        public String remark;
        public String photo;
        public int sourceType;
        public String deviceCode;
    }

    /** A whole-day leave of a user (yyyy-MM-dd). */
    public static class Leave {
        public String userId;
        public String date;
    }

    static class Extra {
        final List<Rule> rules = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
        final List<Leave> leaves = new ArrayList<>();
        /** user id -> {initPage, autoClockIn, autoClockOut} */
        final Map<String, JsonObject> settings = new HashMap<>();
        /** user id -> {deviceCode, deviceName} of the bound phone */
        final Map<String, String[]> devices = new HashMap<>();
        int nextId = 1;
        /** the server's clock when set; else the machine's */
        Long now;
    }

    private static final Map<StubState, Extra> EXTRAS = new WeakHashMap<>();

    static synchronized Extra extra(StubState state) {
        Extra e = EXTRAS.get(state);
        if (e == null) {
            EXTRAS.put(state, e = new Extra());
            try (Reader r = new InputStreamReader(StubState.class.getResourceAsStream("/stub/seed.json"), StandardCharsets.UTF_8)) {
                JsonObject seed = new Gson().fromJson(r, JsonObject.class);
                JsonElement clock = seed.get("clock");
                if (clock != null) {
                    e.rules.addAll(Arrays.asList(new Gson().fromJson(clock.getAsJsonObject().get("rules"), Rule[].class)));
                }
            } catch (Exception ex) {
                throw new IllegalStateException("stub/seed.json not readable", ex);
            }
        }
        return e;
    }

    /** Sets the server's clock (what getSystemTime answers and what doClock judges by). */
    public static void setNow(StubState state, long time) {
        synchronized (state) {
            extra(state).now = time;
        }
    }

    /** Records a whole-day leave of the user on the day (yyyy-MM-dd), as an approved leave form would. */
    public static void addLeave(StubState state, String userId, String date) {
        synchronized (state) {
            Leave l = new Leave();
            l.userId = userId;
            l.date = date;
            extra(state).leaves.add(l);
        }
    }

    static boolean onLeave(StubRequest r, String userId, String date) {
        for (Leave l : extra(r.state).leaves) if (l.userId.equals(userId) && l.date.equals(date)) return true;
        return false;
    }

    /** The stored records (a copy). */
    public static List<Record> records(StubState state) {
        synchronized (state) {
            return new ArrayList<>(extra(state).records);
        }
    }

    static void register(StubServer s) {
        s.register("attendance/clock/getSystemTime", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("systemTime", now(r));
            return o;
        });
        s.register("attendance/clock/getClockSetting", r -> setting(r, r.user().id));
        s.register("attendance/clock/saveClockSetting", ClockHandlers::saveSetting);
        s.register("attendance/clock/getCurrentClockInfo", r -> clockInfo(r, r.user().id, r.required("date")));
        s.register("attendance/clock/getClockInfo", r -> clockInfo(r, userOf(r), r.required("date")));
        s.register("attendance/clock/listClockDate", ClockHandlers::listClockDate);
        s.register("attendance/clock/checkClock", ClockHandlers::checkClock);
        s.register("attendance/clock/doClock", r -> doClock(r, null));
        s.register("attendance/clock/redoClock", r -> doClock(r, Integer.valueOf(r.required("clockId"))));
        s.register("attendance/clock/addClockRemark", ClockHandlers::addRemark);
        s.register("attendance/clock/deviceInfo", ClockHandlers::deviceInfo);
        s.register("attendance/rule/getUserAttendanceRule", ClockHandlers::userRule);
        s.register("attendance/report/listUserReportRules", ClockHandlers::reportRules);
        s.register("attendance/report/getRealTimeSummaryStatistic", ClockHandlers::daySummary);
        s.register("attendance/report/listRealTimeUserStatistic", ClockHandlers::dayUsers);
        s.register("attendance/report/getWeeklySummaryStatistic", r -> periodSummary(r, false));
        s.register("attendance/report/getMonthlySummaryStatistic", r -> periodSummary(r, true));
        s.register("attendance/report/listWeeklyUserStatistic", r -> periodUsers(r, false));
        s.register("attendance/report/listMonthlyUserStatistic", r -> periodUsers(r, true));
        s.register("attendance/report/getUserWeeklyReport", r -> userReport(r, false));
        s.register("attendance/report/getUserMonthlyReport", r -> userReport(r, true));
        s.register("attendance/report/exportRealTimeRecord", r -> export(r, "考勤记录", r.required("begin"), r.required("end")));
        s.register("attendance/report/exportWeeklyUserStatistic", r -> exportPeriod(r, false));
        s.register("attendance/report/exportMonthlyUserStatistic", r -> exportPeriod(r, true));
    }

    // ---------------------------------------------------------------- time and rules

    static long now(StubRequest r) {
        Long n = extra(r.state).now;
        return n != null ? n : System.currentTimeMillis();
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    static long dayStart(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date.length() > 10 ? date.substring(0, 10) : date).getTime();
        } catch (ParseException e) {
            throw new StubError(StubError.BAD_REQUEST, "日期格式错误 " + date);
        }
    }

    /** "HH:mm" on the day that starts at dayStart */
    static long at(long dayStart, String hhmm) {
        String[] p = hhmm.split(":");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
        return c.getTimeInMillis();
    }

    static String nextDay(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return day(c.getTimeInMillis());
    }

    static Rule ruleOf(StubRequest r, String userId) {
        for (Rule rule : extra(r.state).rules) if (rule.userIds.contains(userId)) return rule;
        return null;
    }

    static boolean isWorkday(Rule rule, String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(date));
        int d = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        for (int w : rule.workdays) if (w == d) return true;
        return false;
    }

    /** One clock slot of a work day: its raw type, in or out, the standard time and its window. */
    static class Slot {
        int type;
        boolean in;
        String time;
        long std;
        long begin;
        long end;
    }

    /** The day's slots in time order: type 0 rules 1 (in), 2 (out); type 1 rules 1, 4, 5, 2. */
    static List<Slot> slots(Rule rule, String date) {
        long d = dayStart(date);
        String[][] periods = rule.type == 1
                ? new String[][]{{rule.signInTime, rule.noonBeginTime}, {rule.noonEndTime, rule.signOutTime}}
                : new String[][]{{rule.signInTime, rule.signOutTime}};
        int[][] types = rule.type == 1 ? new int[][]{{1, 4}, {5, 2}} : new int[][]{{1, 2}};
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < periods.length; i++) {
            long in = at(d, periods[i][0]);
            long out = at(d, periods[i][1]);
            long nextIn = i + 1 < periods.length ? at(d, periods[i + 1][0]) : d + 24 * 3600_000L - 1;
            long prevOut = i > 0 ? at(d, periods[i - 1][1]) : d;
            Slot a = new Slot();
            a.type = types[i][0];
            a.in = true;
            a.time = periods[i][0];
            a.std = in;
            a.begin = prevOut;
            a.end = out;
            Slot b = new Slot();
            b.type = types[i][1];
            b.time = periods[i][1];
            b.std = out;
            b.begin = in;
            b.end = nextIn;
            slots.add(a);
            slots.add(b);
        }
        return slots;
    }

    static Slot slot(List<Slot> slots, int type) {
        for (Slot s : slots) if (s.type == type) return s;
        return null;
    }

    static List<Record> recordsOf(StubRequest r, String userId, String date) {
        List<Record> list = new ArrayList<>();
        for (Record rec : extra(r.state).records) if (rec.userId.equals(userId) && rec.date.equals(date)) list.add(rec);
        return list;
    }

    static Record last(List<Record> records, int type) {
        Record found = null;
        for (Record rec : records) if (rec.type == type) found = rec;
        return found;
    }

    /** The slot to clock now: the first one not yet clocked whose window is still open, else the last. */
    static int currentType(StubRequest r, Rule rule, String date, List<Record> records) {
        if (!isWorkday(rule, date)) return 0;
        long now = now(r);
        long d = dayStart(date);
        if (d > dayStart(day(now))) return 6;
        List<Slot> slots = slots(rule, date);
        for (int i = 0; i < slots.size() - 1; i++) {
            Slot s = slots.get(i);
            if (last(records, s.type) == null && now <= s.end) return s.type;
        }
        return slots.get(slots.size() - 1).type;
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether the request's position (locationMethod 1) or Wi-Fi (2) is one of the rule's. */
    static boolean inPlace(Rule rule, StubRequest r) {
        if ("2".equals(r.param("locationMethod"))) {
            String mac = r.param("clockWifiMac");
            for (Wifi w : rule.wifi) if (w.macAddr.equalsIgnoreCase(mac == null ? "" : mac)) return true;
            return false;
        }
        double lat = Double.parseDouble(r.required("clockLat"));
        double lon = Double.parseDouble(r.required("clockLon"));
        for (Address a : rule.addresses) if (distance(lat, lon, a.lat, a.lon) <= a.scope) return true;
        return rule.addresses.isEmpty();
    }

    static boolean otherDevice(StubRequest r, String userId) {
        String[] bound = extra(r.state).devices.get(userId);
        String code = r.param("deviceCode");
        return bound != null && code != null && !bound[0].equals(code);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- clock paths

    static JsonObject setting(StubRequest r, String userId) {
        JsonObject s = extra(r.state).settings.get(userId);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("initPage", "0");
            s.addProperty("autoClockIn", "0");
            s.addProperty("autoClockOut", "0");
        }
        return s;
    }

    static Object saveSetting(StubRequest r) {
        String userId = r.user().id;
        JsonObject s = setting(r, userId).deepCopy();
        for (String k : new String[]{"initPage", "autoClockIn", "autoClockOut"}) {
            String v = r.param(k);
            if (v != null) s.addProperty(k, v);
        }
        extra(r.state).settings.put(userId, s);
        return s;
    }

    static String userOf(StubRequest r) {
        String id = r.param("userId");
        return id == null || id.isEmpty() ? r.user().id : id;
    }

    static JsonObject ruleJson(Rule rule, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("type", rule.type);
        o.addProperty("ruleId", rule.ruleId);
        o.addProperty("ruleName", rule.ruleName);
        o.addProperty("clockType", 1);
        o.add("workdays", StubServer.GSON.toJsonTree(rule.workdays));
        o.addProperty("signInTime", rule.signInTime);
        o.addProperty("signOutTime", rule.signOutTime);
        o.addProperty("elasticityTime", rule.elasticityTime);
        o.addProperty("businessDefId", rule.businessDefId);
        o.addProperty("updateTime", rule.updateTime);
        long d = dayStart(date);
        o.addProperty("signInDateTime", at(d, rule.signInTime));
        o.addProperty("signOutDateTime", at(d, rule.signOutTime));
        if (rule.type == 1) {
            o.addProperty("noonBeginDateTime", at(d, rule.noonBeginTime));
            o.addProperty("noonEndDateTime", at(d, rule.noonEndTime));
        }
        JsonArray addresses = new JsonArray();
        for (int i = 0; i < rule.addresses.size(); i++) {
            Address a = rule.addresses.get(i);
            JsonObject j = new JsonObject();
            j.addProperty("id", String.valueOf(i + 1));
            j.addProperty("address", a.address);
            j.addProperty("lon", String.valueOf(a.lon));
            j.addProperty("lat", String.valueOf(a.lat));
            j.addProperty("scope", a.scope);
            addresses.add(j);
        }
        o.add("clockAddresses", addresses);
        o.add("clockWifiList", StubServer.GSON.toJsonTree(rule.wifi));
        JsonArray ssids = new JsonArray();
        for (Wifi w : rule.wifi) ssids.add(w.ssid);
        o.add("wifiSsids", ssids);
        JsonArray times = new JsonArray();
        List<Slot> slots = slots(rule, date);
        for (int i = 0; i < slots.size(); i += 2) {
            Slot in = slots.get(i), out = slots.get(i + 1);
            JsonObject t = new JsonObject();
            t.addProperty("beginDateTime", in.begin);
            t.addProperty("beginTime", new SimpleDateFormat("HH:mm").format(new Date(in.begin)));
            t.addProperty("signInDateTime", in.std);
            t.addProperty("signInTime", in.time);
            t.addProperty("signOutDateTime", out.std);
            t.addProperty("signOutTime", out.time);
            t.addProperty("endDateTime", out.end);
            t.addProperty("endTime", new SimpleDateFormat("HH:mm").format(new Date(out.end)));
            times.add(t);
        }
        o.add("signInOutTimes", times);
        return o;
    }

    static JsonObject recordJson(Record rec) {
        JsonObject o = new JsonObject();
        o.addProperty("clockId", rec.clockId);
        o.addProperty("type", rec.type);
        o.addProperty("status", rec.statusList.get(rec.statusList.size() - 1));
        o.add("statusList", StubServer.GSON.toJsonTree(rec.statusList));
        StringBuilder label = new StringBuilder();
        for (int s : rec.statusList) label.append(label.length() == 0 ? "" : ",").append(statusText(s));
        o.addProperty("statusLabel", label.toString());
        o.addProperty("clockDateTime", rec.clockDateTime);
        o.addProperty("signTime", rec.clockDateTime);
        o.addProperty("clockAddress", rec.address);
        o.addProperty("clockWifiSsid", rec.wifiSsid);
        o.addProperty("clockWifiMac", rec.wifiMac);
        o.addProperty("clockLon", String.valueOf(rec.lon));
        o.addProperty("clockLat", String.valueOf(rec.lat));
        o.addProperty("locationMethod", rec.locationMethod);
        o.addProperty("remark", rec.remark);
        o.addProperty("photo", rec.photo);
        o.addProperty("afreshFlag", 0);
        return o;
    }

    static String statusText(int s) {
        switch (s) {
            case LATE:
                return "迟到";
            case EARLY:
                return "早退";
            case LOCATION_ERROR:
                return "位置异常";
            case DEVICE_ERROR:
                return "设备异常";
            default:
                return "正常";
        }
    }

    /** The day of a user as getCurrentClockInfo / getClockInfo give it (ClockInItem). */
    static JsonObject clockInfo(StubRequest r, String userId, String date) {
        date = day(dayStart(date));
        Rule rule = ruleOf(r, userId);
        List<Record> records = recordsOf(r, userId, date);
        JsonObject o = new JsonObject();
        long now = now(r);
        o.addProperty("serverTime", now);
        o.addProperty("clockDate", date);
        JsonArray recs = new JsonArray();
        for (Record rec : records) recs.add(recordJson(rec));
        o.add("clockRecords", recs);
        o.add("approveInfoList", new JsonArray());
        o.addProperty("clockTimes", records.size());
        o.addProperty("workHours", workHours(records));
        if (rule == null) {
            o.addProperty("type", 0);
            return o;
        }
        int type = currentType(r, rule, date, records);
        o.addProperty("type", type);
        o.add("clockRule", ruleJson(rule, date));
        o.addProperty("outwork", rule.outwork);
        o.addProperty("outworkPhoto", rule.outworkPhoto);
        List<Slot> slots = slots(rule, date);
        Slot current = slot(slots, type);
        long std = current != null ? current.std : dayStart(date);
        o.addProperty("clockDateTime", std);
        o.addProperty("clockTime", new SimpleDateFormat("HH:mm").format(new Date(std)));
        JsonArray display = new JsonArray();
        for (int i = 0; i < slots.size(); i += 2) {
            JsonObject t = new JsonObject();
            t.addProperty("clockInDisplayTime", slots.get(i).time);
            t.addProperty("clockInDisplayDateTime", slots.get(i).std);
            t.addProperty("clockOutDisplayTime", slots.get(i + 1).time);
            t.addProperty("clockOutDisplayDateTime", slots.get(i + 1).std);
            display.add(t);
        }
        o.add("clockDisplayTimes", display);
        Record first = last(records, 1);
        Record lastOut = last(records, 2);
        o.addProperty("clockInDisplayDateTime", first != null ? first.clockDateTime : 0);
        o.addProperty("clockOutDisplayDateTime", lastOut != null ? lastOut.clockDateTime : 0);
        return o;
    }

    /** hours between the first and the last clock of the day, one decimal */
    static String workHours(List<Record> records) {
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        for (Record rec : records) {
            min = Math.min(min, rec.clockDateTime);
            max = Math.max(max, rec.clockDateTime);
        }
        double h = records.size() < 2 ? 0 : (max - min) / 3600_000.0;
        return String.valueOf(Math.round(h * 10) / 10.0);
    }

    /** {begin, end, userId?}: the days with records, each with status 1 when all are normal. */
    static Object listClockDate(StubRequest r) {
        String userId = userOf(r);
        String end = day(dayStart(r.required("end")));
        JsonArray list = new JsonArray();
        for (String d = day(dayStart(r.required("begin"))); d.compareTo(end) <= 0; d = nextDay(d)) {
            List<Record> records = recordsOf(r, userId, d);
            if (records.isEmpty()) continue;
            int status = NORMAL;
            for (Record rec : records) for (int s : rec.statusList) if (s != NORMAL && status == NORMAL) status = s;
            JsonObject o = new JsonObject();
            o.addProperty("recordDate", dayStart(d));
            o.addProperty("status", status);
            list.add(o);
        }
        return list;
    }

    /** {clockLon, clockLat, clockWifiMac, locationMethod, deviceCode, type}: locationStatus 2 when outside. */
    static Object checkClock(StubRequest r) {
        StubState.User user = r.user();
        Rule rule = ruleOf(r, user.id);
        if (rule == null) throw new StubError(StubError.BAD_REQUEST, "未设置考勤规则");
        JsonObject o = new JsonObject();
        boolean out = String.valueOf(OUT).equals(r.param("type"));
        o.addProperty("locationStatus", out || inPlace(rule, r) ? 1 : 2);
        o.addProperty("deviceStatus", otherDevice(r, user.id) ? 2 : 1);
        o.addProperty("deviceApproveFlag", rule.deviceBusinessDefId != null ? 1 : 0);
        o.addProperty("deviceBusinessDefId", rule.deviceBusinessDefId);
        return o;
    }

    /** doClock (clockId null) and redoClock: checks the digest, computes the status, stores the record. */
    static Object doClock(StubRequest r, Integer clockId) {
        StubState.User user = r.user();
        Rule rule = ruleOf(r, user.id);
        if (rule == null) throw new StubError(StubError.BAD_REQUEST, "未设置考勤规则");
        Extra e = extra(r.state);
        long now = now(r);
        int type = Integer.parseInt(r.required("type"));
        String expected = md5("CLOCK" + user.id + type + new SimpleDateFormat("yyyyMMdd").format(new Date(now)));
        if (!expected.equals(r.param("digest"))) throw new StubError(StubError.BAD_REQUEST, "打卡校验失败");
        String date = r.param("clockDate") == null || r.param("clockDate").isEmpty() ? day(now) : day(dayStart(r.param("clockDate")));
        if (!date.equals(day(now))) throw new StubError(StubError.BAD_REQUEST, "只能打当天的卡");
        Record rec;
        if (clockId != null) {
            rec = null;
            for (Record x : e.records) if (x.clockId == clockId && x.userId.equals(user.id)) rec = x;
            if (rec == null) throw new StubError(StubError.BAD_REQUEST, "打卡记录不存在");
            rec.statusList.clear();
        } else {
            rec = new Record();
            rec.clockId = e.nextId++;
            rec.userId = user.id;
            e.records.add(rec);
        }
        rec.ruleUuid = rule.ruleUuid;
        rec.date = date;
        rec.type = type;
        rec.clockDateTime = now;
        rec.lon = r.param("clockLon") == null ? 0 : Double.parseDouble(r.param("clockLon"));
        rec.lat = r.param("clockLat") == null ? 0 : Double.parseDouble(r.param("clockLat"));
        rec.address = r.param("clockAddress");
        rec.wifiSsid = r.param("clockWifiSsid");
        rec.wifiMac = r.param("clockWifiMac");
        rec.locationMethod = type == OUT ? 1 : Integer.parseInt(r.param("locationMethod") == null ? "1" : r.param("locationMethod"));
        rec.photo = r.param("photo");
        rec.sourceType = r.param("sourceType") == null ? 0 : Integer.parseInt(r.param("sourceType"));
        rec.deviceCode = r.param("deviceCode");
        if (type != OUT) {
            Slot slot = slot(slots(rule, date), type);
            if (slot == null) throw new StubError(StubError.BAD_REQUEST, "打卡类型错误");
            long grace = rule.elasticityTime * 60_000L;
            if (slot.in && now > slot.std + grace) rec.statusList.add(LATE);
            if (!slot.in && now < slot.std - grace) rec.statusList.add(EARLY);
            if (!inPlace(rule, r)) rec.statusList.add(LOCATION_ERROR);
        }
        if (otherDevice(r, user.id)) rec.statusList.add(DEVICE_ERROR);
        if (rec.statusList.isEmpty()) rec.statusList.add(NORMAL);
        if (!e.devices.containsKey(user.id) && rec.deviceCode != null) {
            e.devices.put(user.id, new String[]{rec.deviceCode, r.param("deviceName")});
        }
        return recordJson(rec);
    }

    static Object addRemark(StubRequest r) {
        StubState.User user = r.user();
        int clockId = Integer.parseInt(r.required("clockId"));
        String remark = r.param("remark");
        if (remark != null && remark.length() > 20) throw new StubError(StubError.BAD_REQUEST, "备注不能超过20字");
        for (Record rec : extra(r.state).records) {
            if (rec.clockId == clockId && rec.userId.equals(user.id)) {
                rec.remark = remark;
                return recordJson(rec);
            }
        }
        throw new StubError(StubError.BAD_REQUEST, "打卡记录不存在");
    }

    static Object deviceInfo(StubRequest r) {
        StubState.User user = r.user();
        String[] bound = extra(r.state).devices.get(user.id);
        Rule rule = ruleOf(r, user.id);
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.id);
        o.addProperty("deviceCode", bound == null ? null : bound[0]);
        o.addProperty("deviceName", bound == null ? null : bound[1]);
        // a phone is bound (its first clock) and the rule asks for an approval to change it
        o.addProperty("deviceApproveFlag", bound != null && rule != null && rule.deviceBusinessDefId != null ? 1 : 0);
        o.addProperty("deviceBusinessDefId", rule == null ? null : rule.deviceBusinessDefId);
        return o;
    }

    /** {date}: the user's rule as ClockInRule. */
    static Object userRule(StubRequest r) {
        Rule rule = ruleOf(r, r.user().id);
        if (rule == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("ruleName", rule.ruleName);
        JsonObject normal = new JsonObject();
        normal.add("workdays", StubServer.GSON.toJsonTree(rule.workdays));
        JsonArray ranges = new JsonArray();
        String[][] periods = rule.type == 1
                ? new String[][]{{rule.signInTime, rule.noonBeginTime}, {rule.noonEndTime, rule.signOutTime}}
                : new String[][]{{rule.signInTime, rule.signOutTime}};
        for (String[] p : periods) {
            JsonObject t = new JsonObject();
            t.addProperty("begin", p[0]);
            t.addProperty("end", p[1]);
            ranges.add(t);
        }
        normal.add("timeRange", ranges);
        normal.addProperty("elasticityTime", rule.elasticityTime);
        JsonArray normals = new JsonArray();
        normals.add(normal);
        o.add("normalTime", normals);
        JsonArray addresses = new JsonArray();
        for (Address a : rule.addresses) {
            JsonObject j = new JsonObject();
            j.addProperty("addressName", a.address);
            j.addProperty("scope", a.scope);
            addresses.add(j);
        }
        o.add("addressList", addresses);
        o.add("wifiList", StubServer.GSON.toJsonTree(rule.wifi));
        o.addProperty("reissueClockId", rule.reissueClockId);
        return o;
    }

    // ---------------------------------------------------------------- statistics and reports

    /** What a user's day came to. */
    static class DayResult {
        boolean workday;
        boolean attended;
        boolean late;
        boolean early;
        boolean locationError;
        boolean deviceError;
        boolean outwork;
        /** an expected clock whose window has passed without a record */
        boolean noClock;
        /** a past work day without any record */
        boolean absent;
    }

    static DayResult evaluate(StubRequest r, Rule rule, String userId, String date) {
        DayResult d = new DayResult();
        d.workday = isWorkday(rule, date);
        List<Record> records = recordsOf(r, userId, date);
        long now = now(r);
        for (Record rec : records) {
            if (rec.type == OUT) d.outwork = true;
            d.late |= rec.statusList.contains(LATE);
            d.early |= rec.statusList.contains(EARLY);
            d.locationError |= rec.statusList.contains(LOCATION_ERROR);
            d.deviceError |= rec.statusList.contains(DEVICE_ERROR);
        }
        d.attended = !records.isEmpty();
        if (d.workday && dayStart(date) <= now) {
            for (Slot s : slots(rule, date)) if (last(records, s.type) == null && s.end < now) d.noClock = true;
            d.absent = !d.attended && dayStart(date) < dayStart(day(now));
        }
        return d;
    }

    static List<Rule> selectedRules(StubRequest r) {
        StubState.User user = r.user();
        List<String> uuids = new ArrayList<>();
        JsonElement e = r.json().get("ruleUuids");
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isEmpty()) uuids.add(x.getAsString());
        List<Rule> rules = new ArrayList<>();
        for (Rule rule : extra(r.state).rules) {
            if (!rule.companyId.equals(user.activeCompanyId)) continue;
            if (uuids.isEmpty() || uuids.contains(rule.ruleUuid)) rules.add(rule);
        }
        return rules;
    }

    static Object reportRules(StubRequest r) {
        JsonArray list = new JsonArray();
        for (Rule rule : selectedRules(r)) {
            JsonObject o = new JsonObject();
            o.addProperty("ruleUuid", rule.ruleUuid);
            o.addProperty("ruleName", rule.ruleName);
            o.addProperty("num", rule.userIds.size());
            list.add(o);
        }
        return list;
    }

    static JsonObject userJson(StubRequest r, Rule rule, String userId) {
        StubState.User u = r.state.userById(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("username", u == null ? userId : u.username);
        o.addProperty("avatar", u == null ? null : u.avatar);
        String post = null;
        for (StubState.Member m : r.state.members) if (m.userId.equals(userId) && m.mainJob == 1 && post == null) post = m.postName;
        o.addProperty("postName", post);
        o.addProperty("ruleUuid", rule.ruleUuid);
        o.addProperty("ruleName", rule.ruleName);
        return o;
    }

    static Object daySummary(StubRequest r) {
        String date = day(dayStart(r.required("date")));
        int head = 0, should = 0, have = 0, late = 0, early = 0, loc = 0, out = 0, noClock = 0, absent = 0, leave = 0;
        for (Rule rule : selectedRules(r)) {
            for (String userId : rule.userIds) {
                head++;
                if (onLeave(r, userId, date)) {
                    leave++;
                    continue;
                }
                DayResult d = evaluate(r, rule, userId, date);
                if (d.workday) should++;
                if (d.attended) have++;
                if (d.late) late++;
                if (d.early) early++;
                if (d.locationError) loc++;
                if (d.outwork) out++;
                if (d.noClock) noClock++;
                if (d.absent) absent++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("statisticTime", dayStart(date));
        o.addProperty("headcount", head);
        o.addProperty("askForLeaveWholeDay", leave);
        o.addProperty("haveAttendance", have);
        o.addProperty("shouldAttendance", should);
        o.addProperty("beLate", late);
        o.addProperty("leaveEarly", early);
        o.addProperty("locationError", loc);
        o.addProperty("outwork", out);
        o.addProperty("allNoClock", Math.max(0, should - have));
        o.addProperty("noClock", noClock);
        o.addProperty("absenteeism", absent);
        o.addProperty("doNoClock", have);
        o.addProperty("nodoNoClock", Math.max(0, should - have));
        o.addProperty("workOvertime", 0);
        o.addProperty("exceptionRate", should == 0 ? 0f : 100f * (late + early + loc + noClock) / should);
        o.addProperty("statisticOver", dayStart(date) < dayStart(day(now(r))));
        return o;
    }

    /** {date, type 1 clocked / 2 not clocked / 3 whole-day leave, status, ruleUuids}: the users of the day. */
    static Object dayUsers(StubRequest r) {
        String date = day(dayStart(r.required("date")));
        int type = Integer.parseInt(r.required("type"));
        int status = r.param("status") == null ? 0 : Integer.parseInt(r.param("status"));
        JsonArray list = new JsonArray();
        for (Rule rule : selectedRules(r)) {
            for (String userId : rule.userIds) {
                if (type == 3) {
                    if (!onLeave(r, userId, date)) continue;
                    JsonObject o = userJson(r, rule, userId);
                    o.addProperty("askForLeaveWholeDay", 1);
                    list.add(o);
                    continue;
                }
                DayResult d = evaluate(r, rule, userId, date);
                if (!d.workday && !d.attended || onLeave(r, userId, date)) continue;
                boolean match;
                if (type == 1) {
                    match = d.attended && (status == 0 || status == 2 && d.late || status == 3 && d.early
                            || status == 1 && d.locationError || status == 4 && d.noClock || status == 6 && d.outwork);
                } else {
                    match = !d.attended && (status == 0 || status == 4 && d.noClock || status == 5 && d.absent);
                }
                if (!match) continue;
                JsonObject o = userJson(r, rule, userId);
                o.addProperty("countOfClock", recordsOf(r, userId, date).size());
                o.addProperty("beLate", d.late ? 1 : 0);
                o.addProperty("leaveEarly", d.early ? 1 : 0);
                o.addProperty("locationError", d.locationError ? 1 : 0);
                o.addProperty("outwork", d.outwork ? 1 : 0);
                o.addProperty("noClock", d.noClock ? 1 : 0);
                o.addProperty("absenteeism", d.absent ? 1 : 0);
                list.add(o);
            }
        }
        return list;
    }

    /** The days of the week (from its Monday) or month of date, up to today. */
    static List<String> period(StubRequest r, boolean month) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(r.required("date")));
        if (month) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            c.add(Calendar.DAY_OF_MONTH, -(dow == Calendar.SUNDAY ? 6 : dow - Calendar.MONDAY));
        }
        String today = day(now(r));
        List<String> days = new ArrayList<>();
        int startMonth = c.get(Calendar.MONTH);
        while (month ? c.get(Calendar.MONTH) == startMonth : days.size() < 7) {
            String d = day(c.getTimeInMillis());
            if (d.compareTo(today) > 0) break;
            days.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** A user's counts over days, as UserStatistic / ReportItem name them, with the day lists. */
    static JsonObject userPeriod(StubRequest r, Rule rule, String userId, List<String> days) {
        Map<String, List<Long>> lists = new LinkedHashMap<>();
        for (String k : new String[]{"attendanceDay", "beLate", "leaveEarly", "locationError", "noClock", "absenteeism",
                "outworkAttendanceDay", "deviceError"}) lists.put(k, new ArrayList<>());
        int shouldClock = 0;
        for (String d : days) {
            DayResult x = evaluate(r, rule, userId, d);
            long t = dayStart(d);
            if (x.workday) shouldClock++;
            if (x.attended) lists.get("attendanceDay").add(t);
            if (x.late) lists.get("beLate").add(t);
            if (x.early) lists.get("leaveEarly").add(t);
            if (x.locationError) lists.get("locationError").add(t);
            if (x.noClock && x.attended) lists.get("noClock").add(t);
            if (x.absent) lists.get("absenteeism").add(t);
            if (x.outwork) lists.get("outworkAttendanceDay").add(t);
            if (x.deviceError) lists.get("deviceError").add(t);
        }
        JsonObject o = userJson(r, rule, userId);
        for (Map.Entry<String, List<Long>> e : lists.entrySet()) {
            o.addProperty(e.getKey(), e.getValue().size());
            o.add(e.getKey() + "List", StubServer.GSON.toJsonTree(e.getValue()));
        }
        o.addProperty("outwork", lists.get("outworkAttendanceDay").size());
        o.addProperty("officeAttendanceDay", lists.get("attendanceDay").size() - lists.get("outworkAttendanceDay").size());
        o.addProperty("outworkAttendanceDay", lists.get("outworkAttendanceDay").size());
        o.addProperty("shouldClock", shouldClock);
        o.addProperty("workday", shouldClock);
        o.addProperty("workOvertime", 0);
        o.add("workOvertimeList", new JsonArray());
        o.addProperty("reissueClock", 0);
        o.add("reissueClockList", new JsonArray());
        int exception = 0;
        for (String d : days) {
            DayResult x = evaluate(r, rule, userId, d);
            if (x.late || x.early || x.locationError || x.noClock || x.absent) exception++;
        }
        o.addProperty("exceptionDay", exception);
        int count = 0;
        for (String d : days) count += recordsOf(r, userId, d).size();
        o.addProperty("countOfClock", count);
        return o;
    }

    static Object userReport(StubRequest r, boolean month) {
        String userId = userOf(r);
        Rule rule = ruleOf(r, userId);
        if (rule == null) throw new StubError(StubError.BAD_REQUEST, "未设置考勤规则");
        return userPeriod(r, rule, userId, period(r, month));
    }

    static final String[] COUNTS = {"beLate", "leaveEarly", "locationError", "noClock", "absenteeism", "outwork"};

    static Object periodSummary(StubRequest r, boolean month) {
        List<String> days = period(r, month);
        Map<String, Integer> sums = new HashMap<>();
        int head = 0, should = 0, exception = 0;
        for (Rule rule : selectedRules(r)) {
            for (String userId : rule.userIds) {
                head++;
                JsonObject u = userPeriod(r, rule, userId, days);
                for (String k : COUNTS) sums.merge(k, u.get(k).getAsInt() > 0 ? 1 : 0, Integer::sum);
                should += u.get("shouldClock").getAsInt();
                exception += u.get("exceptionDay").getAsInt();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("statisticTime", days.isEmpty() ? dayStart(r.required("date")) : dayStart(days.get(0)));
        o.addProperty("headcount", head);
        for (String k : COUNTS) o.addProperty(k, sums.getOrDefault(k, 0));
        o.addProperty("workOvertime", 0);
        // a percentage, as the statistics show it
        o.addProperty("exceptionRate", should == 0 ? 0f : 100f * exception / should);
        o.addProperty("statisticOver", false);
        return o;
    }

    /** {date, status (2 late, 3 early, 1 location, 4 no clock, 5 absent, 6 outwork, 7 overtime), ruleUuids} */
    static Object periodUsers(StubRequest r, boolean month) {
        int status = Integer.parseInt(r.required("status"));
        String key = status == 2 ? "beLate" : status == 3 ? "leaveEarly" : status == 1 ? "locationError" : status == 4 ? "noClock"
                : status == 5 ? "absenteeism" : status == 6 ? "outwork" : "workOvertime";
        List<String> days = period(r, month);
        JsonArray list = new JsonArray();
        for (Rule rule : selectedRules(r)) {
            for (String userId : rule.userIds) {
                JsonObject u = userPeriod(r, rule, userId, days);
                if (u.get(key).getAsFloat() > 0) list.add(u);
            }
        }
        return list;
    }

    /** Writes a CSV of the records in [begin, end] to the files ("云文件"). */
    static Object export(StubRequest r, String title, String begin, String end) {
        StringBuilder csv = new StringBuilder("姓名,日期,时间,类型,状态,地址\n");
        String b = day(dayStart(begin)), e = day(dayStart(end));
        List<Rule> rules = selectedRules(r);
        for (Record rec : extra(r.state).records) {
            if (rec.date.compareTo(b) < 0 || rec.date.compareTo(e) > 0) continue;
            boolean inRule = false;
            for (Rule rule : rules) inRule |= rule.ruleUuid.equals(rec.ruleUuid);
            if (!inRule) continue;
            StubState.User u = r.state.userById(rec.userId);
            StringBuilder st = new StringBuilder();
            for (int s : rec.statusList) st.append(st.length() == 0 ? "" : "/").append(statusText(s));
            csv.append(u == null ? rec.userId : u.username).append(',').append(rec.date).append(',')
                    .append(new SimpleDateFormat("HH:mm").format(new Date(rec.clockDateTime))).append(',')
                    .append(rec.type == OUT ? "外勤" : String.valueOf(rec.type)).append(',').append(st).append(',')
                    .append(rec.address == null ? "" : rec.address).append('\n');
        }
        String name = title + "_" + b + "_" + e + ".csv";
        JsonObject o = new JsonObject();
        o.addProperty("fileId", r.state.storeFile(name, "text/csv", csv.toString().getBytes(StandardCharsets.UTF_8)));
        o.addProperty("fileName", name);
        return o;
    }

    static Object exportPeriod(StubRequest r, boolean month) {
        List<String> days = period(r, month);
        if (days.isEmpty()) throw new StubError(StubError.BAD_REQUEST, "没有可导出的数据");
        return export(r, month ? "考勤月报" : "考勤周报", days.get(0), days.get(days.size() - 1));
    }
}
