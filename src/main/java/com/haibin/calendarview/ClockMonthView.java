/*
 * Draws the month grid of a check-in calendar. CommonMonthView.onDraw calls onPreviewHook once per
 * draw, then for each cell calls onLoopStart, then onDrawSelected or onDrawScheme, then
 * onDrawText. The radius computed in onPreviewHook is shared by the selected circle and the
 * current-day circle. Record dots are drawn inside onDrawText, not onDrawScheme. Their color comes
 * from a Callback that the host stores as a tag on the month view pager; without that tag, marked
 * days get no dot.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.heaven7.core.util.DimenUtil;

/**
 *     desc   : 打卡月视图，标记当天、选中日期及记录圆点
 */
public class ClockMonthView extends CommonMonthView {

    /**
     * Read from the pager's tag at draw time; decides which of two color resources an unselected
     * marked day's dot uses.
     */
    public interface Callback{
        /**
         * time is the day's timestamp in milliseconds from Calendar.getTimeInMillis; true picks
         * the first color resource, false the second.
         */
        boolean isNormal(long time);
    }

    /**
     * Fill paint for record dots. Its color is set again before every dot is drawn, so no color
     * carries over from one cell to the next.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 日期圆形背景的半径
     */
    private int mRadius;
    private Context context;
    /**
     * Dot radius in pixels: 3dp, converted once at construction.
     */
    private int mDotSize;

    //当天的圆形背景画笔
    private Paint mCurrentDayPaint;
    /**
     * Paint for weekend day numbers: centered, bold and 15sp.
     */
    private Paint mWeekDayPaint;

    public ClockMonthView(Context context) {
        super(context);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        initCurrentPaint();
        initWeekPaint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mDotSize = DimenUtil.dip2px(context, 3.0F);
    }

    private void initCurrentPaint() {
        mCurrentDayPaint = new Paint();
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(context.getResources().getColor(com.zalderix.gangxin.R.color.color_f2f3f7));

    }
    private void initWeekPaint() {
        mWeekDayPaint = new Paint();
        mWeekDayPaint.setAntiAlias(true);
        mWeekDayPaint.setTextAlign(Paint.Align.CENTER);
        mWeekDayPaint.setColor(context.getResources().getColor(com.zalderix.gangxin.R.color.color_111111_30));
        mWeekDayPaint.setFakeBoldText(true);
        mWeekDayPaint.setTextSize(com.zalderix.common.utils.DimenUtil.sp2px(context,15.0F));
    }
    /**
     * 在这里提前计算好半径,避免放到画的过程中计算
     */
    @Override
    protected void onPreviewHook() {
        // Half the shorter cell side, so the circle fits inside the cell; for example, a 100x80
        // cell gives a radius of 40. It must be recomputed on each draw because
        // CommonMonthView.onDraw recalculates mItemWidth just before calling this hook.
        mRadius = Math.min(mItemWidth, mItemHeight) / 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Fills a circle centered in the cell. Returning false tells CommonMonthView.draw to skip
        // onDrawScheme for a selected marked day.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    /**
     * Draws nothing; the record dot for a marked day is drawn in onDrawText instead.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The current-day background is drawn only when the day is not selected, because the
        // selected circle already fills the same area.
        if(calendar.isCurrentDay() && !isSelected){
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }
        if (hasScheme) {
            // Without a callback on the pager tag, no dot is drawn even when the day has a scheme.
            Callback callback = (Callback)mMonthViewPager.getTag(com.zalderix.gangxin.R.id.key_callback);
            if(callback!=null){
                Resources resources = mMonthViewPager.getContext().getResources();
                if(isSelected){
                    // On a selected day the dot is white, so it shows against the selected circle.
                    mPaint.setColor(Color.WHITE);
                }else {
                    final int color = callback.isNormal(calendar.getTimeInMillis()) ? resources.getColor(com.zalderix.gangxin.R.color.color_bfbfbf)
                            : resources.getColor(com.zalderix.gangxin.R.color.color_f85756);
                    mPaint.setColor(color);
                }
                // The dot sits at three quarters of the cell height, below the centered number;
                // with y=0 and a height of 80, its center is at 60.
                canvas.drawCircle(cx, y + mItemHeight*3/4, mDotSize , mPaint);
            }
        }

        if(isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    baselineY, mSelectTextPaint);
        } else {
            // Unselected weekend days use the bold weekend paint. Every other unselected day uses
            // mOtherMonthTextPaint.
            Paint paint = calendar.isWeekend() ? mWeekDayPaint :mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    baselineY, paint);
        }

    }

    @Override
    protected void onLoopStart(int x, int y) {
    }
}
