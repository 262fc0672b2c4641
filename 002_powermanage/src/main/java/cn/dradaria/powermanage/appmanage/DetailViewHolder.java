package cn.dradaria.powermanage.appmanage;

import android.widget.TextView;

/**リスト項目の View を保持*/
final class DetailViewHolder {
	/**view*/
	public TextView text;

	/**
	 * The adapter argument is not kept. The holder only stores the row's TextView.
	 */
	DetailViewHolder(DetailListAdapter adapter) {
	}
}
