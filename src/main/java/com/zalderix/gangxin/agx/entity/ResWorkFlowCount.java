package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * A template category with the count of the user's instances in it, per template.
 */
public class ResWorkFlowCount {
    private String categoryId;
    private String categoryName;
    private int count;
    private List<TemplatesBean> templates;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCount() {
        return count;
    }

    public List<TemplatesBean> getTemplates() {
        return templates;
    }

    public static class TemplatesBean {
        private String businessDefId;
        private String name;
        private int count;

        public String getBusinessDefId() {
            return businessDefId;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
