// Stand-in for Firebase Auth's TwitterAuthProvider: makes a credential from a Twitter token and secret.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static final String PROVIDER_ID = "twitter.com";

    public static AuthCredential getCredential(String token, String secret) {
        if (token == null || secret == null) {
            throw new IllegalArgumentException("token and secret are required");
        }
        return new AuthCredential(PROVIDER_ID);
    }
}
