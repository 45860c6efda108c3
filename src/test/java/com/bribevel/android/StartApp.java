/*
 * Order matters here. The backend is created before the activity is built, so any request the
 * launcher screen makes during setup has a server to answer it. The finally block stops it even
 * when resolving, drawing or saving fails. Native graphics mode makes draw() fill the bitmap with
 * real pixels, which the saved picture depends on.
 */
package com.bribevel.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import modules.server.ServerHelper;

/**
 * The start: does the host's part and no more. Starts the backend replacement, finds the app's
 * launcher activity through the package manager, launches it, prints the texts on its screen and
 * saves a picture of it as target/start-screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Listens on the same port the app's ServerHelper targets. PORT is held as a string, so it
        // is parsed here, and a bad value would throw before the try.
        Backend backend = new Backend(Integer.parseInt(ServerHelper.PORT));
        try {
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bribevel.android"), 0).get(0);
            // The class is loaded by the name the package manager returned, so the run follows
            // whatever the manifest marks as launcher. With no launcher, get(0) above throws.
            Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // visible() attaches the window so the decor view gets a real size. At zero width or
            // height, createBitmap below would throw.
            Activity activity = Robolectric.buildActivity(activityClass, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
            System.out.println("Started " + launcher.activityInfo.name + "; on the screen:");
            for (String text : AppTestBase.texts(activity)) {
                System.out.println("  " + text);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist there.
            File png = new File("target", "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as " + png.getPath());
        } finally {
            backend.stop();
        }
    }
}
