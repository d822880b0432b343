/*
 * Exercises the media grid and the screens behind it against real files written into the app
 * folder. It covers ordering, sorting, searching, selection with delete and share, and where taps
 * and back lead. Files get fixed modification times so the default newest-first order is known,
 * and pictures get different pixel sizes so that name, date and size orders all differ. Most tests
 * enter through openGrid, which sets the gallery flow and selected album the way the app would
 * before GalleryActivity forwards to ZGridActivity. Private adapter fields are read by reflection
 * to see the sorted list, the action mode and its menu.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.assertTextsDark;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.getField;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.idle;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.startCamera;
import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.filemanager.activities.MainActivityFM;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.PreferenceUtils;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.GalleryActivity;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.activities.ZGalleryActivity;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.activities.ZGridActivity;
import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;
import com.welvitro.krishnapratapsingh.ilkcam.main.VideoPreviewActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private File root;
    private File album;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        root = new File(Environment.getExternalStorageDirectory(), "IlkCam");
        album = new File(root, "Default");
    }

    /** Three pictures whose name, age and size orders all differ. */
    private void threePictures() throws Exception {
        // By date, newest first, the order is Banana, apple, cherry; by name ignoring case, apple,
        // Banana, cherry; by side length, apple, cherry, Banana.
        picture(album, "apple.jpg", 64, 2_000_000L);
        picture(album, "Banana.jpg", 16, 3_000_000L);
        picture(album, "cherry.jpg", 32, 1_000_000L);
    }

    /**
     * Writes a solid-colour square JPEG of the given side and sets its modification time; the
     * assertion makes sure the time stuck, since the ordering tests depend on it.
     */
    private static File picture(File dir, String name, int side, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /**
     * Writes eight fixed bytes under the given file name and sets its modification time, which is
     * enough for tests that tell videos apart by extension.
     */
    private static File video(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** Opens the gallery under a flow as the app does: GalleryActivity hands over to the grid. */
    private ZGridActivity openGrid(String flow) throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setGalleryFlow(flow);
        // The flow decides which files the grid lists and where back leads; the album path picks
        // the folder listed under the camera flow.
        prefs.setSelectedAlbumPath(album.getPath());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        return followToGrid(gallery);
    }

    private static ZGridActivity followToGrid(Activity gallery) {
        Intent toGrid = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ZGridActivity.class.getName(), toGrid.getComponent().getClassName());
        // GalleryActivity only forwards: it must start the grid and finish itself.
        assertTrue(gallery.isFinishing());
        ZGridActivity grid = Robolectric.buildActivity(ZGridActivity.class, toGrid).setup().get();
        // Pending work is run so that the grid's contents are in place before tests read them.
        idle();
        return grid;
    }

    private static RecyclerView recycler(Activity grid) {
        return grid.findViewById(R.id.recyclerView);
    }

    /** The names of the grid's cells, in order. */
    private static List<String> shown(ZGridActivity grid) throws Exception {
        RecyclerView.Adapter<?> adapter = recycler(grid).getAdapter();
        // sortedFiles is private, so it is read by reflection, and only the first getItemCount
        // entries are taken as shown.
        SortedList<?> files = (SortedList<?>) getField(adapter, "sortedFiles");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((File) files.get(i)).getName());
        }
        return names;
    }

    private static View cell(ZGridActivity grid, int position) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out yet, so
        // pending layout is flushed first.
        idle();
        return recycler(grid).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Object adapter(ZGridActivity grid) {
        return recycler(grid).getAdapter();
    }

    private static Uri contentUri(File file) {
        // The URI the app shares for a file in Default through its file provider; the share tests
        // compare against it.
        return Uri.parse("content://com.welvitro.krishnapratapsingh.ilkcam.provider/external_files/IlkCam/Default/"
                + file.getName());
    }

    @Test
    public void previewTapOpensSelectedAlbumNewestFirstTitledByAlbum() throws Exception {
        threePictures();
        CameraActivity camera = startCamera().get();
        camera.findViewById(R.id.imagePreview).performClick();
        Intent toGallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        ZGridActivity grid = followToGrid(Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get());

        assertEquals("Default", grid.getSupportActionBar().getTitle());
        // Newest first by modification time: Banana at 3_000_000, apple at 2_000_000, cherry at
        // 1_000_000.
        assertEquals(Arrays.asList("Banana.jpg", "apple.jpg", "cherry.jpg"), shown(grid));
        // All three cells are bound as views, not just held in the list.
        assertEquals(3, recycler(grid).getChildCount());
        assertEquals(View.GONE, grid.findViewById(R.id.quote_picturenotavailable).getVisibility());
    }

    @Test
    public void emptyAlbumShowsEmptyText() throws Exception {
        // The album folder exists but holds no files.
        album.mkdirs();
        ZGridActivity grid = openGrid("cameraactivity");
        assertEquals(View.VISIBLE, grid.findViewById(R.id.quote_picturenotavailable).getVisibility());
        assertEquals(0, recycler(grid).getAdapter().getItemCount());
    }

    @Test
    public void sortDialogOrdersByNameAndSizeAndKeepsChoice() throws Exception {
        threePictures();
        ZGridActivity grid = openGrid("cameraactivity");

        shadowOf(grid).clickMenuItem(R.id.action_sort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 is preselected, matching the pref_sort default of 1 read below, which is the
        // newest-first order.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Item 0 sorts by name ignoring case, so apple comes before Banana; choosing it closes the
        // dialog and saves the choice.
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("apple.jpg", "Banana.jpg", "cherry.jpg"), shown(grid));
        assertEquals(0, PreferenceUtils.getPreference(grid, "pref_sort", 1));

        shadowOf(grid).clickMenuItem(R.id.action_sort);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The saved choice is what the dialog preselects the next time it opens.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Item 2 sorts by file size, largest first: the 64-pixel apple, then the 32-pixel cherry,
        // then the 16-pixel Banana.
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals(Arrays.asList("apple.jpg", "cherry.jpg", "Banana.jpg"), shown(grid));
        assertEquals(2, PreferenceUtils.getPreference(grid, "pref_sort", 1));
    }

    @Test
    public void searchNarrowsGridByNameAndClearingRestoresAll() throws Exception {
        threePictures();
        ZGridActivity grid = openGrid("cameraactivity");
        SearchView search = (SearchView) getField(grid, "searchView");

        // Matching ignores case, so "AN" finds Banana.jpg but neither apple.jpg nor cherry.jpg;
        // filtering may finish later, hence waitFor before asserting.
        search.setQuery("AN", false);
        waitFor(() -> shown(grid).equals(Arrays.asList("Banana.jpg")));
        idle();
        assertEquals(1, recycler(grid).getChildCount());

        search.setQuery("", false);
        // Clearing the query brings back all three files in the original newest-first order.
        waitFor(() -> shown(grid).size() == 3);
        assertEquals(Arrays.asList("Banana.jpg", "apple.jpg", "cherry.jpg"), shown(grid));
    }

    @Test
    public void backAndMenuLeaveByGalleryFlow() throws Exception {
        threePictures();
        ZGridActivity grid = openGrid("cameraactivity");
        // Under the camera flow, back returns to the camera and closes the grid.
        grid.onBackPressed();
        assertEquals(CameraActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());

        grid = openGrid("cameraactivity");
        shadowOf(grid).clickMenuItem(R.id.action_camera);
        assertEquals(CameraActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        grid = openGrid("cameraactivity");
        shadowOf(grid).clickMenuItem(R.id.action_explorer);
        assertEquals(MainActivityFM.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

        // The explorer's flow lists every file under the app folder, albums included.
        picture(new File(root, "Trip"), "dune.jpg", 16, 4_000_000L);
        picture(root, "loose.jpg", 16, 500_000L);
        grid = openGrid("fmactivity");
        assertEquals("Gallery", grid.getSupportActionBar().getTitle());
        // Under the explorer flow the title is Gallery and all folders merge into one newest-first
        // list: dune.jpg at 4_000_000 heads it and loose.jpg from the app root at 500_000 ends it.
        assertEquals(Arrays.asList("dune.jpg", "Banana.jpg", "apple.jpg", "cherry.jpg", "loose.jpg"), shown(grid));
        grid.onBackPressed();
        assertEquals(MainActivityFM.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesChosenFiles() throws Exception {
        threePictures();
        ZGridActivity grid = openGrid("cameraactivity");
        // A long press starts selection with that cell chosen; the action mode title reads
        // total/selected, so 3/1.
        assertTrue(cell(grid, 0).performLongClick());
        ActionMode mode = (ActionMode) getField(adapter(grid), "actionMode");
        assertEquals("3/1", mode.getTitle());
        // In selection mode a plain tap adds a cell, so cherry.jpg at position 2 joins Banana.jpg.
        cell(grid, 2).performClick();
        assertEquals("3/2", mode.getTitle());
        // Check boxes show on every cell while selecting, including apple.jpg at position 1, which
        // is not chosen.
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.itemCheckBox).getVisibility());

        ((Menu) getField(adapter(grid), "menu")).performIdentifierAction(R.id.action_delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete confirmation is a support-library AlertDialog, so its positive button is
        // fetched through that class.
        assertTrue(confirm instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the two chosen files are deleted, from disk and from the grid, and the action mode
        // ends.
        assertEquals(Arrays.asList("apple.jpg"), Arrays.asList(album.list()));
        assertEquals(Arrays.asList("apple.jpg"), shown(grid));
        assertEquals(1, recycler(grid).getChildCount());
        assertNull(getField(adapter(grid), "actionMode"));
    }

    @Test
    public void selectAllThenShareSendsContentUris() throws Exception {
        threePictures();
        ZGridActivity grid = openGrid("cameraactivity");
        cell(grid, 1).performLongClick();
        ActionMode mode = (ActionMode) getField(adapter(grid), "actionMode");
        Menu menu = (Menu) getField(adapter(grid), "menu");
        // Select-all raises the count to all three even though selection began from one cell.
        menu.performIdentifierAction(R.id.action_selectall, 0);
        assertEquals("3/3", mode.getTitle());

        menu.performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        // Files are shared as content URIs through the app's provider rather than as file URIs.
        assertTrue(uris.contains(contentUri(new File(album, "cherry.jpg"))));
    }

    @Test
    public void pictureTapOpensPagerWithoutVideosWithInfoAndShare() throws Exception {
        threePictures();
        video(album, "clip.mp4", 5_000_000L);
        video(album, "old.mp4", 100_000L);
        File apple = new File(album, "apple.jpg");
        // Padding apple.jpg to 524_288 bytes, which is 512 × 1024, makes its size print as exactly
        // 0.5 MB in the info dialog.
        try (RandomAccessFile padded = new RandomAccessFile(apple, "rw")) {
            padded.setLength(524_288);
        }
        // Resizing the file moves its modification time, so the time is set back to keep the date
        // order.
        apple.setLastModified(2_000_000L);
        ZGridActivity grid = openGrid("cameraactivity");
        // Videos take part in the grid's date order, with clip.mp4 the newest and old.mp4 the
        // oldest.
        assertEquals(Arrays.asList("clip.mp4", "Banana.jpg", "apple.jpg", "cherry.jpg", "old.mp4"), shown(grid));

        cell(grid, 2).performClick();
        Intent toPager = shadowOf(grid).getNextStartedActivity();
        assertEquals(ZGalleryActivity.class.getName(), toPager.getComponent().getClassName());
        ZGalleryActivity pager = Robolectric.buildActivity(ZGalleryActivity.class, toPager).setup().get();
        idle();
        ViewPager pages = pager.findViewById(R.id.pager);
        // The pager holds the three pictures only and opens on apple.jpg at index 1, after
        // Banana.jpg.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("apple.jpg", ((Toolbar) pager.findViewById(R.id.toolbar)).getTitle());

        shadowOf(pager).clickMenuItem(R.id.action_settings_gallery);
        // The info dialog lists the file name together with its size in megabytes.
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fileinfo_text)).getText().toString();
        assertTrue(info, info.contains("apple.jpg | 0.5 MB"));
        assertTextsDark(ShadowDialog.getLatestDialog().findViewById(R.id.fileinfo_text).getRootView());

        shadowOf(pager).clickMenuItem(R.id.action_share_gallery);
        Intent share = shadowOf(pager).getNextStartedActivity();
        // Sharing from the pager sends only the current picture, as a one-element list.
        assertEquals(Arrays.asList(contentUri(apple)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void nonPictureTapOpensPagerOnLastPictureOrEmptyUnderGivenTitle() throws Exception {
        picture(album, "apple.jpg", 16, 2_000_000L);
        File notes = new File(album, "notes.txt");
        // notes.txt is older than apple.jpg, so it sits at cell 1.
        assertTrue(notes.createNewFile() && notes.setLastModified(1_000_000L));
        ZGridActivity grid = openGrid("cameraactivity");
        // Tapping a non-picture still opens the pager, built from the album's pictures only, which
        // here is just apple.jpg.
        cell(grid, 1).performClick();
        ZGalleryActivity pager = Robolectric.buildActivity(ZGalleryActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("apple.jpg", ((Toolbar) pager.findViewById(R.id.toolbar)).getTitle());

        assertTrue(new File(album, "apple.jpg").delete());
        grid = openGrid("cameraactivity");
        // With no pictures left, notes.txt is at cell 0 and the pager opens empty under the title
        // Gallery.
        cell(grid, 0).performClick();
        pager = Robolectric.buildActivity(ZGalleryActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertEquals(0, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Gallery", ((Toolbar) pager.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void videoTapOpensVideoPreviewTitledWithName() throws Exception {
        threePictures();
        File clip = video(album, "clip.mp4", 5_000_000L);
        ZGridActivity grid = openGrid("cameraactivity");
        // clip.mp4 is the newest file, so it is cell 0; a video tap goes to the preview with the
        // file URI in the "video" extra.
        cell(grid, 0).performClick();
        Intent toVideo = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), toVideo.getComponent().getClassName());
        assertEquals(Uri.fromFile(clip), toVideo.getParcelableExtra("video"));
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, toVideo).setup().get();
        assertEquals("clip.mp4", preview.getSupportActionBar().getTitle());
    }

    @Test
    public void fileRulesTellPicturesAndVideosApart() {
        // isExcluded is false for picture extensions in any case, and true for videos and for a
        // name with no extension.
        assertFalse(FileUtils.isExcluded("/a/B.JPG"));
        assertFalse(FileUtils.isExcluded("/a/b.png"));
        assertTrue(FileUtils.isExcluded("/a/b.mp4"));
        assertTrue(FileUtils.isExcluded("/a/jpg"));
        assertTrue(FileUtils.isVideo("/a/b.MP4"));
        assertFalse(FileUtils.isVideo("/a/b.jpg"));
        // A folder that does not exist yields an empty list rather than an error.
        assertTrue(FileUtils.listAlbumFiles("/no/such/album").isEmpty());
    }
}
