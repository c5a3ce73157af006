/*
 * Holds shared string constants used as keys and markers across the UI kit; the class defines only
 * values and has no behaviour. Each AGAR constant's value is the same as its own name.
 */
package com.netease.nim.uikit.common;

public final class GXConstants {

    public final static String KEY_READ_COUNT = "__read_count";

    public static final String KEY_CLIENT_ID = "clientId";

    public static final String KEY_POS = "pos";

    public static final String KEY_GX_CLASS = "gx_class";

    //排除的@（@自己人后）
    public static final String KEY_UNDO_AIT = "__@";

    public static final String KICK_OUT = "KICK_OUT";

    public static final String AGAR_1 = "AGAR_1";

    public static final String AGAR_2 = "AGAR_2";

    public static final String AGAR_3 = "AGAR_3";

    public static final String AGAR_4 = "AGAR_4";

    public static final String AGAR_5 = "AGAR_5";

    public static final String AGAR_6 = "AGAR_6";

    public static final String TOUCHID = "TOUCHID_";

}
