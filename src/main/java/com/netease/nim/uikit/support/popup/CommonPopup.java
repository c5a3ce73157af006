/*
 * A PopupWindow whose rows are built from a list of PopupItem. For each item it inflates one
 * item_popue_msg row into the popup_comment root, labels it, routes its clicks to the item's
 * action and sets its starting visibility. Rows are indexed by item type, so a prepare listener,
 * and later callers through getView, can show or hide particular actions once all rows exist. flip
 * mirrors the layout vertically.
 */
package com.netease.nim.uikit.support.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.util.List;

public class CommonPopup extends PopupWindow {
    private final LinearLayout mRootView;
    /**
     * Returns null for a type that no item supplied. Callers that set visibility straight on the
     * result must only ask for types they passed in.
     */
    public TextView getView(int type) {
        return mItemMap.get(type);
    }

    /**
     * Maps item type to its label view. If two items share a type, the later one replaces the
     * earlier here, although both rows are still added to the layout.
     */
    private final SparseArray<TextView> mItemMap = new SparseArray<>();

    public CommonPopup(Context context, List<PopupItem> items, OnPopupPrepareListener listener) {
        super(context);
        mRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_comment, null);
        int itemCount = items.size();
        TextView itemView;
        for (int i = 0; i < itemCount; i++) {
            final PopupItem item = items.get(i);
            View itemRoot = LayoutInflater.from(context).inflate(R.layout.item_popue_msg, mRootView, false);
            itemView = (TextView) itemRoot.findViewById(R.id.tv);
            mItemMap.put(item.getType(), itemView);
            itemView.setText(item.getText());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getAction().onClick(CommonPopup.this, v);
                }
            });
            // Items start hidden unless visibleForInit is set, so a prepare listener can reveal
            // only the actions that fit.
            itemView.setVisibility(item.isVisibleForInit() ? View.VISIBLE : View.GONE);
            mRootView.addView(itemRoot);
        }

        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow外部区域是否可触摸
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // The listener runs last, after every row is built, mapped and given its starting
        // visibility, so it can adjust any row through getView.
        if (listener != null) {
            listener.onPrepared(this, items);
        }
    }


    public LinearLayout getRootView() {
        return mRootView;
    }

    public Context getContext() {
        return mRootView.getContext();
    }

    /**
     * The same double flip as in CommentPopup: the root is mirrored, and each row is mirrored back
     * so its text stays upright.
     */
    public void flip() {
        mRootView.setScaleY(-1);
        int childCount = mRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mRootView.getChildAt(i).setScaleY(-1);
        }
    }

    public interface OnPopupPrepareListener {
        void onPrepared(CommonPopup popup, List<PopupItem> items);
    }
}
