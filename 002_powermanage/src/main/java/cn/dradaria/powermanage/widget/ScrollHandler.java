/*
 * Drives the WheelView scroll loop. Each message advances the scroller, adds its Y delta to
 * scrollOffset, and turns whole item heights of offset into currentItem changes. It reposts the
 * same code until the scroller finishes. Code 0, used for flings, then calls snapToItem. Other
 * codes, such as the code 1 that snapToItem schedules, end with stopScrolling.
 */
package cn.dradaria.powermanage.widget;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	private WheelView wheel;

	ScrollHandler(WheelView w){
		wheel = w;
	}

    @Override
    public final void handleMessage(Message msg) {
        wheel.scroller.computeScrollOffset();
        int currY = wheel.scroller.getCurrY();
        int delta = wheel.lastScrollY - currY;
        wheel.lastScrollY = currY;
        if (delta != 0) {
            wheel.scrollOffset += delta;

            //  Calc the number of items that just scrolled past.
            int height = wheel.getItemHeight();
            // Integer division keeps the sign of the offset. With height 40 and offset 95, dItems
            // is 2, the item moves back by 2, and 15 pixels of offset remain.
            int dItems = wheel.scrollOffset / height;

            int nextItem = wheel.currentItem - dItems;

            if (wheel.cyclic && wheel.adapter.getItemsCount() > 0) {
                while (nextItem < 0) {
                    nextItem += wheel.adapter.getItemsCount();
                }
                nextItem %= wheel.adapter.getItemsCount();
            } else if (wheel.scrolling) {
				if (nextItem < 0) {
					dItems = wheel.currentItem;
					nextItem = 0;
				} else if (nextItem >= wheel.adapter.getItemsCount()){
					dItems = wheel.currentItem - wheel.adapter.getItemsCount() + 1;
					nextItem = wheel.adapter.getItemsCount() - 1;
				}
            } else {
                nextItem = Math.min(Math.max(nextItem, 0), wheel.adapter.getItemsCount() - 1);
            }

            int oldScroll = wheel.scrollOffset;
            if (nextItem != wheel.currentItem) {
                wheel.setCurrentItem(nextItem, false);
            } else {
                wheel.invalidate();
            }
            wheel.scrollOffset = oldScroll - dItems * height;

            if (wheel.scrollOffset > wheel.getHeight()) {
                // Keeps the offset no larger than twice the view height. For example, height 200
                // and offset 450 becomes 250.
                wheel.scrollOffset = (wheel.scrollOffset % wheel.getHeight()) + wheel.getHeight();
            }
        }

        // stopping?
        int distance = currY - wheel.scroller.getFinalY();
        // The scroller is forced to finish only once the current Y equals the final Y.
        if (Math.abs(distance) <= 0) {
            currY = wheel.scroller.getFinalY();
            wheel.scroller.forceFinished(true);
        }

        if (!wheel.scroller.isFinished()) {
            wheel.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheel.snapToItem();
        } else {
            wheel.stopScrolling();
        }
    }

}
