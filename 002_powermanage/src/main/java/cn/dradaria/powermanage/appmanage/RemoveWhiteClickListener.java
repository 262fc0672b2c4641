/*
 * Remove-button handler for a whitelist row: logs an event, drops the package from the saved
 * whitelist, then removes the row and refreshes.
 */
package cn.dradaria.powermanage.appmanage;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class RemoveWhiteClickListener implements View.OnClickListener {

    private WhiteAppListAdapter adapter;
    
    private AppItem item;
    
    private int position;
    
    RemoveWhiteClickListener(WhiteAppListAdapter adapter, AppItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(adapter.mContext, "app_removewhitelist");
        adapter.whiteStore.removeFromWhiteList(item.packageName);
        // The index was fixed when the row was bound; if the list has shrunk, removal is skipped,
        // but preferences are still updated.
        if (position < adapter.mList.size()) {
            adapter.mList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

}
