/*
 * A PopupWindow holding a layout with copy and revoke text views. It hands those views to the
 * caller to wire up and can reverse their vertical order.
 */
package com.netease.nim.uikit.support.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class TranslatePopupWindow extends PopupWindow {
    private final LinearLayout linearLayout;
    private TextView mTv_copy;
    private TextView mTv_revoke;

    public TranslatePopupWindow(Context context) {
        super(context);
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_copy_revoke, null);
        mTv_copy = linearLayout.findViewById(R.id.tv_copy);
        mTv_revoke = linearLayout.findViewById(R.id.tv_revoke);
        setContentView(linearLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部可关闭
        setOutsideTouchable(true);
        // A non-null background lets the popup react to outside touches on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public TextView getTvCopy() {
        return mTv_copy;
    }

    public TextView getTvRevoke() {
        return mTv_revoke;
    }

    //设置逆序显示
    public void reversalPopup(){
        // Mirroring the container vertically reverses the visual order of its children. Each text
        // view is mirrored again so its text stays upright. TranslateUtil calls this when the
        // popup opens below the anchor.
        linearLayout.setScaleY(-1);
        mTv_copy.setScaleY(-1);
        mTv_revoke.setScaleY(-1);
    }
}
