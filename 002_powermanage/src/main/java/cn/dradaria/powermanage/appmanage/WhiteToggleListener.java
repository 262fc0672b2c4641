/*
 * Checkbox handler for an AddWhiteAdapter row that flips the item's selected state. It updates the
 * row's status text, the saved whitelist and the adapter's whiteSet together.
 */
package cn.dradaria.powermanage.appmanage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

/**CheckBox 的 listener*/
final class WhiteToggleListener implements View.OnClickListener {
	private AddWhiteAdapter adapter;
	
	private int position; 
	
	/**Text View*/
	private TextView stateView;

	WhiteToggleListener(AddWhiteAdapter adapter, int position,TextView stateView) {
		this.adapter = adapter;
		this.position = position;
		this.stateView = stateView;
	}

	@Override
	public final void onClick(View v) {
		AppItem item = (AppItem) adapter.items.get(position);
		CheckBox checkbox = (CheckBox) v;
		boolean selected = item.selected;
		// The new state comes from item.selected, which getView keeps in step with whiteSet, and
		// is set on the checkbox explicitly instead of being read from it.
		checkbox.setChecked(!selected);
		item.selected = !selected;
		if (!selected) {
			stateView.setText(R.string.already_added);
			adapter.addToWhite(item);
			adapter.whiteSet.add(item.packageName);
		} else {
			stateView.setText(R.string.no_add);
			adapter.removeFromWhite(item);
			adapter.whiteSet.remove(item.packageName);
		}
	}
}
