/*
 * Holds the drawing state for a CircleProgress: a bounding oval, a start angle of -90, and three
 * anti-aliased filled paints for the base, the progress and the background.
 */
package cn.dradaria.powermanage.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

class CircleProgressState {
  public RectF oval;
  public boolean visible;
  public int progressOffset;
  private int offsetBase;
  public Paint basePaint;
  public Paint progressPaint;
  public Paint  backgroundPaint;
  public int startAngle;
  private int progressColor;
  final CircleProgress progress;
  public CircleProgressState(CircleProgress progress) {
    this.progress = progress;
    oval = new RectF();
    visible = true;
    progressOffset = 0;
    offsetBase = 0;
    // progressColor is copied into progressPaint only in this constructor, and no code here
    // applies it again later.
    progressColor = -13312;
    startAngle = -90;
    basePaint = new Paint();
    basePaint.setAntiAlias(true);
    basePaint.setStyle(Paint.Style.FILL);
    basePaint.setStrokeWidth(0f);
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setStyle(Paint.Style.FILL);
    progressPaint.setStrokeWidth(0f);
    progressPaint.setColor(progressColor);
    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setStrokeWidth(0f);
    // The background paint is gray, and the base paint keeps the Paint default color.
    backgroundPaint.setColor(Color.GRAY);
  }
}
