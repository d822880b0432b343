/*
 * Shows a grid of image files passed in the "images" extra, with search filtering, a sort dialog
 * and menu jumps to the camera or file manager. onCreate must read the extras and the
 * UserPreferences instance before initViews, because setupToolbar dereferences origin and
 * imageFiles. initViews builds an ImageAdapter over imageFiles in a GridLayoutManager, and that
 * adapter then receives sort choices through handleMove and search text through getFilter. The
 * gallery flow stored in origin picks the toolbar title and where back navigation leads.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.activities.MainActivityFM;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.PreferenceUtils;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters.ImageAdapter;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters.RecyclerItemClickListener;
import com.welvitro.krishnapratapsingh.ilkcam.main.BaseActivity;
import com.welvitro.krishnapratapsingh.ilkcam.main.CameraActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * The Gridactivity of the images, reached from the file explorer or the camera
 * Contains toolbar, options menu and the image grid adapter
 * </p>
 *
 */
//this package contains all the activites required for the gallery module
public final class ZGridActivity extends BaseActivity {
    private Menu optionsMenu;
    boolean isSorting = false;
    private UserPreferences origin;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private ImageAdapter gridAdapter;
    private TextView emptyText;
    /**
     * Default only; initViews replaces it from the "count" extra, falling back to 2, and uses it
     * for the grid.
     */
    private int columnCount = 2;
    private int placeholderRes;
    /**
     * Replaced in onCreate by the list from the intent; the adapter and the empty-text check both
     * use that list.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Empty list handed to the adapter; nothing in this class adds to it.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Replaced by the "imageName" extra, then buildPathLists appends the name of every file, so it
     * holds the passed names followed by the files' names.
     */
    private ArrayList<String> imageNames = new ArrayList<String>();
    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.z_activity_grid;
    }

    @Override
    protected int getColumnCount() {
        // Fixed at 2; the "count" extra only affects the layout manager built in initViews.
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; the extra must hold an ArrayList of File, and a missing one leaves null,
        // which setupToolbar then fails on.
        imageFiles = (ArrayList<File>) getIntent().getSerializableExtra("images");
        imageNames = getIntent().getStringArrayListExtra("imageName");
        origin = UserPreferences.getInstance(this);
        setTransparentStatusBar();
        initViews();
    }

    /**
     * id is the chosen row of the sort dialog (0 Name, 1 Last modified, 2 Size); it goes to the
     * adapter and is saved as "pref_sort" so the dialog preselects it next time. Dismissing here
     * closes the dialog on the first tap, since it has no buttons.
     */
    private void applySortOrder(Context ctx, DialogInterface dialog, int id) {
        gridAdapter.handleMove(id);
        PreferenceUtils.savePreference(ctx, "pref_sort", id);
        dialog.dismiss();
    }
    //Initiating the views required for this module
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        emptyText = (TextView) findViewById(R.id.quote_picturenotavailable);
        setupToolbar();
        // -1 when the extra is absent; passed straight to the adapter.
        placeholderRes = getIntent().getIntExtra("placeholder", -1);
        columnCount = getIntent().getIntExtra("count", 2);
        gridAdapter = new ImageAdapter(this, imageFiles, placeholderRes, selectedFiles, coordinatorLayout);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(gridAdapter);
        // The first sort uses index 1, the dialog's "Last modified" row, whatever "pref_sort"
        // holds; the saved value is read only by showSortDialog.
        gridAdapter.handleMove(1);
        //Collect the paths and names, then add the item click listener
        buildPathLists();
        RecyclerItemClickListener itemClickListener = new RecyclerItemClickListener(this,
                recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.addOnItemTouchListener(itemClickListener);
    }
    //Collects the path and the name of every image
    private void buildPathLists() {
        // Runs once from initViews; imagePaths gets each full path and imageNames each bare file
        // name, in imageFiles order.
        for (File file : imageFiles) {
            imagePaths.add(file.getPath());
            imageNames.add(file.getName());
        }

    }
    //Dialog prompt for sorting options
    private void showSortDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Falls back to 1, so with no saved choice "Last modified" is preselected.
        int sort = PreferenceUtils.getPreference(this
                , "pref_sort", Integer.valueOf(1));
        final CharSequence[] charSequences = new CharSequence[]{"Name", "Last modified", "Size (high to low)"};
        final Context ctx = this;
        // Tapping a row applies it at once through applySortOrder.
        builder.setSingleChoiceItems(charSequences, sort, (dialog, id) -> applySortOrder(ctx, dialog, id));
        builder.setTitle("Sort by");
        builder.show();
    }

    //This method sets the background color of the statusbar.
    @SuppressLint("NewApi")
    private void setTransparentStatusBar() {
        Window window = getWindow();
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS let
        // setStatusBarColor paint the bar in colorPrimary; that call needs API 21, which the lint
        // suppression above refers to.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }

    //Sets up the action bar title and the empty view
    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Flow "fmactivity", in any letter case, gets the generic gallery title; any other flow
        // shows the folder name of the selected album.
        if (origin.getGalleryFlow().equalsIgnoreCase("fmactivity")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.gallery_hint));
        } else {
            String path = FileUtils.getNameFromPath(origin.getSelectedAlbumPath());
            getSupportActionBar().setTitle(path);
        }
        // Decided once here from the list passed in.
        if (imageFiles.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_activity_grid, menu);
        optionsMenu = menu;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the search field stretch across the whole toolbar instead of stopping at its
        // default width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view with the query
                gridAdapter.getFilter().filter(query);
                // Both callbacks filter the adapter, so results follow each keystroke; returning
                // false leaves SearchView's default handling of a submit in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view with the query
                gridAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    //Handling if on backPressed pressed on main view
    @Override
    public void onBackPressed() {

        // Back does not call super: it starts the camera when the flow is "cameraactivity", in any
        // case, and the file manager otherwise, finishing this screen either way.
        int enterAnim = 0;
        int exitAnim = 0;
        if (origin.getGalleryFlow().equalsIgnoreCase("cameraactivity")) {
            startActivity(new Intent(ZGridActivity.this, CameraActivity.class));
            finish();
            enterAnim = R.anim.animation_enter;
            exitAnim = R.anim.animation_leave;

        } else {
            startActivity(new Intent(ZGridActivity.this, MainActivityFM.class));
            finish();
            enterAnim = R.anim.fade_in;
            exitAnim = R.anim.fade_out;

        }
        // Called right after startActivity and finish so the chosen animations replace the default
        // transition.
        overridePendingTransition(enterAnim, exitAnim);
    }

    //Option menu handling for more options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow reuses the back logic and its choice of destination.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_search:
                // Consumed with no further work; filtering runs through the SearchView listener.
                return true;
            case R.id.action_sort:
                showSortDialog();
                return true;
            case R.id.action_camera:
                intent = new Intent(getApplicationContext(), CameraActivity.class);
                break;
            case R.id.action_explorer:
                intent = new Intent(getApplicationContext(), MainActivityFM.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only from the camera and explorer cases, so intent is set; this screen finishes
        // after the jump.
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set again each time focus returns; without FULLSCREEN or HIDE_NAVIGATION the bars stay
        // visible while content is laid out behind them.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
}
