/*
 * Walks the start-up chain one screen at a time, saving a numbered screenshot of each before
 * moving on to the next.
 */
package cn.dradaria.powermanage;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher intent and lets its own start-up run: the splash, the guide on a
 * first run (its button tapped, as a user does), then the main screen. Each screen it reaches is
 * written to target/screens/. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.launch();
        // The loop ends at the main tab screen, or when a screen starts no further activity. Names
        // such as 01-WelcomeActivity keep the files sorted in visit order.
        for (int i = 1; screen != null; i++) {
            String name = String.format("%02d-%s", i, screen.getClass().getSimpleName());
            System.out.println("screen: " + AppDriver.screenshot(screen, name).getAbsolutePath());
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.button_start_app).performClick();
            }
            if (screen instanceof MainTabActivity) {
                break;
            }
            // Three seconds of idling lets the delayed start-up messages run, so the next screen
            // has been requested before it is looked up.
            AppDriver.idle(3000);
            screen = AppDriver.next();
        }
    }
}
