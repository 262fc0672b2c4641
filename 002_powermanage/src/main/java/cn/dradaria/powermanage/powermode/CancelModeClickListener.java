package cn.dradaria.powermanage.powermode;

import android.content.DialogInterface;

/**
 * A listener used to response the actions of clicking the cancel button when
 * trying to delete. 
 */
final class CancelModeClickListener implements DialogInterface.OnClickListener
{

    CancelModeClickListener(PowerModePreference preference)
    {
    }

    /**
     * Any dialog button closes the dialog, so cancel needs nothing more.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
    }

}
