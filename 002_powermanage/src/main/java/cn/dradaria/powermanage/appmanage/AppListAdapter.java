/*
 * Supplies the rows of an app list for AutoStartFragment: each row is inflated once, its child
 * views are cached in an AppViewHolder stored as the view's tag, and every bind refills them from
 * the SortableAppInfo at that position. The toggle button's label and background follow the
 * entry's flagged value, and each bind attaches a new PowerupToggleListener that carries this
 * adapter, the entry and its position.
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

final class AppListAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list reference, so later changes to that list show on the next refresh;
     * elements must be SortableAppInfo because getView casts them.
     */
    public AppListAdapter(AutoStartFragment owner, List apps, Context ctx) {
        this.owner = owner;
        this.apps = apps;
        this.ctx = ctx;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        if (apps != null)
            return apps.size();
        else
            return 0;
    }

    @Override
    public final Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new AppViewHolder();
            // Inflated without a parent, so the row is not attached to the list here; the holder
            // then keeps the four child lookups for when the row is recycled.
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.appmanage_powerup_app_list, null);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            mHolder.infoView = (TextView) convertView.findViewById(R.id.powerup_app_name);
            mHolder.detailView = (TextView) convertView.findViewById(R.id.start_method);
            mHolder.toggleButton = (Button) convertView.findViewById(R.id.control_btn);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AppViewHolder) convertView.getTag();
        }
        SortableAppInfo appInfo = (SortableAppInfo) apps.get(position);
        mHolder.icon.setImageDrawable(appInfo.icon);
        mHolder.infoView.setText(appInfo.label);

        //set the start method
         if (appInfo.type == 1){
            // Types 1, 2 and 3 all show the same start-method string; other type values set no
            // text here.
            mHolder.detailView.setText(R.string.app_back_method);
        } else if (appInfo.type == 2){
            mHolder.detailView.setText(R.string.app_back_method);
        }else if (appInfo.type == 3){
            mHolder.detailView.setText(R.string.app_back_method);
        }
        //set button
        if (appInfo.flagged){
        mHolder.toggleButton.setText(R.string.appmanage_powerup_text_enable);
        mHolder.toggleButton.setBackground(owner.getResources().getDrawable(R.drawable.btn_style_enable_normal));
    }else{
        mHolder.toggleButton.setText(R.string.appmanage_powerup_disable);
        mHolder.toggleButton.setBackground(owner.getResources().getDrawable(R.drawable.btn_style_disable_normal));
    }
    // A new listener is set on every bind, so a recycled row never keeps the entry and position of
    // the row it showed before.
    mHolder.toggleButton.setOnClickListener(new PowerupToggleListener(AppListAdapter.this, appInfo, position));
        return convertView;
    }

    private List apps;
    private Context ctx;
    final AutoStartFragment owner;
}
