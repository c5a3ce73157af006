/*
 * Opens a native date picker for the page and sends the chosen date back to the page's callback.
 * Params give a required format, an optional initial value that is empty when absent, and optional
 * min_date and max_date bounds, which DateUtil parses before the dialog is built. The picked date
 * is wrapped as {"date": ...} and evaluated on the WebView passed as extra, on the UI thread. The
 * static parseDate picks a SimpleDateFormat pattern from the string's length and its separators.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.gangxin.common.dialog.DateDialogUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class H5DateControlConsumer extends H5EventConsumer {

    private final static String TAG = H5DateControlConsumer.class.getName();

    @Override
    protected boolean consumeImpl(final Activity activity, H5Event event, Object extra) {
        JsonObject params = event.getParams();
        // The cast runs before the params check, so extra must be a WebView or null; a null extra
        // only skips the reply.
        final WebView webView = (WebView) extra;
        if (params != null) {
            // format is required: when the key is missing, get returns null and this line throws.
            String format = params.get("format").getAsString();
            String value = params.get("value") != null ? params.get("value").getAsString() : "";
            String minDate = params.get("min_date") != null ? params.get("min_date").getAsString() : null;
            String maxDate = params.get("max_date") != null ? params.get("max_date").getAsString() : null;

            DateDialogUtil.DateInfo.Builder builder = DateDialogUtil.newDateInfoBuilder()
                    .setFormat(format);
            // Empty or missing bounds leave that limit unset; the others are parsed with "-" and
            // ":" as separators.
            if (!TextUtils.isEmpty(minDate)) {
                builder.setMinDate(DateUtil.parseDate(minDate, "-", ":"));
            }
            if (!TextUtils.isEmpty(maxDate)) {
                builder.setMaxDate(DateUtil.parseDate(maxDate, "-", ":"));
            }

            Log.d(TAG, "consumeImpl: ...format = " + format);
            DateDialogUtil.showTimeDialog(activity, value, builder.build(), false, new DateDialogUtil.OnClickCallBack() {
                @Override
                public void onSelectDate(final String date) {
                    // The reply goes through runOnUiThread because evaluateJavascript has to run
                    // on the UI thread, whatever thread the dialog calls back on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                JSONObject jsonObject = new JSONObject();
                                // A JSONException is only printed; the callback is still called
                                // with whatever the object holds.
                                try {
                                    jsonObject.put("date", date);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A picked value X gives javascript:cb('{"date":"X"}'), so the
                                // page receives the JSON as a string.
                                final String js = "javascript:" + getH5Callback() + "('" + jsonObject + "')";
                                Log.d(TAG, "proceccEvent: ....js = " + js);
                                webView.evaluateJavascript(js, null);
                            }
                        }
                    });
                }
            });
        }
        // Returns true even for null params, when no dialog is shown.
        return true;
    }

    /**
     * Maps a date string to epoch milliseconds, choosing the pattern from the string's length and
     * the given separators.
     */
    public static long parseDate(String dateStr, String hyphen, String colon) {
        String pattern = null;
        // A null or empty hyphen selects the compact patterns; for example, a 12-character string
        // uses yyyyMMddHHmm, and length 8 or any unlisted length falls back to yyyyMMdd.
        if (TextUtils.isEmpty(hyphen)) {
            switch(dateStr.length()) {
                case 8:
                default:
                    pattern = "yyyyMMdd";
                    break;
                case 10:
                    pattern = "yyyyMMddHH";
                    break;
                case 11:
                    pattern = "yyyyMMdd HH";
                    break;
                case 12:
                    pattern = "yyyyMMddHHmm";
                    break;
                case 13:
                    pattern = "yyyyMMdd HHmm";
                    break;
                case 14:
                    pattern = "yyyyMMddHHmmss";
                    break;
                case 15:
                    pattern = "yyyyMMdd HHmmss";
            }
        } else {
            // With hyphen "-" and colon ":", a 16-character string uses yyyy-MM-dd HH:mm; length
            // 10 or any unlisted length falls back to the date-only pattern.
            switch(dateStr.length()) {
                case 10:
                default:
                    pattern = String.format("yyyy%sMM%sdd", hyphen, hyphen);
                    break;
                case 13:
                    pattern = String.format("yyyy%sMM%sdd HH", hyphen, hyphen);
                    break;
                case 16:
                    pattern = String.format("yyyy%sMM%sdd HH%smm", hyphen, hyphen, colon);
                    break;
                case 19:
                    pattern = String.format("yyyy%sMM%sdd HH%smm%sss", hyphen, hyphen, colon, colon);
            }
        }

        try {
            // SimpleDateFormat uses the device's default locale and time zone, so the same string
            // can give different millis on devices in different zones.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            // A parse failure is rethrown unchecked, so callers never get a default value.
            throw new RuntimeException(e);
        }
    }
}
