/*
 * Describes one popup row: a type key that CommonPopup indexes rows by, a label, the action run on
 * click and whether the row starts visible. It is filled through its Builder, and all fields are
 * read-only once built.
 */
package com.netease.nim.uikit.support.popup;

public class PopupItem {
    private int type;
    private String text;
    private PopupAction action;
    /**
     * False unless the Builder sets it, in which case the row starts hidden until a prepare
     * listener shows it.
     */
    private boolean visibleForInit;

    protected PopupItem(Builder builder) {
        this.type = builder.type;
        this.text = builder.text;
        this.action = builder.action;
        this.visibleForInit = builder.visibleForInit;
    }

    public boolean isVisibleForInit() {
        return visibleForInit;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public PopupAction getAction() {
        return action;
    }

    public static class Builder {
        private int type;
        private String text;
        private PopupAction action;
        /**
         * Every field can be left unset: type defaults to 0, and text and action to null. A null
         * action throws when the row is clicked, because CommonPopup calls it directly.
         */
        private boolean visibleForInit;

        public Builder setVisibleForInit(boolean visibleForInit) {
            this.visibleForInit = visibleForInit;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAction(PopupAction action) {
            this.action = action;
            return this;
        }

        public PopupItem build() {
            return new PopupItem(this);
        }
    }
}
