package com.zalderix.gangxin.agx.entity;

/**
 * The receivers of one notice, split into those who have read it and those who have not.
 */
public class ResReceiveNotification {
    private UserReceiveInfo[] readUserInfos;
    private UserReceiveInfo[] unreadUserInfos;

    public UserReceiveInfo[] getReadUserInfos() {
        return readUserInfos;
    }

    public UserReceiveInfo[] getUnreadUserInfos() {
        return unreadUserInfos;
    }

    public static class UserReceiveInfo {
        private String icon;
        private String userName;
        private String postName;

        public String getIcon() {
            return icon;
        }

        public String getUserName() {
            return userName;
        }

        public String getPostName() {
            return postName;
        }
    }
}
