/*
 * Shows a menu dialog at the bottom of the screen, at full display width, with one row per item
 * built from layout and view ids the caller supplies. Builder gathers the items and ids, and
 * build() copies them into the dialog's fields. onCreate inflates the outer layout, adds the rows
 * to the items container and wires dismissal, and onStart then sizes and places the window. The
 * items list and the layout, items-root and item ids must be set before the dialog is shown.
 */
package com.zalderix.gangxin.common.microprogram;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalderix.gangxin.R;

import java.util.ArrayList;
import java.util.List;

public class MenusDialog extends Dialog{

    /**
     * Rows in display order, and each index becomes that row view's tag. This must be non-null by
     * onCreate, because its size is read without a check.
     */
    private List<Item> items;

    /**
     * Layout inflated once for each item to make a row.
     */
    private int itemLayoutId;

    /**
     * Id of the TextView inside each row that gets the item's text and colour.
     */
    private int itemTextViewId;

    /**
     * Outer layout used as the dialog content. It must contain a ViewGroup with itemsRootViewId to
     * hold the rows.
     */
    private int layoutId;
    private int itemsRootViewId;
    private int cancelViewId;
    /**
     * rootView and itemsRootView are only filled in by onCreate.
     */
    private ViewGroup rootView;
    private ViewGroup itemsRootView;


    /**
     * Only reachable through Builder.build(). It applies the app's dialog style and copies the
     * builder's fields, and the items field is a reference, so the list object is shared with the
     * builder.
     */
    private MenusDialog(Context context, Builder builder) {
        super(context, R.style.dialog_default_style);
        this.items = builder.items;
        this.itemLayoutId = builder.itemLayoutId;
        this.itemTextViewId = builder.itemTextViewId;
        this.layoutId = builder.layoutId;
        this.itemsRootViewId = builder.itemsRootViewId;
        this.cancelViewId = builder.cancelViewId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // full screen width, anchored to the bottom
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Inflated with no parent, so the root's own layout params are ignored until
        // setContentView attaches it.
        rootView = (ViewGroup) View.inflate(getContext(), layoutId, null);
        itemsRootView = (ViewGroup) rootView.findViewById(itemsRootViewId);

        // The cancel view is optional. With no such view, the dialog closes through a root tap,
        // back or an outside touch.
        View cancel = rootView.findViewById(cancelViewId);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        // A tap on the root that no child consumes, such as empty space around the rows, dismisses
        // the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);

            // attachToRoot is false, so the row gets layout params from itemsRootView but is added
            // explicitly with addView below.
            View itemView = LayoutInflater.from(context).inflate(itemLayoutId, itemsRootView, false);

            // Only the first row gets the shape_menu_root background, and the other rows keep
            // their layout's own.
            if (i == 0) {
                itemView.setBackgroundResource(R.drawable.shape_menu_root);
            }

            // The row layout must hold itemTextViewId as a TextView, or the cast or setTextColor
            // call fails.
            TextView textView = (TextView) itemView.findViewById(itemTextViewId);
            textView.setTextColor(item.getTextColor());
            textView.setText(item.getText());
            // The tag is the row index, e.g. 2 for the third item, so one shared listener can tell
            // rows apart with getTag(). A row click goes only to the item's listener and does not
            // dismiss the dialog.
            itemView.setTag(i);
            itemView.setOnClickListener(item.clickListener);
            itemsRootView.addView(itemView);
        }

        setContentView(rootView);

        // Both back and a touch outside the window cancel the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }



    /**
     * Fluent builder where each setter returns this. Any id left unset stays 0.
     */
    public static class Builder{
        private List<Item> items;

        private int itemLayoutId;

        private int itemTextViewId;

        /**
         * Context for the dialog, which build() passes through without a check.
         */
        private Context context;

        private int layoutId;
        private int itemsRootViewId;
        private int cancelViewId;

        public Builder setCancelViewId(int cancelViewId) {
            this.cancelViewId = cancelViewId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Keeps the caller's own list object, so later addItem or addItems calls append to that
         * same list.
         */
        public Builder setItems(List<Item> items) {
            this.items = items;
            return this;
        }

        /**
         * Creates a list on first use and then appends every given item. Passing null throws from
         * addAll.
         */
        public Builder addItems(List<Item> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            return this;
        }

        public Builder setItemLayoutId(int itemLayoutId) {
            this.itemLayoutId = itemLayoutId;
            return this;
        }

        public Builder setItemTextViewId(int itemTextViewId) {
            this.itemTextViewId = itemTextViewId;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setItemsRootViewId(int itemsRootViewId) {
            this.itemsRootViewId = itemsRootViewId;
            return this;
        }

        /**
         * Creates a list on first use, so items can be added one at a time without setItems.
         */
        public Builder addItem(Item item) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.add(item);
            return this;
        }

        public MenusDialog build() {
            return new MenusDialog(context, this);
        }
    }

    /**
     * One menu row: its label, its text colour as a packed colour int, and the click listener
     * given to the row view.
     */
    public static class Item {
        private String text;
        private int textColor;
        private View.OnClickListener clickListener;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
