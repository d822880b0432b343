/*
 * Helpers shared by the Robolectric tests. freshApp resets process-wide state, and startCamera
 * grants the permissions and drives CameraActivity up to resumed. idle and waitFor run work posted
 * to the main thread, and the reflection helpers reach private fields the app does not expose.
 * Tests call freshApp first, since the later steps depend on singletons built afresh.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.AppHelper;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared steps of the tests: a fresh app state, the camera screen started as a user starts it,
 * and waiting for work the app hands to other threads.
 */
public final class AppTestSupport {

    /**
     * The four permissions CameraActivity asks for, in request order; tests compare the request
     * with this array and grant exactly these.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};

    private AppTestSupport() {
    }

    /**
     * Each test starts from a new application and a new storage folder: the process-wide
     * singletons and FileProvider's cache of roots are cleared to bind to them, and the public
     * directories are put in the storage root, where a device has them.
     */
    public static void freshApp() throws Exception {
        setStatic(UserPreferences.class, "instance", null);
        setStatic(AppHelper.class, "instance", null);
        // The field must exist under this name in the FileProvider class on the test classpath, or
        // getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant happens in the shadow, so permission checks report granted without any dialog.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /**
     * Starts CameraActivity with the permissions already allowed, and lets the camera open.
     */
    public static ActivityController<CameraActivity> startCamera() {
        grantPermissions();
        // Permissions are granted before the activity is built, so it never asks; setup drives
        // create, start, post-create, resume and visible in turn.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs every task due on the paused main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, giving other threads real time.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds, before it fails; the sleep gives
        // background threads real time to progress between checks.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Every shown text of the sheet outside its cards is dark, so it reads on the light sheet.
     */
    public static void assertTextsDark(View view) {
        // Cards and views that are not visible are skipped together with their whole subtrees.
        if (view instanceof CardView || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            int color = ((TextView) view).getCurrentTextColor();
            // Dark means alpha above 128 and luminance below 0.3: black passes with luminance 0,
            // and white fails with 1.
            assertTrue(((TextView) view).getText() + " is light", Color.alpha(color) > 128 && Color.luminance(color) < 0.3f);
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertTextsDark(((ViewGroup) view).getChildAt(i));
        }
    }

    public static Object getField(Object target, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
