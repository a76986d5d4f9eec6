/*
 * Checks the three ways the launch from SplashActivity can go: no session leads to LoginActivity,
 * a stored session leads to MainActivity, and denied location permission ends the splash with a
 * toast. The first two go through AppHarness.startApp, which returns the screen reached. The third
 * builds SplashActivity itself, so the permission answer can be handed in directly.
 */
package com.meltatia.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meltatia.customer.activities.LoginActivity;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
    }

    @Test
    public void loggedOutStartOpensLogin() {
        Activity screen = AppHarness.startApp();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(AppHarness.screenText(screen).contains("LOGIN"));
    }

    @Test
    public void storedSessionStartOpensMain() {
        // The session has to be stored before startApp; that alone is what sends the splash to
        // main instead of login.
        AppHarness.sp().createSession("Ann", "ann@example.com", "+4512345678", "1", "", "250");
        Activity screen = AppHarness.startApp();
        assertTrue(screen instanceof MainActivity);
    }

    @Test
    public void deniedLocationPermissionStopsTheStart() {
        // Robolectric shows no permission dialog to answer, so the denial is set on the
        // application and the same answer is then passed to onRequestPermissionsResult by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The toast and the finish may be posted rather than done at once; idling runs them before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission denied ,cannot proceed Further", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
