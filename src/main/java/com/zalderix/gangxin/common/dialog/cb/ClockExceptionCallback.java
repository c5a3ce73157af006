/*
 * Supplies the text and click handling for a ContentDialog from values collected by the nested
 * Builder. setUp writes content and the two button labels into the dialog's three TextViews, and
 * the right and left clicks forward the stored type and param to a ClockCallback. Builder fields
 * that are never set stay null, or 0 for type.
 */
package com.zalderix.gangxin.common.dialog.cb;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalderix.gangxin.common.dialog.ContentDialog;

/**
 * 打卡的异常时显示的dialog
 */

public class ClockExceptionCallback implements ContentDialog.Callback {

    private String content;
    private String leftText;
    private String rightText;
    private int type;
    private Object param;
    private ClockExceptionCallback.ClockCallback clockCallback;

    /**
     * With this constructor every field stays null and type stays 0, so setUp writes null text and
     * both click handlers do nothing.
     */
    public ClockExceptionCallback() {
    }

    /**
     * Each Builder value is read once here, so changing the Builder later does not change this
     * instance.
     */
    protected ClockExceptionCallback(Builder builder) {
        content = builder.content;
        leftText = builder.leftText;
        rightText = builder.rightText;
        type = builder.type;
        param = builder.param;
        clockCallback = builder.clockCallback;
    }

    @Override
    public void setUp(TextView tvContent, TextView tvLeft, TextView tvRight) {
        tvContent.setText(content);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
    }

    /**
     * The right button goes to toApproval and the left one to doClock; both get the same type and
     * param that were given to the Builder.
     */
    @Override
    public void onClickRight(FragmentActivity activity) {
        // Without a ClockCallback the click is ignored rather than throwing.
        if (clockCallback != null){
            clockCallback.toApproval(activity, type, param);
        }
    }

    @Override
    public void onClickLeft(FragmentActivity activity) {
        if (clockCallback != null){
            clockCallback.doClock(activity, type, param);
        }
    }


    public String getContent() {
        return content;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }

    public ClockExceptionCallback.ClockCallback getClockCallback() {
        return clockCallback;
    }

    /**
     * Receives the two button actions, together with the activity the dialog passed to its click
     * method.
     */
    public interface ClockCallback {
        void toApproval(FragmentActivity context, int type, Object param);
        void doClock(FragmentActivity context, int type, Object param);
    }

    /**
     * Each setter returns this so that calls can chain, e.g. new
     * Builder().setContent(c).setType(1).build(); every build call creates a new instance from the
     * current values.
     */
    public static class Builder {

        private String content;
        private String leftText;
        private String rightText;
        private int type;
        private Object param;
        private ClockExceptionCallback.ClockCallback clockCallback;

        public Builder() {
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setParam(Object param) {
            this.param = param;
            return this;
        }

        public Builder setClockCallback(ClockExceptionCallback.ClockCallback clockCallback) {
            this.clockCallback = clockCallback;
            return this;
        }


        public ClockExceptionCallback build() {
            return new ClockExceptionCallback(this);
        }


    }
}
