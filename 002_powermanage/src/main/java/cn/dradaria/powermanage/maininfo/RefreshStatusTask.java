/*
 * Background refresh of PowerMainInfoActivity's status list. doInBackground collects the
 * background app list, the screen-off timeout and the automatic-brightness flag off the UI thread.
 * onPostExecute then shows the list page and sets the text, colour and enabled state of the clear,
 * timeout and brightness rows from those values. The remaining callbacks are empty.
 */
package cn.dradaria.powermanage.maininfo;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

final class RefreshStatusTask extends
    AsyncTask<Object, Object, Object> {

    /**
     * Written in doInBackground and compared with 30000 in onPostExecute.
     */
    private long timeoutMillis;
    /**
     * Whether brightness is automatic, passed from doInBackground to onPostExecute in the same
     * way.
     */
    private boolean brightnessAuto;

    private PowerMainInfoActivity activity;

    RefreshStatusTask(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
    };

    @Override
    protected final Object doInBackground(Object... objects) {
        // appList is written here and read only in onPostExecute, which AsyncTask runs after this
        // method returns.
        activity.appList = AppCleanHelper.listAppItems(PowerMainInfoActivity.mContext);
        timeoutMillis = activity.getScreenOffTimeout();
        brightnessAuto = PowerMainInfoActivity.isAutoBrightness(PowerMainInfoActivity.mContext);
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Switches listSwitcher to its first child before the rows are filled in.
        activity.listSwitcher.setDisplayedChild(0);

        TextView clearBgAppText = activity.clearBgAppText;
        Button clearButton = activity.clearButton;
        // The row shows the count followed by the current_bg_app text, so 4 apps gives "4" and
        // that string; a count of 0 turns the button into a disabled already-cleared label.
        int bgCount = activity.appList.size();
        String totalTip = String.valueOf(bgCount) +
                activity.getResources().getString(R.string.current_bg_app);
        clearBgAppText.setText(totalTip);
        clearBgAppText.setTextColor(activity.getResources()
                .getColor(R.color.text_grave));
        if (bgCount == 0) {
            clearButton.setText(R.string.maininfo_already_cleared);
            clearButton.setTextColor(activity.getResources().getColor(R.color.text_black));
            clearButton.setEnabled(false);
        } else {
            clearButton.setText(R.string.maininfo_clear);
            clearButton.setTextColor(activity.getResources()
                    .getColor(R.color.text_grave));
            clearButton.setEnabled(true);
        }

        TextView timeoutText = activity.timeoutText;
        Button timeoutButton = activity.optimizeTimeoutButton;
        timeoutText.setTextColor(activity.getResources().getColor(R.color.text_grave));
        // The boundary counts as optimized: 30000 disables the button as already optimized, while
        // 60000 shows the too-long text and enables it.
        if (timeoutMillis <= 30000) {
            timeoutText.setText(R.string.timeout_setted);
            timeoutButton.setText(R.string.maininfo_already_optimized);
            timeoutButton.setTextColor(activity.getResources().getColor(R.color.text_black));
            timeoutButton.setBackgroundResource(R.drawable.clear_disable);
            timeoutButton.setEnabled(false);
        } else {
            timeoutText.setText(R.string.timeout_too_long);
            timeoutButton.setText(R.string.maininfo_optimize);
            timeoutButton.setTextColor(activity.getResources().getColor(R.color.text_grave));
            timeoutButton.setBackgroundResource(R.drawable.clear_enable);
            timeoutButton.setEnabled(true);
        }

        TextView brightnessText = activity.brightnessText;
        Button brightnessButton = activity.optimizeBrightnessButton;
        brightnessText.setTextColor(activity.getResources().getColor(R.color.text_grave));
        // Automatic brightness disables the button as already optimized; MainInfoReceiver applies
        // the same rule, without the text colours, on a brightness broadcast.
        if (brightnessAuto) {
            brightnessText.setText(R.string.brightness_setted_auto);
            brightnessButton.setText(R.string.maininfo_already_optimized);
            brightnessButton.setTextColor(activity.getResources().getColor(R.color.text_black));
            brightnessButton.setBackgroundResource(R.drawable.clear_disable);
            brightnessButton.setEnabled(false);
        } else {
            brightnessText.setText(R.string.brightness_not_auto);
            brightnessButton.setText(R.string.maininfo_optimize);
            brightnessButton.setTextColor(activity.getResources().getColor(R.color.text_grave));
            brightnessButton.setBackgroundResource(R.drawable.clear_enable);
            brightnessButton.setEnabled(true);
        }
        // Asks the list page to redraw with the updated rows.
        activity.listPage.invalidate();

    }
}
