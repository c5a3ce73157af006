/*
 * Holds one process-wide Launcher that the app installs through setLauncher, so UI kit code can
 * open org selection, detail and main screens, preload file previews and check org-pull state
 * without depending on the app module.
 */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;

import io.reactivex.disposables.Disposable;

/**
 * 通过 {@link Launcher} 统一提供跳转及相关功能<br/>
 *
 */
public final class LauncherManager {

    /**
     * Null until setLauncher runs; getLauncher hands back whatever was last set.
     */
    private static Launcher sLauncher;

    public static Launcher getLauncher(){
        return sLauncher;
    }

    public static void setLauncher(Launcher l){
        sLauncher = l;
    }

    public interface Launcher{
        Disposable preloadPreviewFile(String loadUrl, String url, String fileName, Runnable onError, Runnable onDone);

        boolean isOrgsPulling();

        /**
         * 注意：这里不一定是注册后立即回调 如果你需要立即回调状态，需要判断{@link #isOrgsPulling()}
         */
        void registerOrgsEndTask(Runnable task);

        long getGXUid();

        void startSelectFromOrg(Activity mActivity, int reqCode, OrgSelectParams params);

        void startShowDetail(Activity mActivity, String title, String accId);

        void toMain(Context context);
    }
}
