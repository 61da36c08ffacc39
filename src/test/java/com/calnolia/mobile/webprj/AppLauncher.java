package com.calnolia.mobile.webprj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The app's start under Robolectric, the host here: `mvn -B -q test -Dtest=AppLauncher`. It plays the
 * device only: starts the manifest's launcher activity, grants the permissions it asks for, lets the
 * 2 s pass, starts what it opens and prints what is then on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        System.out.println("launched: " + activity.getClass().getSimpleName());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("permissions asked: " + String.join(", ", asked.requestedPermissions) + "; granted");
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(activity.getClass().getSimpleName() + " finishing: " + activity.isFinishing());
        Activity shown = start(shadowOf(app).getNextStartedActivity());
        System.out.println("on screen: " + shown.getClass().getSimpleName());
        WebView x5 = shown.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf((android.webkit.WebView) x5.getChildAt(0));
        System.out.println("WebView loaded: " + web.getLastLoadedUrl());
        System.out.println("JavaScript interface client registered: " + (web.getJavascriptInterface("client") != null));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
