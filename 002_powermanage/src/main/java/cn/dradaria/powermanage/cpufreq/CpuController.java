/*
 * Abstract controller for CPU, GPU and thermal-zone reads and writes. Each instance gets its board
 * description from PlatformFactory when it is constructed, and subclasses read sysfs paths and
 * zone ids from the protected platform field. isSupported is the only concrete query and defers to
 * that description, which reports false only for the fallback NullPlatform.
 */
package cn.dradaria.powermanage.cpufreq;

import java.util.List;

public abstract class CpuController {

	protected PlatformConfig platform;

	protected CpuController() {
		platform = PlatformFactory.createPlatform();
	}

	public abstract CoreState getCoreState(int coreId);

	public abstract boolean disableThermalZone(int zoneId);

	public abstract boolean enableThermalZone(int zoneId);

	public abstract boolean setGpuFreq(int freq);

	public abstract boolean setCpuFreq(int freq, int coreId);

	public abstract boolean setGovernor(String governor);

	public final boolean isSupported() {
		return this.platform.isSupported();
	}

	public abstract int getMaxGpuFreq();

	public abstract int getGpuTemp();

	public abstract int getAmbientTemp();

	public abstract int getCpuTemp();

	public abstract int getBatteryTemp();

	public abstract int getSkinTemp();

	public abstract int getPmicTemp();

	public abstract int[] getAvailableCpuFreqs();

	public abstract List getCoreStates();

	public abstract List getCoreTemps();

	public abstract List getTimeInStates();

	public abstract int[] getAvailableGpuFreqs();

	public abstract int getGpuCurFreq();

}
