/*
 * Confirmation dialog shown before switching power modes. It lists how the target mode, given by
 * the "_id" extra, differs from the mode currently active. PowerModeManager.getModeDifferences
 * compares PowerModeUtil.getCurrentModeKey() with the target. An empty result hides the list and
 * shows a single text view instead. OK applies the target through PowerModeUtil.applyAutoMode and
 * returns RESULT_OK. Cancel returns RESULT_CANCELED. Either button finishes the activity.
 */
package cn.dradaria.powermanage.powermode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.List;

public class ModeDifDialog extends Activity implements View.OnClickListener {

    private PowerModeManager modeManager = null;
    private TextView mTextView = null;
    private ListView modeListView = null;
    /**
     * Replaced in onCreate by the "_id" extra; the OK handler applies whatever id this holds.
     */
    private String modeId = "1";
    /**
     * Set to this activity in onCreate and passed to applyAutoMode when OK is pressed.
     */
    private Context mContext;
    private List mList = null;

    public void onClick(View view) {
        if (view != null && R.id.button_Ok1 == view.getId()) {
            // The mode is applied before the result is set and the activity finishes, so the
            // caller sees RESULT_OK only after applyAutoMode has returned.
            PowerModeUtil.applyAutoMode(mContext, modeId);
            Intent intent = new Intent();
            this.setResult(Activity.RESULT_OK, intent);

            finish();
        } else if (view != null && R.id.button_cancel1 == view.getId()) {
            Intent intent = new Intent();
            this.setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(R.layout.mode_difference_layout);
        modeId = getIntent().getStringExtra("_id");
        ActionBar actionBar = (ActionBar) findViewById(R.id.modedifference_title);

        actionBar.setTitle(this.getResources().getString(R.string.new_mode_will));
        actionBar.setTitleColor(getResources().getColor(R.color.text_red));
        mTextView = (TextView) findViewById(R.id.modecontentsame);
        modeListView = (ListView) findViewById(R.id.modediflistView);
        // The current mode is read once, at creation, so the list compares against the mode that
        // was active when the dialog opened.
        String oldModeId = PowerModeUtil.getCurrentModeKey();
        modeManager = PowerModeManager.getInstance(getApplicationContext());
        mList = modeManager.getModeDifferences(this, oldModeId, modeId);
        // An empty difference list means no setting would change, so the modecontentsame text
        // takes the list's place.
        if (mList.size() == 0) {
            modeListView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        } else {
            // Keys "item_title" and "dif_info" fill difference_setting_item_name and
            // old_to_new_mode_detail in each row.
            SimpleAdapter adapter = new SimpleAdapter(this, mList,
                    R.layout.mode_difference_list_view, new String[] {
                            "item_title", "dif_info"
                    }, new int[] {
                            R.id.difference_setting_item_name, R.id.old_to_new_mode_detail
                    });
            modeListView.setAdapter(adapter);
            modeListView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        }

        // Both buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.button_cancel1).setOnClickListener(this);
        findViewById(R.id.button_Ok1).setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("ModeDifDialog");
        com.umeng.analytics.MobclickAgent.onPause(ModeDifDialog.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("ModeDifDialog");
        com.umeng.analytics.MobclickAgent.onResume(ModeDifDialog.this);
    }
}
