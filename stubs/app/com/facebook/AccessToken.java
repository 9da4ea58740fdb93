// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the token of the
// account that the LoginManager stand-in signed in, or null when nobody is signed in.
package com.facebook;

public class AccessToken {

    private static AccessToken actual;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return actual;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        actual = token;
    }
}
