/*
 * Lazily picks one CpuController for the whole process and caches it. Callers reach it through
 * getController, and release drops it so the next call chooses again.
 */
package cn.dradaria.powermanage.cpufreq;

import android.os.Build;
import android.os.Process;

import cn.dradaria.powermanage.GuidePageChangeListener;
import cn.dradaria.powermanage.netmanage.ui.TabPageChangeListener;
import cn.dradaria.powermanage.root.RootShell;

import java.io.File;

public final class CpuControllers {

	private CpuControllers() {
	}

	private static CpuController controller;

	public static CpuController getController() {
		if (controller == null) {
			// A non-null root service selects the shell controller. Otherwise the sysfs controller
			// is chosen only when the brand check, hasCpuTuningSupport and a system uid all hold,
			// and every other case falls back to the shell controller.
			if (RootShell.getRootService() != null) {
				controller = new ShellCpuController();
			} else if (TabPageChangeListener.isNubiaBrand() && hasCpuTuningSupport() && Process.myUid() == Process.SYSTEM_UID) {
				controller = new SysfsCpuController();
			} else {
				controller = new ShellCpuController();
			}
		}
		return controller;
	}

	/**
	 * Drops the shared controller, so the next getController() chooses one again.
	 */
	public static void release() {
		controller = null;
	}

	public static boolean hasCpuTuningSupport() {
		final String cpuPath = GuidePageChangeListener.get("sys.cpu");
		final String gpuPath = GuidePageChangeListener.get("sys.gpu");
		final File governorScript = new File("/system/bin/set_cpu_governor.sh");

		// Either key having a value is enough, but the script file must also exist.
		if ((cpuPath != null || gpuPath != null) && governorScript.exists()) {
			return true;
		}

		return false;
	}

	public static boolean isQualcommBoard() {
		final String board = Build.BOARD;
		return (board.indexOf("8974") >= 0 || board.indexOf("8064") >= 0 || board.indexOf("8x26") >= 0);
	}

}
