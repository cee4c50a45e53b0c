/*
 * Starts a separate JVM that runs the backend server source file on the port taken from
 * AppConstants.BASE_URL, and waits until that port accepts connections. It then resolves the app's
 * launcher activity through the package manager and builds it through Robolectric's lifecycle. The
 * laid-out decor view is drawn into a PNG and walked to print its visible texts. The backend
 * process is destroyed in a finally block, so it stops whether the launch succeeds or throws.
 */
package com.velvelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;

import sd.AppConstants;

/**
 * The app's start in its host: runs the backend stand-in, launches the launcher activity that
 * the manifest names, writes the screen to target/start-screen.png and prints its texts.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // URL.getPort gives -1 when BASE_URL names no explicit port; waitForPort then fails after
        // its retries.
        int port = new URL(AppConstants.BASE_URL).getPort();
        // The child java process runs the source file directly with the port as its only argument.
        // The relative path resolves against the current working directory, so the test must run
        // from the project root. inheritIO sends the server's output to the test console.
        Process backend = new ProcessBuilder("java", "stubs/backend/BackendServer.java", String.valueOf(port))
                .inheritIO().start();
        try {
            // The server has to be listening before the activity is built, or requests made on
            // launch find nothing.
            waitForPort(port);
            Context context = RuntimeEnvironment.getApplication();
            // Restricting the intent to the app's own package makes resolveActivity pick this
            // app's MAIN/LAUNCHER entry from its manifest.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(context, info.activityInfo.name);
            // setup() runs create, start, resume and makes the activity visible, so the decor view
            // is measured and laid out before it is drawn.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
            View screen = activity.getWindow().getDecorView();
            // Size comes from the class qualifiers: 360x640dp at xhdpi (2x) gives a 720x1280 pixel
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // The class's NATIVE graphics mode makes this draw produce real pixels.
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws
            // FileNotFoundException.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.activityInfo.name + " through "
                    + context.getClass().getName() + "; picture: " + png.getAbsolutePath());
            printTexts(screen);
        } finally {
            // Without this, the child JVM would keep holding the port for later runs.
            backend.destroy();
        }
    }

    /**
     * Depth-first walk, parent before children, printing each non-empty TextView (buttons
     * included) indented by two spaces. A view that is INVISIBLE or GONE is skipped together with
     * its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Opens and at once closes a loopback TCP connection; any exception counts as "not ready yet".
     * 100 tries 200 ms apart give up after about 20 seconds.
     */
    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the backend stand-in did not start on port " + port);
    }
}
