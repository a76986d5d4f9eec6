// Stand-in for Play services' GoogleSignInResult: the outcome of a Google sign-in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    static final int SUCCESS = 0;
    static final int SIGN_IN_CANCELLED = 12501;

    private final GoogleSignInAccount account;
    private final int statusCode;

    GoogleSignInResult(GoogleSignInAccount account, int statusCode) {
        this.account = account;
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Only 0 counts here; Play services' Status also treats negative codes as success.
        return statusCode == SUCCESS;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "GoogleSignInResult{statusCode=" + (isSuccess() ? "SUCCESS" : "SIGN_IN_CANCELLED") + "}";
    }
}
