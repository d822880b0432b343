/*
 * Shows the album folders found directly under the app's folder on external storage, each labelled
 * with its file count, and sends taps to the grid, the camera or the full gallery. onCreate fills
 * albums and the row labels from the same sorted list, so a tapped row position indexes straight
 * into albums. Both gallery routes store the gallery flow in UserPreferences before they start
 * their screen. The camera and gallery routes also finish this one.
 */
package com.welvitro.krishnapratapsingh.ilkcam.filemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.GalleryActivity;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.GridBuilder;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;
import com.welvitro.krishnapratapsingh.ilkcam.main.BaseActivity;
import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album explorer: the visible folders of the app folder with their file counts. An album
 * opens in the grid under the "fmactivity" gallery flow, so the grid's Back comes back here.
 */
public class MainActivityFM extends BaseActivity {

    /**
     * Albums in row order; it must stay in step with the adapter's rows, because the click
     * listener turns a row position into an index here.
     */
    private final ArrayList<File> albums = new ArrayList<>();
    private UserPreferences prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_fm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = UserPreferences.getInstance(this);
        // The app folder is the storage root joined with the name held in the app_root_dir string
        // resource.
        File appRootDir = new File(FileUtils.getStorageRoot(), getResources().getString(R.string.app_root_dir));
        // A null listing, as for a missing folder, leaves no albums; plain files at this level are
        // skipped, so only folders become rows.
        File[] children = com.welvitro.krishnapratapsingh.ilkcam.utils.FileUtils.listVisibleFiles(appRootDir);
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    albums.add(child);
                }
            }
        }
        // Sorted by path, as the camera lists them.
        Collections.sort(albums);
        // A label counts only the album's direct files, so a folder with three photos and one
        // subfolder shows its name followed by (3).
        ArrayList<String> rows = new ArrayList<>();
        for (File album : albums) {
            rows.add(album.getName() + " (" + FileUtils.listAlbumFiles(album.getPath()).size() + ")");
        }
        ListView albumList = (ListView) findViewById(R.id.album_list);
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        albumList.setOnItemClickListener((parent, view, position, id) -> openAlbum(albums.get(position)));
        // finish takes this screen off the back stack, so Back from the camera does not return to
        // this list.
        findViewById(R.id.fm_camera).setOnClickListener(view -> {
            startActivity(new Intent(this, CameraActivity.class));
            finish();
        });
    }

    /**
     * Opens the album's files in the grid; GridBuilder finishes this screen.
     */
    private void openAlbum(File album) {
        prefs.setGalleryFlow("fmactivity");
        // The files are listed again on tap rather than reused from onCreate, so files added since
        // the screen opened are included; names follows files index by index.
        List<File> files = FileUtils.listAlbumFiles(album.getPath());
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        GridBuilder.create(this, new ArrayList<>(files), names)
                .setTitle(album.getName())
                .setTitleColor(ColorTheme.WHITE)
                .setCount(3)
                .start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu inflated from menu_main_fm appear.
        getMenuInflater().inflate(R.menu.menu_main_fm, menu);
        return true;
    }

    /**
     * The gallery action shows every file of the app folder.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_gallery) {
            prefs.setGalleryFlow("fmactivity");
            startActivity(new Intent(this, GalleryActivity.class));
            finish();
            return true;
        }
        // Any other item goes to the default handling, which returns false when nothing consumes
        // it.
        return super.onOptionsItemSelected(item);
    }
}
