/*
 * Static shutdown hook that cannot be instantiated; its single method forwards to
 * CpuControllers.release so the shared controller is dropped on exit.
 */
package cn.dradaria.powermanage.ap.control;

import cn.dradaria.powermanage.cpufreq.CpuControllers;

/**
 * Frees what the CPU/GPU screens share when the app shuts down.
 */
public final class ApController {

	private ApController() {
	}

	/**
	 * Drops the shared CPU controller. It was chosen while the root service was up, so the next
	 * start chooses again.
	 */
	public static void release() {
		CpuControllers.release();
	}
}
