/*
 * Renders each DetailInfo as one text line formatted by type. TIME values in milliseconds become
 * seconds with one decimal, and SIZE values in bytes become megabytes with two fraction digits.
 * Any other type is shown as a count with a suffix.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

import java.math.BigDecimal;
import java.util.List;

public final class DetailListAdapter extends BaseAdapter {
	/**items obj*/
	private List items;
	
	private Context context;


	public DetailListAdapter(List items, Context context) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int index, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;

		if (convertView == null) {
			holder = new DetailViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.appmanage_detaillist, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.textView);

			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		DetailInfo info = (DetailInfo) items.get(index);
		if (info.getType() == DetailInfo.InfoType.TIME) {
			long time = info.getTime();
			// e.g. 1234 ms gives second 1 and millis 234, so 1.234, rounded half-up to 1.2.
			long second = time / 1000;
			long millis = time % 1000;
			holder.text.setText(info.getTitle()
					+ new BigDecimal(second + (millis / 1000.0))
							.setScale(1, BigDecimal.ROUND_HALF_UP).toString()
					+ context.getResources().getString(R.string.appmanage_second));
		} else if (info.getType() == DetailInfo.InfoType.SIZE) {
			int size = info.getSize();
			// e.g. 1572864 bytes: 1536 KB, so mByte 1; 1536 % 1024 = 512 and 512 * 100 / 1024 =
			// 50, shown as 1, separator, 50. Integer division truncates, so this does not round.
			int mByte = size / 1024 / 1024;
			// %02d shows 5 as 05, so the fraction reads as hundredths of a megabyte.
			int kBytePoint = (size / 1024) % 1024 * 100 / 1024;
			holder.text.setText(info.getTitle() + String.valueOf(mByte)
					+ context.getResources().getString(R.string.appmanage_point) + String.format("%02d", kBytePoint)
					+ context.getResources().getString(R.string.appmanage_MBytes));
		} else {
			// Every type other than TIME and SIZE is shown as a count.
			int count = info.getCount();
			holder.text.setText(info.getTitle() + count
					+ context.getResources().getString(R.string.appmanage_times));
		}
		return convertView;
	}
}
