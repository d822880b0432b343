/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, answers any
 * permission request as granted, and drains the main looper. It then prints the screen size, the
 * album captions and the clickable texts, and writes the drawn screen to a PNG. The order matters:
 * the request can only be read after setup, and the looper is idled after the grant so that posted
 * work runs before the views are read and drawn.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app as a user would: the launcher activity of the manifest, permissions allowed,
 * the camera opened. Prints what the first screen shows and saves target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by reflection, and asSubclass throws ClassCastException if it is not
        // an Activity. When the manifest declares no launcher, launch is null and this line
        // throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Asked for: " + Arrays.toString(request.requestedPermissions));
            // The shadow application gets the grant first, so checkSelfPermission inside the
            // callback below already sees it. The callback then gets PERMISSION_GRANTED for every
            // entry.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] allowed = new int[request.requestedPermissions.length];
            Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, allowed);
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        RecyclerView albums = activity.findViewById(R.id.recycler_view_hor_folder);
        StringBuilder shown = new StringBuilder();
        // Only the children the RecyclerView has laid out are read, not every adapter item, and
        // each child is expected to hold an R.id.tv_species TextView.
        for (int i = 0; i < albums.getChildCount(); i++) {
            shown.append(' ').append(((TextView) albums.getChildAt(i).findViewById(R.id.tv_species)).getText());
        }
        System.out.println("Albums:" + shown);
        System.out.println("Buttons:" + visibleTexts(activity.findViewById(R.id.root), new StringBuilder()));

        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream fails when no target
        // folder exists there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips every view that is not VISIBLE, together with its
     * subtree. It appends each clickable TextView with text, Buttons included, as " [text]", and
     * never enters a RecyclerView. For example, a LinearLayout holding a visible Button "Gallery"
     * and a gone Button "Share" gives " [Gallery]".
     */
    private static StringBuilder visibleTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
