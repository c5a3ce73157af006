/*
 * Static helpers for an Android app covering several areas: deciding which files can be previewed
 * by extension and size, formatting byte counts, the storage read permission, WebView settings and
 * user agent, opening links, finding URL and email spans in text, estimating RecyclerView scroll,
 * checking foreground state, downloading bitmaps, and toggling the soft keyboard. The methods do
 * not depend on each other, except that extractEmails takes the list returned by extractUrlTexts
 * and uses UrlInfo.contains to drop emails that overlap a URL span. No mutable state is shared
 * between calls.
 */
package com.zalderix.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heaven7.core.util.ImageParser;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.IOUtils;
import com.heaven7.java.base.util.Predicates;

import io.reactivex.disposables.Disposable;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtil {

    /**
     * Request codes passed to ActivityCompat.requestPermissions; the activity matches them in its
     * permission-result callback, and checkReadStoragePermission uses REQUEST_EXTERNAL_READ.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_EXTERNAL_READ = 2;
    public static final int REQUEST_EXTERNAL_WRITE = 3;
    private static final String TAG = "CommonUtil";
    /**
     * Each entry keeps its leading dot and is lower case, so lookups through supportPreview are
     * case-sensitive.
     */
    private static final String[] EXTS = {
            ".pptx", ".ppt", ".pot", ".potx", ".pps", ".ppsx", // PowerPoint
            ".dps", ".dpt",
            ".pptm", ".potm", ".ppsm",
            ".xls", ".xlt", ".et", ".ett", ".xlsx", ".xltx", ".csv",
            ".xlsb",
            ".xlsm", ".xltm", // Excel
            ".doc", ".dot", ".wps", ".wpt",
            ".docx", ".dotx", ".docm", ".dotm", // Word
            ".pdf", // PDF
            ".lrc",
            ".c", ".cpp", ".h", ".asm", ".s", ".java", ".asp",
            ".bat", ".bas", ".prg", ".cmd", ".rtf", ".txt", ".log", ".xml", ".htm", ".html"};
    // 图片 .jpg .jpeg .png .gif

    private static final List<String> PREVIEW_EXTS = Arrays.asList(EXTS);

    /**
     * Expects the extension without a dot, because one is prepended: "pdf" becomes ".pdf" and
     * matches, while "PDF" or ".pdf" (which becomes "..pdf") do not.
     */
    public static boolean supportPreview(String ext) {
        return PREVIEW_EXTS.contains("." + ext);
    }

    /**
     * Divides by 1024 only while the value is strictly greater than 1024, stopping at T. For
     * example, 1536 gives 1.5 and "1.50K", while exactly 1024 stays "1024.00B". String.format uses
     * the default locale, so the decimal separator can be a comma.
     */
    public static String formatFileSize(long fileS) {
        String unit = "B";

        double fileSize = (double) fileS;
        if (fileSize > 1024) {
            fileSize = fileSize / 1024;
            unit = "K";
        }
        if (fileSize > 1024) {
            fileSize = fileSize / 1024;
            unit = "M";
        }
        if (fileSize > 1024) {
            fileSize = fileSize / 1024;
            unit = "G";
        }

        if (fileSize > 1024) {
            fileSize = fileSize / 1024;
            unit = "T";
        }

        return String.format("%.2f" + unit, fileSize);
    }

    /**
     * Returns the permission state at the moment of the call; when it is not granted, the request
     * is only started and false is returned, and the user's answer arrives later in the activity
     * callback with REQUEST_EXTERNAL_READ.
     */
    public static boolean checkReadStoragePermission(Activity activity) {
        boolean result = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!result) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_READ);
        }
        return result;
    }

    /**
     * Compares the bare extension (no dot) case-insensitively, unlike supportPreview.
     */
    public static boolean isImage(String extension) {
        return "jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension) || "png".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension);
    }

    public static void initWebView(WebView webview) {

        WebSettings settings = webview.getSettings();
        settings.setBlockNetworkImage(false);

        settings.setAllowFileAccess(true); //设置支持文件访问

        // JavaScript and DOM storage are enabled together, which pages that store state in
        // localStorage need.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);


        // Local file access stays allowed, but pages loaded from file URLs cannot read other
        // origins or other files via script.
        settings.setAllowUniversalAccessFromFileURLs(false); //禁止file scheme页面跨域访问
        settings.setAllowFileAccessFromFileURLs(false);


        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With no cache, every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许使用js弹出窗口

        settings.setDisplayZoomControls(false);
        //  启用支持html的viewport标签
        settings.setUseWideViewPort(true);

        //  启用支持viewport的缩放定义
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //  页面不应该超过WebView的缺省显示区域
        settings.setLoadWithOverviewMode(true);
        //  字体大小为标准字体
        settings.setTextZoom(100);
    }

    /**
     * Appends "/GXApp/3.4.9 Environment/..." to the settings' current user agent, so calling it
     * twice on the same settings appends the suffix twice. appEnv 1 or 5 yields production; every
     * other value yields test.
     */
    public static void setStandUserAgent(WebSettings webSettings, int appEnv) {
        StringBuilder builder = new StringBuilder();
        builder.append(webSettings.getUserAgentString());
        builder.append("/GXApp/");
        builder.append("3.4.9");
        builder.append(" ");
        switch (appEnv) {
            case 1:
            case 5:
                builder.append("Environment/production");
                break;
            default:
                builder.append("Environment/test");
        }
        webSettings.setUserAgentString(builder.toString());
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static void openWebUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This extra carries the app's package name as the browser's application id.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
        }
    }

    public static List<UrlInfo> extractUrlTexts(CharSequence str) {
        // The URL must begin with a scheme or "www" followed by any single character (the dot is
        // unescaped) and must end on a character outside . , ; : ! ?, so trailing punctuation in a
        // sentence is left out of the match. The pattern is compiled on every call.
        final Pattern patten = Pattern.compile("(((https?|ftp|file)://)|(www.))[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        final Matcher match = patten.matcher(str);
        List<UrlInfo> list = new ArrayList<>();
        while (match.find()) {
            String url = match.group();

            Logger.i(TAG, "extractUrlTexts", "web url: " + url);
            // start is inclusive and end exclusive, as Matcher reports them.
            list.add(new UrlInfo(url, match.start(), match.end()));
        }
        return list;
    }

    /**
     * Emails whose span overlaps any URL span are skipped, so an address embedded in a link is not
     * reported twice; with an empty urlInfos list every match is kept.
     */
    public static List<UrlInfo> extractEmails(List<UrlInfo> urlInfos, String str) {
        List<UrlInfo> list = new ArrayList<>();
        final Matcher match = GXPatterns.AUTOLINK_EMAIL_ADDRESS.matcher(str);
        while (match.find()) {
            String url = match.group();
            if (Predicates.isEmpty(urlInfos) || !containsUrl(urlInfos, match.start(), match.end())) {
                Logger.w(TAG, "extractUrlTexts", "email: " + url);
                list.add(new UrlInfo(url, match.start(), match.end()));
            }
        }
        return list;
    }

    /**
     * Linear scan over the URL spans; returns true on the first overlap.
     */
    private static boolean containsUrl(List<UrlInfo> urlInfos, int start, int end) {
        for (UrlInfo info : urlInfos) {
            if (info.contains(start, end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes a LinearLayoutManager, since the cast fails for other managers, and assumes every
     * item has the first visible item's height. For example, position 3 with height 100 and top
     * -40 gives 3*100+40 = 340. Returns -1 when there is no visible position or its view is not
     * laid out.
     */
    public static int getScrollY(RecyclerView rv) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition < 0) {

            return -1;
        }
        View firstVisibleChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleChildView == null) {
            return -1;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        int itemTop = firstVisibleChildView.getTop();
        int scrollY = (firstVisibleItemPosition) * itemHeight - itemTop;
        return scrollY;
    }

    public static void setBackgroundColor(View view, int color, float alpha) {
        // alpha is expected in 0..1 and is truncated after scaling, so 0.5 gives 127; the alpha
        // channel of color itself is discarded.
        view.setBackgroundColor(Color.argb((int) (alpha * 255), Color.red(color),
                Color.green(color), Color.blue(color)));
    }

    /**
     * Only a process whose name equals the package name is checked, so processes with a ":suffix"
     * name are ignored. A null context or a null process list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
            if (TextUtils.equals(packageName, processInfo.processName) && ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == processInfo.importance) {
                return true;
            }
        }
        return false;
    }

    /**
     * str is opened as a URL and read fully on the calling thread, so this blocks on network I/O.
     * Any failure, including a malformed URL, is rethrown as a RuntimeException.
     */
    public static Bitmap decodeBitmap(String str, int maxWidth, int maxHeight) {
        InputStream inputStream = null;
        try {
            inputStream = new URL(str).openStream();
            byte bytes[] = IOUtils.readBytes(inputStream);
            inputStream.close();
            return new ImageParser(maxWidth, maxHeight, Bitmap.Config.ARGB_8888).parseToBitmap(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Covers the paths where reading or parsing threw before the explicit close ran.
            IOUtils.closeQuietly(inputStream);
        }
    }

    public static void setKeyboardShowState(Activity context, boolean isShow) {
        //1、InputManager 获得输入法管理器对象
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a focused view, the keyboard is shown for that view; without one, it is
        // force-toggled. Hiding needs a focused view for its window token, so with no focus
        // nothing is hidden.
        if (isShow) {
            //2、判断当前是否有焦点View
            if (context.getCurrentFocus() == null) {
                // 没有焦点时强制切换显示输入法
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                //显示输入法
                inputMethodManager.showSoftInput(context.getCurrentFocus(), 0);
            }
        } else {
            //3、隐藏输入法
            if (context.getCurrentFocus() != null) {
                //HIDE_NOT_ALWAYS  隐藏输入法
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Inclusive limit of 20 * 1024 * 1024 = 20971520 bytes.
     */
    public static boolean isPreviewFileSize(long fileSize) {//20MB
        return fileSize <= PREVIEW_LIMIT;
    }

    private static final int PREVIEW_LIMIT = 20 * 1024 * 1024;

    /**
     * A matched substring together with its character span in the source text.
     */
    public static class UrlInfo {
        public String url;
        public int start;
        public int end;

        public UrlInfo(String url, int start, int end) {
            this.url = url;
            this.start = start;
            this.end = end;
        }

        /**
         * True when either the given start or end lies within [this.start, this.end], with both
         * bounds inclusive. For example, span 10..30 with query 25..40 is true, but query 5..40 is
         * false because neither endpoint falls inside, even though it encloses the span.
         */
        public boolean contains(int start, int end) {
            return (start >= this.start && (start <= this.end))
                    || (end >= this.start && end <= this.end);
        }
    }
}
