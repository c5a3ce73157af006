// Stands in for the app's backend (part of the stand-in HTTP server): notices. A user with access 3
// publishes a notice to orgs (with their sub-orgs) and users of the active company; each receiver
// sees it in the received list until it is recalled, reading it marks it read in the publisher's
// read counts and read list. Each receiver gets an unread app notice of the notice app (the messages
// tab's notice row) and, through the IM stand-in, the custom notification 100 (103 on recall) that
// makes the receiver's app reload its notices. Also the user's access ids (access/findByUser).
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NoticeHandlers {
    static final int ACCESS_PUBLISH_NOTICE = 3;
    /** The IM custom notification types the app reloads its notices on (CustomNotificationProfile). */
    static final int IM_NOTICE = 100;
    static final int IM_NOTICE_REVOKE = 103;

    static void register(StubServer s) {
        s.register("access/findByUser", NoticeHandlers::access);
        s.register("notice/v2/publishApp", NoticeHandlers::publish);
        s.register("notice/acceptNotices", NoticeHandlers::accepted);
        s.register("notice/releaseNotices", NoticeHandlers::released);
        s.register("notice/queryByAcceptId", NoticeHandlers::queryAsReceiver);
        s.register("notice/updateReadStatus", NoticeHandlers::markRead);
        s.register("notice/queryById", NoticeHandlers::queryAsPublisher);
        s.register("notice/revocationNotice", NoticeHandlers::recall);
        s.register("notice/readDetails", NoticeHandlers::readDetails);
    }

    /** {userId} -> the user's access ids. */
    static Object access(StubRequest r) {
        r.user();
        StubState.User u = r.state.userById(r.required("userId"));
        if (u == null) throw new StubError(StubError.BAD_REQUEST, "用户不存在");
        return u.access;
    }

    /** {title, content, orgScope, userScope} (scopes are comma-joined ids) -> the new notice. */
    static Object publish(StubRequest r) {
        StubState.User user = r.user();
        if (!user.access.contains(ACCESS_PUBLISH_NOTICE)) throw new StubError(StubError.BAD_REQUEST, "暂无发布通知权限");
        String title = r.required("title").trim();
        String content = r.required("content").trim();
        if (title.length() > 20) throw new StubError(StubError.BAD_REQUEST, "标题不能超过20");
        if (content.length() > 2000) throw new StubError(StubError.BAD_REQUEST, "内容不能超过2000");
        StubState.Notice n = new StubState.Notice();
        n.companyId = user.activeCompanyId;
        for (String id : ids(r.param("orgScope"))) {
            StubState.Org org = r.state.org(id);
            if (org == null || !org.companyId.equals(n.companyId)) throw new StubError(StubError.BAD_REQUEST, "组织不存在");
            n.orgIds.add(id);
            for (StubState.Member m : r.state.members) {
                if (within(r.state, m.orgId, id)) n.receivers.put(m.userId, false);
            }
        }
        for (String id : ids(r.param("userScope"))) {
            if (r.state.userById(id) == null) throw new StubError(StubError.BAD_REQUEST, "用户不存在");
            n.userIds.add(id);
            n.receivers.put(id, false);
        }
        if (n.receivers.isEmpty()) throw new StubError(StubError.BAD_REQUEST, "请选择接收范围");
        n.id = String.valueOf(r.state.notices.size() + 1);
        n.publisherId = user.id;
        n.title = title;
        n.content = r.param("content");
        n.releaseTime = System.currentTimeMillis();
        r.state.notices.add(n);
        for (String id : n.receivers.keySet()) {
            StubState.AppNotice a = new StubState.AppNotice();
            a.id = n.id;
            a.companyId = n.companyId;
            a.userId = id;
            a.appId = DesktopHandlers.NOTICE_APP_ID;
            a.appName = "通知公告";
            a.content = n.title;
            a.pushTime = n.releaseTime;
            r.state.appNotices.add(a);
        }
        tell(r.state, n, IM_NOTICE);
        return notification(r.state, n, null);
    }

    /** {pageNum, pageSize} -> the notices the user received and that are not recalled, newest first. */
    static Object accepted(StubRequest r) {
        StubState.User user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = r.state.notices.size() - 1; i >= 0; i--) {
            StubState.Notice n = r.state.notices.get(i);
            if (n.releaseStatus != 2 && n.receivers.containsKey(user.id)) rows.add(notification(r.state, n, user.id));
        }
        return page(r, rows);
    }

    /** {pageNum, pageSize} -> the notices the user published, recalled ones too, newest first. */
    static Object released(StubRequest r) {
        StubState.User user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = r.state.notices.size() - 1; i >= 0; i--) {
            StubState.Notice n = r.state.notices.get(i);
            if (n.publisherId.equals(user.id)) rows.add(notification(r.state, n, null));
        }
        return page(r, rows);
    }

    /** {id} -> the notice as its receiver sees it (status 0 unread, 1 read). */
    static Object queryAsReceiver(StubRequest r) {
        StubState.User user = r.user();
        return notification(r.state, received(r, user), user.id);
    }

    /** {id}: the user has read the notice. */
    static Object markRead(StubRequest r) {
        StubState.User user = r.user();
        StubState.Notice n = received(r, user);
        n.receivers.put(user.id, true);
        for (StubState.AppNotice a : r.state.appNotices) {
            if (a.id.equals(n.id) && a.userId.equals(user.id) && DesktopHandlers.NOTICE_APP_ID.equals(a.appId)) a.read = true;
        }
        return null;
    }

    /** {id} -> the notice with its receivers and read counts, for its publisher. */
    static Object queryAsPublisher(StubRequest r) {
        return notification(r.state, published(r), null);
    }

    /** {id}: the publisher recalls the notice; its receivers no longer see it. */
    static Object recall(StubRequest r) {
        StubState.Notice n = published(r);
        if (n.releaseStatus == 2) throw new StubError(StubError.BAD_REQUEST, "通知已撤回");
        n.releaseStatus = 2;
        r.state.appNotices.removeIf(a -> a.id.equals(n.id) && DesktopHandlers.NOTICE_APP_ID.equals(a.appId));
        tell(r.state, n, IM_NOTICE_REVOKE);
        return null;
    }

    /** {id} -> the receivers who have read the notice and those who have not. */
    static Object readDetails(StubRequest r) {
        StubState.Notice n = published(r);
        JsonArray read = new JsonArray();
        JsonArray unread = new JsonArray();
        for (Map.Entry<String, Boolean> e : n.receivers.entrySet()) {
            StubState.User u = r.state.userById(e.getKey());
            if (u == null) continue;
            JsonObject j = new JsonObject();
            j.addProperty("icon", u.avatar);
            j.addProperty("userName", u.username);
            j.addProperty("postName", postName(r.state, u.id, n.companyId));
            (e.getValue() ? read : unread).add(j);
        }
        JsonObject o = new JsonObject();
        o.add("readUserInfos", read);
        o.add("unreadUserInfos", unread);
        return o;
    }

    /** Sends the notice's receivers the IM custom notification {"type": type, "data": {"id"}}. */
    private static void tell(StubState state, StubState.Notice n, int type) {
        JsonObject data = new JsonObject();
        data.addProperty("id", n.id);
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.add("data", data);
        String from = state.userById(n.publisherId).accid;
        for (String id : n.receivers.keySet()) {
            StubState.User u = state.userById(id);
            if (u != null) StandInServer.sendCustomNotification(from, u.accid, SessionTypeEnum.P2P, content.toString());
        }
    }

    private static StubState.Notice find(StubRequest r) {
        String id = r.required("id");
        for (StubState.Notice n : r.state.notices) if (n.id.equals(id)) return n;
        throw new StubError(StubError.BAD_REQUEST, "通知不存在");
    }

    private static StubState.Notice received(StubRequest r, StubState.User user) {
        StubState.Notice n = find(r);
        if (!n.receivers.containsKey(user.id)) throw new StubError(StubError.BAD_REQUEST, "通知不存在");
        if (n.releaseStatus == 2) throw new StubError(StubError.BAD_REQUEST, "通知已撤回");
        return n;
    }

    private static StubState.Notice published(StubRequest r) {
        StubState.User user = r.user();
        StubState.Notice n = find(r);
        if (!n.publisherId.equals(user.id)) throw new StubError(StubError.BAD_REQUEST, "通知不存在");
        return n;
    }

    /** ResNotification; status is the given receiver's read state (0 when receiver is null). */
    private static JsonObject notification(StubState state, StubState.Notice n, String receiver) {
        StubState.User publisher = state.userById(n.publisherId);
        int read = 0;
        for (boolean b : n.receivers.values()) if (b) read++;
        JsonObject j = new JsonObject();
        j.addProperty("id", n.id);
        j.addProperty("title", n.title);
        j.addProperty("content", n.content);
        j.addProperty("releaseUserName", publisher.username);
        j.addProperty("icon", publisher.avatar);
        j.addProperty("postName", postName(state, publisher.id, n.companyId));
        j.addProperty("releaseTime", n.releaseTime);
        j.addProperty("releaseStatus", n.releaseStatus);
        j.addProperty("status", receiver != null && n.receivers.get(receiver) ? 1 : 0);
        j.addProperty("readNumber", read);
        j.addProperty("unreadNumber", n.receivers.size() - read);
        JsonArray orgs = new JsonArray();
        for (String id : n.orgIds) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("orgName", state.org(id).name);
            orgs.add(o);
        }
        j.add("orgList", orgs);
        JsonArray members = new JsonArray();
        for (String id : n.userIds) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("username", state.userById(id).username);
            members.add(m);
        }
        j.add("memberList", members);
        return j;
    }

    /** The user's main post in the company, else any post there. */
    private static String postName(StubState state, String userId, String companyId) {
        String any = null;
        for (StubState.Member m : state.members) {
            StubState.Org org = state.org(m.orgId);
            if (!m.userId.equals(userId) || org == null || !org.companyId.equals(companyId)) continue;
            if (m.mainJob == 1) return m.postName;
            if (any == null) any = m.postName;
        }
        return any;
    }

    /** True when orgId is ancestor or lies below it. */
    private static boolean within(StubState state, String orgId, String ancestor) {
        for (StubState.Org o = state.org(orgId); o != null; o = o.parentId == null ? null : state.org(o.parentId)) {
            if (o.id.equals(ancestor)) return true;
        }
        return false;
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined == null) return out;
        for (String s : joined.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static JsonObject page(StubRequest r, List<JsonObject> rows) {
        int num = Math.max(1, intParam(r, "pageNum", 1));
        int size = Math.max(1, intParam(r, "pageSize", 10));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) list.add(rows.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", rows.size());
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("pagination", pagination);
        return o;
    }

    private static int intParam(StubRequest r, String name, int def) {
        String v = r.param(name);
        return v == null ? def : (int) Double.parseDouble(v);
    }
}
