/*
 * Renders the battery-use list. Each row shows an AppInfo's icon and name, its share of battery as
 * text and as a progress bar, and whether it is marked closed. The list arrives through setItems,
 * and getCount treats a null list as empty.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

import java.util.List;

public final class BatteryListAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public BatteryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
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
        ViewHolder holder = null;

        // Inflates a new row and caches its views in the tag, or reuses the holder from a recycled
        // row.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.appmanage_battery_depletion_listview, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.icon);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.info);
            holder.valueView = (TextView) convertView
                    .findViewById(R.id.percent);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.prob);
            holder.stateView = (TextView) convertView
                    .findViewById(R.id.app_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo info = (AppInfo) items.get(index);
        holder.icon.setImageDrawable(info.getIcon());
        holder.titleView.setText(info.getName());
        // Shares under 1 show as "< 1%" so small nonzero use is not shown as 0; e.g. 0.4 gives "<
        // 1%", 12.5 gives "12.5%".
        if (info.getPercent() < 1) {
            holder.valueView.setText("< 1%");
        } else {
            holder.valueView.setText(String.valueOf(info.getPercent()) + "%");
        }
        // Adds 0.05 and truncates to int, so only values within 0.05 below a whole number round
        // up: 12.97 gives 13, 12.5 gives 12.
        holder.progressBar.setProgress((int) (info.getPercent() + 0.05));
        // The closed flag is what ActionDialogListener sets on the row above a stopped app.
        if(info.isClosed()){
            holder.stateView.setText(R.string.appmanage_close_state);
        }else{
            holder.stateView.setText(R.string.appmanage_open_state);
        }
        return convertView;
    }
}
