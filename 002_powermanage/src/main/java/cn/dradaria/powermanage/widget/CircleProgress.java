/*
 * Ring-style progress view. setProgress and setSecondaryProgress clamp their values into 0..max
 * and request a redraw, and onDraw turns each value into an arc sweep relative to max. Layout
 * feeds drawing: onMeasure caches the background drawable and chooses a size, then onSizeChanged
 * sets the renderer's oval that all three arcs share, from progressOffset or from padding. animate
 * passes its target to the ProgressAnimator built in initialize.
 */
package cn.dradaria.powermanage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.dradaria.powermanage.StyleableIds;

/**
 * Draws a background ring, a secondary arc and a primary arc inside one oval, sweeping backwards
 * from startAngle. Attributes from CircleProgressStyleable: 0 max, 1 filled, 2 stroke width, 3 color, 4
 * offset, 5 gradient center.
 */
public class CircleProgress extends View {

	int max;
	private int progress;
	private int secondaryProgress;

	private Drawable backgroundDrawable;

	private CircleProgressState renderer;

	long duration;

	private ProgressAnimator animator;

	public CircleProgress(Context context) {
		super(context);
		initialize();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleProgressStyleable);

		// Default colour is opaque 0xFFFFCC00; gradientCenter (default 210) is used as both x and
		// y of the sweep gradient centre and its rotation pivot.
		int bColor = a.getColor(3, 0xFFFFCC00);
		int gradientCenter = a.getInt(5, 210);
		SweepGradient sg = new SweepGradient(gradientCenter, gradientCenter, new int[] { Color.rgb(255, 255, 255), Color.rgb(255, 255, 255) }, new float[] { 0, 1f });
		Matrix matrix = new Matrix();
		// Rotates the sweep by 270 degrees about its centre.
		matrix.setRotate(270, gradientCenter, gradientCenter);
		sg.setLocalMatrix(matrix);
		renderer.basePaint.setShader(sg);
		max = a.getInteger(0, 100);

		boolean filled = a.getBoolean(1, true);
		int strokeWidth = a.getInt(2, 10);
		renderer.visible = filled;

		if (filled) {
			renderer.basePaint.setStyle(Style.FILL);
			renderer.progressPaint.setStyle(Style.FILL);
			renderer.backgroundPaint.setStyle(Style.FILL);
		} else {
			renderer.basePaint.setStyle(Style.STROKE);
			renderer.progressPaint.setStyle(Style.STROKE);
			renderer.backgroundPaint.setStyle(Style.STROKE);
		}

		if (!filled) {
			renderer.basePaint.setStrokeWidth(strokeWidth);
			renderer.progressPaint.setStrokeWidth(strokeWidth);
			renderer.backgroundPaint.setStrokeWidth(strokeWidth);
		}
		renderer.basePaint.setColor(bColor);
		// Same RGB as bColor with alpha forced to 0x66; e.g. 0xFFFFCC00 becomes 0x66FFCC00, a
		// translucent tint for the secondary arc.
		renderer.progressPaint.setColor(0x66 << 24 | (bColor & 0x00FFFFFF));

		this.renderer.progressOffset = a.getInt(4, 0);
		a.recycle();
	}

	/**
	 * Called before any attribute reading, so renderer exists when the attributes constructor
	 * starts configuring its paints.
	 */
	private void initialize() {
		renderer = new CircleProgressState(this);
		animator = new ProgressAnimator(this);
		max = 100;
		progress = 0;
		secondaryProgress = 0;
	}

	public final void animate(int toValue) {
		animator.startAnimation(toValue);
	}

	public final synchronized void setProgress(int iProgress) {
		this.progress = iProgress;
		// Clamped into 0..max against the current max; e.g. 150 with max 100 stores 100, and -5
		// stores 0.
		if (this.progress < 0) {
			this.progress = 0;
		}
		if (this.progress > max) {
			this.progress = max;
		}
		invalidate();
	}

	public final synchronized void setSecondaryProgress(int iSecondaryProgress) {
		this.secondaryProgress = iSecondaryProgress;
		if (this.secondaryProgress < 0) {
			this.secondaryProgress = 0;
		}
		if (this.secondaryProgress > max) {
			this.secondaryProgress = max;
		}
		invalidate();
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// backgroundDrawable is only refreshed in onMeasure; when a background is set, the full
		// background ring is not drawn.
		if (backgroundDrawable == null) {
			canvas.drawArc(renderer.oval, 0, -360, renderer.visible, renderer.backgroundPaint);
		}

		// Fraction of max turned into degrees; e.g. 25 of 100 gives 90, drawn as a -90 sweep from
		// startAngle.
		float s = (float) secondaryProgress / (float) max;
		s *= 360;
		canvas.drawArc(renderer.oval, renderer.startAngle, -s, renderer.visible, renderer.progressPaint);

		float a = (float) progress / (float) max;
		a *= 360;
		// The primary arc is drawn last so it sits over the secondary arc and the background ring;
		// renderer.visible decides whether arcs close to the centre as wedges.
		canvas.drawArc(renderer.oval, renderer.startAngle, -a, renderer.visible, renderer.basePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions resolve from this one size, the width spec's size or the background's
		// minimum width, so an unconstrained view comes out square.
		int curSize = MeasureSpec.getSize(widthMeasureSpec);
		backgroundDrawable = getBackground();
		if (backgroundDrawable != null) {
			curSize = backgroundDrawable.getMinimumWidth();
		}
		widthMeasureSpec = resolveSize(curSize, widthMeasureSpec);
		heightMeasureSpec = resolveSize(curSize, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int height = h - 0;
		int width = w - 0;
		// A nonzero offset insets the oval evenly on all sides and ignores padding; e.g. 200x200
		// with offset 10 gives (10, 10, 190, 190).
		if (renderer.progressOffset != 0) {
			renderer.oval.set(0 + renderer.progressOffset, 0 + renderer.progressOffset, width - renderer.progressOffset, height - renderer.progressOffset);
		} else {
			// Otherwise padding, read through renderer.progress, sets the inset on each side.
			int paddingLeft = renderer.progress.getPaddingLeft();
			int paddingRight = renderer.progress.getPaddingRight();
			int paddingTop = renderer.progress.getPaddingTop();
			int paddingBottom = renderer.progress.getPaddingBottom();
			renderer.oval.set(0 + paddingLeft, 0 + paddingTop, width - paddingRight, height - paddingBottom);
		}
	}

}
