// Stand-in for the Facebook SDK's AccessToken: the signed-in account, the current one kept in memory.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    /**
     * Unlike the SDK's AccessToken, which holds no name or email.
     */
    final String name;
    final String email;

    /** Made by LoginManager for the signed-in account; email is null when not granted. */
    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
