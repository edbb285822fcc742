// Stand-in for Baidu map's BaiduMap: the map controller. It keeps the status, map type and markers the
// app sets; nothing is rendered from them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private MapStatus mapStatus;
    private int mapType = MAP_TYPE_NORMAL;
    private final List<Marker> overlays = new ArrayList<>();

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        overlays.add(marker);
        return marker;
    }
}
