// Stands in for the app's backend (part of the stand-in HTTP server): the desktop tab's paths, for
// the user's active company: the banner, the four workflow counters, the mini programs' unread
// notices, the work log's unread count and the latest approvals, notices and news.
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class DesktopHandlers {
    /** The mini program whose unread count workflow/business/countNotRead answers (the work log). */
    static final String LOG_APP_ID = "1011";
    /** The mini program of the company notices. */
    static final String NOTICE_APP_ID = "1008";

    static void register(StubServer s) {
        s.register("homepage/banner", DesktopHandlers::banner);
        s.register("workflow/task/taskStatistics", DesktopHandlers::taskStatistics);
        s.register("homepage/appNotice", DesktopHandlers::appNotice);
        s.register("workflow/business/countNotRead", DesktopHandlers::countNotRead);
        s.register("homepage/v2/getLatestInfo", DesktopHandlers::latestInfo);
    }

    /** ResBannerImg {cmsBanner: [{title, image, linkAddress}]} */
    static Object banner(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        for (StubState.Banner b : r.state.banners) {
            if (b.companyId.equals(user.activeCompanyId)) {
                JsonObject o = new JsonObject();
                o.addProperty("title", b.title);
                o.addProperty("image", b.image);
                o.addProperty("linkAddress", b.linkAddress);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("cmsBanner", list);
        return o;
    }

    /** ResWorkFlowStatistics: the user's instances of the company counted by kind. */
    static Object taskStatistics(StubRequest r) {
        StubState.User user = r.user();
        int[] count = new int[4];
        for (StubState.WorkflowTask t : r.state.workflowTasks) {
            if (t.userId.equals(user.id) && t.companyId.equals(user.activeCompanyId)) count[t.kind]++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("pendingNum", count[1]);
        o.addProperty("startInstNum", count[0]);
        o.addProperty("doneNum", count[2]);
        o.addProperty("viewNum", count[3]);
        return o;
    }

    /** List<ResAppNotcie>: one row a mini program with unread notices, its latest notice and count. */
    static Object appNotice(StubRequest r) {
        StubState.User user = r.user();
        Map<String, JsonObject> byApp = new LinkedHashMap<>();
        for (StubState.AppNotice n : r.state.appNotices) {
            if (n.read || !n.userId.equals(user.id) || !n.companyId.equals(user.activeCompanyId)) continue;
            JsonObject o = byApp.get(n.appId);
            if (o == null) {
                o = new JsonObject();
                o.addProperty("unReadCount", 0);
                byApp.put(n.appId, o);
            }
            o.addProperty("unReadCount", o.get("unReadCount").getAsInt() + 1);
            if (!o.has("pushTime") || o.get("pushTime").getAsLong() <= n.pushTime) {
                o.addProperty("appId", n.appId);
                o.addProperty("id", n.id);
                o.addProperty("appName", n.appName);
                o.addProperty("content", n.content);
                o.addProperty("pushTime", n.pushTime);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : byApp.values()) list.add(o);
        return list;
    }

    /** ResUnReadLogCount {notReadCount}: the user's unread work log notices of the company. */
    static Object countNotRead(StubRequest r) {
        StubState.User user = r.user();
        int count = 0;
        for (StubState.AppNotice n : r.state.appNotices) {
            if (!n.read && LOG_APP_ID.equals(n.appId) && n.userId.equals(user.id)
                    && n.companyId.equals(user.activeCompanyId)) count++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("notReadCount", count);
        return o;
    }

    /**
     * ResLastInfo: the user's instances to do (latestApprove), the user's company notices
     * (latestNotice) and the company's news (latestNews).
     */
    static Object latestInfo(StubRequest r) {
        StubState.User user = r.user();
        JsonArray approve = new JsonArray();
        for (StubState.WorkflowTask t : r.state.workflowTasks) {
            if (t.kind != 1 || !t.userId.equals(user.id) || !t.companyId.equals(user.activeCompanyId)) continue;
            StubState.User starter = r.state.userById(t.starterId);
            JsonObject o = new JsonObject();
            o.addProperty("userName", starter == null ? "" : starter.username);
            o.addProperty("name", t.name);
            o.addProperty("time", t.time);
            o.addProperty("status", t.status);
            JsonArray fields = new JsonArray();
            for (String f : t.importantFields) fields.add(f);
            o.add("importantFields", fields);
            approve.add(o);
        }
        JsonArray notice = new JsonArray();
        for (StubState.AppNotice n : r.state.appNotices) {
            if (NOTICE_APP_ID.equals(n.appId) && n.userId.equals(user.id) && n.companyId.equals(user.activeCompanyId)) {
                JsonObject o = new JsonObject();
                o.addProperty("digest", n.content);
                notice.add(o);
            }
        }
        JsonArray news = new JsonArray();
        for (StubState.News n : r.state.news) {
            if (n.companyId.equals(user.activeCompanyId)) news.add(StubServer.GSON.toJsonTree(n));
        }
        JsonObject o = new JsonObject();
        o.add("latestApprove", approve);
        o.add("latestNotice", notice);
        o.add("latestNews", news);
        return o;
    }
}
