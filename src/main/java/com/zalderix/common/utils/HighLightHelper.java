/*
 * Builds a SpannableString that gives the raw text a default colour and then lays a highlight
 * colour over each match of a search text, compared in lower case. The result is held by an
 * immutable helper and read through getText. Null raw text becomes empty, and a null or empty
 * search text leaves only the default colour.
 */
package com.zalderix.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours every occurrence of a text inside a raw text (case-insensitive).
 */
public final class HighLightHelper {

    private final CharSequence mText;

    private HighLightHelper(CharSequence text) {
        this.mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public static class Builder {
        /**
         * Colours that are never set stay 0, which is fully transparent.
         */
        private int defaultColor;
        private int highLightColor;
        private String rawText;
        private String highLightText;

        public Builder setDefaultColor(int color) {
            this.defaultColor = color;
            return this;
        }

        public Builder setHighLightColor(int color) {
            this.highLightColor = color;
            return this;
        }

        public Builder setRawText(String rawText) {
            this.rawText = rawText;
            return this;
        }

        public Builder setHighLightText(String highLightText) {
            this.highLightText = highLightText;
            return this;
        }

        public HighLightHelper build() {
            String raw = rawText == null ? "" : rawText;
            SpannableString ss = new SpannableString(raw);
            ss.setSpan(new ForegroundColorSpan(defaultColor), 0, raw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(highLightText)) {
                // Both strings are lowered with Locale.ROOT, so matching ignores case without
                // locale-specific rules.
                String lowerRaw = raw.toLowerCase(Locale.ROOT);
                String key = highLightText.toLowerCase(Locale.ROOT);
                int index = lowerRaw.indexOf(key);
                while (index >= 0) {
                    ss.setSpan(new ForegroundColorSpan(highLightColor), index, index + key.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes after the end of each match, so matches never overlap: in
                    // "aaa" the key "aa" colours only the first two characters.
                    index = lowerRaw.indexOf(key, index + key.length());
                }
            }
            return new HighLightHelper(ss);
        }
    }
}
