// Stand-in for Google Sign-In (play-services-auth): GoogleSignInAccount, the signed-in account
// read from the Intent handed back by the sign-in activity.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
