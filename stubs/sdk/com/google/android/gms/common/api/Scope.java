// Stand-in for Google Play services' Scope: an OAuth scope.
package com.google.android.gms.common.api;

public class Scope {
}
