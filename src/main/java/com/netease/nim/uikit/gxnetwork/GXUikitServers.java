/*
 * Holds the endpoint constants used by the UI kit's network calls. Most are relative paths with no
 * host, covering chat groups, organization sync, message read records and system messages. The
 * speech-recognition pair at the end are full URLs with scheme and host.
 */
package com.netease.nim.uikit.gxnetwork;

public class GXUikitServers {


    //创建群
    public static final String IM_CREATE_ROOM = "im/createChannel";
    //创建群和电话会议群
    public static final String TEAM_CREATE = "im/team/creatAssociations";

    //添加群成员
    public static final String IM_ADDROOMUSER = "im/addRoomUser";

    //发起会议通知，系统消息存储
    public static final String IM_ROOMS = "im/rooms";

    //更改群信息
    public static final String IM_SYNCTEAMINFO = "im/syncTeamInfo";

    //解散群
    public static final String IM_DELETEROOM = "im/deleteRoom";

    //同步我的组织下所有组织
    public static final String ORG_GETALLORG = "org/getAllOrg";

    //同步组织下所有用户
    public static final String ORG_GETALLORGUSER = "org/getAllOrgUser";

  public static final String NOTICE_ORG_TREE = "org/getNoticeOrgTree";
  public static final String NOTICE_ORG_BUSINESS = "org/getBusinessOrgTree";
  public static final String NOTICE_ORG_BUSINESS_ALL = "org/getOrgTree";
    //消息已读记录新增
    public static final String READ_MSG_ADD = "messageRecord/insert/v2";

    //消息已读记录查询
    public static final String READ_MSG_QUERY = "messageRecord/select";
    //消息已读记录查询详情
    public static final String READ_MSG_QUERY_DETAIL = "messageRecord/selectDetail";

    //系统消息存储
    public static final String GET_SYSTEM_MESSAGE_SET_TYPE = "im/team/insert";
    //系统消息获取
    public static final String GET_SYSTEM_MESSAGE_GET_TYPE = "im/team/getByActionId";


    //语音识别

    public static final String SERVER_TOKEN = "http://openapi.baidu.com/oauth/2.0/token";
    /**
     * An absolute URL like SERVER_TOKEN, unlike the relative paths above.
     */
    public static final String SERVER_API = "http://vop.baidu.com/server_api";
    /**
     * A single-segment relative path, with no group prefix such as im/ or org/.
     */
    public static final String NAVIGATE_INFO = "info";
}
