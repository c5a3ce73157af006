/*
 * Holds the title bar settings that a hybrid page sends, as a bean read and written through
 * getters and setters. The three flags are boxed Booleans, so a field the page leaves out stays
 * null and can be told apart from false. The no-argument constructor leaves every field null. The
 * five-argument one sets all three flags to non-null values and leaves menu null.
 */
package com.zalderix.hybrid.protocol;

import java.util.List;

/**
 * Header (title bar) of a hybrid page, as the page sends it: null fields keep the current value.
 */
public class H5Header {

    private String theme;
    private String title;
    /**
     * Unboxing a null from one of these getters into a primitive boolean throws
     * NullPointerException, so callers have to check for null first.
     */
    private Boolean hasback;
    private Boolean pullenable;
    private Boolean visible;
    private List<MenuBean> menu;

    public H5Header() {
    }

    /**
     * The primitive arguments are autoboxed, so a header built here always has hasback, pullenable
     * and visible set.
     */
    public H5Header(String theme, String title, boolean hasback, boolean pullenable, boolean visible) {
        this.theme = theme;
        this.title = title;
        this.hasback = hasback;
        this.pullenable = pullenable;
        this.visible = visible;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getHasback() {
        return hasback;
    }

    public void setHasback(Boolean hasback) {
        this.hasback = hasback;
    }

    public Boolean getPullenable() {
        return pullenable;
    }

    public void setPullenable(Boolean pullenable) {
        this.pullenable = pullenable;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuBean> menu) {
        this.menu = menu;
    }

    /**
     * One title bar menu entry; its four strings are returned exactly as they were stored.
     */
    public static class MenuBean {
        private String key;
        private String icon;
        private String label;
        private String click;

        public String getKey() {
            return key;
        }

        public String getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public String getClick() {
            return click;
        }
    }
}
