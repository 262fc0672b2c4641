/*
 * Shows a progress dialog that cannot be cancelled for an APK whose URL arrives in the "apk_url"
 * intent extra, then starts ApkDownloadThread with this activity. DownNewVersionHandler reads the
 * progress, progressBar and downloadDir fields, and CancelClickListener sets cancelled and
 * finishes.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

public class DownNewVersionActivity extends Activity {
	private Dialog progressDialog;
	ProgressBar progressBar;
	int progress;
	Handler handler = new DownNewVersionHandler(this);
	boolean cancelled = false;
	public String apkUrl = null;
	String downloadDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloaddialog);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null when the intent has no extras, and this catch leaves apkUrl
		// null in that case.
		try {
			apkUrl = bundle.getString("apk_url", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a URL of at least 20 characters ending in ".apk" starts a download; "x.apk", for
		// example, fails the length test and the activity finishes at once.
		if (apkUrl != null && apkUrl.length() >= 20 && apkUrl.endsWith(".apk")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update_version_doing);
			builder.setCancelable(false);
			LayoutInflater inflater = LayoutInflater.from(this);
			// The bar belongs to a second inflation of downloaddialog placed in the dialog, not to
			// the content view set above.
			View view = inflater.inflate(R.layout.downloaddialog, null);
			progressBar = (ProgressBar) view.findViewById(R.id.updateProgress);
			progressBar.setProgress(0);
			builder.setView(view);
			builder.setNegativeButton(R.string.cancel, new CancelClickListener(
					this));
			progressDialog = builder.create();
			progressDialog.show();
			new ApkDownloadThread(this).start();
			cancelled = false;
		} else {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("DownNewVersionActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("DownNewVersionActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
