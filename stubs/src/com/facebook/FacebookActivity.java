// Stand-in for the Facebook SDK's login screen: the stand-in Google sign-in screen (SignInHubActivity),
// answering with the account of the system property meltatia.signin, the email included when the
// permissions asked for hold "email".
package com.facebook;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.ArrayList;

public class FacebookActivity extends SignInHubActivity {
    public static final String EXTRA_PERMISSIONS = "meltatia.facebook.permissions";

    @Override
    protected boolean emailAsked() {
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        return permissions != null && permissions.contains("email");
    }
}
