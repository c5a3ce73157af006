/*
 * Holds one template category with its id, name and list of templates, plus two flags: open, which
 * is changed through setOpen, and common, which can only be read.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.ArrayList;

/**
 * A group of approval templates; open tells whether the group is unfolded on the screen.
 */
public class ResTemplates {
    private String categoryId;
    private String categoryName;
    private ArrayList<TemplatesBean> templates;
    /**
     * Not part of the parsed data's meaning; toggling it changes only this object.
     */
    private boolean open;
    /**
     * Has no setter, so its value comes only from the parsed answer.
     */
    private boolean common;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<TemplatesBean> getTemplates() {
        return templates;
    }

    public void setTemplates(ArrayList<TemplatesBean> templates) {
        this.templates = templates;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isCommon() {
        return common;
    }

    public static class TemplatesBean {
        /**
         * An int id, unlike the String categoryId of the group.
         */
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
