// Stand-in for the dilating dots progress bar (com.zl.reik.dilatingdotsprogressbar
// .DilatingDotsProgressBar): a row of three dots that grow and shrink in turn while shown.
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {

    private static final int DOTS = 3;
    private static final long PERIOD = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x7F, 0xE8));
    }

    /** Shows the bar at once and starts the dots. */
    public void showNow() {
        setVisibility(VISIBLE);
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Hides the bar at once and stops the dots. */
    public void hideNow() {
        running = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (DOTS * 16 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = w / (float) DOTS;
        float maxR = Math.min(cell, h) / 2f;
        long t = running ? (SystemClock.uptimeMillis() - startTime) % PERIOD : 0;
        for (int i = 0; i < DOTS; i++) {
            // each dot peaks one third of a period after the one before it
            double phase = 2 * Math.PI * (t / (double) PERIOD - i / (double) DOTS);
            float r = maxR * (0.5f + 0.5f * (float) (0.5 + 0.5 * Math.sin(phase)));
            canvas.drawCircle(getPaddingLeft() + cell * (i + 0.5f), getPaddingTop() + h / 2f, r, paint);
        }
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
