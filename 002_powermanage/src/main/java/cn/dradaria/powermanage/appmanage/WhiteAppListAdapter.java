/*
 * Lists the whitelisted apps; each row shows an AppItem's icon and label with a remove button.
 * RemoveWhiteClickListener shares mContext, mList and whiteStore with the adapter. It updates
 * preferences and the list, then calls notifyDataSetChanged.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

import java.util.List;

public final class WhiteAppListAdapter extends BaseAdapter {
    
	Context mContext;
    
    List mList;
    
    WhiteListStore whiteStore;

    public WhiteAppListAdapter(List list,Context context) {
    	mContext = context;
    	whiteStore = new WhiteListStore(mContext);
        mList = list;
    }

    /**
     * Only swaps the list reference; call notifyDataSetChanged to redraw.
     */
    public final void setItems(List list) {
       mList = list;
    }
    
	@Override
	public final int getCount() {
	    return mList == null ? 0 : mList.size();
	}

	@Override
	public final Object getItem(int position) {
	    return mList.get(position);
	}

	@Override
	public final long getItemId(int position) {
	    return position;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		WhiteAppViewHolder holder;
		
		// Inflates a new row and caches its views in the tag, or reuses the holder from a recycled
		// row.
		if (convertView == null) {
			holder = new WhiteAppViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appmanage_white_list,
					null);
			holder.icon= (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.info);
			holder.removeButton = (Button)convertView.findViewById(R.id.remove_btn);
			convertView.setTag(holder);
		}else {
			holder = (WhiteAppViewHolder) convertView.getTag();
		}
		
		AppItem item = (AppItem) mList.get(index);
		holder.icon.setImageDrawable(item.icon);
		holder.nameView.setText(item.label);
		// A new listener on each bind carries the current item and index, so a recycled button
		// acts on its current row.
		holder.removeButton.setOnClickListener(new RemoveWhiteClickListener(this, item, index));
		
		return convertView;
	}
}
