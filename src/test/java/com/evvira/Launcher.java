/*
 * Prints rather than asserts, so a dashboard that never opens is reported instead of failing the
 * run.
 */
package com.evvira;

import com.evvira.dashboard.DashboardActivity;
import com.ixrelor.wesh.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ContentServer;

/**
 * The app's start, with Robolectric as its host (README: "Start"): the content server starts, the
 * splash screen opens and the activities it starts are opened in turn until the dashboard shows;
 * then the screen shown and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        ContentServer.ensureStarted();
        DashboardActivity dashboard = AppHost.startUntil(SplashScreen.class, DashboardActivity.class, 60000);
        // A null from startUntil means the dashboard was not reached within 60000 ms, and the run
        // ends there.
        if (dashboard == null) {
            System.out.println("The dashboard did not open.");
            return;
        }
        // A condition that is never true makes this run the full 8000 ms, giving the dashboard
        // time to load before its texts are read.
        AppHost.runUntil(() -> false, 8000);
        System.out.println("Screen: " + dashboard.getClass().getName());
        for (String text : AppHost.visibleTexts(dashboard)) {
            System.out.println("  " + text);
        }
    }
}
