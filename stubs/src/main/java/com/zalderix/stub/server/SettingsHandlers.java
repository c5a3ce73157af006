// Stands in for the app's backend (part of the stand-in HTTP server): the settings area's paths:
// codes for a phone or the signed-in user, password reset, phone change, QQ/WeChat binding and
// login, the signature, feedback, the help list, the bind-request count and cancelling the account.
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class SettingsHandlers {
    /** The error code that tells the app an open id has no account yet (opens BindActivity). */
    static final int NOT_BOUND = 77777;

    /** What these paths write, per server state. */
    static class Extra {
        /** user id -> bound platforms ("QQ", "WECHAT") */
        final Map<String, Set<String>> platforms = new HashMap<>();
        /** "QQ:" or "WECHAT:" + open id -> user id */
        final Map<String, String> openIds = new HashMap<>();
        /** user id -> saved signature */
        final Map<String, String> signs = new HashMap<>();
        final List<String> feedback = new ArrayList<>();
    }

    private static final Map<StubState, Extra> EXTRAS = new WeakHashMap<>();

    static synchronized Extra extra(StubState state) {
        Extra e = EXTRAS.get(state);
        if (e == null) EXTRAS.put(state, e = new Extra());
        return e;
    }

    static void register(StubServer s) {
        s.register("userinfo/sendVerifyCode", SettingsHandlers::sendVerifyCode);
        s.register("userinfo/resetPassword", SettingsHandlers::resetPassword);
        s.register("userinfo/modifyPhone", SettingsHandlers::modifyPhone);
        s.register("userinfo/cancelUser", SettingsHandlers::cancelUser);
        s.register("userinfo/getSign", SettingsHandlers::getSign);
        s.register("workflow/userSign/save", SettingsHandlers::saveSign);
        s.register("thirdParty/selectBindInfo", SettingsHandlers::selectBindInfo);
        s.register("thirdParty/unbind", SettingsHandlers::unbind);
        s.register("thirdParty/bindByQQ", r -> bind(r, "QQ"));
        s.register("thirdParty/bindByWx", r -> bind(r, "WECHAT"));
        s.register("thirdParty/loginByQQWithIm", r -> loginByOpenId(r, "QQ"));
        s.register("thirdParty/loginByWxWithIm", r -> loginByOpenId(r, "WECHAT"));
        s.register("feedback/insert", SettingsHandlers::feedback);
        s.register("cms/help/list", r -> r.state.help);
        s.register("org/userCompanyBindApplyCount", r -> {
            r.user();
            JsonObject o = new JsonObject();
            o.addProperty("total", 0); // ResCompanyBind; the backend stand-in keeps no bind requests
            return o;
        });
    }

    /** {phone?, templateCode}: a code for the phone given (a new phone too), else for the user's. */
    static Object sendVerifyCode(StubRequest r) {
        String phone = r.param("phone");
        if (phone == null || phone.isEmpty()) phone = r.user().phone;
        r.state.issueCode(phone);
        return new JsonObject();
    }

    /** The code must be the last one issued to the phone; it is used up. */
    static void useCode(StubRequest r, String phone, String code) {
        String issued = r.state.codes.get(phone);
        if (issued == null || !issued.equals(code)) throw new StubError(StubError.BAD_REQUEST, "验证码错误");
        r.state.codes.remove(phone);
    }

    /** {phone, code, newPwd} */
    static Object resetPassword(StubRequest r) {
        String phone = r.required("phone");
        StubState.User user = r.state.userByPhone(phone);
        if (user == null) throw new StubError(StubError.BAD_REQUEST, "该手机号未注册");
        useCode(r, phone, r.required("code"));
        user.password = r.required("newPwd");
        return new JsonObject();
    }

    /** {currentPhone, currentCode, newPhone, newCode} */
    static Object modifyPhone(StubRequest r) {
        StubState.User user = r.user();
        String current = r.required("currentPhone");
        String phone = r.required("newPhone");
        if (!current.equals(user.phone)) throw new StubError(StubError.BAD_REQUEST, "原手机号错误");
        if (r.state.userByPhone(phone) != null) throw new StubError(StubError.BAD_REQUEST, "该手机号已注册");
        useCode(r, current, r.required("currentCode"));
        useCode(r, phone, r.required("newCode"));
        user.phone = phone;
        return new JsonObject();
    }

    /** The user is removed, with its sessions: a later login finds no account. */
    static Object cancelUser(StubRequest r) {
        StubState.User user = r.user();
        r.state.users.remove(user);
        r.state.sessions.values().removeIf(user.id::equals);
        return new JsonObject();
    }

    /** ResSign {sign}: the user's saved signature, or none. */
    static Object getSign(StubRequest r) {
        StubState.User user = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("sign", extra(r.state).signs.get(user.id));
        return o;
    }

    /** {code, sign, verifyType}: the code was issued to the user's phone. */
    static Object saveSign(StubRequest r) {
        StubState.User user = r.user();
        useCode(r, user.phone, r.required("code"));
        extra(r.state).signs.put(user.id, r.required("sign"));
        return "";
    }

    /** ResThirdBindInfo {codeList}: the platforms bound to the user. */
    static Object selectBindInfo(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        Set<String> bound = extra(r.state).platforms.get(user.id);
        if (bound != null) for (String p : bound) list.add(p);
        JsonObject o = new JsonObject();
        o.add("codeList", list);
        return o;
    }

    /** {platform} */
    static Object unbind(StubRequest r) {
        StubState.User user = r.user();
        String platform = r.required("platform");
        Extra e = extra(r.state);
        Set<String> bound = e.platforms.get(user.id);
        if (bound == null || !bound.remove(platform)) throw new StubError(StubError.BAD_REQUEST, "未绑定");
        e.openIds.keySet().removeIf(k -> k.startsWith(platform + ":") && user.id.equals(e.openIds.get(k)));
        return new JsonObject();
    }

    /** {phone, verifyCode, openId, accessToken} -> ResToken: the open id joins the phone's account. */
    static Object bind(StubRequest r, String platform) {
        String phone = r.required("phone");
        StubState.User user = r.state.userByPhone(phone);
        if (user == null) throw new StubError(StubError.BAD_REQUEST, "该手机号未注册");
        useCode(r, phone, r.required("verifyCode"));
        Extra e = extra(r.state);
        e.openIds.put(platform + ":" + r.required("openId"), user.id);
        e.platforms.computeIfAbsent(user.id, k -> new HashSet<>()).add(platform);
        return AccountHandlers.token(r.state, user);
    }

    /** {openId, accessToken} -> ResToken, or NOT_BOUND when no account has that open id. */
    static Object loginByOpenId(StubRequest r, String platform) {
        String id = extra(r.state).openIds.get(platform + ":" + r.required("openId"));
        StubState.User user = id == null ? null : r.state.userById(id);
        if (user == null) throw new StubError(NOT_BOUND, "请先绑定手机号");
        return AccountHandlers.token(r.state, user);
    }

    /** {content} */
    static Object feedback(StubRequest r) {
        r.user();
        String content = r.required("content");
        extra(r.state).feedback.add(content);
        return new JsonObject();
    }
}
