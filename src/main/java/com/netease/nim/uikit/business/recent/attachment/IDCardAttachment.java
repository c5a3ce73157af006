/*
 * Stores a contact card as a message attachment in five string fields. toJson wraps those fields
 * with the type number under "data", and fromJson rebuilds the object from that inner data object
 * through fastjson.
 */
package com.netease.nim.uikit.business.recent.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A contact card message: whose card it is (IM account, user id, name, avatar and post). */
public class IDCardAttachment implements MsgAttachment {

    /** The type in the attachment's JSON ({"type":..,"data":{..}}). */
    public static final int TYPE = 101;

    private String accId;
    private String userId;
    private String nickName;
    private String avatarUrl;
    private String role;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", TYPE);
        // fastjson builds this object from the getters, so a new field needs a getter to reach the
        // JSON and a setter for fromJson to read it back.
        json.put("data", JSONObject.toJSON(this));
        return json.toJSONString();
    }

    public static IDCardAttachment fromJson(JSONObject data) {
        // Expects the inner "data" object, not the whole envelope that carries "type". Any key
        // absent from it leaves the matching field null.
        return data.toJavaObject(IDCardAttachment.class);
    }
}
