/*
 * Describes one step of an approval's flow diagram as a list of nodes plus an int flag. Each node
 * holds its user, status, end time, comment and viewers, and it may link to another node through
 * child, forming a chain.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * One step of an approval's flow diagram: its nodes (one approver each, or several for a
 * multi-approver step; a node's child is the signer added after it).
 */
public class ResTodoDetailInfo {
    private List<ChildBean> nodes;
    /**
     * Held as an int and returned unchanged.
     */
    private int flag;

    public List<ChildBean> getNodes() {
        return nodes;
    }

    public int getFlag() {
        return flag;
    }

    public static class ChildBean {
        /**
         * The viewers of the node by id and name; null when the answer leaves them out.
         */
        private List<ViewerBean> viewers;
        private int status;
        /**
         * Calling getChild repeatedly until it returns null visits the whole chain; a node with no
         * child ends it.
         */
        private ChildBean child;
        private UserBean user;
        /**
         * The raw long from the answer, with no conversion here.
         */
        private long endTime;
        private String comment;

        public List<ViewerBean> getViewers() {
            return viewers;
        }

        public int getStatus() {
            return status;
        }

        public ChildBean getChild() {
            return child;
        }

        public UserBean getUser() {
            return user;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class ViewerBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The user of a node: id, avatar, name, post name and sign, all strings returned as parsed.
     */
    public static class UserBean {
        private String id;
        private String avatar;
        private String name;
        private String postName;
        private String sign;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getPostName() {
            return postName;
        }

        public String getSign() {
            return sign;
        }
    }
}
