// Stand-in for Firebase Auth: signs in the account named by the system property meltatia.signin
// ("<id>,<display name>,<email>"); when it is unset the sign-in fails.
package com.google.firebase.auth;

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
        String setting = System.getProperty("meltatia.signin", "").trim();
        if (setting.isEmpty()) {
            return Tasks.forException(new Exception("The " + credential.getProvider() + " sign-in was cancelled."));
        }
        String[] account = (setting + ",,").split(",", -1);
        final FirebaseUser user = new FirebaseUser(account[0].trim(), account[1].trim(), account[2].trim());
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
