/*
 * Collects a type, a layout id and an image resource through chained setters, and build copies
 * them into a new SimpleViewBinder.ImageItem. Values never set stay 0. Each build makes a fresh
 * item, so one builder can produce several items.
 */
package com.zalderix.common.ui.titlebar;

/**
 * Builds a {@link SimpleViewBinder.ImageItem}.
 */
public class ImageItemBuilder {

    private int type;
    private int layoutId;
    private int imageRes;

    public ImageItemBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public ImageItemBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public ImageItemBuilder setImageResource(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public SimpleViewBinder.ImageItem build() {
        SimpleViewBinder.ImageItem item = new SimpleViewBinder.ImageItem();
        item.setType(type);
        item.setLayoutId(layoutId);
        item.setImageRes(imageRes);
        return item;
    }
}
