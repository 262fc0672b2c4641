/*
 * Carries an int page index through a Parcel after the superclass's state. The Parcel constructor
 * reads in the same order that writeToParcel writes.
 */
package cn.dradaria.powermanage.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of CirclePageIndicator: the current page on top of the view's own state.
 */
class SavedState extends View.BaseSavedState {

    int currentPage;

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();

    public SavedState(Parcelable superState) {
        super(superState);
    }

    SavedState(Parcel in) {
        super(in);
        // This read must follow super(in), matching the write order; otherwise the int would be
        // taken from the superclass's bytes.
        currentPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(currentPage);
    }
}
