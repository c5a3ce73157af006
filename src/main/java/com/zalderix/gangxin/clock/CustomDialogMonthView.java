package com.zalderix.gangxin.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * A month view for a dialog. The selected day is a filled circle, today gets a light circle, and
 * weekends use their own paint. Scheme marks are not drawn.
 */
public class CustomDialogMonthView extends MonthView {
    private int mRadius;
    private Context context;
    private Paint mCurrentDayPaint;//当天日期的背景画笔
    private Paint mWeekDayPaint;//周六周日的字体画笔

    public CustomDialogMonthView(Context context) {
        super(context);
        this.context = context;
        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        //日历当天的背景色
        initCurrentPaint();
        //日历周六周日字体颜色
        initWeekPaint();
    }

    /**
     * 设定当天日期的背景画笔样式
     */
    private void initCurrentPaint() {
        mCurrentDayPaint = new Paint();
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(context.getResources().getColor(R.color.color_f2f3f7));
    }

    /**
     * 设定周六/周日画笔样式
     */
    private void initWeekPaint() {
        mWeekDayPaint = new Paint();
        mWeekDayPaint.setAntiAlias(true);//消除锯齿
        mWeekDayPaint.setTextAlign(Paint.Align.CENTER);//绘制文本时的对齐方式
        mWeekDayPaint.setColor(context.getResources().getColor(R.color.color_111111_30));
        mWeekDayPaint.setFakeBoldText(true);//粗体
        mWeekDayPaint.setTextSize(DimenUtil.sp2px(context, 15));
    }

    /**
     * 计算圆的半径，并设定标记画笔样式
     */
    @Override
    protected void onPreviewHook() {
        // The radius is two fifths of the smaller cell side, with integer division done first. A
        // 100x120 cell gives 100/5*2 = 40, while 12 gives 2*2 = 4, not 4.8.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // onDrawScheme below draws nothing, so this stroke style does not show.
        mSchemePaint.setStyle(Paint.Style.STROKE);//空心
    }

    /**
     * 绘制选中日期的圆形背景
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     * @return false 不绘制onDrawScheme
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                     boolean hasScheme) {
        // The circle is centred in the cell: x + width/2, y + height/2.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    /**
     * 绘制日期文本，以及当天日期的背景
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baseLine = y + mTextBaseLine;
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        //绘制当天日期的背景色
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }

        //根据是否选中，使用不同的文本画笔
        if (isSelected) {
            // Selection is checked first, so a selected weekend day uses the select text paint,
            // not the weekend paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mSelectTextPaint);
        } else {
            //周六、周日的文本颜色
            if (calendar.isWeekend()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mWeekDayPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mOtherMonthTextPaint);
            }
        }
    }


    /**
     * 绘制标记的事件日期
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onLoopStart(int x, int y) {
    }
}
