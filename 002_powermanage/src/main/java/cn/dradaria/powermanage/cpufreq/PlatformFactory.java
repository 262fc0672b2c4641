/*
 * Chooses a board description by an exact, case-sensitive match on Build.BOARD, and returns
 * NullPlatform for any other value.
 */
package cn.dradaria.powermanage.cpufreq;

import android.os.Build;

public final class PlatformFactory {

	private PlatformFactory() {
	}

	public static PlatformConfig createPlatform() {
		if (Build.BOARD.equals("MSM8960")) {
			return new Msm8960Platform();
		} else if (Build.BOARD.equals("MSM8974")) {
			return new Msm8974Platform();
		} else if (Build.BOARD.equals("MSM8226")) {
			return new Msm8226Platform();
		}
		return new NullPlatform();
	}

}
