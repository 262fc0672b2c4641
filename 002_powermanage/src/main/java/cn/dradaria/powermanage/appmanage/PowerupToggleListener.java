/*
 * Handles a click on an app row's toggle button. It asks the adapter's owner fragment to flip all
 * of that app's receivers to the opposite of the row's current state. On success it relabels the
 * button and swaps its enabled or disabled background; on failure it shows a long toast and leaves
 * the button as it was.
 */
package cn.dradaria.powermanage.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.dradaria.powermanage.R;

final class PowerupToggleListener implements View.OnClickListener {
	 private AppListAdapter adapter;
	 private SortableAppInfo item;
	 /**
	  * setAppEnabled looks the row up by this index in the owner's list rather than using item
	  * directly.
	  */
	 private int position;
	
	 PowerupToggleListener(AppListAdapter adapter, SortableAppInfo item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
    public void onClick(View view) {
		com.umeng.analytics.MobclickAgent.onEvent(adapter.owner.mContext, "app_powerup_manage");
        // The target state is read from item at click time, so repeated clicks alternate.
        boolean enable = item.flagged ? false : true;
        if (adapter.owner.setAppEnabled(position, enable)) {
        	Button toggle = (Button) view;
            if (enable) {
            	toggle.setText(R.string.appmanage_powerup_text_enable);
            	toggle.setBackground(adapter.owner.getResources().getDrawable(R.drawable.btn_style_enable_normal));
            } else {
            	toggle.setText(R.string.appmanage_powerup_disable);
            	toggle.setBackground(adapter.owner.getResources().getDrawable(R.drawable.btn_style_disable_normal));
            }
        } else {
            Toast.makeText(adapter.owner.mContext, R.string.appmanage_set_comp_enable_fail, Toast.LENGTH_LONG).show();
        }
    }
}
