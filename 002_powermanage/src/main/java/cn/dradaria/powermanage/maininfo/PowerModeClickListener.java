package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class PowerModeClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    PowerModeClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only changes the pager, to page index 2. Unlike the other click listeners, it does not
        // call MobclickAgent.onEvent.
        activity.viewPager.setCurrentItem(2);
    }
}
