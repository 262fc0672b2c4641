/*
 * A Parcelable creator that rebuilds SavedState objects from a Parcel and allocates SavedState
 * arrays of a given size.
 */
package cn.dradaria.powermanage.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel p) {
        return new SavedState(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SavedState[size];
    }

}
