package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * The userinfo/v2/getByUserId result: a user's profile and the posts held in each company.
 */
public class ResUserInfo {

    private String avatar;
    private String username;
    private String phone;
    private boolean hidePhone;
    private String identityCard;
    private String address;
    private long birthday;
    private int sex;
    private int maritalStatus;
    private String nativePlace;
    private List<CompanyInfo> companyInfos;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isHidePhone() {
        return hidePhone;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getAddress() {
        return address;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public List<CompanyInfo> getCompanyInfos() {
        return companyInfos;
    }

    public static class CompanyInfo {
        private String companyName;
        private String workNumber;
        private long entryTime;
        private long positiveTime;
        private String leaderName;
        private String postTitleName;
        private List<OrgsBean> orgs;

        public String getCompanyName() {
            return companyName;
        }

        public String getWorkNumber() {
            return workNumber;
        }

        public long getEntryTime() {
            return entryTime;
        }

        public long getPositiveTime() {
            return positiveTime;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public String getPostTitleName() {
            return postTitleName;
        }

        public List<OrgsBean> getOrgs() {
            return orgs;
        }

        public static class OrgsBean {
            private String orgName;
            private List<PostsBean> posts;

            public String getOrgName() {
                return orgName;
            }

            public List<PostsBean> getPosts() {
                return posts;
            }

            public static class PostsBean {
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
    }
}
