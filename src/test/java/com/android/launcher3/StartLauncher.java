package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program on the Robolectric host (not a test: Surefire's default includes skip it):
 * the replacement server, a few launchable apps, the real LauncherApplication and the HOME
 * activity with the splash screen over it. Prints what is on screen and writes
 * target/launcher.png and target/splash.png.
 *
 *     mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host.installApps();
        Launcher launcher = Host.startLauncher().get();
        print("Launcher, page " + launcher.getWorkspace().getCurrentPage(), launcher);
        shoot(launcher, "launcher");

        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Activity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
            // The scene picker shows after two seconds.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print("Over the launcher", splash);
            shoot(splash, "splash");
        }
    }

    static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }

    static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        if (activity instanceof Launcher) {
            // The system draws the wallpaper behind the launcher's window.
            Bitmap wallpaper = ((Launcher) activity).getCurrentWallpaper();
            canvas.drawBitmap(wallpaper, null, new Rect(0, 0, b.getWidth(), b.getHeight()), null);
        }
        root.draw(canvas);
        File out = new File("target/" + name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
