/*
 * Gives every activity that extends it a shared status-bar look when it is created. On KitKat and
 * later the window is first set to draw under a translucent status bar. A tint manager then paints
 * that bar with the title bar colour, so the colour shows behind the bar on any API level.
 */
package com.calnolia.mobile.webprj;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.calnolia.mobile.webprj.utils.SystemBarTintManager;

/**
 * 无主标题的Activity父类
 */

public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS only exists from KitKat, so older releases skip it and get only
		// the tint manager calls below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);// 设置通知栏颜色
		tintManager.setStatusBarTintResource(R.color.title_bar_bg);
		tintManager.setAndroidNativeLightStatusBar(this, true);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The bit is OR-ed in to set it or AND-ed with its complement to clear it, so every other
		// window flag keeps its value; setAttributes is what makes the window apply the changed
		// flags.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

}
