/*
 * Reads and sets the global automatic-sync switch for the main page's toggle, and draws into the
 * activity's syncIcon. queryState gives 1 when master sync is on and 0 otherwise.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.ContentResolver;
import android.content.Context;
import android.widget.ImageView;

import cn.dradaria.powermanage.R;

final class SyncToggleItem extends ToggleBase {
    private PowerMainInfoActivity activity;

    SyncToggleItem(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int queryState(Context context) {
        return ContentResolver.getMasterSyncAutomatically() ? 1
                : 0;
    }

    @Override
    protected void applyState(Context context, boolean on) {
        // The current setting is read first and passed to MasterSyncTask together with the
        // requested value; that task does the actual write.
        boolean syncEnabled = ContentResolver.getMasterSyncAutomatically();
        (new MasterSyncTask(this, on, syncEnabled, context)).execute();
    }

    @Override
    public int getOnIcon() {
        return R.drawable.maininfo_syn_open;
    }

    @Override
    public int getOffIcon() {
        return R.drawable.maininfo_syn_close;
    }

    @Override
    public ImageView getImageView() {
        return activity.syncIcon;
    }
}
