/*
 * Turns chat text into a spannable where emoticons are replaced and each URL found becomes a
 * clickable span in one fixed color. generateSpanText runs the emoticon pass first and then
 * addLinky on the same SpannableString, so URL positions are found in the already-replaced text.
 * addLinky can also be called alone to mark any SpannableString in place.
 */
package com.netease.nim.uikit.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.zalderix.common.utils.CommonUtil;
import com.heaven7.core.util.ExpandClickableSpan;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

import java.util.List;

public final class Linky {
    private static final String TAG = "Linky";

    public static SpannableStringBuilder generateSpanText(Context context, String text) {
        SpannableString spanText = MoonUtil.replaceEmoticons(context, text, 0);
        addLinky(context, spanText);
        return new SpannableStringBuilder().append(spanText);
    }


    public static void addLinky(final Context context, final SpannableString text) {
        final List<CommonUtil.UrlInfo> urlInfos = CommonUtil.extractUrlTexts(text);
        // Nothing was found to link, so the text is left without spans.
        if (Predicates.isEmpty(urlInfos)){
            return;
        }
        // One listener is shared by every span; it opens the URL text that the clicked span
        // reports, using the clicked view's context.
        final ExpandClickableSpan.OnTextClickListener listener =  new ExpandClickableSpan.OnTextClickListener(){
            @Override
            public void onClickText(View v, CharSequence url) {
                CommonUtil.openWebUrl(v.getContext(), url.toString());
            }
        };

        VisitServices.from(urlInfos).fire(new FireVisitor<CommonUtil.UrlInfo>() {
            @Override
            public Boolean visit(CommonUtil.UrlInfo info, Object param) {
                //注意加上http://协议
                String replacedUrl = (!info.url.startsWith("http://") && !info.url.startsWith("https://")) ?
                        "http://" + info.url : info.url;

                ExpandClickableSpan.Builder builder = new ExpandClickableSpan.Builder()
                        .setText(replacedUrl)
                        .setUnderline(false)
                        .setTextColor(context.getResources().getColor(R.color.color_3491ff))
                        .setLinkColor(context.getResources().getColor(R.color.color_3491ff))
                        .setClickListener(listener);
                // The span covers the original characters from start to end, and
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
                text.setSpan(builder.build(), info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return null;
            }

        });
    }
}
