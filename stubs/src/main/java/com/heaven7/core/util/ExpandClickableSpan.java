// Stand-in for the heaven7 core-util ExpandClickableSpan (an outside library that no registry
// serves here): a clickable text span in the given colours that reports its text on a click.
package com.heaven7.core.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ExpandClickableSpan extends ClickableSpan {

    public interface OnTextClickListener {
        void onClickText(View v, CharSequence text);
    }

    private final CharSequence mText;
    private final boolean mUnderline;
    private final int mTextColor;
    private final int mLinkColor;
    private final OnTextClickListener mListener;

    protected ExpandClickableSpan(Builder b) {
        this.mText = b.text;
        this.mUnderline = b.underline;
        this.mTextColor = b.textColor;
        this.mLinkColor = b.linkColor;
        this.mListener = b.listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClickText(widget, mText);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mTextColor != 0 ? mTextColor : ds.linkColor);
        if (mLinkColor != 0) {
            ds.linkColor = mLinkColor;
        }
        ds.setUnderlineText(mUnderline);
    }

    public static class Builder {
        CharSequence text;
        boolean underline = true;
        int textColor;
        int linkColor;
        OnTextClickListener listener;

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setLinkColor(int color) {
            this.linkColor = color;
            return this;
        }

        public Builder setClickListener(OnTextClickListener l) {
            this.listener = l;
            return this;
        }

        public ExpandClickableSpan build() {
            return new ExpandClickableSpan(this);
        }
    }
}
