/*
 * Starts MainActivity from a launcher intent, then follows the chain of activities the app starts.
 * Each screen is given time to load, its visible texts are printed, and the activity it asks for
 * is built and set up next. A screen that starts nothing ends the walk and is saved as a PNG.
 */
package cc.ralnedor.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cc.ralnedor.mall.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Android's part only. Launches the app from its launcher entry
 * against the backend stand-in, starts each screen the app asks for, prints the texts on every
 * screen and saves the last one as target/start-screen.png. It drives no job.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = launch(MainActivity.class, launcher);
        System.out.println("backend stand-in: " + server().getBaseUrl());
        while (screen != null) {
            // Sleeping lets the request threads answer in real time; waitUntil with an always-true
            // condition then runs the main looper once, which delivers their replies.
            Thread.sleep(1500);
            waitUntil(() -> true);
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + screenText(screen));
            Intent next = nextStarted(screen);
            // An intent with no component names no activity class, so it ends the walk just as a
            // missing intent does.
            if (next == null || next.getComponent() == null) {
                save(screen.getWindow().getDecorView(), new File("target/start-screen.png"));
                screen = null;
            } else {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The bitmap is sized from the laid-out decor view, and native graphics mode lets draw
        // fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
