// Stand-in for the IM SDK's ResponseCode: the int codes the stand-in's results carry.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Wrong account or token at login. */
    public static final int RES_EUNAUTHORIZED = 302;
    /** Not allowed: the caller lacks the right (team owner or manager, member of the team). */
    public static final int RES_FORBIDDEN = 403;
    /** The addressed account, team, member or file does not exist. */
    public static final int RES_ENONEXIST = 404;
    /** The caller is not logged in. */
    public static final int RES_NOT_LOGIN = 415;
    public static final int RES_EXCEPTION = 1000;
}
