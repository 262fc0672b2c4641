/*
 * App entry that sorts flagged entries before unflagged ones; entries with equal flags compare as
 * 0, so a stable sort keeps their relative order.
 */
package cn.dradaria.powermanage.appmanage;

import android.graphics.drawable.Drawable;

/**可排序的 Appinfo*/
final class SortableAppInfo implements Comparable {
	/**组件类型*/
	int type;
	
	/**标签*/
	String label;
	
	/**package name*/
	String packageName;
	
	/**图标*/
	Drawable icon;
	
	/**组件是否选择*/
	boolean flagged;
	
	SortableAppInfo() {
	}

	@Override
	public final int compareTo(Object another) {
		SortableAppInfo entry = (SortableAppInfo) another;
		if (this.flagged == entry.flagged) {
			return 0;
		}
		if (this.flagged && !entry.flagged) {
			return -1;
		} else {
			return 1;
		}
	}
}
