/*
 * When the action dialog is dismissed without a choice, removes the row at the stored position and
 * refreshes, as ActionDialogListener does after a choice.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener{

    private AppListFragment owner;
    
    private int position;
    
    CancelListener(AppListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // The bound check skips removal if the list has shrunk.
        if (position < owner.appList.size()) {
            owner.appList.remove(position);
        }
        owner.listAdapter.notifyDataSetChanged();
    }
}
