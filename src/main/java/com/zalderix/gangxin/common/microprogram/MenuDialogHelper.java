/*
 * Builds the menu for a web page: an optional reload entry and two entries sharing the page's URL
 * and title to Weixin, either to a chat or to the circle. buildMenuItems creates the entries;
 * buildShareItems and showMenuDialog each turn them into MenusDialog items whose click runs the
 * action and then dismisses. An instance needs setDefault before showMenuDialog, and keeps the
 * shown dialog so its items can close it.
 */
package com.zalderix.gangxin.common.microprogram;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.wxapi.IWXShareCallback;
import com.zalderix.gangxin.wxapi.WeixinManager;
import com.heaven7.core.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * MenuDialogHelper
 * 用于构造指定的Menu对话框，方便处理
 */

public class MenuDialogHelper {

    /**
     * Null until setDefault runs.
     */
    private List<MenuItem> mList;
    private final Context context;

    public MenuDialogHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置默认的Menu数据
     */
    public MenuDialogHelper setDefault(WebView webView, boolean needRefresh){
        // Returns this so setDefault can be chained with showMenuDialog.
        this.mList = buildMenuItems(webView, needRefresh);
        return this;
    }

    /**
     * 将默认的Menu数据构造成对话框选项
     */
    public static List<MenusDialog.Item> buildShareItems(final WebView webView , boolean needRefresh, final Runnable dismiss){
        // The caller's dismiss runnable runs after each action, since this static path holds no
        // dialog of its own.
        final List<MenuItem> menuItems = buildMenuItems(webView, needRefresh);
        List<MenusDialog.Item> result = new ArrayList<>();

        for(final MenuItem item : menuItems){
            final MenusDialog.Item newItem = new MenusDialog.Item();
            newItem.setText(item.getText());
            newItem.setTextColor(Color.BLACK);
            newItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.getAction().run();
                    dismiss.run();
                }
            });
            result.add(newItem);
        }
        return result;
    }

    public static List<MenuItem> buildMenuItems(final WebView mWebView, boolean needRefresh){
        Resources res = mWebView.getContext().getResources();
        List<MenuItem> list = new ArrayList<>();
        // With needRefresh false the list has the two share entries; with true, reload comes
        // first, making three.
        if (needRefresh) {
            MenuItem mItemFlush = new MenuItem();
            mItemFlush.setText(res.getString(R.string.flush));
            mItemFlush.setAction(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
            list.add(mItemFlush);
        }

        /* 分享 */
        MenuItem mItemShare = new MenuItem();
        mItemShare.setCategory(MenuItem.CATEGORY_SHARE);
        mItemShare.setText(res.getString(R.string.share_wx));
        mItemShare.setAction(new Runnable() {
            @Override
            public void run() {
                shareUrlToWeixin(mWebView, false);
            }
        });
        list.add(mItemShare);

        MenuItem mItemCircleShare = new MenuItem();
        mItemCircleShare.setCategory(MenuItem.CATEGORY_SHARE);
        mItemCircleShare.setText(res.getString(R.string.share_wx_circle));
        mItemCircleShare.setAction(new Runnable() {
            @Override
            public void run() {
                shareUrlToWeixin(mWebView, true);
            }
        });
        list.add(mItemCircleShare);
        return list;
    }

    /** 分享链接到微信 */
    private static void shareUrlToWeixin(WebView mWebView, boolean isCircleOfFriends) {
        WeixinManager wxMgr = WeixinManager.get(mWebView.getContext());
        // When the client is not installed, a toast is shown and nothing is shared.
        boolean isInstalled = WeixinManager.isAvilible(mWebView.getContext(), "com.tencent.mm");
        if(!isInstalled){
            Toaster.show(mWebView.getContext(), "你未安装微信客户端，无法进行分享!");
            return;
        }
        final Context context = mWebView.getContext();
        // The circle share uses the light logo and the chat share the normal one; the cast
        // requires the resource to be a bitmap drawable.
        int resId = isCircleOfFriends ? R.drawable.ic_share_logo_light : R.drawable.ic_share_logo;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        // The description is an empty string; the outcome is reported by SimpleShareCallback as a
        // toast.
        wxMgr.shareWebUrlWithIcon(bitmapDrawable.getBitmap(), mWebView.getUrl(), mWebView.getTitle(), "", isCircleOfFriends, new SimpleShareCallback(context));
    }

    private static class SimpleShareCallback implements IWXShareCallback{
        private Context context;
        public SimpleShareCallback(Context context){
            this.context = context;
        }

        @Override
        public void onShareFailed(String message) {
            Toaster.show(context,"分享失败!");
        }

        @Override
        public void onShareSuccess() {
            Toaster.show(context,"分享成功!");
        }
    }

    /**显示 menu 对话框*/
    public void showMenuDialog(){
        final List<MenusDialog.Item> items = new ArrayList<>();
        // mList must have been set by setDefault first.
        for(final MenuItem item : mList){
            MenusDialog.Item newItem = new MenusDialog.Item();
            newItem.setText(item.getText());
            newItem.setTextColor(Color.BLACK);
            newItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.getAction().run();
                    // The action runs before the dialog is dismissed.
                    dismissMenuDialog();
                }
            });
            items.add(newItem);
        }
        //create and show
        mMenuDialog = new MenusDialog.Builder()
                .setContext(getContext())
                .setLayoutId(R.layout.dialog_menus)
                .setItemsRootViewId(R.id.vg_menus)
                .setCancelViewId(R.id.tv_cancel)
                .setItemLayoutId(R.layout.view_item)
                .setItemTextViewId(R.id.tv_item)
                .addItems(items)
                .build();
        mMenuDialog.show();
    }
    /**
     * Dialog currently shown; cleared on dismiss so a second dismiss does nothing.
     */
    private MenusDialog mMenuDialog;

    private void dismissMenuDialog(){
        if(mMenuDialog != null){
            mMenuDialog.dismiss();
            mMenuDialog = null;
        }
    }

    /**
     * Draws the drawable at its intrinsic size, which must be positive for createBitmap.
     * Non-opaque drawables get ARGB_8888 to keep alpha, opaque ones RGB_565 at 2 bytes per pixel,
     * e.g. an opaque 100x50 drawable needs 10,000 bytes instead of 20,000.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        final Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
