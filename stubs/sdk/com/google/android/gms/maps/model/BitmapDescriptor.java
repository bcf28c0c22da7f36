// Stand-in for Google Play services' BitmapDescriptor: a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
