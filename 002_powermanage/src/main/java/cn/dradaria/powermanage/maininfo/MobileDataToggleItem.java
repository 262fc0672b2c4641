/*
 * Reads and sets whether mobile data is enabled for the main page's toggle, and draws into the
 * activity's mobileDataIcon. Both directions call the ConnectivityManager methods
 * getMobileDataEnabled and setMobileDataEnabled by reflection. Every reflection failure is printed
 * and then swallowed. refreshState polls queryState and passes the resulting code to
 * onStateResult.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import cn.dradaria.powermanage.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class MobileDataToggleItem extends ToggleBase {
    private PowerMainInfoActivity activity;

    MobileDataToggleItem(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int queryState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // Returns -2 when the connectivity service is unavailable; past this point the result
            // is only 1 or 0.
            return -2;
        } else {
            boolean mobileDataEnabled = false;
            Method getMobileDataEnabledMethod = null;
            try {
                getMobileDataEnabledMethod = cm.getClass().getMethod(
                        "getMobileDataEnabled");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (getMobileDataEnabledMethod != null) {
                try {
                    // If the lookup or the call fails, mobileDataEnabled stays false and the
                    // toggle reads as off.
                    mobileDataEnabled = (Boolean) getMobileDataEnabledMethod
                            .invoke(cm);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // Airplane mode forces off: data that is enabled while airplaneModeOn is true still
            // yields 0.
            if (mobileDataEnabled && !activity.airplaneModeOn) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void applyState(Context context, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no service or no method found, this does nothing. applyState never calls
        // onStateResult itself, so any change shows only on the next query.
        if (cm != null) {
            Method setMobileDataEnabledMethod = null;
            try {
                setMobileDataEnabledMethod = cm.getClass().getMethod(
                        "setMobileDataEnabled", Boolean.TYPE);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (setMobileDataEnabledMethod != null) {
                try {
                    setMobileDataEnabledMethod.invoke(cm, on);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getOnIcon() {
        return R.drawable.maininfo_dataconnect_open;
    }

    @Override
    public int getOffIcon() {
        return R.drawable.maininfo_dataconnect_close;
    }

    /**
     * The state comes from polling: the code from queryState goes straight to onStateResult, for
     * example 1 when data is on and airplane mode is off.
     */
    public void refreshState(Context context) {
        int state = queryState(context);
        onStateResult(context, state);
    }

    @Override
    public ImageView getImageView() {
        return activity.mobileDataIcon;
    }
}
