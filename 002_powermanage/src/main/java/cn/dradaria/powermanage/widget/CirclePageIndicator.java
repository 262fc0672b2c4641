/*
 * Draws one circle per page of a bound ViewPager, plus a filled circle that marks the current page
 * and slides with scrolling. The view also lets touches drag the pager or step it one page.
 * setViewPager must be called first, because drawing and touch handling do nothing without a
 * pager. Once bound, it registers this view as the pager's page change listener. The scroll
 * callbacks write currentPage, selectedPage and positionOffset, which onDraw reads to place the
 * filled circle. Orientation 0 lays circles along the x axis; any other value uses the y axis by
 * swapping padding and measure roles.
 */
package cn.dradaria.powermanage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.StyleableIds;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pageColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Circle radius; centres are spaced 3 * mRadius apart, so neighbouring circles leave one
	 * radius of gap between them.
	 */
	private float mRadius;
	private boolean centered;
	private int mOrientation;

	private ViewPager pager;
	/**
	 * Last state from onPageScrollStateChanged; onPageSelected only acts on it when snap is off.
	 */
	private int scrollState;
	private int currentPage;
	private int selectedPage;
	/**
	 * Fraction of the way from currentPage toward the next page, as reported by onPageScrolled.
	 */
	private float positionOffset;

	private int touchSlop;
	/**
	 * -1 and activePointerId -1 mean no pointer is being tracked.
	 */
	private float lastMotionX = -1;
	private int activePointerId = -1;
	private boolean mIsDragging;

	/**
	 * When true, the filled circle jumps to selectedPage on selection instead of following the
	 * scroll offset.
	 */
	private boolean snap;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor everything below is skipped, leaving default paints and a zero
		// radius.
		if (isInEditMode()) {
			return;
		}

		// Load defaults from resources
		final Resources res = getResources();
		final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
		final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
		final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
		final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
		final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
		final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
		final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
		final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

		// Retrieve styles attributes
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PagerStyleable, defStyle, 0);
		// Attribute indexes into StyleableIds.PagerStyleable: 0 orientation, 1 background, 2
		// centered, 3 stroke width, 4 fill colour, 5 page colour, 6 radius, 7 snap, 8 stroke
		// colour, each falling back to the resource default.
		centered = a.getBoolean(2, defaultCentered);
		mOrientation = a.getInt(0, defaultOrientation);

		pageColorPaint.setStyle(Style.FILL);
		pageColorPaint.setColor(a.getColor(5, defaultPageColor));

		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(a.getColor(8, defaultStrokeColor));
		strokePaint.setStrokeWidth(a.getDimension(3, defaultStrokeWidth));

		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(a.getColor(4, defaultFillColor));

		mRadius = a.getDimension(6, defaultRadius);

		snap = a.getBoolean(7, defaultSnap);

		Drawable background = a.getDrawable(1);
		if (background != null) {
			setBackground(background);
		}

		a.recycle();
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Without a pager there is no page count to size by, so the spec size is taken whatever
		// its mode.
		if (specMode == MeasureSpec.EXACTLY || pager == null) {
			// We were told how big to be
			result = specSize;
		} else {
			// Calculate the width according the views count
			final int count = pager.getAdapter().getCount();
			// Width of count circles plus (count - 1) one-radius gaps plus one pixel; e.g. 5
			// pages, radius 10, no padding: 100 + 40 + 1 = 141.
			result = (int)(getPaddingLeft() + getPaddingRight() + (count * 2 * mRadius) + (count - 1) * mRadius + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = (int)(2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// Updated on every scroll frame, so with snap off the filled circle follows the finger
		// continuously.
		currentPage = position;
		positionOffset = offset;
		invalidate();
	}

	@Override
	public final void onPageSelected(int position) {
		// In non-snap mode a selection made mid-scroll is ignored here; onPageScrolled keeps
		// currentPage up to date instead. Selections made while idle, such as a jump by
		// setCurrentItem, are applied directly.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			selectedPage = position;
			invalidate();
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null) {
			return;
		}
		final int pageCount = pager.getAdapter().getCount();
		if (pageCount == 0) {
			return;
		}

		// Happens when the adapter shrank; the pager is moved to the last page and drawing waits
		// for the next frame.
		if (currentPage >= pageCount) {
			int currentItem = pageCount - 1;
			if (pager == null) {
				throw new IllegalStateException("ViewPager has not been bound.");
			}
			pager.setCurrentItem(currentItem);
			currentPage = currentItem;
			invalidate();
			return;
		}

		// For vertical orientation top/bottom padding act as the leading/trailing padding along
		// the axis, and left padding as the cross-axis offset.
		final int paddingLeft = mOrientation == 0 ? getPaddingLeft() : getPaddingTop();
		final int paddingRight = mOrientation == 0 ? getPaddingRight() : getPaddingBottom();
		final int paddingTop = mOrientation == 0 ? getPaddingTop() : getPaddingLeft();
		final int axis = mOrientation == 0 ? getWidth() : getHeight();

		final float threeRadius = mRadius * 3;
		final float shortOffset = paddingTop + mRadius;
		float longOffset = paddingLeft + mRadius;
		if (centered) {
			// Shifts the row so its pageCount * 3r span sits in the middle of the content; e.g.
			// axis 300, no padding, r 10, 5 pages: 10 + 150 - 75 = 85, giving centres 85, 115,
			// ..., 205.
			longOffset += ((axis - paddingLeft - paddingRight) / 2.0f) - ((pageCount * threeRadius) / 2.0f);
		}

		float dX;
		float dY;
		float drawRadius = mRadius;
		// The stroke straddles the mRadius outline, so the page fill is drawn half a stroke
		// smaller to meet its inner edge.
		if (strokePaint.getStrokeWidth() > 0) {
			drawRadius -= strokePaint.getStrokeWidth() / 2.0f;
		}

		// Draw stroked circles
		for (int iLoop = 0; iLoop < pageCount; iLoop++) {
			float drawLong = longOffset + (iLoop * threeRadius);
			if (mOrientation == 0) {
				dX = drawLong;
				dY = shortOffset;
			} else {
				dX = shortOffset;
				dY = drawLong;
			}
			// A fully transparent page colour skips the fill entirely.
			if (pageColorPaint.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, drawRadius, pageColorPaint);
			}
			// Only true when the stroke width is positive, so a zero-width stroke draws no ring.
			if (drawRadius != mRadius) {
				canvas.drawCircle(dX, dY, mRadius, strokePaint);
			}
		}

		// Draw the filled circle according to the current scroll
		float cx = snap ? selectedPage : currentPage;
		if (!snap) {
			cx += positionOffset;
		}
		float fLong = longOffset + (cx * threeRadius);

		if (mOrientation == 0) {
			dX = fLong;
			dY = shortOffset;
		} else {
			dX = shortOffset;
			dY = fLong;
		}

		canvas.drawCircle(dX, dY, mRadius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Vertical orientation reuses the same calculations: measureWidth sizes the long axis from
		// the height spec, and measureHeight sizes the thin axis from the width spec.
		if (mOrientation == 0) {
			int width = measureWidth(widthMeasureSpec);
			int height = measureHeight(heightMeasureSpec);
			setMeasuredDimension(width, height);
		} else {
			int height = measureWidth(heightMeasureSpec);
			int width = measureHeight(widthMeasureSpec);
			setMeasuredDimension(width, height);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		// Only currentPage is saved, so both the scroll and the snap positions restart from it.
		selectedPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.currentPage = currentPage;
		return savedState;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		// Touches handled by the base View, for example a click listener, take priority over
		// paging.
		if (super.onTouchEvent(ev)) {
			return true;
		}
		if (pager == null || pager.getAdapter().getCount() == 0) {
			return false;
		}

		final int action = ev.getAction();

		switch (action & MotionEventCompat.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starts tracking the first pointer; dragging only begins in ACTION_MOVE once it
			// passes the slop.
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			lastMotionX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE: {
			final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			final float x = MotionEventCompat.getX(ev, activePointerIndex);
			final float deltaX = x - lastMotionX;

			if (!mIsDragging) {
				// The drag threshold is measured from the down position, because lastMotionX is
				// not updated until dragging starts.
				if (Math.abs(deltaX) > touchSlop) {
					mIsDragging = true;
				}
			}

			if (mIsDragging) {
				// Resetting lastMotionX each move makes deltaX incremental, so fakeDragBy receives
				// only the new movement.
				lastMotionX = x;
				// A fake drag is started lazily on the first dragging move and reused afterwards.
				if (pager.isFakeDragging() || pager.beginFakeDrag()) {
					pager.fakeDragBy(deltaX);
				}
			}

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A tap without drag steps pages: x below width/2 - width/6 (the left third) goes
			// back, x above width/2 + width/6 (the right third) goes forward; e.g. width 300 gives
			// under 100 and over 200. The middle third does nothing. A cancel is consumed but
			// never changes the page.
			if (!mIsDragging) {
				final int count = pager.getAdapter().getCount();
				final int width = getWidth();
				final float halfWidth = width / 2f;
				final float sixthWidth = width / 6f;

				if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
					if (action != MotionEvent.ACTION_CANCEL) {
						pager.setCurrentItem(currentPage - 1);
					}
					return true;
				} else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
					if (action != MotionEvent.ACTION_CANCEL) {
						pager.setCurrentItem(currentPage + 1);
					}
					return true;
				}
			}

			// Any gesture that reaches here ends the drag and closes the fake drag so the pager
			// settles on a page.
			mIsDragging = false;
			activePointerId = -1;
			if (pager.isFakeDragging()) {
				pager.endFakeDrag();
			}
			break;

		case MotionEventCompat.ACTION_POINTER_DOWN: {
			final int index = MotionEventCompat.getActionIndex(ev);
			// The newly added pointer takes over, and its own x becomes the reference so the drag
			// does not jump.
			lastMotionX = MotionEventCompat.getX(ev, index);
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
			final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
			// If the tracked pointer lifted, tracking moves to whichever of indexes 0 and 1 is not
			// the one going up.
			if (pointerId == activePointerId) {
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
			}
			lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
			break;
		}

		return true;
	}

	public final void setViewPager(ViewPager view) {
		// Rebinding the same pager is a no-op; otherwise the old pager's listener is cleared
		// first.
		if (pager == view) {
			return;
		}
		if (pager != null) {
			pager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			// An adapter is required because measuring, drawing and touch handling all read
			// getAdapter().getCount().
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager = view;
		// setOnPageChangeListener keeps a single listener, so this replaces any listener already
		// set on the pager.
		pager.setOnPageChangeListener(this);
		invalidate();
	}

	public final void setPageColor(int pageColor) {
		pageColorPaint.setColor(pageColor);
		invalidate();
	}

	public final void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public final void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

}
