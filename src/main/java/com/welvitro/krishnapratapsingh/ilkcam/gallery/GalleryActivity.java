/*
 * Loads one directory's files into two parallel lists, one of files and one of their names, and
 * hands them to GridBuilder, which opens the grid screen. onCreate chooses the directory. If the
 * gallery-flow preference equals "cameraactivity" (case ignored), the selected album path is used;
 * otherwise the app's root directory under the storage root is used. Both loaders set emptyView's
 * visibility, so onCreate has to look the view up before it calls either one. GridBuilder.start
 * finishes this activity once the grid is launched, so this screen only acts as a launcher.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    /**
     * imageFiles and imageNames stay index-aligned: imageNames[i] is always the name of
     * imageFiles[i], because both are filled in the same loop.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    private ArrayList<String> imageNames = new ArrayList<>();

    private UserPreferences prefs;

    private TextView emptyView;

    private void loadCameraImages(){
        try{
            // Fresh lists on every call, so a second load replaces the earlier entries rather than
            // adding to them.
            imageFiles = new ArrayList<>();
            imageNames = new ArrayList<>();
            // If this throws, the catch below only prints the trace: both lists stay empty and
            // emptyView keeps whatever visibility it had before.
            List<File> files = FileUtils.listAlbumFiles(prefs.getSelectedAlbumPath());
            if (files.size() > 0){
                emptyView.setVisibility(View.GONE);
                for(File f: files){
                    imageFiles.add(f);
                    imageNames.add(f.getName());
                }
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadAppImages(){
        try{
            imageFiles = new ArrayList<>();
            imageNames = new ArrayList<>();
            // The directory is the storage root, then the platform separator, then the
            // app_root_dir string resource.
            List<File> files = FileUtils.listDirectoryFiles(FileUtils.getStorageRoot() + File.separator + getResources().getString(R.string.app_root_dir));
            if (files.size() > 0){
                emptyView.setVisibility(View.GONE);
                for(File f: files){
                    imageFiles.add(f);
                    imageNames.add(f.getName());
                }
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_main);
        prefs = UserPreferences.getInstance(this);
        // This lookup must come before the loaders, because both of them dereference emptyView.
        emptyView = (TextView) findViewById(R.id.quote_picturenotavailable);
        if(prefs.getGalleryFlow().equalsIgnoreCase("cameraactivity")){
            loadCameraImages();
        }else{
            loadAppImages();
        }

        // The title carries the file count, so 12 files give "Gallery (12)". The grid gets 3
        // columns, and start() also finishes this activity.
        GridBuilder.create(this, imageFiles, imageNames)
                .setToolbarColor(R.color.colorBlackTrans25)
                .setTitle("Gallery (" + imageNames.size() + ")")
                .setTitleColor(ColorTheme.WHITE)
                .setCount(3)
                .setPlaceholder(android.R.color.darker_gray)
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
