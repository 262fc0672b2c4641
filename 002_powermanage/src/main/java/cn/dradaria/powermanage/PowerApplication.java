/*
 * Holds one shared application object that tracks open activities and tears the app down on
 * request. Activities register through addActivity. shutdown stops the status bar, floating and
 * main services as their settings or running flag say, releases ApController, restores power
 * settings, finishes the tracked activities that are still alive, and stops the root service.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.powermanage.ap.control.ApController;
import cn.dradaria.powermanage.maininfo.FloatingService;
import cn.dradaria.powermanage.maininfo.MainService;
import cn.dradaria.powermanage.maininfo.StatusBarService;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用单例
 */
public final class PowerApplication extends Application {
    /**
     * Holds WeakReference entries, so registered activities can still be collected. Entries are
     * only ever added.
     */
    private List activities;

    /**
     * 单例模式中唯一的PowerApplication实例
     */
    private static PowerApplication instance;

    private PowerApplication() {
        activities = new LinkedList();
    }

    /**
     * 获取实例
     */
    public static PowerApplication getInstance() {
        // Creates the instance on the first call and returns that same object afterwards.
        if (instance == null) {
            instance = new PowerApplication();
        }
        return instance;
    }

    /**
     * 关闭
     */
    public final void shutdown(Context context) {
        // 状态栏Notification
        if (PreferenceHelper.getBoolean(context, "notify_status_value", true)) {
            // Reached when notify_status_value is true or unset, since its default here is true.
            Intent statusService = new Intent(context, StatusBarService.class);
            context.stopService(statusService);
        }

        // 悬浮窗口
        if (PreferenceHelper.getBoolean(context, "floating_value", false)) {
            // The default here is false, so the floating service is stopped only when its setting
            // was turned on.
            Intent floatBootService = new Intent(context, FloatingService.class);
            context.stopService(floatBootService);
        }

        // 常驻服务
        if (MainService.running) {
            Intent mainService = new Intent(context, MainService.class);
            context.stopService(mainService);
        }

        ApController.release();

        // 恢复省电模式设置
        if (!PowerModeUtil.getCurrentModeKey().equals("1")) {
            // Mode key "1" skips the restore; any other key calls restoreSettings.
            PowerModeSettings.restoreSettings(context);
        }

        for (Object elem : activities) {
            // A null from get means the activity was already collected, so it is skipped.
            Activity activity = (Activity) ((WeakReference) elem).get();
            if (activity != null) {
                activity.finish();
            }
        }
        RootShell.stopRootService();
    }

    public final void addActivity(Activity activity) {
        activities.add(new WeakReference(activity));
    }
}
