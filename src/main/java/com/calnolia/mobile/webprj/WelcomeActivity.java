/*
 * Shows a splash image, then opens MainActivity after 2 seconds. From Android 6.0, storage-write
 * and camera permissions are requested first. If any is refused, the app's system settings page is
 * opened and the splash closes instead.
 */
package com.calnolia.mobile.webprj;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calnolia.mobile.webprj.utils.LogUtil;

public class WelcomeActivity extends BaseActivity {
	ImageView welcomeBg;
	RxPermissions rxPermissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcomeBg = findViewById(R.id.welcome_bg);
		Glide.with(this).load(R.mipmap.icon_welcome).into(welcomeBg);

		rxPermissions = new RxPermissions(this);
		// Below API 23 these permissions are granted at install time, so the main screen follows
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// RxPermissions emits a single boolean, which is true only when all requested
			// permissions are granted.
			rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(accept -> {
				if (accept){
					LogUtil.e("accept:  全部的权限都有了");
					initMainView();
				} else {
					LogUtil.e("accept:  这里需要到设置界面");
					startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
					finish();
				}
			});
		} else {
			initMainView();
		}
	}

	private void initMainView() {
		Handler handler = new Handler();
		// Calling finish after starting MainActivity keeps the splash off the back stack.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
}
