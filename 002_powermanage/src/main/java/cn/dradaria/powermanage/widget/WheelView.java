package cn.dradaria.powermanage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.dradaria.powermanage.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel picker. Items are drawn as one multi-line StaticLayout shifted by scrollOffset,
 * and the current item is redrawn in labelPaint over the selector bar. WheelGestureListener drives
 * drags; ScrollHandler messages drive flings and snaps.
 */
public class WheelView extends View {

	private static final int[] GRADIENT_COLORS = { 0xAAAAAA, 0xAAAAAA, 0xAAAAAA };

    ArrayWheelAdapter adapter = null;
    int currentItem = 0;

    private StaticLayout itemsLayout;
	private StaticLayout labelLayout;
	private StaticLayout selectedItemLayout;
	private TextPaint textPaint;
	private TextPaint labelPaint;

	private int itemsWidth = 0;
	private int labelWidth = 0;

	private Drawable selectorDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private int visibleItems = 5;
	private int itemHeight = 0;

	boolean cyclic = false;

	private List changeListeners = new LinkedList();
	private List scrollListeners = new LinkedList();

	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);

	Scroller scroller;
	int lastScrollY;
	/**
	 * Pixel shift of the drawn rows from their rest position. Scroll code moves currentItem each
	 * time this passes a whole item, so only the remainder stays here.
	 */
	int scrollOffset;

	/**
	 * While true, the items layout also holds the current row and selectedItemLayout is dropped,
	 * so the moving text is drawn in one piece.
	 */
	boolean scrolling;
	Handler scrollHandler = new ScrollHandler(this);

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void setVisibleItems( int count ) {
        visibleItems = count;
        invalidate();
    }


    /**
     * Set the the currentItem dispayed
     * @param index the selected index
     */
    public final void selectItem(int index) {
        setCurrentItem(index, false);
    }

    /**
	 * Adds wheel changing listener
	 * @param listener the listener 
	 */
	public final void addChangeListener(OnWheelItemSelectedListener listener) {
		changeListeners.add(listener);
	}

    /**
    * Sets the Wheel adapter
     * @param adapter the new wheel adapter
     */
    public final void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        resetLayouts();
        invalidate();
    }

    /**
     * Set wheel cyclic flag
     * @param cyclic Indicates if wheel is cyclic
     */
    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
        resetLayouts();
    }

    /**
     * Initializes class data
     * @param context the context
     */
    private void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);
    }

	/**
	 * Restarts the scroll message loop
	 * @param messageCode
	 *            0 while flinging, 1 while snapping to an item
	 */
	final void scheduleScroll(int messageCode) {
		// Clears pending messages first so only one loop runs, because codes 0 and 1 share the
		// handler.
		cancelScrollMessages();
		scrollHandler.sendEmptyMessage(messageCode);
	}

    /**
     * Returns the height of a single item
     *
     * @return the item height
     */
    final int getItemHeight() {
        // The measured height is cached once the layout exists. The height/visibleItems fallback
        // is not cached.
        if (itemHeight != 0) {
            return itemHeight;
        }
		if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			itemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
			return itemHeight;
		}

        return getHeight() / visibleItems;
    }

    /**
     * Gets text for specified currentItem
     *
     * @param item
     *            the item for which text should be obtained
     * @return the text for specified currentItem
     */
    private String getItemText(int item) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();

        // Out-of-range items give null unless cyclic. When cyclic with count 10, item -3 becomes 7
        // and 12 becomes 2.
        if ((item < 0 || item >= count) && !cyclic) {
        	return null;
        } else {
	        // Repeated addition also handles values below -count.
	        while (item < 0) {
	            item = count + item;
	        }
	        item %= count;
	        return adapter.getItem(item);
        }
    }

	/**
	 * Cancels all scrolling messages
	 */
	final void cancelScrollMessages() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
	}

	/**
	 * Marks scrolling as active
	 */
	final void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			// scroll listeners are not notified
			for (Object scrollListener : scrollListeners) {
            }
		}
	}

    /**
     * Calculates control width and creates text layouts
     *
     * @param widthSize the input layout width
     * @param mode the layout mode
     * @return the calculated control width
     */
	private int calculateWidth(int widthSize, int mode) {
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            textPaint.setTextSize(55);
		}
		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            labelPaint.setTextSize(55);
			labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}

		if (selectorDrawable == null) {
			selectorDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
        }
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
		}

		setBackgroundResource(R.drawable.wheel_bg);

        int maxLength = getMaxTextLength();
		if (maxLength > 0) {
			// Assumes every character is as wide as "0". For example, 4 characters at 30px give
			// 120, then 30 is added below.
			float textWidth = FloatMath.ceil(Layout.getDesiredWidth("0", textPaint));
			itemsWidth = (int) (maxLength * textWidth);
		} else {
            itemsWidth = 0;
        }
        itemsWidth += 30; // make it some more

        labelWidth = 0;

		boolean recalculate;
		int width;
		// EXACTLY always derives widths from widthSize. AT_MOST does so only when the preferred
		// width does not fit.
		if (mode == MeasureSpec.EXACTLY) {
			recalculate = true;
			width = widthSize;
		} else {
            width = itemsWidth + labelWidth + 20; // 20=pad
            if (labelWidth > 0) {
                width += 8;
            }
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
                recalculate = true;
            } else {
                recalculate = false;
            }
        }

        if (recalculate) {
			//  adjust for edges
            int pureWidth = widthSize - 8 - (10 * 2);
			// With a non-positive pureWidth the items width ends at pureWidth + 8, so layouts are
			// built only while that stays positive.
			if (pureWidth <= 0) {
				labelWidth = 0;
				itemsWidth = 0;
			}
			if (labelWidth > 0) {
				double newWidthItems = pureWidth * ((double)itemsWidth) / (itemsWidth + labelWidth);
				itemsWidth = (int) newWidthItems;
				labelWidth = pureWidth - itemsWidth;
			} else {
				itemsWidth = pureWidth + 8;
			}
		}
		// Layouts are built only for a positive width. onDraw retries while itemsLayout is null.
		if (itemsWidth > 0) {
			createLayouts(itemsWidth, labelWidth);
		}

		return width;
	}

    /**
     * Returns the max item length that can be present
     *
     */
    private int getMaxTextLength() {
        if (adapter == null) {
            return 0;
        }

        // A positive getMaximumLength() is used as the length directly. Otherwise the longest text near the
        // current item is measured.
        int adapterLength = adapter.getMaximumLength();
        if (adapterLength > 0) {
            return adapterLength;
        }

        String maxText = null;
        int addItems = visibleItems / 2;
        // Scans from visibleItems/2 above currentItem to visibleItems below it, clamped to [0,
        // getItemsCount()). For currentItem 1 with 5 visible, i runs 0..5.
        for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem + visibleItems, adapter.getItemsCount()); i++) {
            String text = adapter.getItem(i);
            if (text != null && (maxText == null || maxText.length() < text.length())) {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    /**
     * Builds text depending on current value
     *
	 * @param useCurrentValue
	 *            if current value should be used in the text
	 */
	private String getItemsText(boolean useCurrentValue) {
		StringBuilder itemsText = new StringBuilder();
		int addItems = visibleItems / 2 + 1;
		
		for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
            // When not scrolling the current row is left blank but keeps its newline, since
            // selectedItemLayout draws it.
            if (useCurrentValue || i != currentItem) {
                String text = getItemText(i);
                if (text != null) {
                	itemsText.append(text);
                }
            }
            // Newlines go between entries, not after the last, so the line count stays
            // 2*addItems+1 even when items are null.
            if (i < currentItem + addItems) {
            	itemsText.append("\n");
            }
        }

		return itemsText.toString();
	}

	/**
	 * Creates layouts
	 * @param widthItems width of items layout
	 * @param widthLabel width of label layout 
	 */
	private void createLayouts(int widthItems, int widthLabel) {
		// A layout is reused and widened unless it is wider than needed, because increaseWidthTo
		// can only grow it.
		if (itemsLayout == null || itemsLayout.getWidth() > widthItems) {
			itemsLayout = new StaticLayout(getItemsText(scrolling), textPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 40, false);
		} else {
			itemsLayout.increaseWidthTo(widthItems);
		}

		// The selected row has its own layout only while not scrolling; during a scroll it is
		// nulled.
		if (!scrolling && (selectedItemLayout == null || selectedItemLayout.getWidth() > widthItems)) {

            String text = adapter != null ? adapter.getItem(currentItem) : null;

			selectedItemLayout = new StaticLayout(text != null ? text : "", labelPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 40, false);
		} else if (scrolling) {
			selectedItemLayout = null;
		} else {
			selectedItemLayout.increaseWidthTo(widthItems);
		}

        if (widthLabel > 0) {
            if ( labelLayout == null || labelLayout.getWidth() > widthLabel) {
				labelLayout = new StaticLayout(null, labelPaint, widthLabel, Layout.Alignment.ALIGN_NORMAL, 1, 40, false);
			} else {
				labelLayout.increaseWidthTo(widthLabel);
			}
		}
	}

    /**
     * Sets current item w/o animation. Does nothing when index is wrong.
     *
     * @param index the item index
     * @param notify not used; change listeners are always notified
     */
    final void setCurrentItem(int index, boolean notify) {
        // Cyclic indexes wrap as in getItemText. resetLayouts also zeroes scrollOffset, so scroll
        // code saves the offset before this call and restores it afterwards.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }

        int itemCount = adapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }

        if (index == currentItem) {
            return;
        }

        int old = currentItem;
        currentItem = index;
        resetLayouts();

        for (Object changeListener : changeListeners) {
            ((OnWheelItemSelectedListener) changeListener).onItemSelected(currentItem);
        }
        invalidate();
    }

	/**
	 * Makes onDraw rebuild the text on the next frame and drops any partial scroll shift.
	 */
	private void resetLayouts() {
		itemsLayout = null;
		selectedItemLayout = null;
        scrollOffset = 0;
	}

	/**
	 * Starts a 400 ms scroll back to a row boundary. When more than half an item off, it moves to
	 * the neighbouring item instead. Offsets within 1px stop at once.
	 */
	public final void snapToItem() {
		if (adapter == null) return;

        lastScrollY = 0;
        int offset = scrollOffset;
        int itemHeight = getItemHeight();

        // Passing the half-way point is allowed when cyclic, or when this check finds a neighbour
        // in that direction.
        boolean needToIterate = offset > 0
                ? currentItem < adapter.getItemsCount()
                : currentItem > 0;

        if ((cyclic || needToIterate) && Math.abs((float) offset) > itemHeight / 2.0f) {
            if (offset < 0) {
                // With itemHeight 60 and offset -40, this gives 21, which carries the wheel one
                // pixel past the next item.
                offset += itemHeight + 1;
            } else {
                offset -= itemHeight + 1;
            }
        }

        if (Math.abs(offset) > 1) {
            // The scroller runs 0 to offset and ScrollHandler subtracts the distance travelled. An
            // unchanged offset therefore ends at 0, and an adjusted one crosses into the next
            // item.
            scroller.startScroll(0, 0, 0, offset, 400);
            // Code 1 makes the handler stop scrolling when finished instead of snapping again.
            scheduleScroll(1);
        } else {
            stopScrolling();
        }

	}

	/**
	 * Marks scrolling as stopped and rebuilds the layouts
	 */
	final void stopScrolling() {
		if (scrolling) {
			// scroll listeners are not notified
            for (Object scrollListener : scrollListeners) {
            }
			scrolling = false;
		}

        resetLayouts();
		invalidate();
	}

    /**
     * Draws the wheel view
     *
     * @param canvas the canvas for drawing
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Layouts are rebuilt lazily here after resetLayouts, measuring from the current width if
        // no width exists yet.
        if (itemsLayout == null) {
            if (itemsWidth == 0) {
                calculateWidth(getWidth(), MeasureSpec.EXACTLY);
            } else {
            	createLayouts(itemsWidth, labelWidth);
            }
        }

        if ( itemsWidth > 0) {
	        canvas.save();

            // Fixed 10px left padding and a 9px lift, matching the padding used in measuring.
            canvas.translate(10, -9);

            // draw items
	        canvas.save();
        	canvas.translate(0, -itemsLayout.getLineTop(1) + scrollOffset);
        	textPaint.setColor(Color.BLACK);
        	textPaint.drawableState = getDrawableState();
        	itemsLayout.draw(canvas);

        	canvas.restore();

        	// draw "current value" text
            labelPaint.setColor(0xF0000000);
            labelPaint.drawableState = getDrawableState();

        	Rect bounds = new Rect();
        	itemsLayout.getLineBounds(visibleItems / 2, bounds);

        	// draw label
	        if (labelLayout != null) {
	        	canvas.save();
	        	canvas.translate(itemsLayout.getWidth() + 8, bounds.top - 15);
	        	labelLayout.draw(canvas);
	        	canvas.restore();
            }
	        if (selectedItemLayout != null) {
	        	canvas.save();
        		canvas.translate(0, bounds.top + scrollOffset);
	        	selectedItemLayout.draw(canvas);
	        	canvas.restore();
            }

	        canvas.restore();
        }

        // draw the highlighter bar
        int center = getHeight()/2;
        int offset = getItemHeight()/2;
        selectorDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		selectorDrawable.draw(canvas);

        // draw shadows
        topShadow.setBounds(0, 0, getWidth(), getHeight()/visibleItems);
        topShadow.draw(canvas);
        
        bottomShadow.setBounds(0, getHeight() - getHeight()/visibleItems, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Measure the view size
     *
     * @param widthMeasureSpec
     *            the width
     * @param heightMeasureSpec
     *            the height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = calculateWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = 0;
			if (itemsLayout != null) {
				int padding = 9; // extra vertical padding
				// For example, itemHeight 100 with 5 items gives 500 - 18 - 40 = 442.
				height = getItemHeight() * visibleItems - padding*2 - 40;
				height = Math.max(height, getSuggestedMinimumHeight());
			}
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
            }
		}

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP the detector did not consume snaps to the nearest item. Every event is
        // reported as handled.
        if (adapter != null && !gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            snapToItem();
        }

        return true;
    }
}
