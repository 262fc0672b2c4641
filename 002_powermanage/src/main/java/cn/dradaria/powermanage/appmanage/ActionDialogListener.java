/*
 * Handles a choice in the per-app action dialog on the app list. Type 1 opens DetailInfoActivity
 * with the selected app's usage figures, type 0 stops the app, and type 2 adds it to the
 * whitelist. The app always comes from the static AppListFragment.selectedApp, not from the stored
 * position. After any choice, the row at position is removed from the fragment's list and the
 * adapter is refreshed.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.ToastHelper;

import com.umeng.analytics.MobclickAgent;

final class ActionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Fragment whose appList, listAdapter and context this listener reads and changes.
     */
    private AppListFragment owner;

    private int mType;
    
    /**
     * Index of the row removed after the choice; the row at position - 1 is treated as the
     * selected app's row.
     */
    private int position;
    
    public ActionDialogListener(AppListFragment owner, int type, int position) {
        this.owner = owner;
        this.mType = type;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // mType picks the action: 1 opens details, 0 stops the app, 2 whitelists it; any other
        // value only removes the row below.
        switch (mType) {
            case 1:
                Intent intent = new Intent(owner.getActivity(), DetailInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("pkgName", AppListFragment.selectedApp.getPackageName());
                mBundle.putDouble("percent", AppListFragment.selectedApp.getPercent());
                mBundle.putLong("cpu", AppListFragment.selectedApp.cpu);
                // Foreground CPU time is always passed as 0.
                mBundle.putLong("cpuFg", 0L);
                mBundle.putLong("cpuWakelock", AppListFragment.selectedApp.getCpuWakelock());
                mBundle.putInt("cpuWakeUpTimes", AppListFragment.selectedApp.getCpuWakeUpTimes());
                mBundle.putLong("sensor", AppListFragment.selectedApp.getSensor());
                mBundle.putLong("byteRec", AppListFragment.selectedApp.getByteRec());
                mBundle.putLong("byteSent", AppListFragment.selectedApp.getByteSent());
                mBundle.putString("appName", AppListFragment.selectedApp.getName());
                intent.putExtras(mBundle);
                owner.startActivity(intent);
                break;
            case 0:
                // Analytics event, logged before the stop request.
                MobclickAgent.onEvent(owner.mContext, "app_closeapp");
                ActivityManager am = (ActivityManager)owner.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // ProcessKiller picks the root, root-service or ActivityManager path and throws
                // nothing.
                ProcessKiller.killApp(AppListFragment.selectedApp.getPackageName(), am);
                // Only position > 0 has a row above it; that row is marked closed, so a list that
                // reads isClosed shows it as closed.
                if(position > 0){
                    AppInfo preInfo = (AppInfo) owner.appList.get(position -1);
                    preInfo.setClosed(true);
                }
                break;
            case 2:
                MobclickAgent.onEvent(owner.mContext, "app_addwhiteapp");
                owner.addSelectedToWhiteList();
                ToastHelper.show(owner.getActivity(), AppListFragment.selectedApp.getName()  + owner.getString(R.string.add_white_list));
                break;
            default:
                break;
        }
        // The bound check skips removal if the list has shrunk; position is an int, so this
        // removes by index.
        if (position < owner.appList.size()) {
            owner.appList.remove(position);
        }
        // Runs even when nothing was removed, so a changed closed flag is redrawn.
        owner.listAdapter.notifyDataSetChanged();
    }

}
