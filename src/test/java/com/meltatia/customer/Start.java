/*
 * Runs the app once from its launch and prints the first screen's class name and text, for looking
 * at by hand; nothing is asserted.
 */
package com.meltatia.customer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the stand-in server (port from -Dport, default 8090) and SplashActivity under
 * Robolectric, launched as Android launches it; prints the screen its timer then opens.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 8090 when the port property is unset or not a number.
        AppHarness.server(Integer.getInteger("port", 8090));
        AppHarness.prepareDevice();
        Activity screen = AppHarness.startApp();
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.println(AppHarness.screenText(screen));
    }
}
