// Stands in for the app's backend (part of the stand-in HTTP server): the mini-program service's
// list of the apps of the user's active company, which the native login loads before the main
// screen (<miniprogram platform>listMiniProgram).
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class StartHandlers {

    static void register(StubServer s) {
        s.register("api/listMiniProgram", StartHandlers::listMiniProgram);
    }

    /** ArrayList<ResMicroApp> */
    static Object listMiniProgram(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        for (StubState.MiniProgram m : r.state.miniPrograms) {
            if (m.companyId.equals(user.activeCompanyId)) {
                JsonObject o = new JsonObject();
                o.addProperty("appId", m.appId);
                o.addProperty("label", m.label);
                o.addProperty("iconUrl", m.iconUrl);
                o.addProperty("color", m.color);
                // a page of this server (a path) is given at its address
                o.addProperty("appUrl", m.appUrl.startsWith("/") ? r.origin() + m.appUrl : m.appUrl);
                list.add(o);
            }
        }
        return list;
    }
}
