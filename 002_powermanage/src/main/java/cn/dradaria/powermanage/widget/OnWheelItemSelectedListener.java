package cn.dradaria.powermanage.widget;

/**
 * WheelView calls this after every change of current item, including changes made during a scroll.
 */
public interface OnWheelItemSelectedListener {
	 /**
     * Callback method to be invoked when current item changed
     * @param newValue the new chosen value.
     */
    void onItemSelected(int newValue);
}
