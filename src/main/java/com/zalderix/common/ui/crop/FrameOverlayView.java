/*
 * Draws a translucent dark shade over the whole view except a rectangular frame, then outlines
 * that frame with a white stroke. The frame is recomputed from the current size when the size
 * changes, when the wide type is chosen, and when getFrameRect finds it still empty; onDraw only
 * reads it. With a single type, the frame always sits a width-based margin inside every edge.
 */
package com.zalderix.common.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside a crop frame and draws the frame's border.
 */
public class FrameOverlayView extends View {

    private static final int TYPE_GENERAL_WIDE = 1;

    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private int mType = TYPE_GENERAL_WIDE;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShade.setColor(Color.argb(0x99, 0, 0, 0));
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp turned into pixels by the display density, e.g. 4 px at density 2.
        mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * A frame over nearly the whole view: a margin of 1/20 of the width on each side.
     */
    public void setGeneralTypeWide() {
        mType = TYPE_GENERAL_WIDE;
        // Before the first layout the width and height are 0, which gives an empty frame;
        // onSizeChanged then sets the real one.
        layoutFrame(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The frame in this view's coordinates.
     */
    public Rect getFrameRect() {
        // The frame stays empty until the view has a size, so it is laid out here on demand; a
        // copy is returned so callers can't move the drawn frame.
        if (mFrame.isEmpty()) {
            layoutFrame(getWidth(), getHeight());
        }
        return new Rect(mFrame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame(w, h);
    }

    private void layoutFrame(int w, int h) {
        if (mType == TYPE_GENERAL_WIDE) {
            // The width sets the margin for all four sides, by integer division: a 1080x1920 view
            // gives margin 54 and frame (54, 54, 1026, 1866).
            int margin = w / 20;
            mFrame.set(margin, margin, w - margin, h - margin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The shade is four rectangles: full-width bands above and below the frame, and side
        // strips only as tall as the frame, so no area is shaded twice.
        canvas.drawRect(0, 0, w, mFrame.top, mShade);
        canvas.drawRect(0, mFrame.bottom, w, h, mShade);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShade);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShade);
        canvas.drawRect(mFrame, mBorder);
    }
}
