/*
 * Handles Integer codes sent in msg.obj on the thread that created it. Code 1 copies
 * activity.progress into the progress bar. Code 0 opens the system installer for the downloaded
 * archive if it belongs to this app's package, then finishes the activity.
 */
package cn.dradaria.powermanage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownNewVersionHandler extends Handler {
	private DownNewVersionActivity activity;

	DownNewVersionHandler(DownNewVersionActivity downNewVersionActivity) {
		super();
		this.activity = downNewVersionActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a non-null Integer, or the cast or unboxing throws.
		switch ((Integer) msg.obj) {
		case 0:// 下载完成，自动安装
			File apkfile = new File(activity.downloadDir,
					"NubiaPowerManage.apk");
			if (apkfile.exists() && isOwnPackageArchive(apkfile)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				System.out.println("filepath=" + apkfile.toString() + "  "
						+ apkfile.getPath());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
			activity.finish();
			break;
		case 1:
			activity.progressBar.setProgress(activity.progress);
			break;
		default:
			break;
		}
	}

	/**
	 * An archive for another package, or one the package manager cannot parse (null info), never
	 * reaches the installer.
	 */
	private boolean isOwnPackageArchive(File apkfile) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getPath(), 0);
		return archiveInfo != null
				&& activity.getPackageName().equals(archiveInfo.packageName);
	}
}
