/*
 * Applies a requested global auto-sync state on a background thread and reports it to a
 * SyncToggleItem as 1 or 0 on the UI thread.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

final class MasterSyncTask extends AsyncTask {
	private SyncToggleItem callback;
	private boolean enabled;
	private boolean previousState;
	private Context context;

	MasterSyncTask(SyncToggleItem callback, boolean state, boolean previousState, Context ctx) {
		this.callback = callback;
		enabled = state;
		this.previousState = previousState;
		context = ctx;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean result = false;
		// The setting is written only when the request differs from previousState; the returned
		// result always equals the request.
		if(this.enabled) {
			if(!previousState) {
				ContentResolver.setMasterSyncAutomatically(true);
			}
			result = true;
		}else{
			if(previousState) {
				ContentResolver.setMasterSyncAutomatically(false);
			}
			result = false;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean state = (Boolean)result;
		this.callback.onStateResult(context, state?1:0);
	}
}
