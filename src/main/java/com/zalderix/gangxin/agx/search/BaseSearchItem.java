/*
 * Shared base for search rows that writes text into a TextView and colors the matching part
 * whenever an IHighLightOwner supplies a non-empty query. The owner is set from outside and asked
 * on every setText call, so a changed query shows on the next bind.
 */
package com.zalderix.gangxin.agx.search;

import android.text.TextUtils;
import android.widget.TextView;

import com.zalderix.common.utils.HighLightHelper;
import com.zalderix.gangxin.R;

public class BaseSearchItem {

    private IHighLightOwner highLightOwner;

    public IHighLightOwner getHighLightOwner() {
        return highLightOwner;
    }

    public void setHighLightOwner(IHighLightOwner highLightOwner) {
        this.highLightOwner = highLightOwner;
    }

    public String getHighLightText() {
        if (highLightOwner != null) {
            return highLightOwner.getHighLightText();
        } else {
            return null;
        }
    }

    public void setText(TextView textView, String rawText) {
        // Null text clears the view, so a recycled row never keeps the previous item's text.
        if (rawText == null) {
            textView.setText("");
            return;
        }
        String highLightText = getHighLightText();
        if (TextUtils.isEmpty(highLightText)) {
            textView.setText(rawText);
        } else {
            // Text that does not match keeps the view's current color, and matches use the
            // color_2d8fff resource.
            textView.setText(new HighLightHelper.Builder()
                    .setDefaultColor(textView.getCurrentTextColor())
                    .setHighLightColor(textView.getResources().getColor(R.color.color_2d8fff))
                    .setRawText(rawText)
                    .setHighLightText(highLightText)
                    .build().getText());
        }
    }
}
