// Stand-in for Baidu map's MapStatusUpdate: a change of the map status, either a whole new status or a
// new zoom level alone.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    private final MapStatus status;
    private final Float zoom;

    MapStatusUpdate(MapStatus status, Float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(current == null ? null : current.target, zoom);
    }
}
