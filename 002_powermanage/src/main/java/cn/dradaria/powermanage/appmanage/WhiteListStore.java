/*
 * Keeps the whitelist as a string set of package names under list_key in the private white_list
 * preferences. Each method opens the preferences again, so no state is cached here. add and remove
 * copy the stored set into a new HashSet before changing it, then commit synchronously.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class WhiteListStore {
	private Context mContext;

	public WhiteListStore(Context context) {
		// Keeps the application context, not the one passed in, so an activity is not held.
		mContext = context.getApplicationContext();
	}

	/**
	 * 从文件中读取到想要的数据。
	 */
	public final Set getWhiteList() {
		SharedPreferences sp = mContext.getSharedPreferences("white_list",
				Context.MODE_PRIVATE);
		// Gives null when no whitelist has been saved; callers must handle that.
		return sp.getStringSet("list_key", null);
	}

	/**
	 * 把选择到的值都保存成一个Set,来对这个Set进行操作。
	 */
	public final void addToWhiteList(String packageName) {
		SharedPreferences sp = mContext.getSharedPreferences("white_list",
				Context.MODE_PRIVATE);
		Set whiteSet = sp.getStringSet("list_key", null);
		// 防止空指针的出现。
		if (whiteSet == null) {
			whiteSet = new HashSet();
		} else {
			// The stored set is copied because a set returned by getStringSet must not be changed
			// in place.
			whiteSet = new HashSet(whiteSet);
		}
		whiteSet.add(packageName);
		sp.edit().putStringSet("list_key", whiteSet).commit();
	}

	/**
	 * 把不想要做白名单显示的移除。
	 */
	public final void removeFromWhiteList(String packageName) {
		SharedPreferences sp = mContext.getSharedPreferences("white_list",
				Context.MODE_PRIVATE);
		Set whiteSet = sp.getStringSet("list_key", null);
		// With no saved set there is nothing to remove, so nothing is written.
		if (whiteSet != null) {
			whiteSet = new HashSet(whiteSet);
			whiteSet.remove(packageName);
			sp.edit().putStringSet("list_key", whiteSet).commit();
		}
	}

	/**
	 * 判断应用是否在白名单中。
	 */
	public final boolean isWhite(String packageName) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"white_list", Context.MODE_PRIVATE);
		Set whiteSet = preferences.getStringSet("list_key", null);
		return whiteSet != null && whiteSet.contains(packageName);
	}
}
