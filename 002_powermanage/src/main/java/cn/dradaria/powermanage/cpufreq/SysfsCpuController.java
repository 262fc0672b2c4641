package cn.dradaria.powermanage.cpufreq;

import cn.dradaria.powermanage.GuidePageChangeListener;
import cn.dradaria.powermanage.netmanage.ui.TabPageChangeListener;
import cn.dradaria.powermanage.utils.NumberParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads state directly from sysfs. It requests changes by setting keys through
 * GuidePageChangeListener, pauses, and then reads the result back to verify it.
 */
public class SysfsCpuController extends CpuController {

	/**
	 * Zero means the CPUs have not been counted yet. All three caches are static, so every
	 * instance shares them and they are never refreshed.
	 */
	private static int cachedCpuCount = 0;
	private static int[] cachedAvailableCpuFreqs = null;
	private static int[] cachedAvailableGpuFreqs = null;
	/**
	 * Matches the first run of digits in a line.
	 */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]++");

	/**
	 * Reads the first line of a text file.
	 * 
	 * @param path
	 *            path to the file to read
	 * @return {@code String} containing the first line of text in the file, if the file can be read
	 *         and is not empty, {@code null} otherwise
	 */
	private static String readFirstLine(String path) {
		String firstLine = null;
		if (path != null) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(path));
				firstLine = reader.readLine();
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return firstLine;
	}

	/**
	 * Reads the current value of the scaling_cur_freq for the specified core.
	 * 
	 * @param coreId
	 *            ID of a currently online core
	 * @return int current frequency of the core identified by id, or 0 if it cannot be read
	 */
	private int readCurCpuFreq(int coreId) {
		String path = String.format("/sys/devices/system/cpu/cpu%1$d/cpufreq/scaling_cur_freq", coreId);
		String line = readFirstLine(path);
		if (line != null && line.trim().length() != 0) {
			Matcher matcher = DIGITS_PATTERN.matcher(line);
			if (matcher.find()) {
				return Integer.parseInt(matcher.group());
			}
		}
		return 0;
	}

	/**
	 * Reads the current value in the cpufreq subsystem's cap for the specified core.
	 * 
	 * @param coreId
	 *            ID of a currently online core
	 * @return int maximum frequency currently allowed for the core identified by id, or the default
	 *         CPU frequency if it cannot be read
	 */
	private int readMaxCpuFreq(int coreId) {
		int maxCpuFreq = getDefaultCpuFreq();
		String line = readFirstLine(PlatformConfig.getMaxCpuFreqPath(coreId));
		if (line != null && line.trim().length() != 0) {
			Matcher matcher = DIGITS_PATTERN.matcher(line);
			if (matcher.find()) {
				maxCpuFreq = Integer.parseInt(matcher.group());
			}
		}
		return maxCpuFreq;
	}

	/**
	 * Determines if the file representing the core's on/off state on the current platform currently
	 * indicates that the core is enabled.
	 * 
	 * @param coreId
	 *            ID of a core
	 * @return {@code true} if the file that indicates that the core is enabled is currently showing
	 *         its enabled value, {@code false} otherwise
	 */
	private boolean isCpuOnline(int coreId) {
		int result = readIntFromFile(String.format("/sys/devices/system/cpu/cpu%1$d/online", coreId));
		// Any value other than 1 counts as offline, including 0 from an unreadable file, except for
		// cpu0, which has no online file where it cannot be taken offline.
		return result == 1 || coreId == 0 ? true : false;
	}

	/**
	 * Reads the current temperature of the specified thermal zone. Temporarily enables the zone if
	 * it is currently disabled.
	 * 
	 * @param zone
	 *            ID of a thermal zone
	 * @return int temperature of the thermal zone identified by id
	 */
	private int readThermalTemp(int zone) {
		// A disabled zone is enabled only for the read and then disabled again, so reading leaves
		// the mode as it was.
		boolean enabled = isThermalZoneEnabled(PlatformConfig.getThermalModePath(zone));
		if (!enabled)
			enableThermalZone(zone);
		int temp = readIntFromFile(String.format("/sys/class/thermal/thermal_zone%1$d/temp", zone));
		if (!enabled)
			disableThermalZone(zone);
		return temp;
	}

	/**
	 * Disables a thermal zone.
	 * 
	 * @param zone
	 *            ID of a thermal zone
	 * @return {@code true}
	 */
	@Override
	public final boolean disableThermalZone(int zone) {
		// The zone ID only chooses the setter. The setter itself receives just the mode, not the
		// zone.
		if (platform.usesGpuMode(zone))
			setGpuMode("disabled");
		else
			setCpuMode("disabled");
		return true;
	}

	/**
	 * Enables a thermal zone.
	 * 
	 * @param zone
	 *            ID of a thermal zone
	 * @return {@code true}
	 */
	@Override
	public final boolean enableThermalZone(int zone) {
		if (platform.usesGpuMode(zone))
			setGpuMode("enabled");
		else
			setCpuMode("enabled");
		return true;
	}

	/**
	 * Sets the maximum GPU frequency and waits briefly before reading and verifying it.
	 * 
	 * @param freq
	 *            max GPU frequency to set
	 * @return {@code true} if the frequency was successfully set, {@code false} otherwise
	 */
	@Override
	public boolean setGpuFreq(int freq) {
		// Order matters. The value and path are set before the trigger key becomes "1", and the
		// trigger is reset to "0" after the pause. Only then is the result read back.
		GuidePageChangeListener.set("sys.gpu", String.valueOf(freq));
		GuidePageChangeListener.set("sys.cpupath", platform.getMaxGpuClockPath());
		GuidePageChangeListener.set("persist.service.setgpufreq", "1");
		sleepBriefly();

		GuidePageChangeListener.set("persist.service.setgpufreq", "0");
		// Verified against the max GPU clock file. Returns false if the value has not appeared
		// after the 50 ms pause.
		return freq == getMaxGpuFreq();
	}

	/**
	 * Sets the scaling governor of the core and waits briefly before checking it.
	 * 
	 * @param governor
	 *            valid governor to set
	 * @param cpuId
	 *            ID of a valid core
	 * @return {@code true} if the governor was successfully set, {@code false} otherwise
	 */
	public boolean setGovernorForCpu(String governor, int cpuId) {
		// Uses the same set, trigger, pause and reset sequence as setGpuFreq.
		GuidePageChangeListener.set("sys.governor", governor);
		GuidePageChangeListener.set("sys.governorpath", PlatformConfig.getGovernorPath(cpuId));
		GuidePageChangeListener.set("persist.service.setgovernor", "1");
		sleepBriefly();

		GuidePageChangeListener.set("persist.service.setgovernor", "0");
		String curGov = readFirstLine(PlatformConfig.getGovernorPath(cpuId));
		if (curGov != null && curGov.trim().length() != 0) {
			// A blank or unreadable governor file becomes null, so the equals check fails.
			curGov = curGov.trim();
		} else {
			curGov = null;
		}
		return governor.equals(curGov);
	}

	@Override
	public final int getMaxGpuFreq() {
		return readIntFromFile(platform.getMaxGpuClockPath());
	}

	@Override
	public final int getGpuTemp() {
		return readThermalTemp(platform.gpuThermalZone());
	}

	@Override
	public final int getAmbientTemp() {
		return readThermalTemp(platform.ambientThermalZone());
	}

	@Override
	public final int getCpuTemp() {
		return readThermalTemp(platform.cpuThermalZone());
	}

	@Override
	public final int getBatteryTemp() {
		return readThermalTemp(platform.batteryThermalZone());
	}

	@Override
	public final int getSkinTemp() {
		return readThermalTemp(platform.skinThermalZone());
	}

	@Override
	public final int getPmicTemp() {
		return readThermalTemp(platform.pmicThermalZone());
	}

	/**
	 * Counts every entry in /sys/class/thermal, not only thermal_zone directories.
	 */
	public final int countThermalZones() {
		int count = 0;
		File thermalDir = new File("/sys/class/thermal");
		if (thermalDir.exists() && thermalDir.isDirectory()) {
			File[] files = thermalDir.listFiles();
			if (files != null)
				count = files.length;
		}
		return count;
	}

	/**
	 * 
	 * @return array of ints containing the available frequencies, or {@code null}, if the file
	 *         listing the core's available frequencies could not be read
	 */
	@Override
	public final int[] getAvailableCpuFreqs() {
		// Read once from cpu0 and cached in file order, without sorting. If the file is unreadable
		// or blank, the cache stays null and the read is retried on the next call.
		if (cachedAvailableCpuFreqs == null) {
			String path = String.format("/sys/devices/system/cpu/cpu%1$d/cpufreq/scaling_available_frequencies", 0);
			String line = readFirstLine(path);
			if (line != null && line.trim().length() != 0) {
				// Splits on runs of whitespace, so "300000 422400 652800" gives three entries.
				String[] freqsStr = line.trim().split("\\s++");
				cachedAvailableCpuFreqs = new int[freqsStr.length];
				for (int i = 0; i < freqsStr.length; ++i) {
					cachedAvailableCpuFreqs[i] = Integer.valueOf(freqsStr[i]);
				}
			}
		}
		return cachedAvailableCpuFreqs;
	}

	/**
	 * Suspends for a short time.
	 */
	private static void sleepBriefly() {
		try {
			TimeUnit.MILLISECONDS.sleep(50);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Counts the number of core files in the cpu directory.
	 * 
	 * @return int number of CPUs or CPU cores in the system
	 */
	private int countCpus() {
		int count = 0;
		if (cachedCpuCount == 0) {
			File dir = new File("/sys/devices/system/cpu");
			// find() needs only "cpu" followed by a digit. "cpu0" and "cpu10" each count once,
			// while "cpufreq" and "cpuidle" do not.
			for (String path : dir.list()) {
				if (Pattern.compile("cpu[0-9]{1}+").matcher(path).find())
					count++;
			}
			// A count of 0 leaves the cache unset, so the directory is listed again on the next
			// call.
			cachedCpuCount = count;
		}
		return cachedCpuCount;
	}

	/************************* CPU / Core ************************/

	/**
	 * Returns the platform-specific default CPU frequency.
	 * 
	 * @return int first available CPU frequency if it can be read, otherwise 0
	 */
	private int getDefaultCpuFreq() {
		int[] freqs = getAvailableCpuFreqs();
		// Returns the first value in file order, which is not necessarily the lowest.
		return freqs != null ? freqs[0] : 0;
	}

	/**
	 * Determines if a thermal zone is enabled.
	 * 
	 * @param path
	 * @return {@code true} if the thermal zone is currently enabled, {@code false} if it is
	 *         disabled
	 */
	private boolean isThermalZoneEnabled(String path) {
		String status = readFirstLine(path);
		if (status != null && status.trim().length() != 0)
			return "enabled".equals(status.trim());
		// An unreadable or blank mode file counts as disabled, so readThermalTemp enables the zone
		// and then disables it again.
		return false;
	}

	/**
	 * Gets the current state of the specified core.
	 * 
	 * @param coreId
	 *            ID of a valid core
	 * @return CoreState information about the core
	 */
	@Override
	public final CoreState getCoreState(int coreId) {
		boolean coreOnline = isCpuOnline(coreId);
		// An offline core reports the default frequency as both its max and current frequency, and
		// a temperature of 0.
		int temp = 0, curFreq = getDefaultCpuFreq(), maxFreq = curFreq;

		if (coreOnline) {
			maxFreq = readMaxCpuFreq(coreId);
			curFreq = readCurCpuFreq(coreId);
			List temps = getCoreTemps();
			// coreId indexes the getTempCpuIds list, so it must be below that list's size.
			temp = (Integer) temps.get(coreId);
		}
		return new CoreState(coreId, coreOnline, maxFreq, curFreq, temp);
	}

	/************************* Thermal Zone ************************/

	/**
	 * Reads an integer value from the specified file.
	 * 
	 * @param path
	 * @return first line of the file converted to an {@code int} value or 0 if the specified file
	 *         cannot be read
	 */
	private static int readIntFromFile(String path) {
		int num = 0;
		if (path != null) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(path));
				// Only FileNotFoundException and IOException map to 0. Other exceptions propagate.
				num = Integer.valueOf(reader.readLine().trim());
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return num;
	}

	@Override
	public List getCoreStates() {
		List<CoreState> coreList = new ArrayList<CoreState>();
		int cpuCount = countCpus(), curFreq = 0, maxFreq = 0, temp = 0;
		boolean coreOnline = true;
		// Temperatures are read once for all cores before the loop.
		List temps = getCoreTemps();

		for (int i = 0; i < cpuCount; i++) {
			coreOnline = isCpuOnline(i);
			curFreq = maxFreq = getDefaultCpuFreq();
			temp = 0;

			// cpu0 is always read, even when its online file is not 1.
			if (coreOnline || i == 0) {
				maxFreq = readMaxCpuFreq(i);
				curFreq = readCurCpuFreq(i);
				temp = (Integer) temps.get(i);
			}
			coreList.add(new CoreState(i, coreOnline, maxFreq, curFreq, temp));
		}
		return coreList;
	}

	@Override
	public List getCoreTemps() {
		List<Integer> tempZoneIds = platform.getTempCpuIds();
		List<Integer> temps = new ArrayList<Integer>();
		// Zone 7 stays enabled around the whole batch and is restored afterwards. Each per-zone
		// read also toggles its own zone.
		boolean wasEnabled = isThermalZoneEnabled(PlatformConfig.getThermalModePath(0x7));

		if (!wasEnabled)
			enableThermalZone(0x7);

		for (int zoneId : tempZoneIds) {
			temps.add(readThermalTemp(zoneId));
		}

		if (!wasEnabled)
			disableThermalZone(0x7);
		return temps;
	}

	@Override
	public final List getTimeInStates() {
		List<Map<String, String>> times = new ArrayList<Map<String, String>>();
		Map<String, Long> timesMap = new LinkedHashMap<String, Long>();

		try {
			// Each line is "<freq> <time>". Reading stops at end of file or at the first blank
			// line.
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state"));
			String line = reader.readLine();
			String[] lines;
			long totalTimes = 0l;

			while (line != null && line.trim().length() != 0) {
				lines = line.trim().split("\\s+");
				Long value = NumberParser.parseLongSafe(lines[1]);
				timesMap.put(lines[0], value);
				totalTimes += value;
				line = reader.readLine();
			}

			Iterator keys = timesMap.keySet().iterator();
			NumberFormat format = NumberFormat.getPercentInstance();
			format.setMaximumFractionDigits(2);

			while (keys.hasNext()) {
				String freq = (String) keys.next();
				// Each share is that frequency's time over the sum of all times, so 30 of 120
				// formats as "25%".
				String percent = format.format((double) timesMap.get(freq) / totalTimes);
				Map<String, String> timeMap = new HashMap<String, String>();
				// Keys are in kHz and shown as truncated MHz, so "1190400" becomes "1190 (mhz)".
				timeMap.put("CPU_FREQ", Integer.valueOf(freq) / 1000 + " (mhz)");
				timeMap.put("CPU_RATE", percent);
				times.add(timeMap);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return times;
	}

	/************************* GPU ************************/

	/**
	 * Returns a sorted list of valid frequencies for the GPU.
	 * 
	 * @return array of ints containing the frequencies, or {@code null} if the file listing them
	 *         could not be read
	 */
	@Override
	public final int[] getAvailableGpuFreqs() {
		if (cachedAvailableGpuFreqs == null) {
			String line = readFirstLine(platform.getAvailableGpuFreqsPath());
			if (line != null && line.trim().length() != 0) {
				String[] freqsStr = line.trim().split("\\s++");
				// Duplicates are dropped and the array is sorted ascending, so the last entry is
				// the highest.
				Set<String> freqSet = new HashSet<String>();
				for (int i = 0; i < freqsStr.length; i++)
					freqSet.add(freqsStr[i]);
				Object[] freqs = freqSet.toArray();
				cachedAvailableGpuFreqs = new int[freqs.length];
				for (int i = 0; i < freqs.length; ++i) {
					cachedAvailableGpuFreqs[i] = Integer.valueOf(freqs[i].toString());
				}
				Arrays.sort(cachedAvailableGpuFreqs);
			}
		}
		return cachedAvailableGpuFreqs;
	}

	@Override
	public final int getGpuCurFreq() {
		return readIntFromFile(platform.getGpuClockPath());
	}

	@Override
	public boolean setCpuFreq(int freq, int coreId) {
		// On an isNx40Device device, requests below 700000 are skipped and still reported as
		// success.
		if (TabPageChangeListener.isNx40Device() && freq < 700000)
			return true;

		// Offline cores are refused before any key is set.
		if (!this.getCoreState(coreId).isEnabled())
			return false;

		GuidePageChangeListener.set("sys.cpu", String.valueOf(freq));
		GuidePageChangeListener.set("sys.cpupath", PlatformConfig.getMaxCpuFreqPath(coreId));
		GuidePageChangeListener.set("persist.service.setcpufreq", "1");
		sleepBriefly();
		GuidePageChangeListener.set("persist.service.setcpufreq", "0");
		return freq == readMaxCpuFreq(coreId);
	}

	protected void setCpuMode(String mode) {
		GuidePageChangeListener.set("sys.cpumode", mode);
		GuidePageChangeListener.set("persist.service.setcpumode", "1");
		sleepBriefly();
		GuidePageChangeListener.set("persist.service.setcpumode", "0");
	}

	protected void setGpuMode(String mode) {
		GuidePageChangeListener.set("sys.gpumode", mode);
		GuidePageChangeListener.set("persist.service.setgpumode", "1");
		sleepBriefly();
		GuidePageChangeListener.set("persist.service.setgpumode", "0");
	}

	@Override
	public final boolean setGovernor(String governor) {
		// The governor always goes through cpu0's path.
		return setGovernorForCpu(governor, 0);
	}

}
