/*
 * Activity shown as a dialog that lists the settings of one power mode. The mode id comes from the
 * "_id" intent extra on each resume. The title is a localized string for ids "1" to "4" and the
 * stored mode title for any other id. PowerModeManager.getModeDetails supplies one map per row,
 * and a SimpleAdapter binds each map's "title" and "info" entries into the list. The cancel
 * button, wired to this activity's onClick, closes the dialog.
 */
package cn.dradaria.powermanage.powermode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.List;

public class CurrentModeDetailDialog extends Activity implements View.OnClickListener {

    private PowerModeManager modeManager = null;

    private ListView modeListView = null;
    /**
     * The "1" default is overwritten in onResume by the "_id" extra before the title or list use
     * it.
     */
    private String modeId = "1";

    private List mList = null;

    /**
     * Only the cancel button is registered with this listener, so any other view id is ignored.
     */
    public void onClick(View view) {
        if (view != null && R.id.button_cancel == view.getId()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mode_detail_layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("CurrentModeDetailDialog");
        com.umeng.analytics.MobclickAgent.onPause(CurrentModeDetailDialog.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("CurrentModeDetailDialog");
        com.umeng.analytics.MobclickAgent.onResume(CurrentModeDetailDialog.this);
        modeManager = PowerModeManager.getInstance(getApplicationContext());
        // Read in onResume rather than onCreate, so the title and detail list are rebuilt each
        // time the activity comes to the foreground.
        modeId = getIntent().getStringExtra("_id");

        ActionBar actionBar = (ActionBar) findViewById(R.id.modedetail_title);
        if (modeId.equals("1")) {
            actionBar.setTitle(this.getResources().getString(R.string.origin_mode));
        } else if (modeId.equals("2")) {
            actionBar.setTitle(this.getResources().getString(R.string.optimum_save_power));
        } else if (modeId.equals("3")) {
            actionBar.setTitle(this.getResources().getString(R.string.limitation_power_mode));
        } else if (modeId.equals("4")) {
            actionBar.setTitle(this.getResources().getString(R.string.alarm_clock_mode));

        } else {
            actionBar.setTitle(PowerModeManager.getInstance(getApplicationContext())
                    .getMode(modeId).getTitle());
        }
        actionBar.setTitleColor(getResources().getColor(R.color.text_red));
        modeListView = (ListView) findViewById(R.id.modelistView);
        mList = modeManager.getModeDetails(this, modeId);
        // The two key strings and the two view ids pair up by position: "title" fills
        // set_detail_name and "info" fills set_detail.
        SimpleAdapter adapter = new SimpleAdapter(this, mList,
                R.layout.mode_detail_list_view, new String[] {
                        "title", "info"
                }, new int[] {
                        R.id.set_detail_name, R.id.set_detail
                });
        modeListView.setAdapter(adapter);
        // Registered in onResume, so the listener is set again on each resume; setting the same
        // listener again has no further effect.
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

}
