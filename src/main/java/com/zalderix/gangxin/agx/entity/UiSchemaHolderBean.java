/*
 * Maps a UI schema fragment: ui:title and ui:placeholder at the top level, plus start and end
 * objects that each carry their own ui:title. SerializedName binds the keys with colons, since
 * those keys are not valid Java identifiers. Plain accessors read and write each field.
 */
package com.zalderix.gangxin.agx.entity;

import com.google.gson.annotations.SerializedName;

/**
 * "start": {
 * "ui:title": "开始时间",
 * "ui:placeholder": "请选择开始时间"
 * },
 * "end": {
 * "ui:title": "结束时间"
 * }
 */
public class UiSchemaHolderBean {
    /**
     * {"ui:title":"ss","ui:placeholder":"s"}
     */

    @SerializedName("ui:title")
    private String uiTitle;
    @SerializedName("ui:placeholder")
    private String uiPlaceholder;
    /**
     * Stays null when the schema has no start entry; end behaves the same way.
     */
    private DateBean start;
    private DateBean end;

    public String get_$UiTitle288() {
        return uiTitle;
    }

    public void set_$UiTitle288(String uiTitle) {
        this.uiTitle = uiTitle;
    }

    public String get_$UiPlaceholder303() {
        return uiPlaceholder;
    }

    public void set_$UiPlaceholder303(String uiPlaceholder) {
        this.uiPlaceholder = uiPlaceholder;
    }

    public DateBean getStart() {
        return start;
    }

    public void setStart(DateBean start) {
        this.start = start;
    }

    public DateBean getEnd() {
        return end;
    }

    public void setEnd(DateBean end) {
        this.end = end;
    }

    /**
     * This is a non-static inner class, so building one in code needs an enclosing
     * UiSchemaHolderBean instance.
     */
    public class DateBean {
        @SerializedName("ui:title")
        private String uiTitle;

        public String get_$UiTitle() {
            return uiTitle;
        }

        public void set_$UiTitle(String uiTitle) {
            this.uiTitle = uiTitle;
        }
    }
}
