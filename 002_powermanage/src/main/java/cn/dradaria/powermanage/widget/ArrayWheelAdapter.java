/*
 * Serves item texts by index from the array it is given. It keeps a reference to that array, not a
 * copy.
 */
package cn.dradaria.powermanage.widget;

/**
 * Text adapter of WheelView: an array of item texts. The maximum text length -1 makes WheelView
 * measure the texts itself.
 */
public class ArrayWheelAdapter {

    private String[] items;

    private int length;

    public ArrayWheelAdapter(String[] items) {
        this.items = items;
        this.length = -1;
    }

    public int getItemsCount() {
        return items.length;
    }

    public int getMaximumLength() {
        return length;
    }

    public String getItem(int index) {
        // An index outside 0..count-1 gives null instead of throwing. A null array, however, makes
        // getItemsCount and getItem throw.
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }
}
