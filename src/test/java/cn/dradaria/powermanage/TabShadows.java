/*
 * Each nested class is a Robolectric shadow registered for one framework class. The empty ones
 * only take the place of Robolectric's own shadows, so the framework code runs unchanged.
 * RealParent overrides one method, and NoSdkSandbox answers one static query so that starting an
 * activity does not touch a null context.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabActivity, TabHost and ActivityGroup, so a tab's activity is never created.
 * These shadows (robolectric.properties) let the real classes run, as on a phone.
 */
public class TabShadows {

    /** A tab's activity asks getParent() for its TabActivity: give it the real field. */
    @Implements(Activity.class)
    public static class RealParent extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            // Reads the framework's mParent field directly, so an activity embedded by a
            // LocalActivityManager sees the ActivityGroup or TabActivity that holds it.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * Extending RealParent keeps the real getParent for the group and the tab activity as well,
     * since they can be children themselves.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParent {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealParent {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** ActivityThread asks this with its system context, which Robolectric leaves null. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // No intent counts as a sandbox activity intent, so the normal start path is always
            // taken.
            return false;
        }
    }
}
