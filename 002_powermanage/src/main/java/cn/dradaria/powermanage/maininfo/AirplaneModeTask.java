/*
 * Sets the system airplane-mode setting on a background thread when the process runs under a root
 * uid. It then reports the requested state back to an AirplaneToggle on the UI thread, which gets
 * the result first and is then asked to refresh its view.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import cn.dradaria.powermanage.root.RootShell;

final class AirplaneModeTask extends AsyncTask {
    private AirplaneToggle callback;
    private Context context;
    private boolean enabled;

    AirplaneModeTask(AirplaneToggle callback, Context context, boolean state) {
    	this.callback = callback;
        this.context = context;
        this.enabled = state;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (RootShell.isRootUid()) {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabled?1:0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabled);
            context.sendBroadcast(intent);
        }
        // Returns the requested state even when the uid check fails and nothing was written.
        return enabled;
    }

    @Override
    protected final void onPostExecute(Object result) {
    	Boolean state = (Boolean)result;
        callback.onStateResult(context, state?1:0);
        callback.updateView(context);
    }
}
