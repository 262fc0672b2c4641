/*
 * Runs when the user confirms deleting a custom power mode. It deletes the mode through
 * PowerModeManager, then closes the gap its number leaves. Mode ids are consecutive numeric
 * strings, so every id above the deleted one moves down by one: the timed switch target, the rows
 * rebuilt in PowerModeActivity.modeGroup, the stored modes via changeModeId, and the current mode
 * key. The context comes from the static PowerModePreference.mContext, which holds the context of
 * the last PowerModePreference built.
 */
package cn.dradaria.powermanage.powermode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import java.util.List;

/**
 * A listener used to response the actions of clicking the delete button.
 */
final class DeleteModeClickListener implements DialogInterface.OnClickListener {
	
	private PowerModePreference modePreference;
	
	DeleteModeClickListener(PowerModePreference modepreference) {
		modePreference = modepreference;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Context context = PowerModePreference.mContext;
		PowerModeManager mgr = PowerModeManager.getInstance(context
				.getApplicationContext());
		String deleteModeKey = modePreference.getKey();
		// Keys are numeric strings; a non-numeric key would throw NumberFormatException here,
		// before anything is deleted.
		int modeId = Integer.valueOf(deleteModeKey);
		mgr.deleteMode(deleteModeKey);

		String afterModeKey = PreferenceHelper.getString(context,
				"timing_changemode_aftermode",
				"2");
		// If the deleted mode was the timed switch target, the target falls back to "2". A target
		// above the deleted mode moves down by one with it.
		if (afterModeKey.equals(deleteModeKey)) {
			PreferenceHelper.setString(context,
					"timing_changemode_aftermode",
					"2");
		} else if (modeId < Integer.valueOf(afterModeKey)) {
			PreferenceHelper.setString(context,
					"timing_changemode_aftermode",
					String.valueOf(Integer.valueOf(afterModeKey) - 1));
		}

		String currentMode = PowerModeUtil
				.getCurrentModeKey();

		// update the list displayed (re-ordered)
		PowerModeActivity.modeGroup.removeAll();
		// getAllModes no longer holds the deleted mode, so modesCount is the count after deletion.
		List<PowerMode> modes = mgr.getAllModes();
		int modesCount = modes.size();
		for (PowerMode mode : modes) {
			PowerModePreference p = new PowerModePreference(context);
			String id = mode.getId();
			String title = mode.getTitle();
			String summary = mode.getSummary();

			// Stored ids are still the old ones at this point, so row keys are shifted here:
			// deleting 5 out of 1..6 shows stored mode 6 under key 5.
			if (modeId < Integer.valueOf(id)) {
				id = String.valueOf(Integer.valueOf(id) - 1);
			}

			// Built-in ids 1 to 4 show localized titles and summaries instead of the stored ones.
			if (id.equals("1")) {
				title = context.getResources().getString(R.string.origin_mode);
				summary = context.getResources().getString(
						R.string.origin_mode_status);
			} else if (id.equals("2")) {
				title = context.getResources().getString(
						R.string.optimum_save_power);
				summary = context.getResources().getString(
						R.string.optimum_mode_status);
			} else if (id.equals("3")) {
				title = context.getResources().getString(
						R.string.limitation_power_mode);
				summary = context.getResources().getString(
						R.string.limitation_mode_status);
			} else if (id.equals("4")) {
				title = context.getResources().getString(R.string.alarm_clock_mode);
				summary = context.getResources().getString(R.string.alarmclock_mode_status);
			}

			p.setKey(id);
			p.setTitle(title);
			if (summary != null) {
				p.setSummary(summary);
			}

			PowerModeActivity.modeGroup.addPreference(p);
		}

		// The add-mode row is appended after every mode row.
		NewModePreference newMode = new NewModePreference(context);
		newMode.setKey("new_mode");
		newMode.setTitle("new");
		PowerModeActivity.modeGroup.addPreference(newMode);


		// Renumbers the stored modes. Deleting 5 out of 1..6 gives modesCount 5, so the loop runs
		// once as changeModeId("6","5"). Deleting the last mode, 6, also gives modesCount 5, and
		// the loop is skipped.
		if (modeId <= modesCount) {
			for (int index = modeId; index <= modesCount; index++) {
				mgr.changeModeId(String.valueOf(index + 1),
						String.valueOf(index));
			}
		}

		// A current mode above the deleted one keeps pointing at the same mode under its new id,
		// in both the cached key and the selected_powermode preference.
		if (modeId < Integer.valueOf(currentMode)) {
			PowerModeUtil.setCurrentModeKey(String
					.valueOf((Integer.valueOf(currentMode) - 1)));
			PowerModeUtil.saveSelectedMode(context,
					String.valueOf((Integer.valueOf(currentMode) - 1)));
		}
		
		Intent intent = new Intent("com.android.powermode.changemodenum");
		context.sendBroadcast(intent);
	}

}
