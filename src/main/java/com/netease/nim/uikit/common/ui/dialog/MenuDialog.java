package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu at the bottom of the screen: an optional title, one row per item and a cancel row.
 * Tapping an item calls the listener with its text (the listener dismisses the dialog). A menu
 * made with a selected index shows a check on the selected one of its first checkable items, and
 * moves it on a tap; {@link #undoLastSelect()} moves it back.
 */
public class MenuDialog extends Dialog implements View.OnClickListener {

    public interface MenuDialogOnButtonClickListener {
        void onButtonClick(String item);
    }

    private final String title;
    private final List<String> items;
    private final MenuDialogOnButtonClickListener listener;
    private final int itemColorResId;
    private final int checkableCount;
    private int selectIndex = -1;
    private int lastSelectIndex = -1;
    private LinearLayout itemsRoot;

    public MenuDialog(Context context, List<String> items, MenuDialogOnButtonClickListener listener) {
        this(context, null, items, listener);
    }

    public MenuDialog(Context context, String title, List<String> items, MenuDialogOnButtonClickListener listener) {
        this(context, title, items, 0, -1, 0, listener);
    }

    /** @param itemColorResId the items' text colour (a colour resource id) */
    public MenuDialog(Context context, String title, List<String> items, int itemColorResId,
                      MenuDialogOnButtonClickListener listener) {
        this(context, title, items, itemColorResId, -1, 0, listener);
    }

    /**
     * @param selectIndex    the item checked at first
     * @param checkableCount how many items, from the first, can be checked
     */
    public MenuDialog(Context context, String title, List<String> items, int selectIndex, int checkableCount,
                      MenuDialogOnButtonClickListener listener) {
        this(context, title, items, 0, selectIndex, checkableCount, listener);
    }

    private MenuDialog(Context context, String title, List<String> items, int itemColorResId, int selectIndex,
                       int checkableCount, MenuDialogOnButtonClickListener listener) {
        super(context, R.style.easy_dialog_style);
        this.title = title;
        this.items = items != null ? items : new ArrayList<String>();
        this.itemColorResId = itemColorResId;
        this.selectIndex = selectIndex;
        this.lastSelectIndex = selectIndex;
        this.checkableCount = checkableCount;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_menu_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView titleView = findViewById(R.id.menu_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        itemsRoot = findViewById(R.id.menu_dialog_items_root);
        findViewById(R.id.menu_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.nim_menu_dialog_item, itemsRoot, false);
            item.setText(items.get(i));
            item.setTag(i);
            if (itemColorResId != 0) {
                item.setTextColor(getContext().getResources().getColor(itemColorResId));
            }
            item.setOnClickListener(this);
            itemsRoot.addView(item);
        }
        showSelect();
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index < checkableCount) {
            lastSelectIndex = selectIndex;
            selectIndex = index;
            showSelect();
        }
        if (listener != null) {
            listener.onButtonClick(items.get(index));
        }
    }

    /** Checks again the item checked before the last tap. */
    public void undoLastSelect() {
        selectIndex = lastSelectIndex;
        showSelect();
    }

    private void showSelect() {
        if (itemsRoot == null) {
            return;
        }
        for (int i = 0; i < itemsRoot.getChildCount(); i++) {
            TextView item = (TextView) itemsRoot.getChildAt(i);
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    i < checkableCount && i == selectIndex ? R.drawable.nim_menu_dialog_checked : 0, 0);
        }
    }
}
