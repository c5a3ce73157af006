/*
 * Shows a plain list dialog. addItem stores each text and listener at the same index of two lists,
 * and onCreate, which runs on the first show, inflates one row per entry in that order. Items and
 * the title must therefore be set before the first show: later addItem or clearData calls do not
 * change rows already built.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions: tapping one dismisses the dialog and runs its listener.
 */
public class CustomAlertDialog extends Dialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    /**
     * Parallel lists: index i of itemTexts belongs to index i of itemListeners.
     */
    private final List<String> itemTexts = new ArrayList<>();
    private final List<onSeparateItemClickListener> itemListeners = new ArrayList<>();
    private CharSequence title;

    public CustomAlertDialog(Context context) {
        super(context, R.style.easy_dialog_style);
        // A tap outside cancels the dialog without running any listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void addItem(String text, onSeparateItemClickListener listener) {
        itemTexts.add(text);
        itemListeners.add(listener);
    }

    public void clearData() {
        itemTexts.clear();
        itemListeners.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_custom_alert_dialog);
        TextView titleView = findViewById(R.id.custom_dialog_title);
        titleView.setText(title);
        // A null or empty title hides the header row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        LinearLayout root = findViewById(R.id.custom_dialog_items_root);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < itemTexts.size(); i++) {
            final onSeparateItemClickListener listener = itemListeners.get(i);
            TextView item = (TextView) inflater.inflate(R.layout.nim_menu_dialog_item, root, false);
            item.setText(itemTexts.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; a null listener only
                    // closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
            root.addView(item);
        }
    }
}
