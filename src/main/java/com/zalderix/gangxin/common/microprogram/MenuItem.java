package com.zalderix.gangxin.common.microprogram;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An entry of the mini-program's menu: its text, what it does and its category.
 */
public class MenuItem {

    /** Category of plain entries. */
    public static final int CATEGORY_DEFAULT = 0;
    /** Category of the share entries. */
    public static final int CATEGORY_SHARE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CATEGORY_DEFAULT, CATEGORY_SHARE})
    public @interface Category {
    }

    private String text;
    private Runnable action;
    private int category;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Runnable getAction() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    @Category
    public int getCategory() {
        return category;
    }

    public void setCategory(@Category int category) {
        this.category = category;
    }
}
