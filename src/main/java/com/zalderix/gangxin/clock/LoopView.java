/*
 * A progress ring view that draws a grey full circle of radius 80dp, centred in the view. Over it
 * goes an arc in arcColor that starts at 12 o'clock and sweeps clockwise by the degree given to
 * setDegree. The geometry is recomputed from the view's current size on every onDraw.
 */
package com.zalderix.gangxin.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;

public class LoopView extends View {

 private int arcColor;

    private float left;
    private float top;
    private float right;
    private float bottom;

 private float radius;
    private float center_x;
    private float center_y;

 private int angle = 90;
 /**
  * Canvas angles start at 3 o'clock, so -90 puts the arc's start at the top.
  */
 private int startAngle = -90;
 private RectF rect;

 private int degree;
    private Context context;
    private Paint loopArcPaint;
    private Paint loopPaint;


 public LoopView(Context context) {
  super(context);
  this.context = context;
  loopPaint = new Paint();
  loopArcPaint = new Paint();
 }

 public LoopView(Context context, AttributeSet attrs) {
  super(context, attrs);
  this.context = context;
  loopPaint = new Paint();
  loopArcPaint = new Paint();
 }

 public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  this.context = context;
  loopPaint = new Paint();
  loopArcPaint = new Paint();
 }

 @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);
  // getWidth()/2 is integer division before widening to float. Example: width 301 gives 150, not
  // 150.5.
  center_x = this.getWidth() / 2;
  center_y = this.getHeight() / 2;
  radius = DimenUtil.dip2px(context, 80);
  rect = new RectF();
  left = center_x - radius;
  right = center_x + radius;
  top = center_y - radius;
  bottom = center_y + radius;
  rect.set(left, top, right, bottom);
  drawCircle(canvas);
  drawArc(canvas);
 }

 /**
  * 画未走过的圆环
  */
 private void drawCircle(Canvas mColorfulCircleCanvas) {
  loopPaint.setColor(context.getResources().getColor(R.color.color_e5e5e5));//颜色
  loopPaint.setAntiAlias(false);
  loopPaint.setStrokeWidth(DimenUtil.dip2px(context, 4));//线条宽度
  loopPaint.setStyle(Paint.Style.STROKE);//空心
  mColorfulCircleCanvas.drawCircle(center_x, center_y, radius, loopPaint);
 }

 /*
  * 画圆弧(走过的圆环)
  */
 private void drawArc(Canvas mColorfulArcCanvas) {
  //画进度圆环
  loopArcPaint.setColor(arcColor);//颜色
  loopArcPaint.setAntiAlias(true);
  loopArcPaint.setStrokeWidth(DimenUtil.dip2px(context, 4));//线条宽度
  loopArcPaint.setStrokeJoin(Paint.Join.ROUND);// 丰满的圆角
  loopArcPaint.setStrokeCap(Paint.Cap.ROUND);//圆形画笔
  loopArcPaint.setStyle(Paint.Style.STROKE);//空心

  // The sweep is read from degree on each draw, so 360 draws a full ring and negative values sweep
  // anticlockwise.
  angle = degree;

  // A zero sweep is skipped, leaving only the grey ring.
  if (angle != 0) {
   mColorfulArcCanvas.drawArc(rect, startAngle, angle, false, loopArcPaint);
  }
 }

 public void setDegree(int degree) {
  this.degree = degree;
  // Requests a redraw so the new sweep shows.
  invalidate();
 }

 /**
  * Does not invalidate, so a new colour appears only on the next redraw, for example after
  * setDegree.
  */
 public void setArcColor(int arcColor) {
  this.arcColor = arcColor;
 }
}
