/*
 * Publishes fixed int arrays of resource ids as constants. TextAppearance and SwitchStyleable are
 * filled in the static block; the rest are filled at their declarations.
 */
package cn.dradaria.powermanage;

public final class StyleableIds {

    /**
     * final fixes only the array reference, so any caller can still overwrite the elements.
     */
    public static final int[] ActionBar = {2130771968};

    public static final int[] PagerStyleable = {16842948, 16842964, 2130772001, 2130772003, 2130772005,
            2130772006, 2130772007, 2130772008, 2130772009};

    public static final int[] CircleProgressStyleable = {2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
            2130771994};

    public static final int[] TextAppearance;

    public static final int[] SwitchStyleable;

    static {
        // 以下数组未被引用
        (new int[1])[0] = 2130771969;
        // Local arrays here are discarded when the block ends, so they never reach a field of the
        // class.
        int[] unusedLayoutAttrs = {16842964, 2130772001, 2130772002, 2130772003, 2130772004, 2130772010,
                2130772011};
        // Blank final fields must be assigned exactly once in this block, or the class fails to
        // compile.
        TextAppearance = new int[]{2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
                2130771986, 2130771987, 2130771988};
        int[] unusedAttrs = {2130771970, 2130771971, 2130771972, 2130771973};
        int[] unusedTextAttrs = {16842901, 16842904, 16842964, 2130772002, 2130772012, 2130772013, 2130772014,
                2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022};
        int[] unusedBackgroundAttrs = {16842964, 2130772002, 2130772023, 2130772024, 2130772025};
        int[] unusedItemAttrs = {2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000};
        SwitchStyleable = new int[]{2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
    }

}
