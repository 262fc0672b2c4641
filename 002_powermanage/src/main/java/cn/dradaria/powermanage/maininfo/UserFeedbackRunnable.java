/*
 * Sends a feedback description and email through FeedbackSubmitter, then posts a SendAndFinishTask
 * carrying a success or failure message to the activity's mHandler, so the follow-up runs on that
 * handler's thread.
 */
package cn.dradaria.powermanage.maininfo;

import cn.dradaria.powermanage.R;

final class UserFeedbackRunnable implements Runnable {

    private String description;
    private String email;
    final UserFeedbackActivity feedbackActivity;

    UserFeedbackRunnable(UserFeedbackActivity activity, String description,
            String email) {
        feedbackActivity = activity;
        this.description = description;
        this.email = email;
    }

    @Override
    public final void run() {
        String result = FeedbackSubmitter.sendFeedback(UserFeedbackActivity.mContext,
                description, email);
        String message;
        // Only the exact reply "1" counts as success; any other string selects the failure
        // message.
        if (result.equals("1")) {
            message = UserFeedbackActivity.mContext.getString(R.string.user_feedback_success);
        } else {
            message = UserFeedbackActivity.mContext.getString(R.string.user_feedback_faild);
        }
        feedbackActivity.mHandler
                .post(new SendAndFinishTask(this, message));
    }
}
