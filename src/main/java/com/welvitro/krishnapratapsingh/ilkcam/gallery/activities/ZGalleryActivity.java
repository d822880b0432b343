/*
 * Shows the intent's images full screen in a swipeable pager with a synced horizontal thumbnail
 * strip, plus an info bottom sheet and a share action for the picture on screen.
 * BaseGalleryActivity.onCreate inflates the layout, reads the "images" extra into images and sets
 * up the toolbar before it calls initViews, so all of these are ready there. initViews drops
 * excluded paths into imagePaths and the matching names into displayNames, two parallel lists that
 * the pager, the thumbnail adapter and the title all index by the same position. Page changes
 * record that position in currentPosition, which the info sheet and sharing read.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.CustomViewPagerGallery;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.OnItemClickListener;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters.ImagePagerAdapter;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters.ThumbnailAdapter;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used to implement the activity for Image gallery : full screen pager of images
 * with a horizontal list of thumbnails
 * Bottom sheet dialog showing the details of the image
 * Share button to share image
 */

public class ZGalleryActivity extends BaseGalleryActivity {
    /**
     * Names from the "imageName" extra, one per entry of images and in the same order; initViews
     * replaces this initial empty list.
     */
    private ArrayList<String> imageNames = new ArrayList<String>();
    /**
     * Copy of imageNames minus excluded entries; index i names the file at imagePaths index i and
     * supplies the toolbar title.
     */
    private ArrayList<String> displayNames = new ArrayList<String>();
    /**
     * Filtered paths; this same list object goes to both adapters, so pager pages and thumbnails
     * share positions.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Start index into the filtered lists, derived from selectedPosition after exclusions are
     * removed.
     */
    private int currentIndex = 0;
    private CoordinatorLayout coordinatorLayout;
    private CustomViewPagerGallery pager;
    private RecyclerView thumbnailList;
    private LinearLayoutManager thumbnailLayoutManager;
    ThumbnailAdapter thumbnailAdapter;
    private AlertDialog dialog = null;
    private ImagePagerAdapter pagerAdapter;
    private int selectedPosition;
    private ColorTheme backgroundColor;
    private BottomSheetDialog bottomSheet;

    /**
     * Filtered position of the page on screen, set by onPageSelected; shareImage and the info
     * sheet read the file at this index.
     */
    private int currentPosition = 0;

    //Fetch Exif Data
    private String formatExifAttribute(String att, ExifInterface exifInterface) {
        {
            // ExifInterface returns null for an absent tag, and the concatenation below turns that
            // into the text "null".
            String formattedString = exifInterface.getAttribute(att);
            // Result reads "TAG : value" followed by a newline, so several calls can be joined
            // into one block of lines.
            return att + " " + ": " + formattedString + "\n";
        }
    }

    //Fetch Exif Data
    private int getExifInt(String att, ExifInterface exifInterface) {
        // A missing tag reads as 0.
        int formattedInt = exifInterface.getAttributeInt(att, 0);
        return formattedInt;
    }

    //Share Image
    private void shareImage() {
        // SEND_MULTIPLE with an EXTRA_STREAM list even though at most one file is added; when the
        // path is not a regular file the list is empty and the intent is still started.
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        shareIntent.setType("*/*");

        ArrayList<Uri> files = new ArrayList<Uri>();
        File file = new File(imagePaths.get(currentPosition));
        if (file.isFile()) {
            Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(this, "com.welvitro.krishnapratapsingh.ilkcam.provider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }
            files.add(uri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Lets the receiving app read the content Uri without holding storage permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    @Override
    protected void initViews() {
        // Hides the status and navigation bars; IMMERSIVE keeps them hidden until the user swipes
        // in from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        pager = (CustomViewPagerGallery) findViewById(R.id.pager);
        thumbnailList = (RecyclerView) findViewById(R.id.imagesHorizontalList);

        // Position in the unfiltered images list; defaults to 0.
        selectedPosition = getIntent().getIntExtra("selectedImgPos", 0);
        backgroundColor = (ColorTheme) getIntent().getSerializableExtra("bgColor");
        // Must be present and parallel to images: the filter loop indexes it with the same i, and
        // a null list fails in addAll below.
        imageNames = getIntent().getStringArrayListExtra("imageName");

        this.imagePaths.addAll(images);
        displayNames.addAll(imageNames);
        // Example: images [a, b, c, d], selectedPosition 2 and b excluded leaves imagePaths [a, c,
        // d] and currentIndex 1, still c. If c itself is excluded, the index stays 2 and lands on
        // d, the next picture kept.
        currentIndex = selectedPosition;


        //Drop the images flagged as excluded and keep the selected index in step
        for (int i = 0; i < images.size(); i++) {
            // Loops over the unfiltered images so i stays aligned with imageNames; removal works
            // by value on the copies and drops the first matching entry in each.
            if (FileUtils.isExcluded(images.get(i))) {
                // Only exclusions before the selection shift it left by one.
                if (i < selectedPosition) currentIndex--;
                this.imagePaths.remove(images.get(i));
                displayNames.remove(imageNames.get(i));
            }
        }

        // An excluded selection with no picture after it moves back to the last picture kept.
        currentIndex = Math.min(currentIndex, displayNames.size() - 1);

        // Must come after filtering, since displayNames is indexed by filtered positions. With no
        // picture left, the title passed to the screen stays.
        if (currentIndex >= 0) toolbar.setTitle(displayNames.get(currentIndex));

        // Replaces the background chosen in BaseGalleryActivity from "toolbarColorId", so this
        // screen always uses the translucent black.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlackTrans50));

        thumbnailLayoutManager = new LinearLayoutManager(ZGalleryActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        // The toolbar is handed over so a tap on a page can slide it out of view and back.
        pagerAdapter = new ImagePagerAdapter(ZGalleryActivity.this, this.imagePaths, toolbar, thumbnailList);
        pager.setAdapter(pagerAdapter);
        thumbnailAdapter = new ThumbnailAdapter(ZGalleryActivity.this, this.imagePaths,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Animated jump; the page listener below then updates the title, thumbnail
                        // highlight and currentPosition, so a thumbnail tap needs no other
                        // bookkeeping.
                        pager.setCurrentItem(position, true);
                    }
                });
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.notifyDataSetChanged();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sets visibility only; a toolbar slid away by the pager adapter keeps its
                // translation.
                toolbar.setVisibility(View.VISIBLE);
                thumbnailList.scrollToPosition(position);
                thumbnailAdapter.setSelectedPosition(position);
                // displayNames is parallel to imagePaths, so the page position picks the matching
                // name.
                toolbar.setTitle(displayNames.get(position));
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int pos, float posofset, int posoffsetpixel) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {
                toolbar.setVisibility(View.VISIBLE);
            }
        });
        // Highlights the start thumbnail directly, since onPageSelected does not run when the
        // start index equals the pager's current item; currentIndex is -1 here if every picture
        // was excluded.
        thumbnailAdapter.setSelectedPosition(currentIndex);
        // Runs after the listener is registered, so moving to a nonzero index fires onPageSelected
        // and sets currentPosition; at index 0 currentPosition already matches.
        pager.setCurrentItem(currentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.z_activity_gallery;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_only_grid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (item.getItemId() == R.id.action_settings_gallery) {
            try {
                View bottomSheetView = findViewById(R.id.bottom_sheet_editingoptions);
                View view = getLayoutInflater().inflate(R.layout.bottomsheet_img_info, null);
                ImageView close_button = (ImageView) view.findViewById(R.id.close);
                TextView takenon = (TextView) view.findViewById(R.id.takenon_text);
                TextView fileinfo = (TextView) view.findViewById(R.id.fileinfo_text);
                TextView exif = (TextView) view.findViewById(R.id.exif_text);
                TextView path = (TextView) view.findViewById(R.id.path_text);

                // Both the File and the ExifInterface read the picture at currentPosition; a
                // failure opening its EXIF data, like any other exception in this block, is
                // printed and no sheet appears.
                File file = new File(imagePaths.get(currentPosition));
                ExifInterface exif_attribute = new ExifInterface(imagePaths.get(currentPosition));
                takenon.setText(formatExifAttribute(ExifInterface.TAG_DATETIME, exif_attribute));
                long length = file.length();
                double file_size;
                // Bytes to MB kept to three decimals: 2,500,000 bytes / 1024 / 1024 = 2.38419,
                // times 1000 and rounded is 2384, and dividing by 1000 gives 2.384.
                file_size = (double) length / 1024 / 1024 * 1000;
                file_size = Math.round(file_size);
                file_size = file_size / 1000;
                int total_pixels;

                // Width times length from EXIF; if either tag is missing it reads as 0, so the
                // megapixel count shows 0.
                total_pixels = getExifInt(ExifInterface.TAG_IMAGE_WIDTH, exif_attribute) * getExifInt(ExifInterface.TAG_IMAGE_LENGTH, exif_attribute);
                // Integer division truncates, so 4000 x 3000 = 12,000,000 gives 12.
                total_pixels = total_pixels / 1000000;

                // The second line prints image length before width, that is height*width.
                fileinfo.setText(" " + file.getName() + " " + "|" + " " + file_size + " MB" + " " + "|" + " " + total_pixels + " MP" + "\n" + " " + getExifInt(ExifInterface.TAG_IMAGE_LENGTH, exif_attribute) + "*" + getExifInt(ExifInterface.TAG_IMAGE_WIDTH, exif_attribute));
                exif.setText(" " + formatExifAttribute(ExifInterface.TAG_MODEL, exif_attribute) + " " + formatExifAttribute(ExifInterface.TAG_APERTURE_VALUE, exif_attribute) + " " + formatExifAttribute(ExifInterface.TAG_EXPOSURE_TIME, exif_attribute) + " " + formatExifAttribute(ExifInterface.TAG_FOCAL_LENGTH, exif_attribute) + " " + formatExifAttribute(ExifInterface.TAG_ISO, exif_attribute));
                path.setText(file.getAbsolutePath());

                close_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bottomSheet is read at click time, so this dismisses the sheet created
                        // most recently; the immersive flags from initViews are then set again.
                        bottomSheet.dismiss();
                        ((Activity) v.getContext()).getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                });


                // A new dialog is built on every press of this item and replaces the one held in
                // the field.
                bottomSheet = new BottomSheetDialog(this, R.style.bottomSheetDialog);
                bottomSheet.setContentView(view);
                bottomSheet.show();
                bottomSheet.setCancelable(true);
                bottomSheet.setCanceledOnTouchOutside(true);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (item.getItemId() == R.id.action_share_gallery) {
            shareImage();
        }
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every item, handled above or not, is also passed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
