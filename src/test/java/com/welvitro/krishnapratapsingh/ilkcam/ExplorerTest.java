/*
 * Checks the album explorer end to end against files laid out under the app folder on external
 * storage. It covers album rows with media counts, opening an album into the grid, and the camera
 * and gallery exits. Each hop between activities is followed by taking the intent the previous
 * activity started and building the next activity from it. The gallery flow preference is checked
 * after each hop because the grid's back navigation depends on it.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvitro.krishnapratapsingh.ilkcam.filemanager.activities.MainActivityFM;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.GalleryActivity;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.activities.ZGridActivity;
import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    /**
     * Root of the app's storage; the albums used here, Default and Trip, are direct subfolders of
     * it.
     */
    private File appDir;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        appDir = new File(Environment.getExternalStorageDirectory(), "IlkCam");
        prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // As after a visit to the gallery from the camera, so the explorer must set its own flow.
        prefs.setGalleryFlow("cameraactivity");
    }

    @Test
    public void explorerListsAlbumsWithCountsAndOpensOneInGridWhoseBackReturns() throws Exception {
        CameraActivity camera = AppTestSupport.startCamera().get();
        // The album is created through the camera's dialog rather than with mkdirs, so the test
        // also covers folder creation.
        camera.findViewById(R.id.createSubFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("Trip");
        dialog.findViewById(R.id.yes).performClick();
        idle();
        assertTrue(new File(appDir, "Trip").isDirectory());
        // The expected counts follow from these files: Default has one picture, and Trip has a
        // picture and a video while its .nomedia file is not counted. The .thumbs folder does not
        // appear as an album.
        touch("Default/a.jpg", "Trip/b.jpg", "Trip/c.mp4", "Trip/.nomedia", ".thumbs/x.jpg");

        camera.findViewById(R.id.goToExplorer).performClick();
        MainActivityFM explorer = follow(camera, MainActivityFM.class);
        ListView list = explorer.findViewById(R.id.album_list);
        assertEquals(Arrays.asList("Default (1)", "Trip (2)"), rows(list.getAdapter()));

        // Row 1 is Trip; the explorer must switch the flow to fmactivity before it hands that
        // album's files to the grid and finishes.
        shadowOf(list).performItemClick(1);
        assertEquals("fmactivity", prefs.getGalleryFlow());
        Intent gridIntent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(new TreeSet<>(Arrays.asList("b.jpg", "c.mp4")), names(gridIntent));
        assertTrue(explorer.isFinishing());
        ZGridActivity grid = Robolectric.buildActivity(ZGridActivity.class, gridIntent).setup().get();
        // Because the flow is now fmactivity, back from the grid returns to the explorer rather
        // than the camera.
        grid.onBackPressed();
        assertEquals(MainActivityFM.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void explorerCameraButtonAndGalleryActionOfAllAppFiles() throws Exception {
        // The gallery action gathers pictures from every album, a.jpg and b.jpg with .nomedia left
        // out, which gives the count of 2 in the title.
        touch("Default/a.jpg", "Trip/b.jpg", "Trip/.nomedia");
        MainActivityFM explorer = Robolectric.buildActivity(MainActivityFM.class).setup().get();
        explorer.findViewById(R.id.fm_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());

        shadowOf(explorer).clickMenuItem(R.id.action_gallery);
        GalleryActivity gallery = follow(explorer, GalleryActivity.class);
        assertEquals("fmactivity", prefs.getGalleryFlow());
        Intent gridIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ZGridActivity.class.getName(), gridIntent.getComponent().getClassName());
        assertEquals(new TreeSet<>(Arrays.asList("a.jpg", "b.jpg")), names(gridIntent));
        assertEquals("Gallery (2)", gridIntent.getStringExtra("title"));
    }

    /**
     * Creates empty files under the app folder, making parent folders as needed; the assertion
     * fails the test if a file already exists.
     */
    private void touch(String... paths) throws Exception {
        for (String path : paths) {
            File file = new File(appDir, path);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
    }

    /**
     * Asserts that the intent most recently started by from targets cls, then builds and sets up
     * that activity from the same intent so that its extras reach it.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Row texts come from String.valueOf on each adapter item, so they are whatever the items
     * print as, for example "Trip (2)".
     */
    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static TreeSet<String> names(Intent gridIntent) {
        TreeSet<String> names = new TreeSet<>();
        for (File file : (ArrayList<File>) gridIntent.getSerializableExtra("images")) {
            names.add(file.getName());
        }
        return names;
    }
}
