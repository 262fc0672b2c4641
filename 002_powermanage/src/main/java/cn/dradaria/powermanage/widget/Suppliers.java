package cn.dradaria.powermanage.widget;

/**
 * Text adapter of WheelView: an array of item texts. n() is the item count, q(int) the text of an
 * item and o() the maximum text length; -1 makes WheelView measure the texts itself.
 */
public class Suppliers {

    private String[] items;

    private int length;

    public Suppliers(String[] items) {
        this.items = items;
        this.length = -1;
    }

    public int n() {
        return items.length;
    }

    public int o() {
        return length;
    }

    public String q(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }
}
