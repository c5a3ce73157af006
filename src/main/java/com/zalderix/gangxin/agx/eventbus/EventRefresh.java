/*
 * Mutable event object that carries a string name, an optional Object payload and an optional
 * source object. The public constants give the string values used for eventName, and the
 * constructors differ only in which of the three fields they fill, leaving the rest null.
 */
package com.zalderix.gangxin.agx.eventbus;

public class EventRefresh {
    public static final String UPDATE_HOME_STATE = "updateHome_state";///首页更新banner、底部导航栏（实时数据）
    public static final String UPDATE_WORKFLOW_START = "updateWorkflow0";///待办事宜我发起的
    public static final String UPDATE_WORKFLOW_TO_DO = "updateWorkflow1";//我的待办
    public static final String UPDATE_WORKFLOW_DONE = "updateWorkflow2";//我的事务--我的已办
    public static final String UPDATE_WORKFLOW_COPY = "updateWorkflow3";//我的事务--抄送我的
    public static final String UPDATE_APPROVAL_DETAIL = "update_approval_detail";///我的事务--本人已签署完成，刷新详情
    public static final String UPDATE_APPROVAL_SIGN_IMG = "update_approval_sign_IMG";//移动签章
    public static final String UPDATE_APPROVAL_SIGN_PDF = "update_approval_sign_PDF";//PC端签章
    public static final String UPDATE_COPY_UNREAD = "updateUnread_copy";///事务详情--抄送未读/已读
    public static final String UPDATE_USER_INFO = "updateUserInfo";///更新用户信息
    public static final String UPDATE_TRANSFER_BOTTOM = "update_transfer_bottom";///转签底部按钮刷新
    public static final String UPDATE_UNSIGN_FILES = "update_sign_state";///移动签章回刷文件列表
    public static final String UPDATE_WORKFLOW_NEW = "updateWorkflow_new";///事务刷新
    public static final String APPROVAL_SIGN_TEMP_REMOVE = "approval_temp_remove";
    public static final String APPROVAL_SIGN_TEMP_FINISH = "approval_temp_finish";
    public static final String UPDATE_MESSAGE = "update_message";
    /**
     * Events are told apart by this string's value, so a receiver must compare it against the
     * constant values; the constant names and values don't always match, e.g. UPDATE_UNSIGN_FILES
     * holds "update_sign_state".
     */
    private String eventName;
    private Object param;
    private Object source;//事件来源，用于判断接收

    public EventRefresh() {
    }

    /**
     * param and source stay null here, so a receiver reading either must handle null.
     */
    public EventRefresh(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Leaves source null; use the three-argument form when a receiver filters on source.
     */
    public EventRefresh(String eventName, Object param) {
        this.eventName = eventName;
        this.param = param;
    }

    /**
     * Argument order is name, source, param, with source before param, unlike the two-argument
     * form where the second argument is param; swapping them compiles without complaint because
     * both are Object.
     */
    public EventRefresh(String eventName, Object source, Object param) {
        this.eventName = eventName;
        this.param = param;
        this.source = source;
    }
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
