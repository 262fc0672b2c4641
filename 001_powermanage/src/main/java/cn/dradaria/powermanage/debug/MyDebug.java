/*
 * Holds one shared debug switch that other classes read for logging.
 */
package cn.dradaria.powermanage.debug;

public class MyDebug {
    public static boolean DEBUG = true;
}
