// Stand-in for the heaven7 android sticker view (an outside library that no registry serves
// here): shows one bitmap (a signature) that the user drags inside the view's padded area and
// turns in quarter turns. A small round handle at the sticker's top-right corner is its "text
// area"; a tap on it or on the sticker is reported to the callback. The sticker's offset inside
// the padding is getMarginStart()/getMarginTop(); its on-screen box is getStickerWidth() x
// getStickerHeight() (width and height swap at 90 and 270 degrees).
package com.heaven7.android.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class StickerView extends View {

    public interface Callback {
        void onClickTextArea(StickerView sticker);

        void onClickSticker(StickerView sticker);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;
    private final int mTouchSlop;

    private Bitmap mSticker;
    private float mRotate;
    private int mMarginStart;
    private int mMarginTop;
    private Callback mCallback;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_HANDLE = 1;
    private static final int TOUCH_STICKER = 2;
    private int mTouchTarget = TOUCH_NONE;
    private float mDownX, mDownY;
    private int mDownMarginStart, mDownMarginTop;
    private boolean mMoved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHandleRadius = 10 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.rgb(0x2f, 0x6b, 0xfd));
        mHandlePaint.setColor(Color.rgb(0x2f, 0x6b, 0xfd));
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setSticker(Bitmap bitmap) {
        this.mSticker = bitmap;
        clampMargins();
        invalidate();
    }

    /** Puts the sticker back at the top-left corner, unturned; true also drops the bitmap. */
    public void reset(boolean clearSticker) {
        mMarginStart = 0;
        mMarginTop = 0;
        mRotate = 0;
        if (clearSticker) {
            mSticker = null;
        }
        invalidate();
    }

    /** Turns the sticker by the given degrees (clockwise), kept within 0..360. */
    public void rotateSticker(float degrees) {
        mRotate = ((mRotate + degrees) % 360 + 360) % 360;
        clampMargins();
        invalidate();
    }

    public float getStickerRotate() {
        return mRotate;
    }

    public int getMarginStart() {
        return mMarginStart;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    private boolean isQuarterTurned() {
        return Math.round(mRotate) % 180 == 90;
    }

    public int getStickerWidth() {
        if (mSticker == null) {
            return 0;
        }
        return isQuarterTurned() ? mSticker.getHeight() : mSticker.getWidth();
    }

    public int getStickerHeight() {
        if (mSticker == null) {
            return 0;
        }
        return isQuarterTurned() ? mSticker.getWidth() : mSticker.getHeight();
    }

    private void clampMargins() {
        int maxX = getWidth() - getPaddingStart() - getPaddingEnd() - getStickerWidth();
        int maxY = getHeight() - getPaddingTop() - getPaddingBottom() - getStickerHeight();
        if (getWidth() > 0) {
            mMarginStart = Math.max(0, Math.min(mMarginStart, maxX));
        }
        if (getHeight() > 0) {
            mMarginTop = Math.max(0, Math.min(mMarginTop, maxY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampMargins();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSticker == null) {
            return;
        }
        float left = getPaddingStart() + mMarginStart;
        float top = getPaddingTop() + mMarginTop;
        float w = getStickerWidth();
        float h = getStickerHeight();
        canvas.save();
        canvas.translate(left + w / 2, top + h / 2);
        canvas.rotate(mRotate);
        canvas.drawBitmap(mSticker, -mSticker.getWidth() / 2f, -mSticker.getHeight() / 2f, mPaint);
        canvas.restore();
        canvas.drawRect(left, top, left + w, top + h, mBorderPaint);
        canvas.drawCircle(left + w, top, mHandleRadius, mHandlePaint);
    }

    private int hit(float x, float y) {
        if (mSticker == null) {
            return TOUCH_NONE;
        }
        float left = getPaddingStart() + mMarginStart;
        float top = getPaddingTop() + mMarginTop;
        float right = left + getStickerWidth();
        float bottom = top + getStickerHeight();
        float dx = x - right;
        float dy = y - top;
        if (dx * dx + dy * dy <= 4 * mHandleRadius * mHandleRadius) {
            return TOUCH_HANDLE;
        }
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return TOUCH_STICKER;
        }
        return TOUCH_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTarget = hit(event.getX(), event.getY());
                if (mTouchTarget == TOUCH_NONE) {
                    return false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mDownMarginStart = mMarginStart;
                mDownMarginTop = mMarginTop;
                mMoved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mTouchTarget == TOUCH_NONE) {
                    return false;
                }
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (!mMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                mMarginStart = mDownMarginStart + Math.round(dx);
                mMarginTop = mDownMarginTop + Math.round(dy);
                clampMargins();
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                int target = mTouchTarget;
                mTouchTarget = TOUCH_NONE;
                if (!mMoved && mCallback != null) {
                    if (target == TOUCH_HANDLE) {
                        mCallback.onClickTextArea(this);
                    } else if (target == TOUCH_STICKER) {
                        mCallback.onClickSticker(this);
                    }
                }
                return target != TOUCH_NONE;

            case MotionEvent.ACTION_CANCEL:
                mTouchTarget = TOUCH_NONE;
                return true;

            default:
                return mTouchTarget != TOUCH_NONE;
        }
    }
}
