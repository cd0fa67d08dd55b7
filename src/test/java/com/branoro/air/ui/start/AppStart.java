/*
 * Walks the app's start screen by screen under Robolectric: a local CloudServer runs for the class
 * and its URL goes into the branoro.cloud property. The test resolves the launcher intent, builds
 * that activity, drains the main looper and dumps the screen, then follows whichever intent the
 * screen started. show gathers the window's visible texts through describe, adds a showing dialog
 * the activity owns, and writes the text and PNG pictures (through picture) under target/screens.
 */
package com.branoro.air.ui.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.cloud.CloudServer;

/**
 * README's start command, not a test (surefire runs it only when named: -Dtest=AppStart). It starts
 * the app as Android does: Robolectric makes the manifest's Application (App), then this opens the
 * manifest's MAIN/LAUNCHER activity, against the cloud stand-in (system property branoro.cloud). It
 * shows every screen the start reaches (the launcher, then each activity a screen starts, and the
 * dialog on top): as text on stdout and as a picture in target/screens. Facebook's Graph host is
 * the stand-in too (ShadowServerProtocol).
 *
 * <p>-Dstart.screens=N caps the number of screens (default 10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowServerProtocol.class, ShadowGraphRequestCompanion.class},
        instrumentedPackages = {"com.facebook", "com.facebook.internal"})
public class AppStart {

    private static CloudServer cloud;

    // Runs before Robolectric builds the Application for the test method, so the property is
    // already set when App starts.
    @BeforeClass
    public static void startCloud() throws IOException {
        cloud = new CloudServer().start(0);
        System.setProperty("branoro.cloud", cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== " + app.getClass().getName() + " started; cloud stand-in at " + cloud.url());
        File dir = new File("target/screens");
        dir.mkdirs();

        // Starts as a launcher would: an implicit MAIN/LAUNCHER intent limited to the app's own
        // package, so an activity from another package cannot be picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Reads -Dstart.screens as an integer; a missing or non-numeric value gives 10.
        int max = Integer.getInteger("start.screens", 10);
        // Besides the cap, the walk ends when a screen starts nothing or at either break below; a
        // cap of 0 opens no screen.
        for (int n = 1; intent != null && n <= max; n++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("== no activity for " + intent);
                break;
            }
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== screen " + n + ": " + info.activityInfo.name + " is not in the build yet");
                break;
            }
            intent.setClassName(app, screen.getName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // setup() runs the lifecycle up to resumed; idling the main looper then runs work the
            // screen posted, such as a dialog or a startActivity, before the screen is dumped and
            // the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            show(dir, n, activity);
            // Takes the intent this screen started, which the shadow removes from its queue; an
            // intent started through the application context is the fallback, and null ends the
            // loop.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void show(File dir, int n, Activity activity) throws IOException {
        // File stem such as 03-MainActivity; %02d keeps up to 99 screens in name order.
        String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
        StringBuilder text = new StringBuilder();
        text.append("== screen ").append(n).append(": ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finished)" : "").append('\n');
        View root = activity.getWindow().getDecorView();
        describe(root, "  ", text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and only if it is showing and owned by this activity,
        // so a dialog from an earlier screen is not reported again.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            text.append("  -- dialog on top:\n");
            describe(dialog.getWindow().getDecorView(), "    ", text);
            picture(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
        System.out.print(text);
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        picture(root, new File(dir, name + ".png"));
    }

    /** The visible texts of a view tree: labels, buttons and the hints of empty fields. */
    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText();
            // EditText is tested first because it is also a TextView and is usually clickable; any
            // other clickable TextView counts as a button.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // An empty view without a hint writes nothing; a non-empty one writes its text even if
            // it also has a hint.
            if (shown.length() == 0 && tv.getHint() != null) {
                out.append(indent).append('[').append(kind).append("] (").append(tv.getHint()).append(")\n");
            } else if (shown.length() > 0) {
                out.append(indent).append('[').append(kind).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the text is a flat list in child order
                // rather than a tree.
                describe(group.getChildAt(i), indent, out);
            }
        }
    }

    private static void picture(View view, File file) throws IOException {
        // A view never laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height, so such a view gets no picture.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
