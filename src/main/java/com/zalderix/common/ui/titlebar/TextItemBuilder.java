/*
 * Chained setters gather a type and a layout id, and build copies them into a new
 * SimpleViewBinder.TextItem; values never set stay 0 and each build makes a new item.
 */
package com.zalderix.common.ui.titlebar;

/**
 * Builds a {@link SimpleViewBinder.TextItem}.
 */
public class TextItemBuilder {

    private int type;
    private int layoutId;

    public TextItemBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public TextItemBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SimpleViewBinder.TextItem build() {
        SimpleViewBinder.TextItem item = new SimpleViewBinder.TextItem();
        item.setType(type);
        item.setLayoutId(layoutId);
        return item;
    }
}
