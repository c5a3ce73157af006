package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.SpannableString;

/**
 * Text of a message as the chat shows it. No emoticon pictures ship with the app, so an emoticon
 * tag such as [微笑] stays as its text.
 */
public class MoonUtil {

    public static SpannableString replaceEmoticons(Context context, String value, int align) {
        return new SpannableString(value == null ? "" : value);
    }
}
