/*
 * Shows the message as a toast through the feedback activity's static context, then finishes the
 * feedback activity held by the given runnable.
 */
package cn.dradaria.powermanage.maininfo;

import cn.dradaria.powermanage.utils.ToastHelper;

final class SendAndFinishTask implements Runnable {
	private UserFeedbackRunnable mRunnable;
	private String mMsg;
	SendAndFinishTask(UserFeedbackRunnable runnable, String msg) {
		this.mRunnable = runnable;
		this.mMsg = msg;
	}

	public final void run() {
		ToastHelper.show(UserFeedbackActivity.mContext, mMsg);

		this.mRunnable.feedbackActivity.finish();

	}
	
}
