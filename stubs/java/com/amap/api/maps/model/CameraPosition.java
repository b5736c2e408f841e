// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, served but needs native libraries that
// cannot load here): the camera's centre and zoom.
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
