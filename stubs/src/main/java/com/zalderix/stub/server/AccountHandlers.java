// Stands in for the app's backend (part of the stand-in HTTP server): the account and system
// paths: login by password or by code, the codes, the token check, the user's companies, the
// current user, logout, the app version and the system config.
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountHandlers {

    static void register(StubServer s) {
        s.register("userinfo/loginWithIm", AccountHandlers::loginWithPassword);
        s.register("userinfo/loginByCodeWithIm", AccountHandlers::loginWithCode);
        s.register("userinfo/sendCode", AccountHandlers::sendCode);
        s.register("userinfo/sendVerifyCode", AccountHandlers::sendCode);
        s.register("userinfo/checkToken", AccountHandlers::checkToken);
        s.register("userinfo/companyList", AccountHandlers::companyList);
        s.register("userinfo/switchCompany", AccountHandlers::switchCompany);
        s.register("userinfo/getCurrentUser", AccountHandlers::currentUser);
        s.register("userinfo/logout", AccountHandlers::logout);
        s.register("system/checkAppVersion", r -> r.state.appVersion);
        s.register("system/getSystemConfig", r -> {
            r.user();
            return r.state.systemConfig;
        });
    }

    /** {username (the phone), password} -> ResToken */
    static Object loginWithPassword(StubRequest r) {
        StubState.User user = r.state.userByPhone(r.required("username"));
        if (user == null || !user.password.equals(r.required("password"))) {
            throw new StubError(StubError.BAD_REQUEST, "用户名或密码错误");
        }
        return token(r.state, user);
    }

    /** {phone, code}: the code must be the last one issued to the phone; it is used up. */
    static Object loginWithCode(StubRequest r) {
        String phone = r.required("phone");
        String issued = r.state.codes.get(phone);
        StubState.User user = r.state.userByPhone(phone);
        if (user == null || issued == null || !issued.equals(r.required("code"))) {
            throw new StubError(StubError.BAD_REQUEST, "验证码错误");
        }
        r.state.codes.remove(phone);
        return token(r.state, user);
    }

    static Object sendCode(StubRequest r) {
        String phone = r.required("phone");
        if (r.state.userByPhone(phone) == null) throw new StubError(StubError.BAD_REQUEST, "该手机号未注册");
        r.state.issueCode(phone);
        return new JsonObject();
    }

    /** {token, type} -> ResCheckToken {available} */
    static Object checkToken(StubRequest r) {
        String token = r.param("token");
        JsonObject o = new JsonObject();
        o.addProperty("available", token != null && r.state.userByToken(token) != null);
        return o;
    }

    static Object companyList(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        for (String id : user.companyIds) list.add(company(r.state.company(id), user));
        return list;
    }

    /** {companyId}: one of the user's companies becomes the active one. */
    static Object switchCompany(StubRequest r) {
        StubState.User user = r.user();
        String id = r.required("companyId");
        if (!user.companyIds.contains(id)) throw new StubError(StubError.BAD_REQUEST, "不是该企业成员");
        user.activeCompanyId = id;
        return company(r.state.company(id), user);
    }

    /** ResUserCenter: the user, the active company's name and the user's posts there. */
    static Object currentUser(StubRequest r) {
        StubState.User user = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("username", user.username);
        o.addProperty("phone", user.phone);
        o.addProperty("avatar", user.avatar);
        o.addProperty("accid", user.accid);
        StubState.Company active = r.state.company(user.activeCompanyId);
        o.addProperty("activitiedCompnayId", user.activeCompanyId);
        o.addProperty("activitiedCompnayName", active == null ? null : active.companyName);
        JsonArray posts = new JsonArray();
        for (StubState.Member m : r.state.members) {
            StubState.Org org = r.state.org(m.orgId);
            if (m.userId.equals(user.id) && org != null && org.companyId.equals(user.activeCompanyId)) {
                JsonObject p = new JsonObject();
                p.addProperty("orgId", org.id);
                p.addProperty("orgName", org.name);
                p.addProperty("postName", m.postName);
                p.addProperty("mainJob", m.mainJob);
                posts.add(p);
            }
        }
        o.add("orgPosts", posts);
        return o;
    }

    static Object logout(StubRequest r) {
        r.user();
        r.state.sessions.remove(r.header("Authorization"));
        return new JsonObject();
    }

    /** ResToken: the API token of a new session and the user's IM account and token. */
    static JsonObject token(StubState state, StubState.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("authorizationToken", state.newSession(user));
        o.addProperty("accid", user.accid);
        o.addProperty("imToken", user.imToken);
        return o;
    }

    /** ResCompanyDetail */
    private static JsonObject company(StubState.Company c, StubState.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("companyName", c.companyName);
        o.addProperty("isActivited", c.id.equals(user.activeCompanyId));
        return o;
    }
}
