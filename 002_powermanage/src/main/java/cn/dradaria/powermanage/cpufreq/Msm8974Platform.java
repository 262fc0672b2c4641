/*
 * Board description that shares the /sys/class/kgsl GPU paths with Msm8226Platform but uses fewer
 * thermal zones.
 */
package cn.dradaria.powermanage.cpufreq;

import java.util.ArrayList;
import java.util.List;

public final class Msm8974Platform extends PlatformConfig {
	@Override
	public final boolean usesGpuMode(int zoneId) {
		// Only zones 2, 3 and 5 switch the GPU-side mode, which covers both core zones and GPU
		// zone 3.
		return zoneId == 0x02 || zoneId == 0x05 || zoneId == 0x3;
	}

	@Override
	public final String getGpuClockPath() {
		return "/sys/class/kgsl/kgsl-3d0/gpuclk";
	}

	@Override
	public final String getMaxGpuClockPath() {
		return "/sys/class/kgsl/kgsl-3d0/max_gpuclk";
	}

	@Override
	public final String getAvailableGpuFreqsPath() {
		return "/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies";
	}

	@Override
	public final List getTempCpuIds() {
		List<Integer> temps = new ArrayList<Integer>();
		// Each zone appears twice, so cores 0 and 1 both report zone 5 and cores 2 and 3 both
		// report zone 2. As a result, getCoreTemps reads each zone twice.
		temps.add(0x5);
		temps.add(0x5);
		temps.add(0x2);
		temps.add(0x2);
		return temps;
	}

	@Override
	public int gpuThermalZone() {
		return 0x3;
	}

	@Override
	public int cpuThermalZone() {
		return 0x4;
	}

	@Override
	public int pmicThermalZone() {
		return 0x1;
	}

	@Override
	public int ambientThermalZone() {
		return 0x0;
	}

	@Override
	public int batteryThermalZone() {
		return 0x0;
	}

	@Override
	public int skinThermalZone() {
		return 0x0;
	}
}
