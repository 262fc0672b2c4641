/*
 * Holds one row of an app's detail list: a title plus a value whose kind is picked by InfoType.
 * DetailInfoActivity sets time for TIME rows, count for COUNT rows and size for SIZE rows, and
 * leaves the other fields at zero.
 */
package cn.dradaria.powermanage.appmanage;

public final class DetailInfo {
	public enum InfoType {
		TIME, COUNT, SIZE;
	}

	private InfoType type;
	private String title;
	private int size;
	private int count;
	private long time;

	public final void setType(InfoType type) {
		this.type = type;
	}

	public final InfoType getType() {
		return type;
	}

	public final int getCount() {
		return count;
	}

	public final int getSize() {
		return size;
	}

	public final long getTime() {
		return time;
	}

	public final String getTitle() {
		return title;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
}
