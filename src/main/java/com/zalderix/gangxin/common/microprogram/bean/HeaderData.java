package com.zalderix.gangxin.common.microprogram.bean;

/**
 * Title bar settings a mini-program sends: title, colours ("#rrggbb") and the back button.
 */
public class HeaderData {
    private String title;
    private String backgroundColor;
    private String color;
    private Boolean hasBack;

    public String getTitle() {
        return title;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getColor() {
        return color;
    }

    public Boolean getHasBack() {
        return hasBack;
    }
}
