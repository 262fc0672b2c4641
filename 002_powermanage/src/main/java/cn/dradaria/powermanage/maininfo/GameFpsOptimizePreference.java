/*
 * Shows a three-way radio group for game frame-rate optimization and keeps it in step with a
 * stored state string: "2" low, "3" normal, "4" high and "0" none. onBindView looks up the radios,
 * attaches checkListener and shows the state read through GuidePageChangeListener. saveState
 * writes the chosen button's state to both GuidePageChangeListener and PreferenceHelper under the
 * same key, while applyStateValue only changes which radio is checked. Callers that set radios
 * programmatically detach checkListener first and reattach it afterwards.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dradaria.powermanage.GuidePageChangeListener;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.root.RootManager;
import cn.dradaria.powermanage.utils.PreferenceHelper;

public class GameFpsOptimizePreference extends Preference {
    private Context context = null;
    private RootManager rootManager = null;
    /**
     * The radio fields stay null until onBindView, so applyStateValue and the listener methods
     * need the view to be bound first.
     */
    private RadioGroup radioGroup = null;
    private RadioButton lowRadio = null;
    private RadioButton normalRadio = null;
    private RadioButton highRadio = null;
    private RadioGroup.OnCheckedChangeListener checkListener = new FpsModeListener(this);

    public GameFpsOptimizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.rootManager = RootManager.getInstance();
        this.setLayoutResource(R.layout.game_fps_optimize_preference);
    }

    /**
     * Checking one button lets the RadioGroup clear the others; any unknown id, such as 0, clears
     * all three and returns false.
     */
    private boolean checkRadio(int id) {
        boolean found = true;
        switch (id) {
            case R.id.rb_game_optimize_low:
                lowRadio.setChecked(true);
                break;
            case R.id.rb_game_optimize_normal:
                normalRadio.setChecked(true);
                break;
            case R.id.rb_game_optimize_high:
                highRadio.setChecked(true);
                break;
            default:
                lowRadio.setChecked(false);
                normalRadio.setChecked(false);
                highRadio.setChecked(false);
                found = false;
                break;
        }
        return found;
    }

    /**
     * Returns false for any other value and leaves the radios unchanged.
     */
    public final boolean applyStateValue(String value) {
        boolean succ = true;
        if ("0".equals(value)) {
            // 0 matches no radio id, so the group ends up with nothing checked.
            checkRadio(0);
        } else if ("2".equals(value)) {
            checkRadio(R.id.rb_game_optimize_low);
        } else if ("3".equals(value)) {
            checkRadio(R.id.rb_game_optimize_normal);
        } else if ("4".equals(value)) {
            checkRadio(R.id.rb_game_optimize_high);
        } else {
            succ = false;
        }
        return succ;
    }

    final boolean saveState(int id) {
        boolean succ = true;
        String state = null;
        switch (id) {
            case R.id.rb_game_optimize_low:
                state = "2";
                break;
            case R.id.rb_game_optimize_normal:
                state = "3";
                break;
            case R.id.rb_game_optimize_high:
                state = "4";
                break;
            // An unknown id still stores "0" but reports false.
            default:
                state = "0";
                succ = false;
                break;
        }
        GuidePageChangeListener.set("sys.lucid.GameXtend.state", state);
        PreferenceHelper.setString(context, "sys.lucid.GameXtend.state", state);
        return succ;
    }

    public final void registerCheckListener() {
        radioGroup.setOnCheckedChangeListener(checkListener);
    }

    public final void unregisterCheckListener() {
        radioGroup.setOnCheckedChangeListener(null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        radioGroup = (RadioGroup) view.findViewById(R.id.rg_game_optimize);
        lowRadio = (RadioButton) view.findViewById(R.id.rb_game_optimize_low);
        normalRadio = (RadioButton) view.findViewById(R.id.rb_game_optimize_normal);
        highRadio = (RadioButton) view.findViewById(R.id.rb_game_optimize_high);
        radioGroup.setOnCheckedChangeListener(checkListener);

        // With nothing stored the state defaults to "0", so no radio is checked.
        String state = GuidePageChangeListener.get("sys.lucid.GameXtend.state", "0");
        applyStateValue(state);
    }
}
