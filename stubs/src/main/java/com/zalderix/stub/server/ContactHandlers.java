// Stands in for the app's backend (part of the stand-in HTTP server): the org directory of the
// user's active company (orgs and their members, for the local org sync) and user profiles
// (a colleague's profile, the own avatar change), and the org trees of the org pickers.
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class ContactHandlers {

    static void register(StubServer s) {
        s.register("org/getAllOrg", ContactHandlers::allOrg);
        s.register("org/getAllOrgUser", ContactHandlers::allOrgUser);
        s.register("userinfo/v2/getByUserId", ContactHandlers::userById);
        s.register("userinfo/updateAvatar", ContactHandlers::updateAvatar);
        s.register("org/getOrgTree", r -> groupTree(r, false));
        s.register("org/getNoticeOrgTree", r -> groupTree(r, true));
        s.register("org/v2/getNoticeOrgTree", ContactHandlers::noticeOrgTree);
    }

    /** {queryTime} -> AllDatas<RealmOrganization>: the orgs of the active company. */
    static Object allOrg(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        int order = 0;
        for (StubState.Org o : r.state.orgs) {
            if (!o.companyId.equals(user.activeCompanyId)) continue;
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("name", o.name);
            j.addProperty("parentId", o.parentId);
            j.addProperty("orgType", o.parentId == null ? 0 : 1);
            j.addProperty("delFlag", 0);
            j.addProperty("level", level(r.state, o));
            j.addProperty("displayOrder", order++);
            list.add(j);
        }
        return all(list);
    }

    /** {queryTime} -> AllDatas<RealmUser>: every post held in an org of the active company. */
    static Object allOrgUser(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        for (StubState.Member m : r.state.members) {
            StubState.Org org = r.state.org(m.orgId);
            StubState.User u = r.state.userById(m.userId);
            if (org == null || u == null || !org.companyId.equals(user.activeCompanyId)) continue;
            JsonObject j = new JsonObject();
            j.addProperty("id", m.userId + "_" + m.orgId);
            j.addProperty("orgId", m.orgId);
            j.addProperty("userId", m.userId);
            j.addProperty("leader", String.valueOf(m.leader));
            j.addProperty("mainJob", m.mainJob);
            j.addProperty("postName", m.postName);
            j.addProperty("accid", u.accid);
            j.addProperty("username", u.username);
            j.addProperty("avatar", u.avatar);
            j.addProperty("displayOrder", m.displayOrder);
            j.addProperty("delFlag", 0);
            j.addProperty("leaveStatus", 0);
            list.add(j);
        }
        return all(list);
    }

    /** {userId} -> ResUserInfo: the user and their posts in each of their companies. */
    static Object userById(StubRequest r) {
        r.user();
        StubState.User u = r.state.userById(r.required("userId"));
        if (u == null) throw new StubError(StubError.NOT_FOUND, "用户不存在");
        JsonObject j = new JsonObject();
        j.addProperty("username", u.username);
        j.addProperty("avatar", u.avatar);
        j.addProperty("phone", u.phone);
        j.addProperty("hidePhone", false);
        JsonArray companies = new JsonArray();
        for (String cid : u.companyIds) {
            JsonObject c = new JsonObject();
            c.addProperty("companyName", r.state.company(cid).companyName);
            JsonArray orgs = new JsonArray();
            for (StubState.Member m : r.state.members) {
                StubState.Org org = r.state.org(m.orgId);
                if (!m.userId.equals(u.id) || org == null || !org.companyId.equals(cid)) continue;
                if (m.mainJob == 1) {
                    c.addProperty("entryTime", m.entryTime);
                    c.addProperty("positiveTime", m.positiveTime);
                    c.addProperty("workNumber", m.workNumber);
                    c.addProperty("postTitleName", m.postTitleName);
                    c.addProperty("leaderName", leaderName(r.state, org, u.id));
                }
                JsonObject post = new JsonObject();
                post.addProperty("postName", m.postName);
                post.addProperty("mainJob", m.mainJob);
                JsonArray posts = new JsonArray();
                posts.add(post);
                JsonObject o = new JsonObject();
                o.addProperty("orgName", org.name);
                o.add("posts", posts);
                orgs.add(o);
            }
            c.add("orgs", orgs);
            companies.add(c);
        }
        j.add("companyInfos", companies);
        return j;
    }

    /** The name of the leader of org, or of the nearest org above it that has one, other than the user. */
    private static String leaderName(StubState state, StubState.Org org, String userId) {
        for (StubState.Org o = org; o != null; o = o.parentId == null ? null : state.org(o.parentId)) {
            for (StubState.Member m : state.members) {
                if (m.leader == 1 && m.orgId.equals(o.id) && !m.userId.equals(userId)) return state.userById(m.userId).username;
            }
        }
        return null;
    }

    /** {id, avatar}: the user's own avatar becomes the given URL. */
    static Object updateAvatar(StubRequest r) {
        StubState.User user = r.user();
        if (!user.id.equals(r.required("id"))) throw new StubError(StubError.BAD_REQUEST, "只能修改自己的头像");
        user.avatar = r.required("avatar");
        return null;
    }

    /**
     * -> ResOrgGroup: the active company's root org with its sub-orgs nested under "children".
     * In the notice tree only the orgs the user holds a post in, and those below them, are
     * enabled (may be picked); in the full tree every org is.
     */
    static Object groupTree(StubRequest r, boolean notice) {
        StubState.User user = r.user();
        StubState.Org root = root(r.state, user);
        if (root == null) throw new StubError(StubError.NOT_FOUND, "暂无组织");
        Set<String> own = new HashSet<>();
        for (StubState.Member m : r.state.members) {
            if (m.userId.equals(user.id)) own.add(m.orgId);
        }
        return group(r.state, root, !notice, own);
    }

    private static JsonObject group(StubState state, StubState.Org o, boolean enabled, Set<String> own) {
        enabled = enabled || own.contains(o.id);
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("parentId", o.parentId);
        j.addProperty("name", o.name);
        j.addProperty("enabled", enabled);
        JsonArray children = new JsonArray();
        for (StubState.Org c : state.orgs) {
            if (o.id.equals(c.parentId)) children.add(group(state, c, enabled, own));
        }
        j.add("children", children);
        return j;
    }

    /**
     * -> ResOrgBean: the active company's org tree for the notice publisher, each org with its
     * level, order, sub-orgs ("children") and its members' posts ("users").
     */
    static Object noticeOrgTree(StubRequest r) {
        StubState.User user = r.user();
        StubState.Org root = root(r.state, user);
        if (root == null) throw new StubError(StubError.NOT_FOUND, "暂无组织");
        return orgBean(r.state, root, 0);
    }

    private static JsonObject orgBean(StubState state, StubState.Org o, int level) {
        JsonObject j = new JsonObject();
        j.addProperty("id", Long.parseLong(o.id));
        j.addProperty("parentId", o.parentId == null ? null : Long.parseLong(o.parentId));
        j.addProperty("name", o.name);
        j.addProperty("level", level);
        j.addProperty("displayOrder", state.orgs.indexOf(o));
        j.addProperty("orgType", o.parentId == null ? 0 : 1);
        JsonArray users = new JsonArray();
        for (StubState.Member m : state.members) {
            StubState.User u = state.userById(m.userId);
            if (!m.orgId.equals(o.id) || u == null) continue;
            JsonObject mj = new JsonObject();
            mj.addProperty("userId", Long.parseLong(u.id));
            mj.addProperty("orgId", Long.parseLong(o.id));
            mj.addProperty("leader", m.leader);
            mj.addProperty("postName", m.postName);
            mj.addProperty("userName", u.username);
            mj.addProperty("avatar", u.avatar);
            mj.addProperty("mainJob", m.mainJob);
            users.add(mj);
        }
        j.add("users", users);
        JsonArray children = new JsonArray();
        for (StubState.Org c : state.orgs) {
            if (o.id.equals(c.parentId)) children.add(orgBean(state, c, level + 1));
        }
        j.add("children", children);
        return j;
    }

    private static StubState.Org root(StubState state, StubState.User user) {
        for (StubState.Org o : state.orgs) {
            if (o.parentId == null && o.companyId.equals(user.activeCompanyId)) return o;
        }
        return null;
    }

    private static int level(StubState state, StubState.Org o) {
        int level = 0;
        while (o.parentId != null && (o = state.org(o.parentId)) != null) level++;
        return level;
    }

    private static JsonObject all(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("currentTime", System.currentTimeMillis());
        return o;
    }
}
