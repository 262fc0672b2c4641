/*
 * Puts the up-arrow image on the activity's drawer handle when the sliding drawer closes;
 * DrawerOpenListener sets the down arrow on opening, so the handle matches the drawer state.
 */
package cn.dradaria.powermanage.maininfo;

import android.widget.SlidingDrawer;

import cn.dradaria.powermanage.R;

final class DrawerCloseListener
    implements SlidingDrawer.OnDrawerCloseListener {

    private PowerMainInfoActivity activity;

    DrawerCloseListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed() {

        activity.handleButton.setBackgroundDrawable(activity.getResources()
                .getDrawable(R.drawable.dragger_up));

    }
};
