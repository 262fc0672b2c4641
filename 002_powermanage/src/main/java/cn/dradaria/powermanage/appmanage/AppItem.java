/*
 * Plain holder for one app row in the whitelist screens: icon, label, package name and checkbox
 * state.
 */
package cn.dradaria.powermanage.appmanage;

import android.graphics.drawable.Drawable;

public final class AppItem {
	Drawable icon;
	String label;
	String packageName;
	boolean selected;
	
	public AppItem() {
	}
}
