/*
 * Turns byte counts into short display strings, using powers of 1000 for units. Each method picks
 * the largest unit the value reaches. It shows one decimal place while the scaled value is below
 * 100 and a truncated whole number from 100 upward, then appends the suffix. formatSize and
 * formatSizeShort take a float and differ only in their suffix table. formatSizeLong takes a long
 * and prints counts below 1000 as a plain integer.
 */
package cn.dradaria.powermanage.netmanage.traffic;

public final class SizeFormatter {

    /**
     * Suffixes indexed 0 to 4 by the power of 1000 reached; shared by formatSize and
     * formatSizeLong.
     */
    private static final String[] binaryUnits;
    private static final String[] shortUnits;
    private static final String[] timeUnits;

    static {
        binaryUnits = (new String[]{"B", "KB", "MB", "GB", "TB"});
        shortUnits = new String[]{"B", "K", "M", "G", "T"};
        timeUnits = new String[]{"S", "M", "H", "D"};
    }

    /**
     * Formats a byte count with a decimal unit suffix.
     *
     * @param s the byte count to format.
     * @return the formatted String, examples "512.0B", "24.0KB", "310MB"
     */
    public static String formatSize(float s) {
        int indBinary = 0;
        StringBuilder fmtBinarySize = new StringBuilder();

        // Trace: 24000 fails s < 1e3 but passes s < 1e6, and 24000/1e3 = 24 is below 100, so it
        // prints "24.0" plus "KB". 310000000 reaches the MB branch, where 310 is not below 100, so
        // the int cast gives "310MB". Negative values take this first branch and print as they
        // are.
        if (s < 1e3f) {
            // "%.1f" formats with the default locale, so the decimal separator can be a comma on
            // some devices.
            fmtBinarySize.append(String.format("%.1f", s));
            indBinary = 0;
        } else if (s < 1e6f) {
            if (s / 1e3 < 100) {
                fmtBinarySize.append(String.format("%.1f", s / 1e3));
            } else {
                // The int cast truncates rather than rounds: 999999 scales to 999.999 and prints
                // "999KB".
                fmtBinarySize.append(String.format("%d", (int) (s / 1e3)));
            }
            indBinary = 1;
        } else if (s < 1e9f) {
            if (s / 1e6 < 100) {
                fmtBinarySize.append(String.format("%.1f", s / 1e6));
            } else {
                fmtBinarySize.append(String.format("%d", (int) (s / 1e6)));
            }
            indBinary = 2;
        } else if (s < 1e12f) {
            if (s / 1e9 < 100) {
                fmtBinarySize.append(String.format("%.1f", s / 1e9));
            } else {
                fmtBinarySize.append(String.format("%d", (int) (s / 1e9)));
            }
            indBinary = 3;
        } else {
            // Values of 1e12 and above all use TB, since no larger unit exists: 5e15 prints as
            // "5000TB".
            if (s / 1e12 < 100) {
                fmtBinarySize.append(String.format("%.1f", s / 1e12));
            } else {
                fmtBinarySize.append(String.format("%d", (int) (s / 1e12)));
            }
            indBinary = 4;
        }
        fmtBinarySize.append(binaryUnits[indBinary]);
        return fmtBinarySize.toString();
    }

    /**
     * Formats a byte count with a one-letter decimal unit suffix.
     *
     * @param s the byte count to format.
     * @return the formatted String, examples "512.0B", "24.0K", "310M"
     */
    public static String formatSizeShort(float s) {
        // Mirrors formatSize branch for branch with one-letter suffixes, so 24000 gives "24.0K".
        int indBinary = 0;
        StringBuilder fmtShortSize = new StringBuilder();

        if (s < 1e3f) {
            fmtShortSize.append(String.format("%.1f", s));
            indBinary = 0;
        } else if (s < 1e6f) {
            if (s / 1e3 < 100) {
                fmtShortSize.append(String.format("%.1f", s / 1e3));
            } else {
                fmtShortSize.append(String.format("%d", (int) (s / 1e3)));
            }
            indBinary = 1;
        } else if (s < 1e9f) {
            if (s / 1e6 < 100) {
                fmtShortSize.append(String.format("%.1f", s / 1e6));
            } else {
                fmtShortSize.append(String.format("%d", (int) (s / 1e6)));
            }
            indBinary = 2;
        } else if (s < 1e12f) {
            if (s / 1e9 < 100) {
                fmtShortSize.append(String.format("%.1f", s / 1e9));
            } else {
                fmtShortSize.append(String.format("%d", (int) (s / 1e9)));
            }
            indBinary = 3;
        } else {
            if (s / 1e12 < 100) {
                fmtShortSize.append(String.format("%.1f", s / 1e12));
            } else {
                fmtShortSize.append(String.format("%d", (int) (s / 1e12)));
            }
            indBinary = 4;
        }
        fmtShortSize.append(shortUnits[indBinary]);
        return fmtShortSize.toString();
    }

    /**
     * Formats a byte count with a decimal unit suffix.
     *
     * @param s the byte count to format.
     * @return the formatted String, examples "512B", "24.0KB", "310MB"
     */
    public static String formatSizeLong(long s) {
        int indBinary = 0;
        StringBuilder fmtSize = new StringBuilder();

        // Below 1000 the long prints with no decimal, so 512 gives "512B" where formatSize gives
        // "512.0B". Negative values also land here.
        if (s < 1000L) {
            fmtSize.append(String.valueOf(s));
            indBinary = 0;
        } else if (s < 1000000L) {
            // s / 1e3 promotes the long to double, so 1500 gives 1.5 and prints "1.5KB" instead of
            // losing the fraction.
            if (s / 1e3 < 100) {
                fmtSize.append(String.format("%.1f", s / 1e3));
            } else {
                fmtSize.append(String.format("%d", (int) (s / 1e3)));
            }
            indBinary = 1;
        } else if (s < 1000000000L) {
            if (s / 1e6 < 100) {
                fmtSize.append(String.format("%.1f", s / 1e6));
            } else {
                fmtSize.append(String.format("%d", (int) (s / 1e6)));
            }
            indBinary = 2;
        } else if (s < 1000000000000L) {
            if (s / 1e9 < 100) {
                fmtSize.append(String.format("%.1f", s / 1e9));
            } else {
                fmtSize.append(String.format("%d", (int) (s / 1e9)));
            }
            indBinary = 3;
        } else {
            if (s / 1e12 < 100) {
                fmtSize.append(String.format("%.1f", s / 1e12));
            } else {
                fmtSize.append(String.format("%d", (int) (s / 1e12)));
            }
            indBinary = 4;
        }
        fmtSize.append(binaryUnits[indBinary]);
        return fmtSize.toString();
    }

}
