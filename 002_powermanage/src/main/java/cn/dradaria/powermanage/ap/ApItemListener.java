/*
 * The callback pair a seek-bar row uses: a label for an index while dragging, and the committed
 * index on release.
 */
package cn.dradaria.powermanage.ap;

public abstract interface ApItemListener {
	public abstract void onProgressCommitted(ApItemView itemView, int id, int index);
	
	public abstract String getLabel(int index);
}
