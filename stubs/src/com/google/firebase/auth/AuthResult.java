// Stand-in for Firebase Auth's AuthResult: the outcome of a successful sign-in (the app reads only its type).
package com.google.firebase.auth;

public interface AuthResult {
}
