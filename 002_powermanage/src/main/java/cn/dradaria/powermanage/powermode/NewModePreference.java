/*
 * List row that starts creating a new power mode. Clicking it opens ModeEditActivity with
 * "modifyoradd" set to "add", unless the mode limit is reached, in which case a toast is shown
 * instead. The context it is built with must be a PreferenceActivity, because the click casts it
 * to start the editor for a result.
 */
package cn.dradaria.powermanage.powermode;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.utils.ToastHelper;

/**
 * A Preference used for adding a new power mode.
 */
public final class NewModePreference extends Preference implements
		View.OnClickListener {

	private Context mContext;

	/**
	 * Constructor method.
	 * 
	 * @param context
	 *            The operating environment.
	 */
	public NewModePreference(Context context) {
		super(context);
		mContext = context;
	}

	public final View getView(View view, ViewGroup parent) {
		NewModeTag tag;
		// Only a fresh row is inflated and wired; a recycled view already has this preference as
		// the click listener on newmode_layout.
		if (view == null) {
			tag = new NewModeTag(this);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.mode_select_newmode, null);
			view.findViewById(R.id.img_newmode);
			view.findViewById(R.id.txt_newmode);
			View newMode = view.findViewById(R.id.newmode_layout);
			newMode.setOnClickListener(this);
			view.setTag(tag);
		} else {
			view.getTag();
		}
		return super.getView(view, parent);
	}

	@Override
	public final void onClick(View v) {

		com.umeng.analytics.MobclickAgent.onEvent(mContext, "addusermode");
		// Caps the list at 8 modes: with 7 the editor opens, with 8 the toast appears.
		if (PowerModeUtil.getModeCount(mContext) < 8) {
			PowerModeSettings.saveProfileSettings(mContext);
			Intent intent = new Intent(mContext, ModeEditActivity.class);
			intent.putExtra("modifyoradd", "add");
			((PreferenceActivity) mContext).startActivityForResult(intent, 0);
		} else {
			ToastHelper.show(mContext, mContext.getString(R.string.usenewmode_count));
		}
	}
}
