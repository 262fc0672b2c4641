/*
 * Plain holder for the views of one row: an icon, title, value and state text views, and a
 * progress bar. The constructor takes a BatteryListAdapter and keeps nothing from it.
 */
package cn.dradaria.powermanage.appmanage;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
	public ImageView icon;
	public TextView titleView;
	public TextView valueView;
	public TextView stateView;
	public ProgressBar progressBar;
	
	ViewHolder(BatteryListAdapter adapter){
	}

}
