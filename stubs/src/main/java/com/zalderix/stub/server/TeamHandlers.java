// Stands in for the app's backend (part of the stand-in HTTP server): the team paths: the record
// of a team invite (its action id and how far it went: 6 asked, 7 agreed, 8 refused).
package com.zalderix.stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

class TeamHandlers {

    /** action id -> invite type, per server state */
    private static final Map<StubState, Map<String, Integer>> INVITES = new WeakHashMap<>();

    static synchronized Map<String, Integer> invites(StubState state) {
        return INVITES.computeIfAbsent(state, k -> new HashMap<>());
    }

    static void register(StubServer s) {
        s.register("im/team/insert", TeamHandlers::insert);
        s.register("im/team/getByActionId", TeamHandlers::getByActionId);
    }

    /** {actionId, type}: records the invite's latest type. */
    static Object insert(StubRequest r) {
        r.user();
        int type;
        try {
            type = Integer.parseInt(r.required("type"));
        } catch (NumberFormatException e) {
            throw new StubError(StubError.BAD_REQUEST, "type 错误");
        }
        invites(r.state).put(r.required("actionId"), type);
        return new JsonObject();
    }

    /** {actionId} -> Inviteinfo {actionId, type}. */
    static Object getByActionId(StubRequest r) {
        r.user();
        String actionId = r.required("actionId");
        Integer type = invites(r.state).get(actionId);
        if (type == null) throw new StubError(StubError.BAD_REQUEST, "邀请不存在");
        JsonObject o = new JsonObject();
        o.addProperty("actionId", actionId);
        o.addProperty("type", type);
        return o;
    }
}
