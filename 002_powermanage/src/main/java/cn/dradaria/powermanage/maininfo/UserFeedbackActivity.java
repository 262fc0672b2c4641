/*
 * Collects a feedback description and an optional email, then sends them on a background thread. A
 * tap on send first checks for an available active network. Without one, it shows a dialog whose
 * button goes to EnableNetworkClickListener. With one, it checks the text fields and starts a
 * thread running UserFeedbackRunnable with the trimmed values. Cancel only finishes the activity,
 * and analytics page tracking is bracketed by onResume and onPause.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.ToastHelper;

public class UserFeedbackActivity extends Activity implements View.OnClickListener {
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity.
     */
    Handler mHandler = new Handler();
    /**
     * After onCreate it points at the most recent instance; the toasts below use it.
     */
    static Context mContext;
    private Button sendButton, cancelButton;
    private EditText emailEdit;
    private EditText descriptionEdit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                boolean available = false;
                if (this != null) {
                    ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    // A null active network counts as unavailable, so available stays false.
                    if (info != null) {
                        available = info.isAvailable();
                    }
                }
                if (!available) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.feedback_prompt);
                    alert.setMessage(R.string.enable_network);
                    alert.setPositiveButton(R.string.feedback_setting, new EnableNetworkClickListener(this));
                    alert.create().show();
                } else {
                    String description = descriptionEdit.getText().toString().trim();
                    String email = emailEdit.getText().toString().trim();
                    // The description is required: after trimming, an empty string matches \\s*,
                    // so a toast is shown and nothing is sent.
                    if ((description == null) || description.matches("\\s*")) {
                        ToastHelper.show(mContext, mContext.getString(R.string.feedback_no_content));
                        return;
                    }

                    if (!((email == null) || email.equals(""))) {
                        if (!email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*?\\.[a-zA-Z]+\\s*$")) {
                            ToastHelper.show(mContext, mContext.getString(R.string.user_feedback_email_not_right));
                            return;
                        }
                    }
                    // Sending runs off the UI thread; the Thread reference is not kept.
                    Thread t = new Thread(new UserFeedbackRunnable(this, description, email));
                    t.start();
                }

                break;
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The no-title feature is requested before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_feedback_activity);
        descriptionEdit = (EditText) findViewById(R.id.editDescripter);
        emailEdit = (EditText) findViewById(R.id.editEmail);
        sendButton = (Button) findViewById(R.id.send);
        cancelButton = (Button) findViewById(R.id.cancel);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("UserFeedbackActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("UserFeedbackActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);

    }
}
