/*
 * Fallback for unrecognised boards. isSupported reports false, every path and the sensor list are
 * null, and every zone id is 0, and resetToMaxFrequencies checks isSupported before using any of
 * these.
 */
package cn.dradaria.powermanage.cpufreq;

import java.util.List;

public final class NullPlatform extends PlatformConfig {
	@Override
	public final boolean usesGpuMode(int zoneId) {
		// No zone counts as GPU-side, so toggling any zone goes through the CPU-side mode.
		return false;
	}

	@Override
	public final boolean isSupported() {
		return false;
	}

	@Override
	public final String getGpuClockPath() {
		return null;
	}

	@Override
	public final String getMaxGpuClockPath() {
		return null;
	}

	@Override
	public final String getAvailableGpuFreqsPath() {
		return null;
	}

	@Override
	public final List getTempCpuIds() {
		return null;
	}

	@Override
	public int gpuThermalZone() {
		return 0;
	}

	@Override
	public int cpuThermalZone() {
		return 0;
	}

	@Override
	public int pmicThermalZone() {
		return 0;
	}

	@Override
	public int ambientThermalZone() {
		return 0;
	}

	@Override
	public int batteryThermalZone() {
		return 0;
	}

	@Override
	public int skinThermalZone() {
		return 0;
	}

}
