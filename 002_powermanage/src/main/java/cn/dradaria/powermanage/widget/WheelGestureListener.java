/*
 * Feeds GestureDetector callbacks into the WheelView scroll state. onDown stops a running scroll.
 * onFling starts a scroller fling and the code-0 message loop in ScrollHandler. onScroll moves the
 * wheel directly with the same item-stepping arithmetic as ScrollHandler.
 */
package cn.dradaria.powermanage.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    private WheelView wheel;

    WheelGestureListener(WheelView w){
       wheel = w;
       }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returns true only when it cut short a scroll. WheelView.onTouchEvent calls snapToItem
        // only when the detector reports the event as unhandled.
        if (wheel.scrolling) {
            wheel.scroller.forceFinished(true);
            wheel.cancelScrollMessages();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
        // Starts the fling from the absolute position, item index times height plus offset, so
        // ScrollHandler's first delta is measured from the same base.
        wheel.lastScrollY = wheel.currentItem * wheel.getItemHeight() + wheel.scrollOffset;
        // Non-cyclic limits run from 0 to getItemsCount() item heights. Cyclic limits are unbounded both ways.
        int maxYFling = wheel.cyclic ? Integer.MAX_VALUE : wheel.adapter.getItemsCount()  * wheel.getItemHeight();
        int minYFling = wheel.cyclic ? -maxYFling : 0;
        // The cast applies to -velY before dividing by 2, so a velY of -3000 gives a scroller
        // velocity of 1500. The X limits are pinned to 0.
        wheel.scroller.fling(0, wheel.lastScrollY, 0, (int)-velY / 2, 0, 0, minYFling, maxYFling);
        wheel.scheduleScroll(0);
        return true;
    }
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
        wheel.startScrolling();
        // GestureDetector gives dY as the previous Y minus the current Y, so negating it makes a
        // downward drag add to scrollOffset.
        int dis = (int)-dY;

        wheel.scrollOffset += dis;
        int height = wheel.getItemHeight();
        // With height 40 and offset -85, dItems is -2, so currentItem moves forward by 2 and the
        // offset becomes -5.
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

        // Caps the offset as ScrollHandler does: at height 200, 450 becomes 250.
        if (wheel.scrollOffset > wheel.getHeight()) {
            wheel.scrollOffset = (wheel.scrollOffset % wheel.getHeight()) + wheel.getHeight();
        }
        return true;
    }
}
