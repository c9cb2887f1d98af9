/*
 * Starts the app's launcher activity from the manifest's launch intent, exactly as a device would.
 * It then runs the main looper until the categories list has rows and the slider has an adapter,
 * draws the window into a bitmap and saves it as a PNG.
 */
package org.garletra.top;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (tools/start.sh, with the stub server running): does what the device does, launching
 * the manifest's launcher activity, lets the server's answers arrive, and saves the screen as
 * target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName gives Class<?>, hence the unchecked cast that the method's annotation
        // covers.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // Passing the launcher intent hands the activity the same intent a real start would.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        RecyclerView categories = activity.findViewById(R.id.recyclerView);
        // Stops early once both lists are filled; otherwise it gives up after 500 rounds of at
        // least 10 ms each and saves whatever is on screen.
        for (int i = 0; i < 500 && (categories.getAdapter().getItemCount() == 0 || ((RecyclerView) activity.findViewById(R.id.c_viewPager)).getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs work posted by the final answers before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; createBitmap throws if the decor
        // view was never laid out to a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory and is made absolute so the
        // printed path is exact.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Live TV categories: " + categories.getAdapter().getItemCount() + "; screen saved to " + file);
    }
}
