// Stand-in for Firebase Auth: signs in the account named by the system property meltatia.signin
// ("<id>,<display name>,<email>"); when it is unset the sign-in fails.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The credential serves only for its provider name in the failure message; Firebase Auth
        // verifies the token with its servers.
        String[] account = SignInHubActivity.account();
        if (account == null) {
            return Tasks.forException(new Exception("The " + credential.getProvider() + " sign-in was cancelled."));
        }
        currentUser = new FirebaseUser(account[0], account[1], account[2]);
        return Tasks.forResult(null); // the app reads the user from getCurrentUser()
    }
}
