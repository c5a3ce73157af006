package com.zalderix.gangxin.agx.utils;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds a text with styled parts, each found by its marker text: colours, and clickable ranges.
 */
public class TextStylesUtil {
    private final String text;
    private final SpannableString spannable;

    private TextStylesUtil(String text) {
        this.text = text;
        this.spannable = new SpannableString(text);
    }

    public static TextStylesUtil create(String text) {
        return new TextStylesUtil(text);
    }

    /**
     * Colours each marker; with all, every occurrence of it, else its first one.
     */
    public TextStylesUtil setForegroundColorSpan(int color, boolean all, String... marks) {
        for (String mark : marks) {
            int start = text.indexOf(mark);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + mark.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = all ? text.indexOf(mark, start + mark.length()) : -1;
            }
        }
        return this;
    }

    /**
     * Makes the text from the start marker to the end of the end marker clickable in the given view.
     */
    public TextStylesUtil setClickableSpan(String startMark, String endMark, TextView textView,
                                           final View.OnClickListener listener) {
        int start = text.indexOf(startMark);
        int end = start < 0 ? -1 : text.indexOf(endMark, start);
        if (start >= 0 && end >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end + endMark.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textView != null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return this;
    }

    public CharSequence build() {
        return spannable;
    }
}
