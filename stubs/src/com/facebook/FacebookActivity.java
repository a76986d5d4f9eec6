// Stand-in for the Facebook SDK's login screen: answers at once with the account named by the system
// property meltatia.signin ("<id>,<display name>,<email>"), or a cancel when it is unset.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "meltatia.facebook.permissions";
    public static final String EXTRA_ID = "meltatia.facebook.id";
    public static final String EXTRA_NAME = "meltatia.facebook.name";
    public static final String EXTRA_EMAIL = "meltatia.facebook.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] account = SignInHubActivity.account();
        if (account == null) {
            setResult(RESULT_CANCELED, new Intent());
        } else {
            Intent data = new Intent().putExtra(EXTRA_ID, account[0]).putExtra(EXTRA_NAME, account[1]);
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            if (permissions != null && permissions.contains("email")) {
                data.putExtra(EXTRA_EMAIL, account[2]);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
