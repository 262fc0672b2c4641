/*
 * Mutable holder for a single package name.
 */
package cn.dradaria.powermanage.appmanage;

public final class PackageEntry {
	public String packageName;

	public PackageEntry() {
	}
}
