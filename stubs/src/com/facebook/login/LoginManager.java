// Stand-in for the Facebook SDK's LoginManager: starts the stand-in login screen (FacebookActivity) for a
// result and turns the result, fed in through CallbackManager.onActivityResult, into the login callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** The Facebook SDK's login request code (0xface). */
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // Clears only the token, while the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || id == null || id.isEmpty()) {
                    callback.onError(new FacebookAuthorizationException("Login was not authorised"));
                } else {
                    AccessToken token = new AccessToken(id, data.getStringExtra(SignInHubActivity.EXTRA_NAME),
                            data.getStringExtra(SignInHubActivity.EXTRA_EMAIL));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
