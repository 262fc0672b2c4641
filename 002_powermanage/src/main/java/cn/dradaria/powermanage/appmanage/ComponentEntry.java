/*
 * Holds one app component with a checked flag and an int type tag.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.ComponentName;

/**components obj*/
final class ComponentEntry {
	ComponentName component;
	boolean checked;
	int type;

	ComponentEntry() {
	}
}
