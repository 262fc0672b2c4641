package cn.dradaria.powermanage.maininfo;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import cn.dradaria.powermanage.root.RootShell;

final class GpsToggleTask extends AsyncTask {
    private Context context;
    private boolean enable;
    private ContentResolver resolver;
    private GpsToggle toggle;

    GpsToggleTask(GpsToggle toggle2, ContentResolver resolver2, boolean enable2, Context context2) {
        this.toggle = toggle2;
        this.resolver = resolver2;
        this.enable = enable2;
        this.context = context2;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        if (RootShell.isRootUid()) {
            Settings.Secure.setLocationProviderEnabled(this.resolver, "gps", this.enable);
        }
        return Boolean.valueOf(this.enable);
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.toggle.onStateResult(this.context, ((Boolean) result).booleanValue() ? 1 : 0);
        this.toggle.updateView(this.context);
    }
}
