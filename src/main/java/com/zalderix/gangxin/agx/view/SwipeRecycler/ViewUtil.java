/*
 * Two static helpers: one reads an EditText's text with the surrounding whitespace trimmed, and
 * one opens a URL with ACTION_VIEW, doing nothing when no app handles it.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

/**
 * Small view helpers: an input's trimmed text, and opening a url in the browser.
 */
public class ViewUtil {

    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets a Context that is not an Activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
