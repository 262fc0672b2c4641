package cn.dradaria.powermanage.powermode;

/**
 * Tag attached to the inflated row of a NewModePreference.
 */
final class NewModeTag
{
    /**
     * Holds no state. It only marks rows inflated by NewModePreference.
     */
    NewModeTag(NewModePreference newmodepreference)
    {
    }

}
