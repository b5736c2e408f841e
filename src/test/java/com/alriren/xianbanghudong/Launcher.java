/*
 * Runs as a program rather than as a test. main starts a stub server when none is configured, then
 * has JUnit run the single launch test so that Robolectric's runner builds the Android
 * environment, and exits with the test's outcome. launch alternates real sleeps with looper time
 * so that network threads and scheduled posts both make progress. It follows each explicit
 * activity start, and print writes each screen's visible view tree.
 */
package com.alriren.xianbanghudong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host would: Robolectric creates the application from the manifest, the activity that
 * answers the launcher intent is started, the main looper runs for the time the screen needs, and the visible view
 * tree of the activity on top is printed, following the activities the app itself starts. With -Dlaunch.png=FILE
 * (and -Drobolectric.graphicsMode=NATIVE) the last screen is also saved as a PNG. The replacement server of stubs/server
 * is started on 127.0.0.1 first unless -Dxbhd.server is given.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        StubServer server = null;
        // With xbhd.server given, no stub is started and the app talks to that address;
        // xbhd.wechat is then left as given.
        if (System.getProperty("xbhd.server") == null) {
            server = StubServer.start(0);
            System.setProperty("xbhd.server", server.baseUrl());
            System.setProperty("xbhd.wechat", server.baseUrl() + "sns/");
            System.out.println("Server: " + server.baseUrl());
        }
        // JUnit runs the launch test so that its Robolectric runner sets up the application first.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (server != null) {
            server.stop();
        }
        // Exits with 0 on success and 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Builds an implicit launcher intent limited to this package, resolves it to the activity
        // declared for it, then makes it explicit so that start can load its class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // launch.seconds, 8 by default, sets the time followed; each round sleeps 100 ms of real
        // time and advances the looper clock by 100 ms, so 8 s gives 80 rounds.
        long seconds = Long.getLong("launch.seconds", 8);
        Activity top = start(launch);
        for (long waited = 0; waited < seconds * 10; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(top).getNextStartedActivity();
            // Only explicit starts are followed; the screen being left is printed before the next
            // one is built.
            if (next != null && next.getComponent() != null) {
                print(top);
                top = start(next);
            }
        }
        print(top);
        String png = System.getProperty("launch.png");
        if (png != null) {
            View root = top.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and PNG is lossless, so the quality
            // argument has no effect.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("Start: " + intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are left out together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids with no resource entry name are printed as numbers.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        // Text is shown in quotes only when there is some, and children are printed two spaces
        // further in.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
