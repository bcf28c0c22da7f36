// Stand-in for Google Play services' tag-manager Container: an empty container.
package com.google.android.gms.tagmanager;

public class Container {
}
