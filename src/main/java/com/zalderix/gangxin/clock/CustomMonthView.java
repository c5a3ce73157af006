package com.zalderix.gangxin.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CommonMonthView;

/**
 * 此类继承 CommonMonthView 方便快速实现自定义的日历视图
 * 如果需要实现高度定制化视图请继承 MonthView
 */
public class CustomMonthView extends CommonMonthView {


    private Paint mCurrentDayPaint;  //当日背景
    private int mRadius;   //点击日期半径
    private Paint mWeekDayPaint;

    private Context context;
    private int mPadding;//padding
    private float mPointRadius; //大标记点半径
    private Paint mPointPaint;


    public CustomMonthView(Context context) {
        super(context);
        this.context = context;
        // Drawing for this view is forced onto the software layer, with the parent class's
        // mSelectedPaint passed as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);

        initCurrentPaint();
        initPointPaint();
        initWeekPaint();
    }

    private void initCurrentPaint() {
        mCurrentDayPaint = new Paint();
        //去锯齿
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(context.getResources().getColor(R.color.color_f2f3f7));
    }

    private void initPointPaint() {
        mPadding = DimenUtil.dip2px(getContext(), 2f);
        mPointRadius = DimenUtil.dip2px(getContext(), 3f);
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(context.getResources().getColor(R.color.color_bfbfbf));
    }

    private void initWeekPaint() {
        mWeekDayPaint = new Paint();
        mWeekDayPaint.setAntiAlias(true);
        mWeekDayPaint.setTextAlign(Paint.Align.CENTER);
        mWeekDayPaint.setColor(context.getResources().getColor(R.color.color_111111_30));
        mWeekDayPaint.setFakeBoldText(true);
        //15sp
        mWeekDayPaint.setTextSize(DimenUtil.sp2px(context, 15f));
    }


    /**
     * 绘制时的预处理（用于绘制的一些参数设置）
     */
    @Override
    protected void onPreviewHook() {
    /*规定绘制时的半径尺寸*/
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * 开始绘制每月中每天的元素前调用
     *
     * @param cx x
     * @param cy y
     */
    @Override
    protected void onLoopStart(int cx, int cy) {
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme 是否是标记的日期
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                     boolean hasScheme) {
        // mRadius is two fifths of the shorter cell side, computed in integer steps: a 100 by 120
        // cell gives 100 / 5 * 2 = 40.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        /*等会再画点 ，所以返回false*/
        return false;
    }

    /**
     * 绘制标记的事件日子
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历Calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme 是否是标记的日期
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                              boolean isSelected) {

        // cx and cy are the cell centre. The baseline is the parent's text baseline offset from
        // this cell's top edge.
        int cx = x + mItemWidth / 2;

        float baselineY = mTextBaseLine + y;
        int cy = y + mItemHeight / 2;


        //绘制中间的文字
        //判断是不是当前天
        if (calendar.isCurrentDay() && !isSelected) {
            //绘制背景
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }
        // mPointPaint is shared by every cell, so its colour is set again on each call. It is
        // white on the selected cell and grey on all others.
        if (isSelected) {
            mPointPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else {
            mPointPaint.setColor(context.getResources().getColor(R.color.color_bfbfbf));
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isWeekend() ?
                            mWeekDayPaint : mOtherMonthTextPaint);
        }
        // The scheme dot is drawn last, below the day number inside the selection circle, where
        // the white dot of a selected day shows. Its radius is mPointRadius, not mRadius.
        if (hasScheme) {
            canvas.drawCircle(cx, cy + mRadius - mPadding - mPointRadius, mPointRadius, mPointPaint);
        }
    }

}
