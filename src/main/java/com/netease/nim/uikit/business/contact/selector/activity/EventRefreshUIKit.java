/*
 * Event naming a sync or refresh step by one of the string constants, with a force flag and a flag
 * for whether the sync has started or finished. ofSync builds an org-user sync event with the
 * start flag and leaves force false. ofUpdate builds an org-user update event with force set and
 * leaves syncStart false.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

public final class EventRefreshUIKit {

    /**
     * 同步公司
     */
    public static final String SYNC_COMPANY_DATA = "sync_data";
    /**
     * 组织用户
     */
    public static final String SYNC_ORG_USER = "sync_user_org";
    /**
     * 工作流数量
     */
    public static final String SYNC_WORKFLOW_COUNT = "sync_workflow";

    /**
     * Same string as SYNC_WORKFLOW_COUNT, so a subscriber comparing event names cannot tell the
     * two apart.
     */
    public static final String SYNC_LOG_COUNT = "sync_workflow";

    public static final String UPDATE_ORG_USERS = "update_org_user";

    private String eventName;
    private boolean force;
    //进行中还是已经完成
    private boolean syncStart;

    /**
     * No constructor sets syncStart, so it starts false.
     */
    public EventRefreshUIKit(String eventName, boolean force) {
        this.eventName = eventName;
        this.force = force;
    }

    public EventRefreshUIKit(){}

    public EventRefreshUIKit(String eventName) {
        this.eventName = eventName;
    }

    public boolean isSyncStart() {
        return syncStart;
    }

    public void setSyncStart(boolean syncStart) {
        this.syncStart = syncStart;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public static EventRefreshUIKit ofSync(boolean syncStart){
        EventRefreshUIKit u = new EventRefreshUIKit();
        u.setEventName(EventRefreshUIKit.SYNC_ORG_USER);
        u.setSyncStart(syncStart);
        return u;
    }
    public static EventRefreshUIKit ofUpdate(boolean force){
        EventRefreshUIKit u = new EventRefreshUIKit();
        u.setEventName(EventRefreshUIKit.UPDATE_ORG_USERS);
        u.setForce(force);
        return u;
    }
}
