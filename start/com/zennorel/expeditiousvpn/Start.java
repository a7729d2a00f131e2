/*
 * Runs the app's launcher screen once at a fixed 360x640dp xhdpi size and leaves its texts on
 * stdout and its picture in target. Both service bindings are registered before the activity is
 * built, so any bind it makes while starting is answered in-process. The VPN service is created
 * and started first so that its binder is ready to register. The main looper is drained before
 * drawing, so that posted work has finished and the window has been laid out.
 */
package com.zennorel.expeditiousvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.zennorel.expeditiousvpn.Utils.VpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, which stands for the phone: it binds the Play Store's billing
 * stand-in and the app's VpnService as the phone would, opens the launcher activity from the
 * manifest, prints the main screen's visible texts and writes a PNG of the window. Not a test:
 * run it with `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the billing action and package, so the binding only answers an app bind
        // made with that exact intent.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingStore"), new BillingStore());
        Intent vpn = new Intent(app, VpnService.class).setAction("START_SERVICE");
        // The service is created and started with START_SERVICE before its binder is taken, as a
        // bound client would find it running.
        VpnService service = Robolectric.buildService(VpnService.class, vpn).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, new ComponentName(app, VpnService.class), service.onBind(vpn));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so this follows whichever activity
        // the manifest declares.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Draining the main looper runs work posted during setup, such as server loading, before
        // the window is read.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the laid-out window size, which is 720x1280 pixels for 360x640dp at
        // xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first and prints each shown TextView with non-empty text, in
     * layout order; hidden views and empty labels are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
