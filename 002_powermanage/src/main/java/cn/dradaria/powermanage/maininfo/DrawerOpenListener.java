/*
 * Puts the down-arrow image on the activity's drawer handle when the sliding drawer opens;
 * DrawerCloseListener sets the up arrow again on closing.
 */
package cn.dradaria.powermanage.maininfo;

import android.widget.SlidingDrawer;

import cn.dradaria.powermanage.R;

final class DrawerOpenListener
    implements SlidingDrawer.OnDrawerOpenListener {

    private PowerMainInfoActivity activity;

    DrawerOpenListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        activity.handleButton.setBackgroundDrawable(activity.getResources()
                .getDrawable(R.drawable.dragger_down));
    }
}
