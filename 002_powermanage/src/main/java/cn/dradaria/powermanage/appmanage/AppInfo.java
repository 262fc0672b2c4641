/*
 * Holds one row of the battery-use list, filled by AppListFragment.loadAppList and ordered by
 * compareTo. Every field goes through a setter except cpu, which has no accessors and is written
 * directly from the same package. Sensor time includes GPS time, and received and sent bytes each
 * add Wi-Fi and mobile traffic together.
 */
package cn.dradaria.powermanage.appmanage;

import android.graphics.drawable.Drawable;

/**
 * One app of the battery-use list: its share of battery use in percent and the figures behind it.
 * Times are in milliseconds. Orders by percent, highest first.
 */
public final class AppInfo implements Comparable {
	private Drawable icon;
	private String packageName;
	private String name;
	private double percent;
	/** CPU time */
	long cpu;
	private long cpuWakelock;
	private int cpuWakeUpTimes;
	private long sensor;
	private long byteRec;
	private long byteSent;
	/**
	 * Taken from ProcessKiller.isPackageStopped when the list is built.
	 */
	private boolean closed;

	public AppInfo() {
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final double getPercent() {
		return percent;
	}

	public final void setPercent(double percent) {
		this.percent = percent;
	}

	public final long getCpuWakelock() {
		return cpuWakelock;
	}

	public final void setCpuWakelock(long cpuWakelock) {
		this.cpuWakelock = cpuWakelock;
	}

	public final int getCpuWakeUpTimes() {
		return cpuWakeUpTimes;
	}

	public final void setCpuWakeUpTimes(int cpuWakeUpTimes) {
		this.cpuWakeUpTimes = cpuWakeUpTimes;
	}

	public final long getSensor() {
		return sensor;
	}

	public final void setSensor(long sensor) {
		this.sensor = sensor;
	}

	public final long getByteRec() {
		return byteRec;
	}

	public final void setByteRec(long byteRec) {
		this.byteRec = byteRec;
	}

	public final long getByteSent() {
		return byteSent;
	}

	public final void setByteSent(long byteSent) {
		this.byteSent = byteSent;
	}

	public final boolean isClosed() {
		return closed;
	}

	public final void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * The arguments are swapped in Double.compare to get descending order: this at 10 and another
	 * at 30 gives compare(30, 10) = 1, so this sorts after. A non-AppInfo argument throws
	 * ClassCastException.
	 */
	@Override
	public final int compareTo(Object another) {
		return Double.compare(((AppInfo) another).percent, percent);
	}
}
