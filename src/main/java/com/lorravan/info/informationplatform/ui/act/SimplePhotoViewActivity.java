/*
 * Shows the bitmap stored in SignActivity.mBitmap as a zoomable photo on a black, translucent
 * window that keeps the screen on, and closes when the photo is tapped.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lorravan.info.informationplatform.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SimplePhotoViewActivity extends BaseActivity {

	private PhotoView pv_simple_photo_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window format, keep-screen-on flag and black background are set before
		// super.onCreate runs.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawableResource(R.color.black);   // 设置窗口的背景资源ID
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getResLayoutId() {
		return R.layout.activity_simple_photo_view;
	}

	@Override
	protected void initView() {
		pv_simple_photo_view = (PhotoView) findViewById(R.id.pv_simple_photo_view);
	}

	@Override
	protected void initData() {
		Bitmap mBitmap = SignActivity.mBitmap;
		// With no stored bitmap the view stays empty; tapping the photo area still closes the
		// screen.
		if (mBitmap != null) {
			pv_simple_photo_view.setImageBitmap(mBitmap);
		}

		pv_simple_photo_view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
}
