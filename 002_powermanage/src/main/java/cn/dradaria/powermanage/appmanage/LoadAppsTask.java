/*
 * Loads AppListFragment's app list on a worker thread. Before the work starts, it shows child 1 of
 * the owner's content switcher and then calls loadAppList in the background. On the main thread
 * afterwards, it gives appList to the list adapter, shows child 0 again and calls onLoadFinished.
 */
package cn.dradaria.powermanage.appmanage;

import android.os.AsyncTask;

final class LoadAppsTask extends AsyncTask<Void, Void, Void> {
	private AppListFragment owner;

	LoadAppsTask(AppListFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.contentSwitcher.setDisplayedChild(1);
	}

	@Override
	protected Void doInBackground(Void ... params) {
		// Runs off the main thread, so loadAppList must not touch views. The result is read back
		// in onPostExecute.
		owner.loadAppList();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		owner.listAdapter.setItems(owner.appList); 
		owner.listAdapter.notifyDataSetChanged();
		owner.contentSwitcher.setDisplayedChild(0);
		owner.contentSwitcher.invalidate();
		owner.onLoadFinished();
	}
}
