// Stands in for the app's backend (part of the stand-in HTTP server): the chat paths: the app config
// of the IM (read-receipt intervals) and the read records of team messages (who read which message).
// A message's team and sender are looked up in the IM stand-in (StandInServer), as the real backend
// knows them from the IM's server; a message it doesn't hold counts only its readers.
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class ImHandlers {

    /** message id -> (reader's user id -> read time), per server state */
    private static final Map<StubState, Map<String, Map<String, String>>> READS = new WeakHashMap<>();

    static synchronized Map<String, Map<String, String>> reads(StubState state) {
        return READS.computeIfAbsent(state, k -> new HashMap<>());
    }

    static void register(StubServer s) {
        s.register("im/user/selectAppConfig", ImHandlers::selectAppConfig);
        s.register("messageRecord/insert/v2", ImHandlers::insertRecords);
        s.register("messageRecord/select", ImHandlers::select);
        s.register("messageRecord/selectDetail", ImHandlers::selectDetail);
    }

    /** The app asks at its start, signed in or not. */
    static Object selectAppConfig(StubRequest r) {
        return r.state.imAppConfig;
    }

    /** {userId, msgRecords: [{mid, time}]}: the user has read these messages. */
    static Object insertRecords(StubRequest r) {
        r.user();
        String userId = r.required("userId");
        if (r.state.userById(userId) == null) throw new StubError(StubError.BAD_REQUEST, "用户不存在");
        JsonElement records = r.json().get("msgRecords");
        if (records == null || !records.isJsonArray()) throw new StubError(StubError.BAD_REQUEST, "缺少参数 msgRecords");
        for (JsonElement e : records.getAsJsonArray()) {
            JsonObject rec = e.getAsJsonObject();
            String mid = rec.has("mid") ? rec.get("mid").getAsString() : null;
            if (mid == null || mid.isEmpty()) throw new StubError(StubError.BAD_REQUEST, "mid 错误");
            reads(r.state).computeIfAbsent(mid, k -> new LinkedHashMap<>())
                    .putIfAbsent(userId, rec.has("time") ? rec.get("time").getAsString() : "");
        }
        return new JsonObject();
    }

    /** {messageIds} -> [{messageId, readCount, unreadCount}] */
    static Object select(StubRequest r) {
        r.user();
        JsonElement ids = r.json().get("messageIds");
        if (ids == null || !ids.isJsonArray()) throw new StubError(StubError.BAD_REQUEST, "缺少参数 messageIds");
        JsonArray out = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            String mid = id.getAsString();
            List<List<String>> state = readState(r.state, mid);
            JsonObject o = new JsonObject();
            o.addProperty("messageId", mid);
            o.addProperty("readCount", state.get(0).size());
            o.addProperty("unreadCount", state.get(1).size());
            out.add(o);
        }
        return out;
    }

    /** {messageId} -> {messageId, readAccids, unreadAccids} */
    static Object selectDetail(StubRequest r) {
        r.user();
        String mid = r.required("messageId");
        List<List<String>> state = readState(r.state, mid);
        JsonObject o = new JsonObject();
        o.addProperty("messageId", mid);
        o.add("readAccids", StubServer.GSON.toJsonTree(state.get(0)));
        o.add("unreadAccids", StubServer.GSON.toJsonTree(state.get(1)));
        return o;
    }

    /** The IM accounts that read the message, and the team members (sender aside) that have not. */
    private static List<List<String>> readState(StubState state, String mid) {
        List<String> read = new ArrayList<>();
        Map<String, String> readers = reads(state).get(mid);
        if (readers != null) {
            for (String userId : readers.keySet()) {
                StubState.User u = state.userById(userId);
                if (u != null && u.accid != null) read.add(u.accid);
            }
        }
        List<String> unread = new ArrayList<>();
        IMMessage message = findMessage(mid);
        if (message != null && message.getSessionType() == SessionTypeEnum.Team) {
            for (TeamMember m : StandInServer.members(message.getSessionId())) {
                String acc = m.getAccount();
                if (!acc.equals(message.getFromAccount()) && !read.contains(acc)) unread.add(acc);
            }
        }
        List<List<String>> result = new ArrayList<>();
        result.add(read);
        result.add(unread);
        return result;
    }

    private static IMMessage findMessage(String mid) {
        String acc = StandInServer.loggedInAccount();
        if (acc == null) return null;
        for (IMMessage m : StandInServer.messages(acc)) {
            if (mid.equals(m.getUuid())) return m;
        }
        return null;
    }
}
