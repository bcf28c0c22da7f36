// Stand-in for Google Play services' Google+ API: no account is ever signed in here.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final Account AccountApi = client -> {
        throw new IllegalStateException("GoogleApiClient must be connected.");
    };
}
