// Stands in for the app's backend (part of the stand-in HTTP server): the team meeting rooms, one a
// team: made when the host registers the call (im/syncTeamInfo), the joiners reported into it
// (im/addRoomUser), asked for by the chat's call button (im/rooms) and removed when the host ends
// the meeting (im/deleteRoom).
package com.zalderix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AVChatHandlers {

    /** A team's meeting: the call id, audio (1) or video (2), the host, accid -> 1 host / 2 member. */
    public static class Room {
        public long cid;
        public int type;
        public String host;
        public final Map<String, Integer> users = new LinkedHashMap<>();
    }

    /** teamId -> its meeting, per server state */
    private static final Map<StubState, Map<String, Room>> ROOMS = new WeakHashMap<>();

    /** The meetings going on now, by team id. */
    public static synchronized Map<String, Room> rooms(StubState state) {
        return ROOMS.computeIfAbsent(state, k -> new HashMap<>());
    }

    static void register(StubServer s) {
        s.register("im/rooms", AVChatHandlers::rooms);
        s.register("im/syncTeamInfo", AVChatHandlers::syncTeamInfo);
        s.register("im/addRoomUser", AVChatHandlers::addRoomUser);
        s.register("im/deleteRoom", AVChatHandlers::deleteRoom);
    }

    /** {teamId} -> ReqRooms {stats}: 2 while the team has a meeting, else 1. */
    static Object rooms(StubRequest r) {
        r.user();
        JsonObject o = new JsonObject();
        o.addProperty("stats", rooms(r.state).containsKey(r.required("teamId")) ? 2 : 1);
        return o;
    }

    /** {cid, teamId, type}: the caller hosts the team's meeting. No data. */
    static Object syncTeamInfo(StubRequest r) {
        StubState.User user = r.user();
        String teamId = r.required("teamId");
        Room room = new Room();
        try {
            room.cid = Long.parseLong(r.required("cid"));
            room.type = Integer.parseInt(r.required("type"));
        } catch (NumberFormatException e) {
            throw new StubError(StubError.BAD_REQUEST, "cid 或 type 错误");
        }
        room.host = user.accid;
        room.users.put(user.accid, 1);
        synchronized (AVChatHandlers.class) {
            rooms(r.state).put(teamId, room);
        }
        return null;
    }

    /** {teamId, roomUsers: [{accid, type}]}: the users now in the team's meeting. No data. */
    static Object addRoomUser(StubRequest r) {
        r.user();
        String teamId = r.required("teamId");
        JsonElement list = r.json().get("roomUsers");
        if (list == null || !list.isJsonArray()) throw new StubError(StubError.BAD_REQUEST, "缺少参数 roomUsers");
        synchronized (AVChatHandlers.class) {
            Room room = rooms(r.state).get(teamId);
            if (room == null) throw new StubError(StubError.BAD_REQUEST, "会议不存在");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                room.users.put(u.get("accid").getAsString(), u.has("type") ? u.get("type").getAsInt() : 2);
            }
        }
        return null;
    }

    /** {teamId}: the host ends the meeting. No data. */
    static Object deleteRoom(StubRequest r) {
        StubState.User user = r.user();
        String teamId = r.required("teamId");
        synchronized (AVChatHandlers.class) {
            Room room = rooms(r.state).get(teamId);
            if (room == null) throw new StubError(StubError.BAD_REQUEST, "会议不存在");
            if (!user.accid.equals(room.host)) throw new StubError(StubError.BAD_REQUEST, "只有主持人可以结束会议");
            rooms(r.state).remove(teamId);
        }
        return null;
    }
}
