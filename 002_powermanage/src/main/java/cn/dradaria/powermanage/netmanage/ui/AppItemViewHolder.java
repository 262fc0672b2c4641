/*
 * Caches one app row's name, icon and total views for recycling.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class AppItemViewHolder {
	TextView nameView;
	ImageView iconView;
	TextView totalView;

}
