/*
 * Robolectric tests of CameraActivity driven as a user drives it: permissions, capture into
 * albums, the flash, menu and filter controls with their stored counters, gestures, the options
 * sheet and the album-selection broadcast. Each test starts from freshApp and usually from
 * startCamera, then presses views or calls listeners and checks the CameraView, the files in the
 * albums and UserPreferences. Saving runs off the main thread, so file checks go through waitFor.
 * Several tests destroy the activity and start a new one to show that a setting survives through
 * the stored preferences.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.assertTextsDark;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.getField;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.idle;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.startCamera;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;
import com.otaliastudios.cameraview.WhiteBalance;
import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;
import com.welvitro.krishnapratapsingh.ilkcam.menu.FAQActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * The app folder and its default album as the tests expect them on external storage; the
     * activity creates the album, not this setup.
     */
    private File appRoot;
    private File defaultAlbum;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity, or singletons left from an earlier test would keep the old
        // application and storage.
        AppTestSupport.freshApp();
        appRoot = new File(Environment.getExternalStorageDirectory(), "IlkCam");
        defaultAlbum = new File(appRoot, "Default");
    }

    @Test
    public void startWithoutPermissionsAsksAndOpensCameraOnceGranted() {
        // No permissions are granted, so the activity has to ask before it opens the camera.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 1 and lists the four permissions in order, and an explanation
        // dialog with a yes button shows alongside it.
        assertEquals(1, request.requestCode);
        assertArrayEquals(AppTestSupport.PERMISSIONS, request.requestedPermissions);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.yes));
        CameraView camera = activity.findViewById(R.id.camera);
        RecyclerView filters = activity.findViewById(R.id.recycler_view_hor_filter);
        // Until the grant, the camera stays closed and the filter list has no adapter at all.
        assertFalse(camera.isStarted());
        assertNull(filters.getAdapter());

        AppTestSupport.grantPermissions();
        // One PERMISSION_GRANTED for each requested permission, matching the four entries; the
        // shadow grant above lets later permission checks pass too.
        int[] granted = new int[4];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, granted);
        idle();
        assertTrue(camera.isStarted());
        // Once granted, the camera opens and the filter list is built with its five white-balance
        // rows.
        assertEquals(5, filters.getAdapter().getItemCount());
    }

    @Test
    public void startCreatesDefaultAlbumAndListsIt() {
        // startCamera alone must create the Default album and show it as the only album row.
        CameraActivity activity = startCamera().get();
        assertTrue(defaultAlbum.isDirectory());
        assertEquals(Arrays.asList("Default"), rowTexts(activity.findViewById(R.id.recycler_view_hor_folder)));
    }

    @Test
    public void shutterTapSavesDecodableJpegIntoSelectedAlbumAndShowsThumbnail() throws Exception {
        CameraActivity activity = startCamera().get();
        // The picture is saved off the main thread, so the check polls until the album holds one
        // file.
        activity.findViewById(R.id.capturePhoto).performClick();
        waitFor(() -> defaultAlbum.list().length == 1);
        File photo = defaultAlbum.listFiles()[0];
        // Eight digits, an underscore, then six digits, the shape a date and time stamp gives.
        assertTrue(photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(photo)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a real JPEG and not only
        // named as one.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap decoded = BitmapFactory.decodeFile(photo.getPath());
        assertNotNull(decoded);
        // The saved picture is 1600 pixels wide, while the preview thumbnail holds a bitmap 50
        // pixels wide.
        assertEquals(1600, decoded.getWidth());
        ImageView preview = activity.findViewById(R.id.imagePreview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(50, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void volumeDownTakesPhoto() throws Exception {
        CameraActivity activity = startCamera().get();
        // The key event goes straight to onKeyDown, and volume down acts as the shutter.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor(() -> defaultAlbum.list().length == 1);
        assertTrue(defaultAlbum.list()[0].endsWith(".jpg"));
    }

    @Test
    public void videoButtonSwitchesToVideoAndShutterRecordsMp4IntoAlbum() throws Exception {
        CameraActivity activity = startCamera().get();
        CameraView camera = activity.findViewById(R.id.camera);
        View shutter = activity.findViewById(R.id.capturePhoto);
        View preview = activity.findViewById(R.id.imagePreview);
        activity.findViewById(R.id.captureVideo).performClick();
        // The video button switches the session to VIDEO and gives the shutter the start_video
        // background; one shutter click starts recording and shows stop_video.
        assertEquals(SessionType.VIDEO, camera.getSessionType());
        assertEquals(R.drawable.start_video, background(shutter));
        shutter.performClick();
        assertEquals(R.drawable.stop_video, background(shutter));
        // The second click stops recording; the file and the preview appear later, so both are
        // awaited together.
        shutter.performClick();
        waitFor(() -> defaultAlbum.list().length == 1 && preview.getVisibility() == View.VISIBLE);
        File video = defaultAlbum.listFiles()[0];
        // The video follows the picture naming but ends in .mp4, and it must not be empty.
        assertTrue(video.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        assertTrue(video.length() > 0);
        assertEquals(R.drawable.start_video, background(shutter));
        // Pressing the video button again returns to picture mode.
        activity.findViewById(R.id.captureVideo).performClick();
        assertEquals(SessionType.PICTURE, camera.getSessionType());
    }

    @Test
    public void flashCyclesAutoOnTorchOffAndIsRestored() {
        ActivityController<CameraActivity> controller = startCamera();
        CameraActivity activity = controller.get();
        CameraView camera = activity.findViewById(R.id.camera);
        // Flash starts on AUTO, and each press moves one step through AUTO, ON, TORCH, OFF and
        // back to AUTO.
        assertEquals(Flash.AUTO, camera.getFlash());
        Flash[] cycle = {Flash.ON, Flash.TORCH, Flash.OFF, Flash.AUTO, Flash.ON, Flash.TORCH};
        for (Flash expected : cycle) {
            activity.findViewById(R.id.camflash).performClick();
            assertEquals(expected, camera.getFlash());
        }
        // The stored counter holds the position of the current mode in that cycle: after six
        // presses the flash is TORCH, position 2 when AUTO counts as 0.
        assertEquals(2, UserPreferences.getInstance(activity).getFlashButtonCounter());
        // Destroying this activity and starting a new one shows the flash is read back from
        // UserPreferences and not kept in memory.
        controller.pause().stop().destroy();

        CameraActivity again = startCamera().get();
        CameraView restored = again.findViewById(R.id.camera);
        assertEquals(Flash.TORCH, restored.getFlash());
        // The restored position also drives the next press, so TORCH moves on to OFF.
        again.findViewById(R.id.camflash).performClick();
        assertEquals(Flash.OFF, restored.getFlash());
    }

    @Test
    public void floatingMenuTogglesHdrGridAndQualityAndTheyAreRestored() throws Exception {
        ActivityController<CameraActivity> controller = startCamera();
        CameraActivity activity = controller.get();
        CameraView camera = activity.findViewById(R.id.camera);
        // The defaults are HDR off and video quality MAX_480P.
        assertEquals(Hdr.OFF, camera.getHdr());
        assertEquals(VideoQuality.MAX_480P, camera.getVideoQuality());
        // The HDR icon's parent is its menu item, which is not attached until the floating menu
        // opens.
        View hdrItem = (View) ((View) getField(activity, "hdrIcon")).getParent();
        assertFalse(hdrItem.isAttachedToWindow());
        menuButton(activity.getWindow().getDecorView()).performClick();
        // One second of looper time lets the opening animation finish, after which the item is
        // attached and fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hdrItem.isAttachedToWindow());
        assertEquals(1f, hdrItem.getAlpha(), 0.01f);
        click(activity, "hdrIcon");
        click(activity, "gridIcon");
        click(activity, "qualityIcon");
        // Quality is pressed twice, and from MAX_480P two steps reach MAX_1080P with its counter
        // at 2; HDR and grid each take one step, to ON and DRAW_3X3, with counter 1.
        click(activity, "qualityIcon");
        assertEquals(Hdr.ON, camera.getHdr());
        assertEquals(Grid.DRAW_3X3, camera.getGrid());
        assertEquals(VideoQuality.MAX_1080P, camera.getVideoQuality());
        UserPreferences prefs = UserPreferences.getInstance(activity);
        assertEquals(1, prefs.getHdrButtonCounter());
        assertEquals(1, prefs.getGridButtonCounter());
        assertEquals(2, prefs.getVidQualityCounter());
        controller.pause().stop().destroy();

        CameraActivity again = startCamera().get();
        CameraView restored = again.findViewById(R.id.camera);
        assertEquals(Hdr.ON, restored.getHdr());
        assertEquals(Grid.DRAW_3X3, restored.getGrid());
        assertEquals(VideoQuality.MAX_1080P, restored.getVideoQuality());
        // After the restore, one more press of each brings HDR and grid back to off, and quality
        // moves from MAX_1080P on to HIGHEST.
        click(again, "hdrIcon");
        click(again, "gridIcon");
        click(again, "qualityIcon");
        assertEquals(Hdr.OFF, restored.getHdr());
        assertEquals(Grid.OFF, restored.getGrid());
        assertEquals(VideoQuality.HIGHEST, restored.getVideoQuality());
    }

    @Test
    public void filterListShuffleAndTapApplyWhiteBalanceAndKeepIt() {
        ActivityController<CameraActivity> controller = startCamera();
        CameraActivity activity = controller.get();
        CameraView camera = activity.findViewById(R.id.camera);
        RecyclerView filters = activity.findViewById(R.id.recycler_view_hor_filter);
        // The rows show the white balances by lower-case name, in alphabetical order.
        assertEquals(Arrays.asList("auto", "cloudy", "daylight", "fluorescent", "incandescent"), rowTexts(filters));
        WhiteBalance[] shuffled = {WhiteBalance.CLOUDY, WhiteBalance.DAYLIGHT, WhiteBalance.FLUORESCENT,
                WhiteBalance.INCANDESCENT, WhiteBalance.AUTO};
        // Shuffle steps to the next row on each press and wraps after the last, so five presses
        // run from CLOUDY through INCANDESCENT and land back on AUTO.
        for (WhiteBalance expected : shuffled) {
            activity.findViewById(R.id.suffle_filter).performClick();
            idle();
            assertEquals(expected, camera.getWhiteBalance());
        }
        // Row 3 is fluorescent, and tapping it both applies FLUORESCENT and stores 3, the row
        // index, as the shuffle counter.
        filters.getChildAt(3).performClick();
        idle();
        assertEquals(WhiteBalance.FLUORESCENT, camera.getWhiteBalance());
        assertEquals(3, UserPreferences.getInstance(activity).getShuffleFilterCounter());
        controller.pause().stop().destroy();

        // A new activity applies the stored white balance before any press.
        CameraActivity again = startCamera().get();
        assertEquals(WhiteBalance.FLUORESCENT, ((CameraView) again.findViewById(R.id.camera)).getWhiteBalance());
    }

    @Test
    public void switchCameraFlipsFacingAndFrontForcesHdrOff() throws Exception {
        CameraActivity activity = startCamera().get();
        CameraView camera = activity.findViewById(R.id.camera);
        // HDR is switched on first, so the flip has something to force off.
        click(activity, "hdrIcon");
        assertEquals(Hdr.ON, camera.getHdr());
        // Switching to the front camera turns HDR off and also resets the stored HDR counter to 0.
        activity.findViewById(R.id.toggleCamera).performClick();
        assertEquals(Facing.FRONT, camera.getFacing());
        assertEquals(Hdr.OFF, camera.getHdr());
        assertEquals(0, UserPreferences.getInstance(activity).getHdrButtonCounter());
        activity.findViewById(R.id.toggleCamera).performClick();
        // A second flip returns to the back camera.
        assertEquals(Facing.BACK, camera.getFacing());
    }

    @Test
    public void plusButtonCreatesAlbumAndRefusesExistingName() {
        CameraActivity activity = startCamera().get();
        RecyclerView albums = activity.findViewById(R.id.recycler_view_hor_folder);
        // The plus button opens a dialog with a name field; yes creates the folder under the app
        // folder, closes the dialog and adds the new row after Default.
        activity.findViewById(R.id.createSubFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("Trip");
        dialog.findViewById(R.id.yes).performClick();
        idle();
        assertTrue(new File(appRoot, "Trip").isDirectory());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Default", "Trip"), rowTexts(albums));

        activity.findViewById(R.id.createSubFolder).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.dialog_edit_text)).setText("Trip");
        // A second Trip is refused: the dialog stays open and the rows are unchanged.
        second.findViewById(R.id.yes).performClick();
        idle();
        assertTrue(second.isShowing());
        assertEquals(Arrays.asList("Default", "Trip"), rowTexts(albums));
    }

    @Test
    public void tappingAlbumHighlightsItAndNextPhotoGoesThere() throws Exception {
        File trip = new File(appRoot, "Trip");
        // Trip exists before the activity starts, so it appears as the second row next to Default.
        assertTrue(trip.mkdirs());
        CameraActivity activity = startCamera().get();
        RecyclerView albums = activity.findViewById(R.id.recycler_view_hor_folder);
        albums.getChildAt(1).performClick();
        idle();
        // After Trip is tapped, the Default row keeps a plain ColorDrawable background on
        // top_layout while the selected Trip row has some other drawable, which is how the
        // highlight is checked.
        assertTrue(albums.getChildAt(0).findViewById(R.id.top_layout).getBackground() instanceof ColorDrawable);
        assertFalse(albums.getChildAt(1).findViewById(R.id.top_layout).getBackground() instanceof ColorDrawable);
        activity.findViewById(R.id.capturePhoto).performClick();
        // The next picture lands in Trip and none in Default, so the selection changes the save
        // folder.
        waitFor(() -> trip.list().length == 1);
        assertEquals(0, defaultAlbum.list().length);
    }

    @Test
    public void verticalScrollZoomsAndHorizontalScrollExposesWithTheirRings() throws Exception {
        CameraActivity activity = startCamera().get();
        CameraView camera = activity.findViewById(R.id.camera);
        View zoomRing = activity.findViewById(R.id.seekbar_zoom);
        View exposureRing = activity.findViewById(R.id.seekbar_exposer);
        TextView label = activity.findViewById(R.id.scroll_entity);
        // An upward drag at fixed x, from y 300 to 150, zooms in, shows the zoom ring with
        // progress above 0 and labels it Zoom.
        scroll(camera, 100, 300, 100, 150);
        assertTrue(camera.getZoom() > 0);
        assertEquals(View.VISIBLE, zoomRing.getVisibility());
        assertEquals("Zoom", label.getText().toString());
        assertTrue((int) getField(zoomRing, "progress") > 0);

        // A rightward drag at fixed y, from x 50 to 200, raises exposure correction, swaps the
        // zoom ring for the exposure ring and labels it Exposer; its progress passes 50, the
        // middle, because the correction went above 0.
        scroll(camera, 50, 200, 200, 200);
        assertTrue(camera.getExposureCorrection() > 0);
        assertEquals(View.VISIBLE, exposureRing.getVisibility());
        assertEquals(View.GONE, zoomRing.getVisibility());
        assertEquals("Exposer", label.getText().toString());
        assertTrue((int) getField(exposureRing, "progress") > 50);
    }

    @Test
    public void longPressOnExplorerShowsItsHint() {
        CameraActivity activity = startCamera().get();
        // The hint is looked for among the direct children of the decor view that are TextViews.
        activity.findViewById(R.id.goToExplorer).performLongClick();
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) decor.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(texts.contains(activity.getString(R.string.explorer_hint)));
    }

    @Test
    public void optionsSheetShowsVersionAndOpensHelpRateShareContactPrivacy() throws Exception {
        CameraActivity activity = startCamera().get();
        ShadowActivity shadow = shadowOf(activity);
        // The launcher icon opens the options sheet, which shows the app version and keeps all
        // text outside its cards dark.
        click(activity, "launcherIcon");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("1.0.0", ((TextView) sheet.findViewById(R.id.appversionshow)).getText().toString());
        assertTextsDark(sheet.findViewById(R.id.appversionshow).getRootView());

        // Each entry starts one activity, read in order with getNextStartedActivity: help opens
        // FAQActivity, and rate views the store page for this package.
        sheet.findViewById(R.id.help_bottom).performClick();
        assertEquals(FAQActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        sheet.findViewById(R.id.rate_bottom).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        // Share goes through a chooser whose wrapped intent carries a text with the app's link;
        // idle runs any posted work before the started intent is read.
        sheet.findViewById(R.id.share_bottom).performClick();
        idle();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://links.example/"));
        // Contact also uses a chooser, and message/rfc822 is the MIME type of an e-mail message.
        sheet.findViewById(R.id.contact_bottom).performClick();
        Intent contact = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        assertEquals("message/rfc822", ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Privacy opens a second dialog, distinct from the sheet and without the version field,
        // whose text is dark as well.
        sheet.findViewById(R.id.privacy_policy).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, privacy);
        assertTrue(privacy.isShowing());
        assertNull(privacy.findViewById(R.id.appversionshow));
        assertTextsDark(privacy.findViewById(R.id.close).getRootView());
        // The privacy sheet's view sits three parents above its close button.
        View privacySheet = (View) ((View) privacy.findViewById(R.id.close).getParent().getParent()).getParent();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Both height and peek height equal the screen height, so the privacy sheet opens fully
        // expanded.
        assertEquals(screenHeight, privacySheet.getLayoutParams().height);
        assertEquals(screenHeight, BottomSheetBehavior.from(privacySheet).getPeekHeight());
        // close is looked up on the first sheet, and clicking it dismisses that sheet.
        sheet.findViewById(R.id.close).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void exposureAndZoomRingsMapValuesToSteps() throws Exception {
        CameraActivity activity = startCamera().get();
        CameraView camera = activity.findViewById(R.id.camera);
        View exposureRing = activity.findViewById(R.id.seekbar_exposer);
        View zoomRing = activity.findViewById(R.id.seekbar_zoom);
        // Pairs of exposure correction and expected ring step over the range -2 to 2: 0 sits at
        // the middle step 50 and 2 at 100, but -2 gives 5 and the other values land on multiples
        // of 5, so the mapping is stepped rather than a plain linear scale.
        float[][] exposures = {{0f, 50}, {-0.3f, 35}, {-0.6f, 30}, {-0.8f, 25}, {-2f, 5}, {0.5f, 65}, {1.8f, 90}, {2f, 100}};
        for (float[] pair : exposures) {
            camera.setExposureCorrection(pair[0]);
            // The listeners are called directly with the new value and range, as when the camera
            // reports a change, and the ring must follow the value each time.
            for (CameraListener listener : listeners(camera)) {
                listener.onExposureCorrectionChanged(pair[0], new float[]{-2f, 2f}, new PointF[0]);
            }
            assertEquals("exposure " + pair[0], (int) pair[1], (int) getField(exposureRing, "progress"));
        }
        // Zoom from 0 to 1 maps onto the steps 0 to 5: 0.1 gives 1, 0.3 gives 2, 0.6 gives 3, 0.8
        // gives 4, and 1 the top step.
        float[][] zooms = {{0f, 0}, {0.1f, 1}, {0.3f, 2}, {0.6f, 3}, {0.8f, 4}, {1f, 5}};
        for (float[] pair : zooms) {
            camera.setZoom(pair[0]);
            for (CameraListener listener : listeners(camera)) {
                listener.onZoomChanged(pair[0], new float[]{0f, 1f}, new PointF[0]);
            }
            assertEquals("zoom " + pair[0], (int) pair[1], (int) getField(zoomRing, "progress"));
        }
    }

    @Test
    public void albumBroadcastAcceptsOnlyPathsInsideAppFolder() throws Exception {
        File trip = new File(appRoot, "Trip");
        assertTrue(trip.mkdirs());
        CameraActivity activity = startCamera().get();
        UserPreferences prefs = UserPreferences.getInstance(activity);
        // A path inside the app folder is accepted and stored as the selected album.
        selectAlbum(activity, trip.getPath());
        assertEquals(trip.getPath(), prefs.getSelectedAlbumPath());
        String storage = Environment.getExternalStorageDirectory().getPath();
        // Each of these is refused and leaves Trip selected: a sibling folder whose name only
        // begins with the app folder's name, the app folder itself, and a path whose .. parts
        // climb out of it.
        for (String refused : new String[]{storage + "/IlkCamOld/x", appRoot.getPath(), trip.getPath() + "/../../x"}) {
            selectAlbum(activity, refused);
            assertEquals(refused, trip.getPath(), prefs.getSelectedAlbumPath());
        }
        // The capture confirms that the refused paths did not move saving away from Trip.
        activity.findViewById(R.id.capturePhoto).performClick();
        waitFor(() -> trip.list().length == 1);

        // A bare name, here dEFAULT in odd case, is stored exactly as sent rather than refused.
        selectAlbum(activity, "dEFAULT");
        assertEquals("dEFAULT", prefs.getSelectedAlbumPath());
        selectAlbum(activity, trip.getPath());
        // A missing path, sent after Trip is selected again, resets the choice to the Default
        // album's full path, and the next picture goes there.
        selectAlbum(activity, null);
        assertEquals(appRoot + "/Default", prefs.getSelectedAlbumPath());
        activity.findViewById(R.id.capturePhoto).performClick();
        waitFor(() -> defaultAlbum.list().length == 1);
    }

    @Test
    public void albumReceiverWorksAfterPauseAndResumeAndIsReleasedAtDestroy() throws Exception {
        File trip = new File(appRoot, "Trip");
        assertTrue(trip.mkdirs());
        ActivityController<CameraActivity> controller = startCamera();
        CameraActivity activity = controller.get();
        UserPreferences prefs = UserPreferences.getInstance(activity);
        // Pausing and resuming must leave the album receiver registered, and a broadcast sent
        // through the context still reaches it.
        controller.pause().resume();
        activity.sendBroadcast(new Intent("selectedGroupDir").putExtra("groupDirName", trip.getPath()));
        idle();
        assertEquals(trip.getPath(), prefs.getSelectedAlbumPath());
        // After destroy, a local broadcast no longer changes the stored album, so the receiver is
        // released by then.
        controller.pause().stop().destroy();
        selectAlbum(activity, defaultAlbum.getPath());
        assertEquals(trip.getPath(), prefs.getSelectedAlbumPath());
    }

    /**
     * Sends the album-selection intent through LocalBroadcastManager and runs the main looper, so
     * the intent is delivered before the caller checks.
     */
    private static void selectAlbum(CameraActivity activity, String path) {
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("selectedGroupDir").putExtra("groupDirName", path));
        idle();
    }

    /**
     * Reads the camera's private listeners field, since the listeners are not reachable any other
     * way.
     */
    @SuppressWarnings("unchecked")
    private static List<CameraListener> listeners(CameraView camera) throws Exception {
        return (List<CameraListener>) getField(camera, "listeners");
    }

    /**
     * Clicks the view stored in the named private field of the activity.
     */
    private static void click(CameraActivity activity, String icon) throws Exception {
        ((View) getField(activity, icon)).performClick();
    }

    /**
     * Depth-first search that returns the first FloatingActionButton in the tree, or null when
     * there is none.
     */
    private static View menuButton(View view) {
        if (view instanceof FloatingActionButton) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The resource id the background drawable was created from, as Robolectric records it.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Reads only the rows attached as children, which are the ones laid out on screen.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_species)).getText().toString());
        }
        return texts;
    }

    /**
     * Dispatches a down, three moves at a third, two thirds and the full distance, 10 ms apart,
     * then an up 10 ms after the last move; from (100, 300) to (100, 150) the moves pass y 250,
     * 200 and 150.
     */
    private static void scroll(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 3; step++) {
            float x = fromX + (toX - fromX) * step / 3;
            float y = fromY + (toY - fromY) * step / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }
}
