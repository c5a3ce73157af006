package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * The signed-in user as userinfo/currentUser gives it: the active company's name and the user's
 * posts there.
 */
public class ResUserCenter {
    private int id;
    private String username;
    private String phone;
    private String avatar;
    private String activitiedCompnayName;
    private List<OrgPostsBean> orgPosts;

    public ResUserCenter() {
    }

    public ResUserCenter(String username, String avatar) {
        this.username = username;
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getActivitiedCompnayName() {
        return activitiedCompnayName;
    }

    public List<OrgPostsBean> getOrgPosts() {
        return orgPosts;
    }

    public static class OrgPostsBean {
        private String postName;
        private int mainJob;

        public String getPostName() {
            return postName;
        }

        public int getMainJob() {
            return mainJob;
        }
    }
}
