/*
 * Wraps Google Sign-In in one instance per process. initialize must run before signIn, because
 * signIn builds its intent from the client that initialize creates. The hosting activity must
 * forward its onActivityResult here for the listener to be called. A later initialize replaces
 * both the client and the listener.
 */
package com.meltatia.customer.helpers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google Sign-In for the login screen: signIn opens the account chooser and onActivityResult hands
 * the signed-in account, or the failed result, to the listener.
 */
public class GooglePlusHelper {
    /**
     * Request code that tags the account chooser; onActivityResult ignores any other code.
     */
    public static final int RC_SIGN_IN = 9001;
    private static GooglePlusHelper instance;
    private GoogleApiClient mGoogleApiClient;
    private OnGoogleSignInListener listener;

    public interface OnGoogleSignInListener {
        void OnGSignSuccess(GoogleSignInAccount account);

        void OnGSignError(GoogleSignInResult result);
    }

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static GooglePlusHelper getInstance() {
        if (instance == null)
            instance = new GooglePlusHelper();
        return instance;
    }

    public void initialize(Activity activity, OnGoogleSignInListener listener) {
        this.listener = listener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void signIn(Activity activity) {
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are also dropped without notice while no listener is set.
        if (requestCode != RC_SIGN_IN || listener == null)
            return;
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result reaches OnGSignError as null, so that callback must accept null.
        if (result != null && result.isSuccess())
            listener.OnGSignSuccess(result.getSignInAccount());
        else
            listener.OnGSignError(result);
    }
}
