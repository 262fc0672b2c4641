/*
 * Backs the add-to-whitelist list. Each row shows an AppItem's icon and label with a checkbox. The
 * checkbox state comes from whiteSet, a set of package names read from WhiteListStore once, in the
 * constructor. Taps go to WhiteToggleListener, which writes through addToWhite/removeFromWhite and
 * also edits whiteSet, so later getView calls stay in step without rereading preferences.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AddWhiteAdapter extends BaseAdapter {
	/**应用的 List*/
    List items;
    
    /**
     * Whitelisted package names read once in the constructor; never null after it, and edited
     * directly by WhiteToggleListener.
     */
    Set whiteSet;
    /**Context 上下文*/
    private Context mContext;
   
    /**管理白名单的对象*/
    private WhiteListStore whiteStore;
	
    public AddWhiteAdapter(List list,Context context) {
    	items = list;
    	mContext = context;
    	whiteStore = new WhiteListStore(mContext);
    	whiteSet = whiteStore.getWhiteList();
    	// No saved whitelist gives null; an empty set keeps the contains check in getView working.
    	if(whiteSet == null){
    		whiteSet = new HashSet();
    	}
    }
    
    /**
     * 添加sharedPrefence。
     */
    final void addToWhite(AppItem item){
    	// Writes to preferences only; whiteSet is left for the caller to update.
    	whiteStore.addToWhiteList(item.packageName);
    }
  
    /**
     * 移除sharedPrefence。
     */
    final void removeFromWhite(AppItem item){
    	whiteStore.removeFromWhiteList(item.packageName);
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
	public final View getView(int index, View convertView, ViewGroup parent) {
		AddWhiteViewHolder holder;
		// A fresh row is inflated and its views are cached in the tag; a recycled row reuses the
		// cached holder.
		if (convertView == null) {
			holder = new AddWhiteViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appmanage_whitelist_app_list,
					null);
			holder.icon= (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView =(TextView) convertView.findViewById(R.id.add_app_name);
			holder.stateView =(TextView) convertView.findViewById(R.id.add_app_state);
			holder.checkBox =(CheckBox) convertView.findViewById(R.id.add_checkBox);
			convertView.setTag(holder);
		}else {
			holder = (AddWhiteViewHolder) convertView.getTag();
		}
		AppItem item = (AppItem) items.get(index);
		
		holder.icon.setImageDrawable(item.icon);
		holder.nameView.setText(item.label);
		// The checkbox follows whiteSet, and item.selected is overwritten to match, so
		// WhiteToggleListener starts from the shown state.
		boolean checked = whiteSet.contains(item.packageName);
		item.selected = checked;
		holder.checkBox.setChecked(checked);
		if(checked){
			holder.stateView.setText(R.string.already_added);
		}else{
			holder.stateView.setText(R.string.no_add);
		}

		// A new listener on each bind carries this row's current index, since recycled rows change
		// index.
		View.OnClickListener listener = new WhiteToggleListener(this, index, holder.stateView);
		holder.checkBox.setOnClickListener(listener);
		return convertView;
	}
}
