/*
 * Shows an address and a map centred on coordinates passed as intent string extras, marked with a
 * pin. initView creates the map view in code, places it in rl_map_site and keeps its controller in
 * mBaiduMap. initData then parses the coordinates and calls initOverlay, which needs that
 * controller, so initView must run first. onResume, onPause and onDestroy pass the lifecycle on to
 * the map view, and the marker icon is recycled on destroy.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.LogUtils;

public class SiteActivity extends BaseActivity {
	private static final String TAG = "SiteActivity";
	
	private RelativeLayout rl_map_site;

	private MapView mMapView;  
    private BaiduMap mBaiduMap;  
    
	private String site;
	private TextView tv_address_site;
	private String latitude;
	private String longitude;

	private double lat;
	private double lng;
	
	private Marker mMarker;
    /**
     * Marker icon loaded once when the activity is created, used by initOverlay and recycled in
     * onDestroy.
     */
    BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker);

	@Override
	protected int getResLayoutId() {
		return R.layout.activity_site;
	}

	@Override
	protected void initView() {
		initActionBar(false);
		getTitleTextView().setText("位置信息");
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SiteActivity.this.finish();
			}
		});

		rl_map_site = (RelativeLayout) findViewById(R.id.rl_map_site);
		tv_address_site = (TextView) findViewById(R.id.tv_address_site);
		
		initMapView();
	}

	private void initMapView() {
		BaiduMapOptions options = new BaiduMapOptions();
		// Hides the zoom buttons and scale bar; the map view is built from these options instead
		// of from the layout.
		options.zoomControlsEnabled(false).scaleControlEnabled(false);
		mMapView = new MapView(this, options);
        RelativeLayout.LayoutParams parems = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
                );
		
		rl_map_site.addView(mMapView, parems);
		mBaiduMap = mMapView.getMap();
		
        //普通地图 ,mBaiduMap是地图控制器对象    
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	protected void initData() {
		site = getIntent().getStringExtra("site");
		tv_address_site.setText(site);
		
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		
		LogUtils.e(TAG, "latitude="+latitude+" : longitude="+longitude);
		
		// A missing extra makes parseDouble throw NullPointerException and non-numeric text throws
		// NumberFormatException; neither is caught here.
		lat = Double.parseDouble(latitude);
		lng = Double.parseDouble(longitude);
		
		initOverlay();
	}

	private void initOverlay() {
        // LatLng takes latitude first, then longitude.
        LatLng ll = new LatLng(lat, lng);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(mBitmapDescriptor).zIndex(9).draggable(true);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(markerOptions);
        
        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        
        // Moves the camera to the marker position at zoom 15.
        MapStatus mMapStatus = new MapStatus.Builder()
        .target(ll)
        .zoom(15)
        .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	protected void onResume() {
		// The map view is resumed before super.onResume and paused before super.onPause, keeping
		// its rendering in step with the activity.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
        // The icon is recycled only after the map view that draws the marker has been destroyed.
        mBitmapDescriptor.recycle();
	}
}
