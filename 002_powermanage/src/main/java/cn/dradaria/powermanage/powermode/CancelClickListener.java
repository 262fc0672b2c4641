/*
 * Handles the mode editor's cancel button: it sets RESULT_CANCELED with an intent naming
 * PowerModeActivity, then finishes the editor activity, so the caller gets the result.
 */
package cn.dradaria.powermanage.powermode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private ModeEditActivity activity;

    CancelClickListener(ModeEditActivity modeEditActivity) {

        this.activity = modeEditActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED,
                new Intent(activity, PowerModeActivity.class));
        activity.finish();
    }
}
