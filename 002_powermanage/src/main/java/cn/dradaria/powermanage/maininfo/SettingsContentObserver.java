/*
 * Content observer that, on each change it is notified of, makes the activity's mobile-data toggle
 * re-read its state and redraw; the handler given to the constructor chooses the thread onChange
 * runs on.
 */
package cn.dradaria.powermanage.maininfo;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsContentObserver extends ContentObserver {

    private PowerMainInfoActivity activity;

    SettingsContentObserver(PowerMainInfoActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        activity.mobileDataToggle.refreshState(PowerMainInfoActivity.mContext);
        activity.mobileDataToggle.updateView(PowerMainInfoActivity.mContext);
    }

}
