// Stand-in for Google Play services' GoogleAuthUtil: Google sign-in can't be reached, so no token is ever issued.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        throw new GoogleAuthException("ServiceUnavailable: Google sign-in is not available");
    }
}
