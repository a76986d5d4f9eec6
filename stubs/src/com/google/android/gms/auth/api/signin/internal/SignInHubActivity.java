// Stand-in for Play services' Google sign-in screen: answers at once with the account named by the
// system property meltatia.signin ("<id>,<display name>,<email>"), or a cancel when it is unset.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "meltatia.signin.request_email";
    public static final String EXTRA_ID = "meltatia.signin.id";
    public static final String EXTRA_NAME = "meltatia.signin.name";
    public static final String EXTRA_EMAIL = "meltatia.signin.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String setting = System.getProperty("meltatia.signin", "").trim();
        if (setting.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent());
        } else {
            String[] account = (setting + ",,").split(",", -1);
            Intent data = new Intent().putExtra(EXTRA_ID, account[0].trim()).putExtra(EXTRA_NAME, account[1].trim());
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, account[2].trim());
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
