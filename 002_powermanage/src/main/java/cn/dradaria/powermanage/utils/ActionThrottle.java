package cn.dradaria.powermanage.utils;

/**
 * A simple utility class for throttling actions that are repeated within a
 * short interval.
 */
public final class ActionThrottle {

    /**
     * Time of the last call that was not throttled.
     */
    private static long sTimeMillis;

    /**
     * Check the time span within the range of INTERVAL time.
     * 
     * @return true if time span since the last call that was not throttled
     *         is less than INTERVAL.
     * 
     */
    public static boolean isRapidRepeat() {

        final int INTERVAL = 1000;

        long now = System.currentTimeMillis();
        long deltaMillis = now - sTimeMillis;

        // A zero or negative delta, as when the clock moves back, counts as a new call and resets
        // the timestamp. Throttled calls leave sTimeMillis alone, so the window runs from the last
        // allowed call.
        if (0 < deltaMillis && deltaMillis < INTERVAL) {
            return true;
        } else {
            sTimeMillis = now;
        }

        return false;
    }
}
