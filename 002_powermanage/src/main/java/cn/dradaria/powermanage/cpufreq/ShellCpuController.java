/*
 * Reuses SysfsCpuController for all reads. Each write here is an echo command passed to
 * RootShell.checkAllowed instead of the GuidePageChangeListener.set sequence, and the command's
 * result is returned without rereading the file.
 */
package cn.dradaria.powermanage.cpufreq;

import cn.dradaria.powermanage.netmanage.ui.TabPageChangeListener;
import cn.dradaria.powermanage.root.RootShell;

import java.util.List;

public final class ShellCpuController extends SysfsCpuController {
	@Override
	public final boolean setGpuFreq(int freq) {
		return RootShell.checkAllowed("echo " + String.valueOf(freq) + " > " + platform.getMaxGpuClockPath());
	}

	@Override
	public final boolean setGovernorForCpu(String governor, int cpuId) {
		return RootShell.checkAllowed("echo " + governor + " > " + PlatformConfig.getGovernorPath(cpuId));
	}

	@Override
	public final boolean setCpuFreq(int freq, int coreId) {
		// Requests below 700000 on the matching device report success without writing anything,
		// and offline cores report failure.
		if (TabPageChangeListener.isNx40Device() && freq < 700000)
			return true;
		if (!getCoreState(coreId).isEnabled()) {
			return false;
		}
		return RootShell.checkAllowed("echo " + String.valueOf(freq) + " > " + PlatformConfig.getMaxCpuFreqPath(coreId));
	}

	@Override
	protected final void setCpuMode(String mode) {
		// Writes the mode to zones 0 through n-1, where n is the number of entries listed in
		// /sys/class/thermal.
		int zoneCount = countThermalZones();
		for (int i = 0; i < zoneCount; ++i) {
			RootShell.checkAllowed("echo " + mode + " > " + PlatformConfig.getThermalModePath(i));
		}
	}

	@Override
	protected final void setGpuMode(String mode) {
		// Covers only the sensor zones and the GPU zone, and ignores the result of each command.
		for (Integer zone : (List<Integer>) platform.getTempCpuIds()) {
			RootShell.checkAllowed("echo " + mode + " > " + PlatformConfig.getThermalModePath(zone));
		}
		RootShell.checkAllowed("echo " + mode + " > " + PlatformConfig.getThermalModePath(platform.gpuThermalZone()));
	}
}
