/*
 * Drawer scroll listener whose start and end callbacks do nothing; the constructor ignores its
 * activity.
 */
package cn.dradaria.powermanage.maininfo;

import android.widget.SlidingDrawer;

final class EmptyDrawerScrollListener
    implements SlidingDrawer.OnDrawerScrollListener {

    @Override
    public final void onScrollEnded() { }

    @Override
    public final void onScrollStarted() {}

    EmptyDrawerScrollListener(PowerMainInfoActivity activity) {}
}
