/*
 * Collects, through a Builder, the context, anchor view, parent view, popup items and prepare
 * listener, then shows a CommonPopup built from them. The integer type constants are the keys
 * CommonPopup uses to find rows, so each must stay distinct. Every show call builds a fresh popup
 * and asks PopupWindowUtil for its position. The popup is flipped and anchored according to the
 * mode that comes back.
 */
package com.netease.nim.uikit.support.popup;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class PopupHelper {
    private Context context;
    private View anchor;
    private View parent;
    private List<PopupItem> items;
    private CommonPopup.OnPopupPrepareListener listener;
    public static final int TYPE_TRANSFORM = 1;//语音转文字

    public static final int TYPE_COPY = 2;//复制
    public static final int TYPE_TRANSLATE_LANGUAGE = 3;//同声传译
    public static final int TYPE_REVOKE = 4;//撤回
    public static final int TYPE_FORWARD = 5;//转发
    public static final int TYPE_COLLAPSE = 6;//折叠
    public static final int TYPE_MULTI_SELECT = 7;//多选/批量操作
    public static final int TYPE_SHARE = 8;//分享

    protected PopupHelper(Builder builder) {
        this.context = builder.context;
        this.anchor = builder.anchor;
        this.parent = builder.parent;
        this.items = builder.items;
        this.listener = builder.listener;
    }

    /**
     * Needs a non-null item list, because CommonPopup reads its size. Set at least one item
     * through setItems or addItem before calling.
     */
    public void show() {
        CommonPopup popup = new CommonPopup(context, items, listener);
        // The result is read as x at index 0, y at index 1 and a display mode at index 2. Mode 2
        // flips the popup, and mode 3 places it against the parent instead of the anchor.
        int[] m = PopupWindowUtil.calculatePopWindowPos(anchor, popup.getRootView(), parent);
        if (m[2] == 2) {//popup翻转展示
            popup.flip();
        }
        Log.e("坐标",m[0]+"=="+m[1]);

        if (m[2] == 3) {
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, m[0], m[1]);
        } else {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, m[0], m[1]);
        }
    }

    public Context getContext() {
        return context;
    }

    public View getAnchor() {
        return anchor;
    }

    public View getParent() {
        return parent;
    }

    public List<PopupItem> getItems() {
        return items;
    }

    public CommonPopup.OnPopupPrepareListener getListener() {
        return listener;
    }

    public static class Builder {
        private Context context;
        private View anchor;
        private View parent;
        private List<PopupItem> items;
        private CommonPopup.OnPopupPrepareListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setParent(View parent) {
            this.parent = parent;
            return this;
        }

        /**
         * Keeps the caller's list itself, so later addItem calls append to that same list. Calling
         * setItems after addItem discards the items added before.
         */
        public Builder setItems(List<PopupItem> items) {
            this.items = items;
            return this;
        }

        /**
         * Creates the list on the first add, so a Builder can be filled one item at a time without
         * calling setItems.
         */
        public Builder addItem(PopupItem item) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.add(item);
            return this;
        }

        public Builder setOnPopupPrepareListener(CommonPopup.OnPopupPrepareListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupHelper build() {
            return new PopupHelper(this);
        }
    }
}
