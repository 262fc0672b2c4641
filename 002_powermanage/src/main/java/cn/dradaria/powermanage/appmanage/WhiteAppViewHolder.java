/*
 * Row view holder whose fields are filled by its adapter; the constructor ignores the adapter it
 * receives.
 */
package cn.dradaria.powermanage.appmanage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one row in the white list.
 */
final class WhiteAppViewHolder {
	public ImageView icon;
	public TextView nameView;
	public Button removeButton;

	WhiteAppViewHolder(WhiteAppListAdapter adapter) {
	}
}
