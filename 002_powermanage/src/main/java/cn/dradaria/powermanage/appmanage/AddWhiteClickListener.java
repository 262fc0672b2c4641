/*
 * Click handler on the PowerupFragment screen that logs an analytics event and opens
 * AddWhiteListActivity.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class AddWhiteClickListener implements View.OnClickListener {

    private PowerupFragment owner;
    
    AddWhiteClickListener(PowerupFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(owner.mContext, "app_addtowhite");
        Intent intent = new Intent(owner.getActivity(),
                AddWhiteListActivity.class);
        owner.startActivity(intent);
    }

}
