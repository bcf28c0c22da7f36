// Stand-in for Google Play services' Api: a plain token naming an API.
package com.google.android.gms.common.api;

public class Api {
}
