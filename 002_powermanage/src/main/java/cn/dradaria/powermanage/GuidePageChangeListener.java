/*
 * Reacts to guide page changes by swapping the three dot indicators and the button label on the
 * shared GuideActivity, writing its fields directly. It also holds static helpers that call
 * android.os.SystemProperties through reflection and need no instance. The scroll callbacks are
 * empty, so only onPageSelected has any effect.
 */
package cn.dradaria.powermanage;

import android.support.v4.view.ViewPager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//页面切换事件
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    private GuideActivity activity;

    public GuidePageChangeListener() {
    }

    /**
     * Keeps the guide activity whose indicator views and start button are rewritten on each page
     * change.
     */
    public GuidePageChangeListener(GuideActivity act) {
        this.activity = act;
    }

    /**
     * 读取系统属性 key
     */
    public static String get(String key) {
        // result stays null when any reflective step fails, so callers get null rather than an
        // exception.
        String result = null;
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            Method getValue = classType.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored and the
            // value comes back as a String.
            result = (String) getValue.invoke(classType, key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取系统属性 key，def
     */
    public static String get(String key, String def) {
        // On failure the result is null, not def, so def applies only when the reflective call
        // itself succeeds.
        String result = null;
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            Method getValue = classType.getMethod("get", String.class, String.class);
            result = (String) getValue.invoke(classType, key, def);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置系统属性 key,val
     */
    public static void set(String key, String val) {
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            Method setValue = classType.getMethod("set", String.class, String.class);
            // Any failure, including an exception thrown inside set, is only printed, and the
            // caller is not told that the write did not happen.
            setValue.invoke(classType, key, val);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    //页面切换
    @Override
    public final void onPageSelected(int position) {
        //Position指当前页面
        switch (position) {
            // First page: dot 0 is marked current and dot 1, its only neighbour, is cleared. The
            // button offers to skip.
            case 0:
                activity.page0Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page_now));
                activity.page1Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page));
                activity.startButton.setText(R.string.guide_app_skip);
                break;
            case 1:
                activity.page1Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page_now));
                activity.page0Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page));
                activity.page2Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page));
                activity.startButton.setText(R.string.guide_app_skip);
                break;
            // Last page: dot 2 is marked current and dot 1 is cleared. The button label switches
            // from skip to start.
            case 2:
                activity.page2Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page_now));
                activity.page1Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_page));
                activity.startButton.setText(R.string.guide_app_start);
                break;
            // Positions past 2 change nothing, matching the three indicators.
            default:
                break;
        }
    }
}
