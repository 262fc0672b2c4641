/*
 * Caches the header row's total view for AppTrafficAdapter to reuse.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.widget.TextView;

final class HeaderViewHolder {
	TextView totalView;
	
}
