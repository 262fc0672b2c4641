/*
 * Writes the GPS provider setting off the UI thread, only when RootShell reports a root uid, then
 * on the UI thread reports the requested state back to the GpsToggle and redraws its icon.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;

import cn.dradaria.powermanage.root.RootShell;

final class GpsToggleTask extends AsyncTask {
    private Context context;
    private boolean enable;
    private ContentResolver resolver;
    private GpsToggle toggle;

    GpsToggleTask(GpsToggle toggle, ContentResolver resolver, boolean enable, Context context) {
        this.toggle = toggle;
        this.resolver = resolver;
        this.enable = enable;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        if (RootShell.isRootUid()) {
            Settings.Secure.setLocationProviderEnabled(this.resolver, LocationManager.GPS_PROVIDER, this.enable);
        }
        return this.enable;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The Boolean maps to toggle state 1 or 0; either clears busy in onStateResult so a queued
        // request can run, and updateView must follow to show the new icon.
        this.toggle.onStateResult(this.context, (Boolean) result ? 1 : 0);
        this.toggle.updateView(this.context);
    }
}
