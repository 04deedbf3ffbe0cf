/*
 * Boots the app inside Robolectric from a launcher intent, then follows up to ten further
 * activities that each screen starts. The main looper runs between steps so that server replies
 * land. It prints the final activity and the visible texts of its window and of any showing
 * dialog, then draws the window into a PNG. System properties choose the first activity, the
 * language and the output folder.
 */
package com.melvizo.qatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvizo.qatar.activity.SplashActivity;
import com.melvizo.qatar.util.LASession;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does: mvn test -Dtest=StartApp [-Dactivity=Name] [-Dlanguage=English].
 * Launches SplashActivity (or the named activity) against the stand-in server, follows the started
 * activities, then prints the screen's activity and visible texts and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend must be running, reseeded and set as the app's base address before the first
        // activity sends a request.
        TestBackend.start();
        if (System.getProperty("language") != null) {
            LASession.getInstance().setLanguage(RuntimeEnvironment.getApplication(), System.getProperty("language"));
        }
        String name = System.getProperty("activity", SplashActivity.class.getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A bare class name is taken from the activity package, while a name with a dot is used as
        // given: "MainActivity" becomes com.melvizo.qatar.activity.MainActivity.
        Activity activity = launch(name.contains(".") ? name : "com.melvizo.qatar.activity." + name, intent);
        // Four seconds of looper time let delayed posts on the first screen run, so a screen that
        // moves on after a delay has started its successor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Each loop consumes one started intent and builds its activity. The loop stops when
        // nothing more was started or after ten hops, so two screens that start each other cannot
        // loop forever.
        for (int i = 0; i < 10 && (intent = shadowOf(activity).getNextStartedActivity()) != null; i++) {
            activity = launch(intent.getComponent().getClassName(), intent);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under the buildDir property's folder, or under target when that property is
        // unset.
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** Starts the activity and lets its server answers land on the main looper. */
    private static Activity launch(String className, Intent intent) throws Exception {
        intent.setClassName(RuntimeEnvironment.getApplication(), className);
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                .setup().get();
        // Forty rounds of idle plus a 50 ms sleep give background calls about 2 s of real time to
        // answer and post results, and the next idle runs those results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Depth-first walk that prunes a whole subtree once a view is not shown, since isShown is
     * false when the view or any ancestor is not visible.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts print, but empty ones are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
