// Stand-in for Play services' Google sign-in screen: answers at once with the account named by the
// system property meltatia.signin ("<id>,<display name>,<email>"), or a cancel when it is unset.
// The Facebook login screen (FacebookActivity) is this one with its own test for whether the email was asked for.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "meltatia.signin.request_email";
    /** The answer's keys, the Facebook login screen's too. */
    public static final String EXTRA_ID = "meltatia.signin.id";
    public static final String EXTRA_NAME = "meltatia.signin.name";
    public static final String EXTRA_EMAIL = "meltatia.signin.email";

    /** The account of meltatia.signin as {id, display name, email}, or null when it is unset (the Facebook and Firebase stand-ins use it too). */
    public static String[] account() {
        String setting = System.getProperty("meltatia.signin", "").trim();
        if (setting.isEmpty()) {
            return null;
        }
        // Appending ",," lets even "7" split into at least three fields, so a missing name or
        // email comes back as an empty string rather than failing.
        String[] account = (setting + ",,").split(",", -1);
        return new String[]{account[0].trim(), account[1].trim(), account[2].trim()};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] account = account();
        if (account == null) {
            setResult(RESULT_CANCELED, new Intent());
        } else {
            Intent data = new Intent().putExtra(EXTRA_ID, account[0]).putExtra(EXTRA_NAME, account[1]);
            if (emailAsked()) {
                data.putExtra(EXTRA_EMAIL, account[2]);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    protected boolean emailAsked() {
        return getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
    }
}
