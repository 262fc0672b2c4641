/*
 * Static helpers convert frequencies and look them up through the shared controller from
 * CpuControllers. Instance helpers query a PowerProfile object created by reflection. Lookups
 * clamp unknown values to the last table entry, and profile queries return neutral defaults when
 * reflection gives nothing.
 */
package cn.dradaria.powermanage.cpufreq;

import android.content.Context;

import cn.dradaria.powermanage.utils.LocalReflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class PowerProfileHelper {
	/**
	 * This stays null with the no-argument constructor or when reflection fails, and every
	 * instance query checks it first.
	 */
	private Object profile;

	public PowerProfileHelper() {
	}

	public PowerProfileHelper(Context context) {
		profile = createProfile("com.android.internal.os.PowerProfile", context);
	}

	/**
	 * Each listed reflective failure is printed and swallowed, and null is returned instead of an
	 * exception being thrown.
	 */
	private static Object createProfile(String profileName, Context context) {
		Object object = null;
		try {
			Class<?> cls = Class.forName(profileName);
			Constructor<?> constructor = cls.getConstructor(Context.class);
			object = constructor.newInstance(context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Returns true when the platform is unsupported and nothing was written. Otherwise it returns
	 * true only if every enabled core cap, the interactive governor and the GPU cap all report
	 * success.
	 */
	public static boolean resetToMaxFrequencies() {
		boolean ret = true;
		if (CpuControllers.getController().isSupported()) {
			int[] cpuFreq = CpuControllers.getController().getAvailableCpuFreqs();
			// The last CPU entry is taken as the highest frequency. getAvailableGpuFreqs sorts its
			// array, so the GPU pick below is its true maximum.
			int cpuMaxFreq = cpuFreq[cpuFreq.length - 1];
			boolean coresSet = true;
			for (CoreState core : (List<CoreState>) CpuControllers.getController().getCoreStates())
				if (core.isEnabled()) {
					// The non-short-circuit & means every enabled core is still written after an
					// earlier failure, and coresSet stays false once any write fails.
					coresSet = CpuControllers.getController().setCpuFreq(cpuMaxFreq, core.getId()) & coresSet;
				}
			if (CpuControllers.getController().setGovernor("interactive") & coresSet) {
				int[] gpuFreq = CpuControllers.getController().getAvailableGpuFreqs();
				int gpuMaxFreq = gpuFreq[gpuFreq.length - 1];
				if (CpuControllers.getController().setGpuFreq(gpuMaxFreq))
					return ret;
			}
			ret = false;
		}
		return ret;
	}

	/**
	 * Integer division truncates: 1190400 kHz becomes "1190 mhz", and toMhzFromHz turns 450000000
	 * Hz into "450 mhz".
	 */
	public static String toMhzFromKhz(int freq) {
		return new StringBuilder(String.valueOf(freq / 1000)).append(" ").append("mhz").toString();
	}

	public static String toMhzFromHz(int freq) {
		return new StringBuilder(String.valueOf(freq / 1000000)).append(" ").append("mhz").toString();
	}

	/**
	 * Returns the index of an exact match, or the last index when nothing matches; for example, an
	 * unlisted value maps to the highest GPU frequency.
	 */
	public static int indexOfGpuFreq(int freq) {
		int[] gpuFreqs = CpuControllers.getController().getAvailableGpuFreqs();
		for (int index = 0, len = gpuFreqs.length; index < len; index++) {
			if (freq == gpuFreqs[index])
				return index;
		}
		return gpuFreqs.length - 1;
	}

	/**
	 * An index that is negative or too large falls back to the last frequency instead of throwing;
	 * cpuFreqAt follows the same rule.
	 */
	public static int gpuFreqAt(int index) {
		int[] gpuFreqs = CpuControllers.getController().getAvailableGpuFreqs();
		if (index >= 0 && index < gpuFreqs.length)
			return gpuFreqs[index];
		return gpuFreqs[gpuFreqs.length - 1];
	}

	public static int indexOfCpuFreq(int freq) {
		int[] cpuFreqs = CpuControllers.getController().getAvailableCpuFreqs();
		for (int index = 0, len = cpuFreqs.length; index < len; index++) {
			if (freq == cpuFreqs[index])
				return index;
		}
		return cpuFreqs.length - 1;
	}

	public static int cpuFreqAt(int index) {
		int[] cpuFreqs = CpuControllers.getController().getAvailableCpuFreqs();
		if (index >= 0 && index < cpuFreqs.length)
			return cpuFreqs[index];
		return cpuFreqs[cpuFreqs.length - 1];
	}

	public double getAveragePower(String type) {
		Object var = null;
		if (profile != null) {
			var = LocalReflect.invokeMethod("com.android.internal.os.PowerProfile", "getAveragePower", profile, new Class[] { String.class }, new Object[] { type });
		}
		// Returns 0.0 when there is no profile or the reflective call yields null.
		return var != null ? (Double) var : 0.0d;
	}

	public double getAveragePower(String type, int levelOfFreq) {
		Object var = null;
		if (profile != null) {
			var = LocalReflect.invokeMethod("com.android.internal.os.PowerProfile", "getAveragePower", profile, new Class[] { String.class, int.class }, new Object[] { type, levelOfFreq });
		}
		return var != null ? (Double) var : 0.0d;
	}

	public int getNumSpeedSteps() {
		Object var = null;
		if (profile != null) {
			var = LocalReflect.invokeMethod("com.android.internal.os.PowerProfile", "getNumSpeedSteps", profile, new Class[] {}, new Object[] {});
		}
		// Defaults to 1 for a missing profile, a null result or any type other than Integer or
		// Double. A Double is truncated toward zero, so 3.9 gives 3.
		return (var == null ? 1 : (var instanceof Integer ? (Integer) var : (var instanceof Double ? (int) (double) (Double) var : 1)));
	}
}
