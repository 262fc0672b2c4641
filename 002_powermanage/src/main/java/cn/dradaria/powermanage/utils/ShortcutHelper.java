/*
 * Builds an explicit launch intent for ShortcutActivity and wraps it, with a label and an icon, in
 * a broadcast that the launcher acts on. addDesktopShortcut only forwards to createShortcut.
 */
package cn.dradaria.powermanage.utils;

import android.content.Context;
import android.content.Intent;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.ShortcutActivity;

/**
 * Puts the one-tap clean shortcut, which opens ShortcutActivity, on the home screen through the
 * launcher's INSTALL_SHORTCUT broadcast.
 */
public final class ShortcutHelper {
	public static void addDesktopShortcut(Context context) {
		createShortcut(context);
	}

	public static void createShortcut(Context context) {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClass(context, ShortcutActivity.class);

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.shortcut_clean));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		// Setting "duplicate" to false asks the launcher not to add a second icon when one with
		// the same name is already there.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}
}
