/*
 * Keeps an ordered list of Items and a spacing value, and bind fills a ViewGroup with each item's
 * view in list order. Each item creates its view once through onCreateView and keeps it. A later
 * bind therefore re-adds the same views after clearing the group and reapplies their state through
 * Item.bind. The lookups by type scan the list and return the first match. LayoutIdItem inflates a
 * layout, and TextItem and ImageItem cast that view to apply text, color, background, image and
 * click listener.
 */
package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * simple view binder.
 */
public class SimpleViewBinder implements ViewBinder, ItemBinder {
    /**
     * The list stays null after the no-argument constructor, or after a Builder to which no items
     * were added, until setItems is called. bind, the lookups and addItem all dereference it.
     */
    private List<Item> mItems;
    /**
     * the space between items.
     */
    private int mSpace;

    protected SimpleViewBinder(Builder builder) {
        // The builder's list is taken as is, so items added to the Builder afterwards also appear
        // here.
        this.mItems = builder.mItems;
        this.mSpace = builder.mSpace;
    }

    public SimpleViewBinder(){}

    public void setItems(List<Item> items) {
        this.mItems = items;
    }

    public void setSpace(int space) {
        this.mSpace = space;
    }

    @Override
    public void bind(ViewGroup group) {
        // Clearing first detaches the views added by an earlier bind, so re-adding the kept views
        // to the same group does not fail.
        group.removeAllViews();
        // An empty item list hides the whole group.
        group.setVisibility(mItems.size() > 0 ? View.VISIBLE : View.GONE);
        Context context = group.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            Item item = mItems.get(i);
            View view = item.getView();
            // Spacing is applied only when a view is created. A later setSpace does not change
            // views already kept. For example, with a space of 8 and three items, the start
            // margins are 0, 8 and 8.
            if (view == null) {
                //create the view and keep it on the item.
                view = item.onCreateView(inflater, group);
                item.setView(view);
                if (i > 0) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
                        // Converts plain params to MarginLayoutParams, keeping their width and
                        // height. This depends on the view already having params, which the
                        // parent-aware inflate in LayoutIdItem provides.
                        ViewGroup.MarginLayoutParams newLp = new ViewGroup.MarginLayoutParams(lp);
                        newLp.setMarginStart(mSpace);
                        view.setLayoutParams(newLp);
                    } else {
                        ((ViewGroup.MarginLayoutParams) lp).setMarginStart(mSpace);
                    }
                }
            }
            // Item state is reapplied on every bind, both for new views and for reused ones.
            item.bind(context);
            group.addView(view);
        }
    }

    @Override
    public <T extends View> T getViewByType(int type) {
        // Returns null when no item has the type, or when the matching item has not been bound
        // yet. The unchecked cast means a wrong T fails at the caller.
        T view = null;
        for (int i = 0, size = mItems.size(); i < size; i++) {
            Item item = mItems.get(i);
            if (item.getType() == type) {
                view = (T) item.getView();
                break;
            }
        }
        return view;
    }

    @Override
    public Item getItemByType(int type) {
        for (int i = 0, size = mItems.size(); i < size; i++) {
            Item item = mItems.get(i);
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void addItem(Item item) {
        // The new item gets no view until the next bind.
        mItems.add(item);
    }

    public List<Item> getItems() {
        return mItems;
    }

    public int getSpace() {
        return mSpace;
    }

    public static class Builder {
        /**
         * The list is created lazily by addItem or addItems. setItems replaces it with the
         * caller's list, and later adds go into that same list.
         */
        private List<Item> mItems;
        private int mSpace;

        public Builder addItem(Item item) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.add(item);
            return this;
        }

        public Builder addItems(@NonNull List<Item> items) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.addAll(items);
            return this;
        }

        public Builder setItems(List<Item> items) {
            this.mItems = items;
            return this;
        }

        public Builder setSpace(int space) {
            this.mSpace = space;
            return this;
        }

        public SimpleViewBinder build() {
            return new SimpleViewBinder(this);
        }
    }

    /**
     * the item.
     */
    public static abstract class Item {
        /**
         * The type defaults to 0 until setType is called.
         */
        private int type;
        private View.OnClickListener l; //the click listener
        /**
         * the created view, kept for reuse
         */
        private View view;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public View.OnClickListener getOnClickListener() {
            return l;
        }

        public void setOnClickListener(View.OnClickListener l) {
            this.l = l;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        protected abstract View onCreateView(LayoutInflater inflater, ViewGroup parent) ;

        public abstract void bind(Context context);
    }

    public static abstract class LayoutIdItem extends Item {
        @LayoutRes
        private int layoutId;

        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            // Attach is false, so the view gets the parent's layout params, while bind adds it
            // itself.
            return inflater.inflate(layoutId, parent, false);
        }
    }

    public static class TextItem extends LayoutIdItem {
        private CharSequence text;
        /**
         * Items start enabled, so setEnable(false) is needed to grey one out.
         */
        private boolean enable = true;
        private int res;
        @ColorRes
        private int colorRes;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setBackground(int res) {
            this.res = res;
        }

        public void setTextColor(int color) {
            this.colorRes = color;
        }

        @Override
        public void bind(Context context) {
            // A null text keeps whatever text the layout provides. A zero color or background
            // leaves the current one in place, and setting a background also centers the text.
            TextView tv = (TextView) getView();
            if (text != null) {
                tv.setText(text);
            }
            if(colorRes != 0){
                tv.setTextColor(colorRes);
            }
            if(res != 0){
                tv.setBackgroundResource(res);
                tv.setGravity(Gravity.CENTER);
            }
            tv.setEnabled(enable);
            // Reapplied on each bind, so a listener changed between binds takes effect.
            tv.setOnClickListener(getOnClickListener());
        }
    }

    public static class ImageItem extends LayoutIdItem {
        private int imageRes;

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        @Override
        public void bind(Context context) {
            ImageView iv = (ImageView) getView();
            iv.setImageResource(imageRes);
            iv.setOnClickListener(getOnClickListener());
        }
    }
}
