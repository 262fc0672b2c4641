/*
 * Provides a screen for a scheduled power-mode switch, where the user picks a start time, an end
 * time and the mode to switch to. The two times live in the static QuietHours.startTime and
 * QuietHours.endTime. onCreate reloads them from preferences, onTimeSet overwrites them from the
 * picker, and onResume copies them into this class's static fields. The chosen mode is kept as a
 * 1-based string in the static afterMode. Save and cancel go to SaveTimingClickListener and
 * ConfirmTimeClickListener. settingStartTime and settingEndTime decide which of the two times a
 * picked time replaces.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.QuietHours;
import cn.dradaria.powermanage.utils.TimeUtils;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;

public class TimingChangeModeActivity extends Activity implements TimePickerDialog.OnTimeSetListener,  AdapterView.OnItemSelectedListener {
	/**
	 * Static, so after onCreate it holds the most recently created instance, which the time
	 * formatting below uses.
	 */
	static Context mContext;
	private static Button startTimeButton;
	private static Button endTimeButton;
	private static Button saveButton;
	private static Button cancelButton;
	static Calendar startTime = null;
	static Calendar endTime = null;
	/**
	 * Holds the 1-based mode number as a string; it is "2" until preferences or the spinner change
	 * it.
	 */
	static String afterMode = "2";
	Spinner modeSpinner;
	/**
	 * onTimeSet checks settingStartTime first, so if both flags are true only the start time
	 * changes.
	 */
	static boolean settingStartTime = false;
	static boolean settingEndTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.timing_change_mode_layout);
		ActionBar actionBar = (ActionBar) findViewById(R.id.timing_change_mode);
		actionBar.setTitle(R.string.timing_change_powermode1);
		modeSpinner = (Spinner) findViewById(R.id.select_mode_spinner);
		ArrayList<String> modeTitles = new ArrayList<String>();
		// Modes are numbered from 1 to getModeCount, so spinner position p stands for mode p + 1.
		for (int i = 1; i <= PowerModeUtil.getModeCount(mContext); ++i) {
			String mode = String.valueOf(i);
			String modeTitle = PowerModeUtil.getModeTitle(mContext, mode);
			modeTitles.add(modeTitle);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.auto_change_powermode_spinner, modeTitles.toArray(new String[0]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);
		afterMode = PreferenceHelper.getString(mContext, "timing_changemode_aftermode", "2");
		// Converts the stored 1-based mode to a 0-based position, so "2" selects position 1. A
		// stored value that is not an integer throws NumberFormatException.
		modeSpinner.setSelection(Integer.valueOf(afterMode) - 1, true);
		modeSpinner.setOnItemSelectedListener(this);

		// Both time bounds are computed but their values are not used.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1970);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.getTimeInMillis();

		calendar.set(Calendar.YEAR, 2038);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 18);
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.getTimeInMillis();

		startTimeButton = (Button) findViewById(R.id.start_time);
		// The saved start time is loaded and shown only when QuietHours.startTime is already
		// non-null; otherwise the button keeps its layout text.
		if (QuietHours.startTime != null) {
			// The stored value is parsed by parseDailyTime, with "0" as the default.
			String time = PreferenceHelper.getString(mContext, "timing_changemode_starttime_value", "0");
			QuietHours.startTime = parseDailyTime(time);
			String startTimeString = DateFormat.getTimeFormat(mContext).format(QuietHours.startTime.getTime());
			startTimeButton.setText(startTimeString);
		}
		startTimeButton.setOnClickListener(new StartTimeClickListener(this));
		endTimeButton = (Button) findViewById(R.id.end_time);
		if (QuietHours.endTime != null) {
			String time = PreferenceHelper.getString(mContext, "timing_changemode_endtime_value", "0");
			QuietHours.endTime = parseDailyTime(time);
			String endTimeString = DateFormat.getTimeFormat(mContext).format(QuietHours.endTime.getTime());
			endTimeButton.setText(endTimeString);
		}
		endTimeButton.setOnClickListener(new EndTimeClickListener(this));

		saveButton = (Button) findViewById(R.id.button_save);
		saveButton.setOnClickListener(new SaveTimingClickListener(this));

		cancelButton = (Button) findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new ConfirmTimeClickListener(this));
	}

	/**
	 * Parses a stored time and moves it onto today: only the time of day is meant, and a time
	 * left on the day it was picked would lie in the past on every later day.
	 */
	static Calendar parseDailyTime(String time) {
		Calendar cal = TimeUtils.parseMinuteTime(time);
		Calendar today = Calendar.getInstance();
		// Only year, month and day are replaced; the hour and minute from parseMinuteTime stay.
		// For example, a time parsed as 07:30 on an earlier day becomes 07:30 today.
		cal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		return cal;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1: {
				Calendar cal = Calendar.getInstance();
				// Id 1 opens a time picker preset to the current hour and minute, in 24-hour form
				// when the system uses it. The pick comes back to onTimeSet because this activity
				// is the listener. Any other id returns null.
				dialog = new TimePickerDialog(this, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						DateFormat.is24HourFormat(this));
				break;
			}
			default:{
			    break;
			}
		}
		return dialog;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == modeSpinner) {
			// Position 0 stores "1", so afterMode stays 1-based like the stored preference.
			afterMode = String.valueOf(position + 1);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("TimingChangeModeActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("TimingChangeModeActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Assigns the same Calendar objects, not copies, so later changes to QuietHours times show
		// here too. A null QuietHours value leaves the earlier field in place.
		if (QuietHours.startTime != null) {
			startTime = QuietHours.startTime; 
		}
		if (QuietHours.endTime != null) {
			endTime = QuietHours.endTime;
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (true == settingStartTime) {
			// The picked time is set on today's date with seconds and milliseconds cleared;
			// choosing 22:15 gives today at 22:15:00.000. Nothing is written to preferences here.
			QuietHours.startTime = Calendar.getInstance();
			QuietHours.startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			QuietHours.startTime.set(Calendar.MINUTE, minute);
			QuietHours.startTime.set(Calendar.SECOND, 0);
			QuietHours.startTime.set(Calendar.MILLISECOND, 0);
			String startTimeString = DateFormat.getTimeFormat(mContext).format(QuietHours.startTime.getTime());
			startTimeButton.setText(startTimeString);
		} else if (true == settingEndTime) {
			QuietHours.endTime = Calendar.getInstance();
			QuietHours.endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			QuietHours.endTime.set(Calendar.MINUTE, minute);
			QuietHours.endTime.set(Calendar.SECOND, 0);
			QuietHours.endTime.set(Calendar.MILLISECOND, 0);
			String endTimeString = DateFormat.getTimeFormat(mContext).format(QuietHours.endTime.getTime());
			endTimeButton.setText(endTimeString);
		}
	}
}
