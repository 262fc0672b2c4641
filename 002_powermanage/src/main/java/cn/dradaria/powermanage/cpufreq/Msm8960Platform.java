/*
 * Board description whose GPU clock files sit under the platform device path rather than
 * /sys/class/kgsl, with its own thermal zone numbering.
 */
package cn.dradaria.powermanage.cpufreq;

import java.util.ArrayList;
import java.util.List;

public final class Msm8960Platform extends PlatformConfig {
	@Override
	public final boolean usesGpuMode(int zoneId) {
		// The GPU-side zones are the four core zones 0x7 to 0xa plus GPU zone 0x2.
		return zoneId == 0x07 || zoneId == 0x08 || zoneId == 0x09 || zoneId == 0xa || zoneId == 0x02;
	}

	@Override
	public final String getGpuClockPath() {
		return "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/gpuclk";
	}

	@Override
	public final String getMaxGpuClockPath() {
		return "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/max_gpuclk";
	}

	@Override
	public final String getAvailableGpuFreqsPath() {
		return "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/gpu_available_frequencies";
	}

	@Override
	public final List getTempCpuIds() {
		List<Integer> temps = new ArrayList<Integer>();
		// Zone 0x7 at index 0 is also the zone that getCoreTemps enables around its loop.
		temps.add(0x7);
		temps.add(0x8);
		temps.add(0x9);
		temps.add(0xa);
		return temps;
	}

	@Override
	public int gpuThermalZone() {
		return 0x2;
	}

	@Override
	public int cpuThermalZone() {
		return 0x6;
	}

	@Override
	public int pmicThermalZone() {
		return 0x3;
	}

	@Override
	public int ambientThermalZone() {
		return 0x4;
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
