/*
 * Splash screen: it starts a device-id service, closes extra launcher copies, then checks location
 * permission, Play services and whether location is switched on. Only then does it wait five
 * seconds and open the main or login screen, depending on stored login state. Control goes from
 * checkPermisssions, through onRequestPermissionsResult if a request was needed, to
 * checkLocIsEnabled. That shows a settings dialog if needed, onActivityResult re-checks on return,
 * and startTimer ends the chain. The shared handler holds the pending navigation until onDestroy
 * clears it.
 */
package com.meltatia.customer.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.meltatia.customer.R;
import com.meltatia.customer.fragments.HomeFrag;
import com.meltatia.customer.services.LocationService;
import com.meltatia.customer.services.UDIDService;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.AppUtils;

/**
 *  Class as splash screen that will replace by first screen of application.
 */

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds between passing all checks and leaving the splash.
     */
    private static final int TIME_INTERVAL  = 5000;
    /**
     * Request code that onRequestPermissionsResult matches in its switch.
     */
    private static final int PERMISSION_ALL = 1;

    /**
     * Both location permissions must be granted; one denial ends the activity.
     */
    String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Created with the activity, so its posted task runs on the main thread.
     */
    private final Handler timer = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Started before the duplicate-launch check, so it also runs when this copy finishes at
        // once.
        startService(new Intent(this, UDIDService.class));
        // A launcher start into a task that already has activities closes this copy, so the user
        // returns to the existing screens instead of a second splash.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
        checkPermisssions();

    }

    /**
     * Three outcomes: location is on and the timer starts; location is off and a dialog offers the
     * settings; Play services are unusable and a toast appears.
     */
    private void checkLocIsEnabled() {
        /** Making sure location is enable */
        if (checkPlayServices()) {
            if (!AppUtils.isLocationEnabled(SplashActivity.this)) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                alertDialog.setMessage("Location not enabled!");
                alertDialog.setPositiveButton("Open location settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1 is what onActivityResult checks on return from settings.
                        SplashActivity.this.startActivityForResult(intent, 1);
                    }
                });

                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(SplashActivity.this, "Cannot Proceed Further...!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                alertDialog.show();
            } else {
                startTimer();
            }
        } else {
            // By this point checkPlayServices has either shown a resolution dialog or finished the
            // activity.
            Toast.makeText(SplashActivity.this, "Location not supported in this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows the Play services dialog, using
     * HomeFrag's request code; any other error finishes the activity.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SplashActivity.this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status))
                GooglePlayServicesUtil.getErrorDialog(status, SplashActivity.this, HomeFrag.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else
                finish();
            return false;
        }
        return true;
    }

    /**
     * This function will start timer.
     * After that timer will handle the flow after spash screen activity.
     */
    private void startTimer(){
        // The login state is read when the delayed task fires, not when it is posted.
        timer.postDelayed(new Runnable() {

            /*
             * Showing MainActivity
             * or LoginActivity
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                /**
                 * Start MainActivity when the user is logged in,
                 * otherwise start the LoginActivity
                 */
                if(SpInstance.getInstance(SplashActivity.this).isLoggedIn()){
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    // Finishing removes the splash, so Back does not return to it.
                    finish();
                }else {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();

                }

            }
        }, TIME_INTERVAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.removeCallbacksAndMessages(null); // a splash left early opens no screen
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If location is on after the settings screen, the timer starts. Any other result,
        // including a different request code, re-runs the check, which can show the dialog again.
        if (requestCode == 1 && AppUtils.isLocationEnabled(SplashActivity.this)) {
            startTimer();
        } else {
            checkLocIsEnabled();
        }
    }

    private void checkPermisssions() {
        // The request is asynchronous; the flow continues in onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            // The location service is started only once permissions are held.
            startService(new Intent(this, LocationService.class));
            checkLocIsEnabled();
        }
    }

    /**
     * Below Android M, or with a null context or list, this returns true without checking, since
     * those versions grant permissions at install.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                Boolean isPermissionGranted = false;
                // For example, results of [GRANTED, DENIED] set the flag true at index 0, then
                // index 1 shows the toast, finishes and breaks with the flag false.
                for (int i = 0; i <= PERMISSIONS.length - 1; i++) { // a cancelled request has empty results: denied
                    if (grantResults.length > 0
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = true;
                        Log.e("PERMISSION_GRANTED", String.valueOf(grantResults[i]));
                    } else {
                        isPermissionGranted = false;
                        Toast.makeText(SplashActivity.this, "Permission denied ,cannot proceed Further", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                }
                // The flag is true only if every permission was granted, so the service and
                // location check run only then.
                if (isPermissionGranted) {
                    startService(new Intent(this, LocationService.class));
                    checkLocIsEnabled();
                }
                break;
            }
        }

    }
}
