/*
 * Shared state machine for on/off toggles: a tap calls syncState, which picks the opposite of the
 * current state and either applies it at once or, while a switch is still running, queues it.
 * Subclasses report progress through onStateResult, which sets or clears busy and replays the
 * queued request once a final state arrives; updateView then draws the icon that matches
 * getCurrentState.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ToggleBase {
    /**
     * True from applyState until a final state 0 or 1 arrives; while set, getCurrentState reports
     * -1 whatever the system says.
     */
    private boolean busy = false;
    private Boolean pendingState = null;
    /**
     * Most recent state chosen by syncState; onStateResult replays it when a queued change is
     * applied.
     */
    private Boolean lastState = null;
    private boolean pendingChange = false;

    protected abstract void applyState(Context context, boolean on);

    public abstract ImageView getImageView();

    public abstract int getOffIcon();

    public abstract int getOnIcon();

    public abstract int queryState(Context context);

    public final void syncState(Context context) {
        boolean desired;
        // Example: off (0) gives desired true; a second tap while busy gives -1, so desired
        // becomes the opposite of lastState true, i.e. false, and pendingChange is set instead of
        // applying.
        switch (getCurrentState(context)) {
            case -1:
                // While switching, flip back the last requested state
                desired = this.lastState != null && !this.lastState;
                break;
            case 0:
                desired = true;
                break;
            default:
                desired = false;
                break;
        }
        this.lastState = desired;
        if (!this.busy) {
            this.busy = true;
            applyState(context, desired);
            return;
        }
        this.pendingChange = true;
    }

    public final void updateView(Context context) {
        switch (getCurrentState(context)) {
            case -1:
                getImageView().setEnabled(false);
                // A turning icon of -1 means none, so the image only turns disabled and keeps its
                // previous picture.
                if (getTurningIcon() != -1) {
                    getImageView().setVisibility(View.VISIBLE);
                    getImageView().setImageResource(getTurningIcon());
                    return;
                }
                return;
            case 0:
                getImageView().setEnabled(isClickable());
                getImageView().setVisibility(View.VISIBLE);
                getImageView().setImageResource(getOffIcon());
                return;
            case 1:
                getImageView().setEnabled(isClickable());
                getImageView().setVisibility(View.VISIBLE);
                getImageView().setImageResource(getOnIcon());
                return;
            default:
                return;
        }
    }

    public final int getCurrentState(Context context) {
        if (this.busy) {
            return -1;
        }
        // Any value other than 0 or 1 reads as -1, the in-between state.
        switch (queryState(context)) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    public int getTurningIcon() {
        return -1;
    }

    public boolean isClickable() {
        return true;
    }

    // state: 0 off, 1 on, 2 turning off, 3 turning on
    public final void onStateResult(Context context, int state) {
        boolean wasBusy = this.busy;
        switch (state) {
            case 0:
                this.busy = false;
                this.pendingState = false;
                break;
            case 1:
                this.busy = false;
                this.pendingState = true;
                break;
            case 2:
                this.busy = true;
                this.pendingState = false;
                break;
            case 3:
                this.busy = true;
                this.pendingState = true;
                break;
        }
        // Apply a request that arrived while the previous switch was still running
        if (wasBusy && !this.busy && this.pendingChange) {
            // Replays only when a desired state is recorded and differs from the state just
            // reached; e.g. a switch to on ending with state 1 after the user asked for off
            // replays off.
            if ((this.pendingState == null || this.lastState == null || !this.lastState.equals(this.pendingState)) && this.lastState != null) {
                this.busy = true;
                applyState(context, this.lastState);
            }
            // Cleared whether or not a replay happened, so each queued request is used at most
            // once.
            this.pendingChange = false;
        }
    }
}
