/*
 * Runs the one-tap optimisation on a background thread: it counts background apps and reads the
 * brightness mode and screen-off timeout, then kills cleanable apps, switches brightness to
 * automatic and caps the timeout at 30 seconds where needed. Each action sets a bit in
 * actionFlags, and the mix of cleared apps, brightness and timeout picks a resultType.
 * onPostExecute, on the UI thread, refreshes only the activity views whose setting changed and
 * shows one toast chosen by resultType, or a single nothing-to-do toast when noNeedClear is set.
 */
package cn.dradaria.powermanage.maininfo;

import android.os.AsyncTask;
import android.provider.Settings;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.ToastHelper;

final class AutoClearTask extends AsyncTask {
    private PowerMainInfoActivity activity;
    /**
     * Apps actually gone: the count before killing minus the count after, so apps that survive or
     * restart are not counted.
     */
    private int clearedCount;
    private boolean noNeedClear = false;
    /**
     * 0 means no toast; values 1 to 7 each select one toast combination in onPostExecute.
     */
    private int resultType = 0;
    private int actionFlags = 0;

    AutoClearTask(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    private String clearAndAdjust() {
        boolean isBrightnessAuto = PowerMainInfoActivity.isAutoBrightness(PowerMainInfoActivity.mContext);
        long timeOut = this.activity.getScreenOffTimeout();
        int appCount = AppCleanHelper.countBackgroundApps(PowerMainInfoActivity.mContext);
        // Work is needed if brightness is manual, any background app exists, or the timeout is
        // above 30000 ms; e.g. auto brightness, 0 apps and a timeout of exactly 30000 ms set
        // noNeedClear.
        if (!isBrightnessAuto || appCount > 0 || timeOut > 30000) {
            this.noNeedClear = false;
            int i = 1;
            // About one second of progress, 100 sleeps of 10 ms, passes before any change is made;
            // onProgressUpdate here does nothing with the values.
            while (i <= 100) {
                try {
                    Thread.sleep(10);
                    publishProgress(i);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.noNeedClear = true;
        }
        // actionFlags: 1 apps cleared, 2 brightness set to auto, 4 timeout shortened
        if (appCount > 0) {
            AppCleanHelper.killCleanableApps(PowerMainInfoActivity.mContext);
            this.actionFlags += 1;
        }
        if (!isBrightnessAuto) {
            // Writing system settings such as SCREEN_BRIGHTNESS_MODE needs the WRITE_SETTINGS
            // permission to be granted.
            Settings.System.putInt(this.activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            this.actionFlags += 2;
        }
        if (timeOut > 30000) {
            Settings.System.putLong(this.activity.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000L);
            this.actionFlags += 4;
        }
        this.clearedCount = appCount - AppCleanHelper.countBackgroundApps(PowerMainInfoActivity.mContext);
        // Worked example: 3 apps with all 3 gone, manual brightness and a 60000 ms timeout give
        // actionFlags 1+2+4 = 7 and resultType 1, whose toast lists the count, the timeout and the
        // brightness change.
        if (this.clearedCount > 0) {
            if (isBrightnessAuto) {
                if (timeOut > 30000) {
                    this.resultType = 3;
                } else {
                    this.resultType = 4;
                }
            } else if (timeOut > 30000) {
                this.resultType = 1;
            } else {
                this.resultType = 2;
            }
        } else if (isBrightnessAuto) {
            if (timeOut > 30000) {
                this.resultType = 7;
            } else {
                // Apps were present but none went away, and brightness and timeout were already
                // fine, so the run is reported as nothing to do.
                this.noNeedClear = true;
            }
        } else if (timeOut > 30000) {
            this.resultType = 5;
        } else {
            this.resultType = 6;
        }
        // Results travel through fields rather than the return value; AsyncTask makes them visible
        // to onPostExecute after doInBackground ends.
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return clearAndAdjust();
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Returns before any view refresh, so this toast is the only feedback for the run.
        if (this.noNeedClear) {
            ToastHelper.show(PowerMainInfoActivity.mContext, this.activity.getString(R.string.maininfo_noneed_cleared));
            return;
        }
        // Each bit is tested on its own, so several views can be refreshed in one run.
        if ((this.actionFlags & 1) != 0) {
            this.activity.updateBackgroundAppView(this.activity.clearBgAppText, this.activity.clearButton);
        }
        if ((this.actionFlags & 4) != 0) {
            this.activity.updateTimeoutOptimizeView(this.activity.timeoutText, this.activity.optimizeTimeoutButton);
        }
        if ((this.actionFlags & 2) != 0) {
            this.activity.updateBrightnessOptimizeView(PowerMainInfoActivity.mContext, this.activity.brightnessText, this.activity.optimizeBrightnessButton);
        }
        switch (this.resultType) {
            case 1:
                ToastHelper.show(PowerMainInfoActivity.mContext, String.valueOf(this.clearedCount) + this.activity.getString(R.string.clear_bg_app) + this.activity.getString(R.string.nextline) + this.activity.getString(R.string.timeout_setted) + this.activity.getString(R.string.nextline) + this.activity.getString(R.string.brightness_setted_auto));
                return;
            case 2:
                ToastHelper.show(PowerMainInfoActivity.mContext, String.valueOf(this.clearedCount) + this.activity.getString(R.string.clear_bg_app) + this.activity.getString(R.string.nextline) + this.activity.getString(R.string.brightness_setted_auto));
                return;
            case 3:
                ToastHelper.show(PowerMainInfoActivity.mContext, String.valueOf(this.clearedCount) + this.activity.getString(R.string.clear_bg_app) + this.activity.getString(R.string.nextline) + this.activity.getString(R.string.timeout_setted));
                return;
            case 4:
                ToastHelper.show(PowerMainInfoActivity.mContext, String.valueOf(this.clearedCount) + this.activity.getString(R.string.clear_bg_app));
                return;
            case 5:
                ToastHelper.show(PowerMainInfoActivity.mContext, this.activity.getString(R.string.timeout_setted) + this.activity.getString(R.string.nextline) + this.activity.getString(R.string.brightness_setted_auto));
                return;
            case 6:
                ToastHelper.show(PowerMainInfoActivity.mContext, this.activity.getString(R.string.brightness_setted_auto));
                return;
            case 7:
                ToastHelper.show(PowerMainInfoActivity.mContext, this.activity.getString(R.string.timeout_setted));
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
    }
}
