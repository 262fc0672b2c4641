/*
 * Snapshot of one CPU core, holding its id, online flag, frequency cap, current frequency and
 * temperature; a constructor sets these and getters read them, and SysfsCpuController builds them
 * for getCoreState and getCoreStates.
 */
package cn.dradaria.powermanage.cpufreq;

public final class CoreState {
	private int mId;
	private boolean enabled;
	private int maxFreq;
	private int curFreq;
	private int temp;

	/**
	 * The no-argument form describes an offline core 0 with every number zero.
	 */
	public CoreState() {
		this.mId = 0;
		this.enabled = false;
		this.maxFreq = 0;
		this.curFreq = 0;
		this.temp = 0;
	}

	public CoreState(int coreId, boolean enabled, int maxFreq, int curFreq, int temp) {
		this.mId = coreId;
		this.enabled = enabled;
		this.maxFreq = maxFreq;
		this.curFreq = curFreq;
		this.temp = temp;
	}

	public final int getCurFreq() {
		return this.curFreq;
	}

	public final int getTemp() {
		return this.temp;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final int getMaxFreq() {
		return this.maxFreq;
	}

	public final int getId() {
		return this.mId;
	}
}
