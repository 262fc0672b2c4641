package cn.dradaria.powermanage.cpufreq;

import java.util.List;

/**
 * Board-specific sysfs paths and thermal zone IDs. Subclasses supply the per-board values, and the
 * static helpers build the paths shared by all boards.
 */
public abstract class PlatformConfig {
	public boolean isSupported() {
		return true;
	}

	/**
	 * Decides which mode setter a controller uses when enabling or disabling this thermal zone.
	 */
	public abstract boolean usesGpuMode(int zoneId);

	public abstract String getGpuClockPath();

	public abstract String getMaxGpuClockPath();

	public abstract String getAvailableGpuFreqsPath();

	/**
	 * Thermal zone IDs for per-core temperatures. The list index is the core ID.
	 */
	public abstract List getTempCpuIds();

	public abstract int gpuThermalZone();

	public abstract int cpuThermalZone();

	public abstract int pmicThermalZone();

	public abstract int ambientThermalZone();

	public abstract int batteryThermalZone();

	public abstract int skinThermalZone();

	/**************************** Static Configuration Methods ****************************/

	/**
	 * Gets the path to the mode (enabled / disabled) of a specified thermal zone.
	 * 
	 * @param zoneId
	 * @return sysfs path to the mode file of the thermal zone
	 */
	public static String getThermalModePath(int zoneId) {
		// Zone 3 gives "/sys/class/thermal/thermal_zone3/mode".
		return String.format("/sys/class/thermal/thermal_zone%1$d/mode", zoneId);
	}

	/**
	 * Gets the path to the cpuId cpu's scaling_max_freq file.
	 * 
	 * @param cpuId
	 * @return sysfs path to the max cpu frequency value
	 */
	public static String getMaxCpuFreqPath(int cpuId) {
		return String.format("/sys/devices/system/cpu/cpu%1$d/cpufreq/scaling_max_freq", cpuId);
	}

	/**
	 * Gets the path to the scaling governor that is currently in use.
	 * 
	 * @param cpuId
	 * @return sysfs path to the current scaling governor
	 */
	public static String getGovernorPath(int cpuId) {
		return String.format("/sys/devices/system/cpu/cpu%1$d/cpufreq/scaling_governor", cpuId);
	}
}
