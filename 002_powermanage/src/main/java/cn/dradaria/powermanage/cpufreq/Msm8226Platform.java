/*
 * Board description that maps thermal sensors to thermal zone ids and names the kgsl GPU clock
 * files under /sys/class/kgsl.
 */
package cn.dradaria.powermanage.cpufreq;

import java.util.ArrayList;
import java.util.List;

public final class Msm8226Platform extends PlatformConfig {
	@Override
	public final boolean usesGpuMode(int zoneId) {
		// These are the four per-core zones plus GPU zone 0xa, which toggle the GPU-side mode in
		// SysfsCpuController. Any other id switches the CPU-side mode instead.
		return zoneId == 0x5 || zoneId == 0x6 || zoneId == 0x7 || zoneId == 0x8 || zoneId == 0xa;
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
		// Order matters: SysfsCpuController indexes the temperature list by core id, so zone 0x5
		// is read as core 0.
		List<Integer> temps = new ArrayList<Integer>();
		temps.add(0x5);
		temps.add(0x6);
		temps.add(0x7);
		temps.add(0x8);
		return temps;
	}

	@Override
	public int gpuThermalZone() {
		return 0xa;
	}

	@Override
	public int cpuThermalZone() {
		return 0x3;
	}

	@Override
	public int pmicThermalZone() {
		return 0x4;
	}

	@Override
	public int ambientThermalZone() {
		return 0x1;
	}

	@Override
	public int batteryThermalZone() {
		return 0xb;
	}

	@Override
	public int skinThermalZone() {
		return 0xc;
	}

}
