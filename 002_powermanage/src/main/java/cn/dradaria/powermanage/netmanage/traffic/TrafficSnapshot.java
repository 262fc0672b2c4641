/*
 * Holds three float readings with plain getters and setters. baseline and previous start at -1 and
 * current at 0, and nothing here computes with them.
 */
package cn.dradaria.powermanage.netmanage.traffic;

public final class TrafficSnapshot {

    private float baseline = -1;
    private float previous = -1;
    private float current;

    public final float getBaseline() {
        return baseline;
    }

    public final float getPrevious() {
        return previous;
    }

    public final float getCurrent() {
        return current;
    }

    public final void setBaseline(float value) {
        baseline = value;
    }

    public final void setPrevious(float value) {
        previous = value;
    }

    public final void setCurrent(float value) {
        current = value;
    }

}
