package com.zalderix.gangxin.clock.bean;

import com.heaven7.adapter.BaseSelector;

/**
 * A text row of the clock history list (the day's rule and work hours).
 */
public class StringItem extends BaseSelector {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
