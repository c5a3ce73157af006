package com.zalderix.gangxin.agx.entity;

import jsc.kit.wheel.base.IWheel;

/**
 * One text choice of a wheel picker.
 */
public class ResRadioItem implements IWheel {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getShowText() {
        return text;
    }
}
