/*
 * List row for one power mode, keyed by its numeric id, with a radio image, an edit image and a
 * delete image. getView decides which images show and which react to clicks. onClick dispatches on
 * the clicked view's id: delete after a confirm dialog handled by DeleteModeClickListener, edit in
 * ModeEditActivity, or open a dialog about the mode. The context of the most recently constructed
 * row is kept in a static field that the delete listener also reads, and it must be an Activity
 * for the edit and compare screens to start.
 */
package cn.dradaria.powermanage.powermode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.utils.PreferenceHelper;

public final class PowerModePreference extends Preference implements
		View.OnClickListener {

	static Context mContext = null;

	public PowerModePreference(Context context) {
		super(context);

		mContext = context;
		setLayoutResource(R.layout.mode_select_listview);
	}

	public final View getView(View convertView, ViewGroup parent) {
		View view = super.getView(convertView, parent);
		View mlistLayout = view
				.findViewById(android.R.attr.theme);
		View modifyView = view
				.findViewById(android.R.attr.name);
		View deleteView = view
				.findViewById(android.R.attr.icon);
		if (mlistLayout != null && mlistLayout instanceof LinearLayout) {
			mlistLayout.setOnClickListener(this);
			ImageView imgRadio = (ImageView) mlistLayout
					.findViewById(android.R.attr.label);
			ImageView imgModify = (ImageView) mlistLayout
					.findViewById(android.R.attr.name);
			ImageView imgDelete = (ImageView) mlistLayout
					.findViewById(android.R.attr.icon);
			// The row matching the selected_powermode preference gets the checked radio and also
			// becomes the cached current mode key, unless its key is "0".
			if (getKey().equals(PowerModeUtil.getSelectedMode(mContext))) {
				imgRadio.setImageResource(R.drawable.btn_radio_on);
				if ((getKey() != null) && !getKey().equals("0")) {
					PowerModeUtil.setCurrentModeKey(getKey());
				}
			} else {
				imgRadio.setImageResource(R.drawable.btn_radio_off);
			}
			// Key 1 can be neither edited nor deleted, keys 2 to 4 can only be edited, and any
			// other key can be both.
			if (getKey().equals("1")) {
				imgModify.setVisibility(View.GONE);
				imgDelete.setVisibility(View.GONE);
			} else if ((getKey().equals("2"))
					|| (getKey().equals("3")) 
					|| (getKey().equals("4"))) {
				imgModify.setVisibility(View.VISIBLE);
				imgDelete.setVisibility(View.GONE);
				modifyView.setOnClickListener(this);
			} else {
				imgModify.setVisibility(View.VISIBLE);
				imgDelete.setVisibility(View.VISIBLE);
				String afterMode = PreferenceHelper.getString(mContext,
						"timing_changemode_aftermode", "2");
				// The delete image looks disabled for the current mode and for the timed switch
				// target, the same two cases onClick refuses.
				if (PowerModeUtil.getCurrentModeKey().equals(getKey()) || afterMode.equals(getKey()))
					imgDelete.setImageResource(R.drawable.usemode_delete_disable);
				else
					imgDelete.setImageResource(R.drawable.usemode_delete_enable);

				modifyView.setOnClickListener(this);
				deleteView.setOnClickListener(this);
			}

		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		
		if (v != null) {
			if (android.R.attr.icon == v
					.getId()) {
				
				com.umeng.analytics.MobclickAgent.onEvent(mContext, "deletemode");
				String afterMode = PreferenceHelper.getString(mContext,
						"timing_changemode_aftermode", "2");
				// The active mode and the timed target cannot be deleted, so the click is ignored
				// for them.
				if (PowerModeUtil.getCurrentModeKey().equals(getKey()) || afterMode.equals(getKey()))
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getResources().getString(
						R.string.delete_mode));
				builder.setMessage(mContext.getResources().getString(
						R.string.delete_mode_message));
				// The positive button carries the cancel label and the negative button the ok
				// label, so confirming the deletion is the negative button.
				builder.setPositiveButton(R.string.cancel,
						new CancelModeClickListener(this));
				builder.setNegativeButton(R.string.ok,
						new DeleteModeClickListener(this));
				builder.create().show();
			} else if (android.R.attr.name == v
					.getId()) {
				com.umeng.analytics.MobclickAgent.onEvent(mContext, "editmode");

				// Records which mode is being edited, skipping "0".
				if ((getKey() != null) && !getKey().equals("0")) {
					PowerModeUtil.setDefaultModeKey(getKey());
				}

				PowerModeSettings.loadProfile(mContext,
						getKey());

				Intent intent = new Intent(mContext, ModeEditActivity.class);
				intent.putExtra("modifyoradd", "modify");
				((PreferenceActivity) mContext).startActivityForResult(
						intent, 0);
			} else if (android.R.attr.theme == v
					.getId()) {
				// Clicking the active mode shows its details in a new task; clicking any other
				// mode opens ModeDifDialog for a result with request code 1.
				if (PowerModeUtil.getCurrentModeKey().equals(getKey())) {
					if ((!mContext.equals(null))) {
						Intent intent = new Intent(mContext,
								CurrentModeDetailDialog.class);
						intent.putExtra("_id", getKey());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} else {
					if ((!mContext.equals(null))) {
						Intent intent = new Intent(mContext,
								ModeDifDialog.class);
						intent.putExtra("_id", getKey());
						((Activity) mContext).startActivityForResult(intent,
								1);
					}
				}

			}
		}
	}
}
