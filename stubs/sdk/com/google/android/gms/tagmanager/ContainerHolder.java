// Stand-in for Google Play services' tag-manager ContainerHolder.
package com.google.android.gms.tagmanager;

public interface ContainerHolder {
    Container getContainer();

    void refresh();
}
