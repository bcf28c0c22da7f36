// Stand-in for Google Play services' Marker: keeps its visibility; remove() takes it off its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private boolean visible = true;

    public Marker(GoogleMap map) {
        this.map = map;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
