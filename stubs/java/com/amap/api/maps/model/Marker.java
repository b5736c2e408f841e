// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, served but needs native libraries that
// cannot load here): a marker on the map, carrying the app's object.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private Object object;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
