// Stand-in for Baidu map's BaiduMapOptions: the map view's control settings; kept, no controls are drawn.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    private boolean zoomControlsEnabled = true;
    private boolean scaleControlEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        this.scaleControlEnabled = enabled;
        return this;
    }
}
