// Stand-in for the IM SDK's ClientType: the kinds of client, as the app's kick-out screens tell them apart.
package com.netease.nimlib.sdk.auth;

public class ClientType {
    public static final int UNKNOWN = 0;
    public static final int Android = 1;
    public static final int iOS = 2;
    public static final int Windows = 4;
    public static final int Web = 16;
    public static final int REST = 32;
    public static final int MAC = 64;
}
