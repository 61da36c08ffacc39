/*
 * Runs the app's launch path as a smoke check. It starts the launcher activity, grants any
 * permissions it asked for and lets delayed work run. It then starts whatever activity was opened
 * and prints the page it loaded and whether the page bridge object is registered.
 */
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
 * The start, under Robolectric as the device: `mvn -B -q test -Dtest=AppLauncher`. Starts the
 * manifest's launcher, grants what it asks for, lets 2 s pass and prints what is then on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is found the way a home screen finds it, from the package's launch intent.
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("granted: " + String.join(", ", asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // An int array of zeros reports every permission as granted, since PERMISSION_GRANTED
            // is 0.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        // Two virtual seconds let delayed posts on the main looper run, such as the start of the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(activity.getClass().getSimpleName() + " finishing: " + activity.isFinishing());
        Activity shown = start(shadowOf(app).getNextStartedActivity());
        // The wrapper view's first child is the platform WebView, whose shadow records loaded URLs
        // and JavaScript interfaces.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((WebView) shown.findViewById(R.id.web_view)).getChildAt(0));
        System.out.println("on screen: " + shown.getClass().getSimpleName() + ", WebView loaded " + web.getLastLoadedUrl()
                + ", client registered: " + (web.getJavascriptInterface("client") != null));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("start: " + intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
