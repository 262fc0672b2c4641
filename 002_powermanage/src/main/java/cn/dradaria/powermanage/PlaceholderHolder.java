/*
 * Declares an empty final class with no fields or methods.
 */
package cn.dradaria.powermanage;

public final class PlaceholderHolder {
}
