/*
 * Handles the skip button: it first records on the activity that the guide was shown, then opens
 * the main tab screen.
 */
package cn.dradaria.powermanage;

import android.view.View;

/**
 * 跳过点击事件
 */
final class GuideSkipClickListener implements View.OnClickListener {
    private GuideActivity activity;

    GuideSkipClickListener(GuideActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(View v) {
        activity.markGuideShown();
        activity.startMainTab();
    }
}
