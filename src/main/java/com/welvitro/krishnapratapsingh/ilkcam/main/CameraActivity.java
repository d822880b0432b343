/*
 * Runs a full-screen camera screen on the CameraView library: it takes photos and videos of up to
 * 60 seconds, writes them as timestamped files into the selected album folder under the app's root
 * directory, and shows a round preview of the latest capture. onCreate binds views, creates the
 * root and default album directories, lists the albums and, once permissions exist, registers
 * camera callbacks. When the camera opens, onCameraOpened builds the filter list and replays saved
 * flash, HDR, grid, video-quality and filter settings from UserPreferences. Each of these settings
 * has an int mode field beside its saved counter, and a tap applies, saves and advances it. A
 * repeating focus-reset task on a main-thread Handler restores the tap gesture and hides the zoom
 * and exposure rings; it is started in onResume and onCameraOpened and cancelled in onPause and
 * onDestroy. A "selectedGroupDir" broadcast updates groupDirName, which decides the folder of the
 * next saved file.
 */
package com.welvitro.krishnapratapsingh.ilkcam.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.adapter.FolderListAdapter;
import com.welvitro.krishnapratapsingh.ilkcam.adapter.GalleryAdapter;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.activities.MainActivityFM;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.GalleryActivity;
import com.welvitro.krishnapratapsingh.ilkcam.menu.FAQActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.AppHelper;
import com.welvitro.krishnapratapsingh.ilkcam.utils.EditTextDialogBuilder;
import com.welvitro.krishnapratapsingh.ilkcam.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.utils.RevealAnimator;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.VideoQuality;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import hiennguyen.me.circleseekbar.CircleSeekBar;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles every click and long click itself through one switch on the view id, and receives option
 * picks from both GalleryAdapter and FilterItemView through the single onSelect method.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, GalleryAdapter.SelectionCallback, FilterItemView.FilterItemListener {

    /**
     * Storage root picked by initRootDir; showCreateAlbumDialog later overwrites it with the
     * public directory that FileUtils returns.
     */
    private File rootDir;
    private File albumDir;
    private Bitmap videoThumbnail;
    /**
     * Opened and closed inside VideoSaveTask.saveVideo on the task's worker thread; it is held in
     * a field rather than a local variable.
     */
    private FileInputStream videoInputStream;
    /**
     * App directory under rootDir; isAlbumDir uses its canonical path as the prefix that every
     * accepted album path must lie under, and loadFolderList lists its children.
     */
    private File appRootDir;
    /**
     * Target folder for photos and videos whenever groupDirName still equals the default album
     * name.
     */
    private File defaultSubDir;
    private File savedPhotoFile;
    private File savedVideoFile;
    private CoordinatorLayout rootLayout;
    private BottomSheetDialog bottomSheetDialog;
    private Button capturePhotoButton;
    private Button captureVideoButton;
    private Button toggleCameraButton;
    private TextView videoSaveText;
    private CircleImageView imagePreview;
    private CircleSeekBar exposureSeekBar;
    private CircleSeekBar zoomSeekBar;
    private Button shuffleFilterButton;
    private Button flashButton;
    private Button filterOpenButton;
    private Uri photoUri;
    private Uri videoUri;
    private LinearLayout filterBox;
    /**
     * Set by createPhotoUri and read straight after it in onPictureTaken; stays empty until the
     * first capture.
     */
    private String photoPath = "";
    private String videoPath = "";
    int requestCode = 123;
    private RecyclerView folderRecycler;
    private RecyclerView.LayoutManager folderLayoutManager;
    private RecyclerView.Adapter folderAdapter;
    /**
     * Holds either the default album name from resources, set in onCreate, or, after a broadcast,
     * an absolute album path; createPhotoUri and createVideoUri tell the two apart with a
     * case-insensitive compare against the default name.
     */
    private String groupDirName = "Default";
    private TextView scrollEntityText;
    private FrameLayout gestureFrame;
    /**
     * First assigned in applySavedSettings, which runs only once the camera has opened; code that
     * reaches it earlier throws, and the surrounding catch logs the exception.
     */
    private UserPreferences cameraSettings;
    private String zoomExposureTag = "zoom/exp";
    private AVLoadingIndicatorView previewProgress;
    private AVLoadingIndicatorView hdrProgress;
    private boolean filterBoxOpen = false;
    private CameraView cameraView;
    private ViewGroup bottomSheetView;
    /**
     * True from startVideoRecording until handleRecordedFile; onPictureTaken discards a picture
     * that arrives while it is set.
     */
    private boolean recordingVideo;
    /**
     * CameraOption.values(), filled in initControls; toggleCaptureMode reads index 2 and
     * setupFilterList reads index 5.
     */
    private CameraOption[] filterGroups;
    private CameraOption filterGroup;
    private ArrayList<Object> filterOptions;
    private CameraOption sessionFilterGroup;
    private ArrayList<Object> sessionFilterOptions;
    /**
     * Set while a picture request is outstanding; it blocks a second capture, camera switching and
     * video start until onPictureTaken clears it.
     */
    private boolean capturingPhoto;
    private ImageView launcherIcon, hdrIcon, gridIcon, qualityIcon, blankIcon;
    private CircleSeekBar videoTimerSeekBar;
    private CountDownTimer videoTimer;
    /**
     * Time the last capture started; onPictureTaken fills it in as the callback time minus 300 ms
     * when it is still 0.
     */
    private long captureStartTime;
    private Size pictureSize;
    /**
     * Makes the capture button start a recording while true and stop it while false; onVideoTaken
     * sets it back to true.
     */
    private boolean canStartVideo = true;
    /**
     * Like gridMode, videoQualityMode and filterMode, holds the mode the next tap will apply, not
     * the one in effect; after applySavedSettings it sits one step past the saved counter,
     * wrapping from 3 to 0.
     */
    private int flashMode = 1;
    private ArrayList<String> flashLabels = new ArrayList<>();
    /**
     * 0 means the next HDR tap turns HDR off, so HDR is currently on, and 1 means it is currently
     * off; onClick, onPictureTaken and focusResetTask read 0 as HDR on.
     */
    private int hdrMode = 0;
    private ArrayList<String> hdrLabels = new ArrayList<>();
    /**
     * Unlike the other mode fields this is the current session: 0 for picture, 1 for video.
     */
    private int captureMode = 0;
    private ArrayList<String> captureModeLabels = new ArrayList<>();
    private int focusMode = 0;
    private ArrayList<String> focusLabels = new ArrayList<>();
    private ArrayList<String> gridLabels = new ArrayList<>();
    private int gridMode = 0;
    private ArrayList<String> videoQualityLabels = new ArrayList<>();
    private int videoQualityMode = 0;
    private ArrayList<String> zoomLabels = new ArrayList<>();
    private RecyclerView filterRecycler;
    private RecyclerView.LayoutManager filterLayoutManager;
    private RecyclerView.Adapter filterAdapter;
    private AlertDialog createAlbumDialog;
    private int filterMode = 0;
    private ArrayList<String> filterLabels = new ArrayList<>();
    private int exposureMode = 0;
    private ArrayList<String> exposureLabels = new ArrayList<>();
    /**
     * Gap between runs of focusResetTask, so a zoom or exposure ring shown by a gesture stays up
     * until the next run, at most 5000 ms later.
     */
    private int focusResetDelayMs = 5000;
    /**
     * Replaced in onResume and onCameraOpened; removeCallbacks only affects the Handler it is
     * called on, so this field must be the Handler the task last posted to.
     */
    private Handler uiHandler;
    /**
     * Receives the "selectedGroupDir" action. It is registered with LocalBroadcastManager in
     * onCreate, until onDestroy, and with the context in onResume, until onPause.
     */
    public BroadcastReceiver groupReceiver = new BroadcastReceiver() {

        // Accepts a null album name, which means going back to the default album, or a name that
        // passes isAlbumDir; any other value is dropped without touching groupDirName or the saved
        // album path.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras throws NullPointerException here, and a non-String
                // extra throws ClassCastException; the catch below logs both and nothing changes.
                String selectedDirName = (String) intent.getExtras().get("groupDirName");
                if (selectedDirName != null && !isAlbumDir(selectedDirName)) {
                    return;
                }
                groupDirName = selectedDirName;
                // The null case restores the default name as groupDirName while storing appRootDir
                // plus "/Default" as the saved path, so the field and the preference hold
                // different forms.
                if (groupDirName == null) {
                    groupDirName = getResources().getString(R.string.app_default_sub_dir);
                    cameraSettings.setSelectedAlbumPath(appRootDir + "/Default");
                } else {
                    // A non-null value is stored exactly as received, so an absolute path in the
                    // broadcast becomes both groupDirName and the saved album path.
                    cameraSettings.setSelectedAlbumPath(groupDirName);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };
    /**
     * Fades a view from full to 0.4 alpha; one instance is shared by every button handler and is
     * created in onCreate before any listener can fire.
     */
    private AlphaAnimation clickAnimation;

    /**
     * Returns true for the default album name in any letter case, or for a path strictly inside
     * appRootDir after canonicalising both. With appRootDir /s/R, /s/R/Trip passes; /s/R fails
     * because the prefix needs a trailing separator; /s/ROther/x fails for the same reason;
     * /s/R/../Other resolves to /s/Other and fails.
     */
    private boolean isAlbumDir(String dirName) {
        if (dirName.equalsIgnoreCase(getResources().getString(R.string.app_default_sub_dir))) {
            return true;
        }
        // Before initAlbumDir has set the base there is nothing to compare against, so every name
        // other than the default is refused.
        if (appRootDir == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." segments and symbolic links, so the prefix test
            // compares real locations rather than spellings.
            String base = appRootDir.getCanonicalPath();
            String target = new File(dirName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Orders folders by full path string, case-sensitively: "/r/Zoo" sorts before "/r/apple", and
     * "/r/10" before "/r/9".
     */
    private static int compareFiles(File lhs, File rhs) {
        return lhs.toString().compareTo(rhs.toString());
    }

    /**
     * Orders filter options by their toString text with the same case-sensitive character
     * comparison, so the list order and the saved filter index depend only on that text.
     */
    private static int compareValues(Object lhs, Object rhs) {
        return lhs.toString().compareTo(rhs.toString());
    }

    /**
     * Turns an option into a label: ViewGroup MATCH_PARENT and WRAP_CONTENT become words, and
     * anything else loses underscores and is lower-cased, so Grid.DRAW_3X3 becomes "draw 3x3".
     */
    private String formatValue(Object value) {
        if (value instanceof Integer) {
            if ((Integer) value == ViewGroup.LayoutParams.MATCH_PARENT) return "match parent";
            if ((Integer) value == ViewGroup.LayoutParams.WRAP_CONTENT) return "wrap content";
        }
        return String.valueOf(value).replace("_", " ").toLowerCase();
    }

    /**
     * Empty callback passed as the gallery tooltip's hide listener.
     */
    private static void ignoreView(View view) {
    }

    /**
     * Shares the short link when the Firebase request succeeded; on failure it builds the plain
     * store page address from the package name, so the share step runs either way.
     */
    private void onDynamicLinkResult(Task task) {
        if (task.isSuccessful()) {
            Uri deepLink = ((ShortDynamicLink) task.getResult()).getShortLink();
            ((ShortDynamicLink) task.getResult()).getPreviewLink();
            AppHelper.getInstance().shareApp(deepLink, this);
        } else {
            Uri deepLink = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            AppHelper.getInstance().shareApp(deepLink, this);
        }

    }

    /**
     * Called from onVideoTaken on the UI thread once the library has finished writing the
     * recording.
     */
    private void handleRecordedFile(final File videoFile) {
        try {
            videoTimerSeekBar.setVisibility(View.GONE);
            recordingVideo = false;
            // A recording that ends while a picture is pending is only reported with a toast and
            // is not copied into the album.
            if (capturingPhoto) {
                showToast("Captured while taking photo. Size=" + pictureSize, false);
            } else {
                // createVideoUri must run before the task starts because saveVideo reads the
                // videoPath field it sets; the recorded file is passed as the task's only
                // parameter.
                createVideoUri();
                new VideoSaveTask().execute(new File[]{videoFile});
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The important flag only picks the long toast duration over the short one.
     */
    private void showToast(final String message, final boolean important) {
        Toast.makeText(this, message, important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs from the camera's picture callback: it clears the capture flag, writes the JPEG to a
     * new file in the current album, shows a downscaled copy in the round preview, and hides the
     * progress indicators that onClick showed.
     */
    private void onPictureTaken(byte[] jpeg) {
        try {
            // Cleared first so the next capture is allowed even when saving below fails.
            capturingPhoto = false;
            long callbackTime = System.currentTimeMillis();
            if (recordingVideo) {
                showToast("Captured while taking video. Size=" + pictureSize, false);
                return;
            }
            // When the start time was never recorded, a picture arriving at time T is treated as
            // started at T minus 300 ms.
            if (captureStartTime == 0) {
                captureStartTime = callbackTime - 300;
            }
            if (pictureSize == null) {
                pictureSize = cameraView.getPictureSize();
            }
            // File names have one-second resolution, so two pictures saved in the same second get
            // the same path and the second write replaces the first file.
            createPhotoUri();
            savedPhotoFile = new File(photoPath);
            // createNewFile returns false for an existing file and the result is not checked;
            // opening the stream truncates whatever is there.
            savedPhotoFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(savedPhotoFile);
            // The finally block closes the stream even if the write fails; that IOException then
            // skips the preview update below, leaving the progress indicator showing.
            try {
                fileOutputStream.write(jpeg);
            } finally {
                fileOutputStream.close();
            }
            // The preview is decoded from the same bytes that were written, so the file is not
            // read back.
            Bitmap bitmap = AppHelper.getInstance().decodeBitmap(jpeg);
            bitmap = AppHelper.scaleBitmap(bitmap, 50);
            imagePreview.setImageBitmap(bitmap);

            // hdrMode 0 means HDR is on, which is the case where onClick showed hdrProgress before
            // the capture.
            if (hdrMode == 0) {
                hdrProgress.hide();
                hdrProgress.setVisibility(View.GONE);
            }
            previewProgress.hide();
            previewProgress.setVisibility(View.GONE);
            imagePreview.setVisibility(View.VISIBLE);
            // Re-applies the saved flash mode to the camera after each picture, leaving the icon
            // and flashMode alone.
            applyFlashMode();
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the horizontal list of options of the sixth CameraOption group, sorted by text; the
     * saved filter counter indexes this sorted list, so sorting has to happen before
     * applySavedFilter runs.
     */
    private void setupFilterList() {
        try {
            filterGroup = filterGroups[5];
            filterOptions = new ArrayList<>(filterGroup.getOptions(cameraView));
            // With no options nothing is built and filterAdapter stays unset; later index lookups
            // in applySavedFilter and cycleFilter then throw and are logged by their catch blocks.
            if (filterOptions.size() > 0) {
                Collections.sort(filterOptions, (first, second) -> compareValues(first, second));
                for (Object option : filterOptions) {
                    // Labels are generated in the sorted order, so filterLabels.get(i) names
                    // filterOptions.get(i) for every index below the option count.
                    filterLabels.add(formatValue(option));
                }
                filterRecycler = (RecyclerView) findViewById(R.id.recycler_view_hor_filter);
                ArrayList<String> groupNames = new ArrayList<>();
                ArrayList<Integer> imageId = new ArrayList<>();
                for (int i = 0; i < filterOptions.size(); i++) {
                    // Placeholder names "groupDir0", "groupDir1" and so on, one per option, each
                    // paired with the same icon.
                    groupNames.add("groupDir" + i);
                    imageId.add(R.drawable.ic_dashboard_black_24dp);
                }
                filterLayoutManager = new LinearLayoutManager(CameraActivity.this, LinearLayoutManager.HORIZONTAL, false);
                filterRecycler.setLayoutManager(filterLayoutManager);
                filterAdapter = new GalleryAdapter(this, groupNames, imageId, filterGroup, filterOptions, filterLabels, this);
                filterRecycler.setAdapter(filterAdapter);
                // View.OnScrollChangeListener only exists from API 23, so on older devices
                // scrolling the filter list leaves the exposure ring and its label as they are.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    filterRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                            exposureSeekBar.setVisibility(View.GONE);
                            scrollEntityText.setText("");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds photoPath as folder plus "yyyyMMdd_HHmmss.jpg" and a matching Uri; the folder is
     * defaultSubDir while groupDirName is the default name, else groupDirName itself, giving for
     * example /s/R/Trip/<stamp>.jpg.
     */
    private void createPhotoUri() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

            if (!groupDirName.equalsIgnoreCase(getResources().getString(R.string.app_default_sub_dir))) {
                photoPath = groupDirName + File.separator + timeStamp;
            } else {
                photoPath = defaultSubDir + File.separator + timeStamp;
            }
            File photoFile = new File(photoPath);
            // From API 24 the Uri comes from FileProvider with the app's authority, below that a
            // plain file Uri; getUriForFile throws for a file outside the provider's configured
            // paths, and then photoUri keeps its old value while photoPath is already updated.
            if (android.os.Build.VERSION.SDK_INT > 23) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.welvitro.krishnapratapsingh.ilkcam.provider",
                        photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Same scheme as createPhotoUri with an ".mp4" suffix, filling videoPath and videoUri;
     * VideoSaveTask copies the recording to videoPath.
     */
    private void createVideoUri() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";

            if (!groupDirName.equalsIgnoreCase(getResources().getString(R.string.app_default_sub_dir))) {
                videoPath = groupDirName + File.separator + timeStamp;
            } else {
                videoPath = defaultSubDir + File.separator + timeStamp;
            }
            File videoFile = new File(videoPath);
            if (android.os.Build.VERSION.SDK_INT > 23) {
                videoUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.welvitro.krishnapratapsingh.ilkcam.provider",
                        videoFile);
            } else {
                videoUri = Uri.fromFile(videoFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Builds the round floating menu: one main button whose five sub buttons fan out in an arc,
     * four of them wired to the options sheet, HDR, video quality and grid handlers.
     */
    private void setupFloatingMenu() {
        try {
            int redActionButtonSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_size);
            int redActionButtonMargin = getResources().getDimensionPixelOffset(R.dimen.action_button_margin);
            int redActionButtonContentSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_size);
            int redActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_margin);
            int redActionMenuRadius = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
            int blueSubActionButtonSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
            int blueSubActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

            ImageView fabIconNew = new ImageView(this);
            fabIconNew.setImageDrawable(getResources().getDrawable(R.drawable.option_more));
            FloatingActionButton.LayoutParams rLSubBuilder = new FloatingActionButton.LayoutParams(redActionButtonSize, redActionButtonSize);
            // Left and top margins are raw pixel values of 20 and 5, while right and bottom come
            // from a dimension resource.
            rLSubBuilder.setMargins(20, 5, redActionButtonMargin, redActionButtonMargin);
            fabIconNew.setLayoutParams(rLSubBuilder);
            FloatingActionButton.LayoutParams actionIcon = new FloatingActionButton.LayoutParams(redActionButtonContentSize, redActionButtonContentSize);
            actionIcon.setMargins(redActionButtonContentMargin, redActionButtonContentMargin, redActionButtonContentMargin, redActionButtonContentMargin);

            FloatingActionButton actionButtonMenu;
            actionButtonMenu = new FloatingActionButton.Builder(this)
                    .setContentView(fabIconNew, actionIcon)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.background_transparent))
                    .setPosition(8)
                    .setLayoutParams(rLSubBuilder)
                    .build();

            // A single builder is reused; each build() call takes the content view set just before
            // it, so every sub button wraps a different icon.
            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
            itemBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_transparent));
            FrameLayout.LayoutParams subActionLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            subActionLayout.setMargins(blueSubActionButtonContentMargin, blueSubActionButtonContentMargin, blueSubActionButtonContentMargin, blueSubActionButtonContentMargin);
            itemBuilder.setLayoutParams(subActionLayout);
            FrameLayout.LayoutParams compParams = new FrameLayout.LayoutParams(blueSubActionButtonSize, blueSubActionButtonSize);
            itemBuilder.setLayoutParams(compParams);


            // blankIcon is given no drawable and no click listener.
            launcherIcon = new ImageView(this);
            hdrIcon = new ImageView(this);
            qualityIcon = new ImageView(this);
            gridIcon = new ImageView(this);
            blankIcon = new ImageView(this);
            launcherIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_round));
            hdrIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdr_off_white));
            qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_quality));
            gridIcon.setImageDrawable(getResources().getDrawable(R.drawable.grid_off));

            // The sub buttons are laid out on an arc from 95 to -32 degrees at the radius taken
            // from resources, and RevealAnimator animates opening and closing.
            new FloatingActionMenu.Builder(this)
                    .addSubActionView(itemBuilder.setContentView(launcherIcon, subActionLayout).build())
                    .addSubActionView(itemBuilder.setContentView(hdrIcon, subActionLayout).build())
                    .addSubActionView(itemBuilder.setContentView(qualityIcon, subActionLayout).build())
                    .addSubActionView(itemBuilder.setContentView(gridIcon, subActionLayout).build())
                    .addSubActionView(itemBuilder.setContentView(blankIcon, subActionLayout).build())
                    .setRadius(redActionMenuRadius)
                    .setStartAngle(95)
                    .setEndAngle(-32)
                    .attachTo(actionButtonMenu)
                    .setAnimationHandler(new RevealAnimator())
                    .build();

            // Each listener goes through a small handler that plays clickAnimation before the
            // action.
            launcherIcon.setOnClickListener((view) -> showOptionsSheet(view));

            hdrIcon.setOnClickListener((view) -> onHdrClick(view));

            qualityIcon.setOnClickListener((view) -> onVideoQualityClick(view));

            gridIcon.setOnClickListener((view) -> onGridClick(view));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Rotates the toggle button a half turn over 200 ms, then flips the camera unless a picture is
     * pending. Back camera: tap focuses with a marker. Front camera: HDR is forced off, its saved
     * counter set to 0 and hdrMode to 1 so the next HDR tap turns it on, and tap focuses without a
     * marker.
     */
    private void switchCamera() {
        try {
            RotateAnimation rotate = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(200);
            rotate.setInterpolator(new LinearInterpolator());
            toggleCameraButton.startAnimation(rotate);
            // The animation has already started, so it plays even when the flip is skipped.
            if (capturingPhoto) return;
            switch (cameraView.toggleFacing()) {
                case BACK: {
                    cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
                    break;
                }
                case FRONT: {
                    cameraView.setHdr(Hdr.OFF);
                    hdrIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdr_off_white));
                    cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS);
                    cameraSettings.setHdrButtonCounter(0);
                    hdrMode = 1;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Maps the saved counter to the icon and camera flash (0 auto, 1 on, 2 torch, 3 off) and
     * copies it into flashMode; any other counter value changes only flashMode.
     */
    private void applyFlashIcon() {
        try {
            flashMode = cameraSettings.getFlashButtonCounter();
            if (cameraSettings.getFlashButtonCounter() == 0) {
                flashButton.setBackgroundResource(R.drawable.flash_auto);
                cameraView.setFlash(Flash.AUTO);
            } else if (cameraSettings.getFlashButtonCounter() == 1) {
                flashButton.setBackgroundResource(R.drawable.flash_on);
                cameraView.setFlash(Flash.ON);
            } else if (cameraSettings.getFlashButtonCounter() == 2) {
                flashButton.setBackgroundResource(R.drawable.flash_torch);
                cameraView.setFlash(Flash.TORCH);
            } else if (cameraSettings.getFlashButtonCounter() == 3) {
                flashButton.setBackgroundResource(R.drawable.flash_off);
                cameraView.setFlash(Flash.OFF);
            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Applies the flash mode held in flashMode, saves it, then steps to the next one; for example
     * flashMode 3 applies OFF, saves 3 and wraps back to 0, so the following tap gives AUTO.
     */
    private void cycleFlash() {
        try {
            if (flashMode == 0) {
                flashButton.setBackgroundResource(R.drawable.flash_auto);
                cameraView.setFlash(Flash.AUTO);
                cameraSettings.setFlashButtonCounter(0);
                flashMode++;
            } else if (flashMode == 1) {
                flashButton.setBackgroundResource(R.drawable.flash_on);
                cameraView.setFlash(Flash.ON);
                cameraSettings.setFlashButtonCounter(1);
                flashMode++;
            } else if (flashMode == 2) {
                flashButton.setBackgroundResource(R.drawable.flash_torch);
                cameraView.setFlash(Flash.TORCH);
                cameraSettings.setFlashButtonCounter(2);
                flashMode++;
            } else if (flashMode == 3) {
                flashButton.setBackgroundResource(R.drawable.flash_off);
                cameraView.setFlash(Flash.OFF);
                cameraSettings.setFlashButtonCounter(3);
                flashMode = 0;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same counter-to-flash mapping as applyFlashIcon without touching the icon or flashMode;
     * onPictureTaken calls it after each picture.
     */
    private void applyFlashMode() {
        try {
            if (cameraSettings.getFlashButtonCounter() == 0) {
                cameraView.setFlash(Flash.AUTO);
            } else if (cameraSettings.getFlashButtonCounter() == 1) {
                cameraView.setFlash(Flash.ON);
            } else if (cameraSettings.getFlashButtonCounter() == 2) {
                cameraView.setFlash(Flash.TORCH);
            } else if (cameraSettings.getFlashButtonCounter() == 3) {
                cameraView.setFlash(Flash.OFF);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Applies the saved HDR counter and copies it into hdrMode: 1 turns HDR on with plain tap
     * focus and shutter sounds off, 0 turns it off with marker focus; other values leave the
     * camera unchanged.
     */
    private void restoreHdr() {
        try {
            hdrMode = cameraSettings.getHdrButtonCounter();
            if (cameraSettings.getHdrButtonCounter() == 0) {
                hdrIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdr_off_white));
                cameraView.setHdr(Hdr.OFF);
                cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
            } else if (cameraSettings.getHdrButtonCounter() == 1) {
                hdrIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdr_on_white));
                cameraView.setHdr(Hdr.ON);
                cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS);
                cameraView.setPlaySounds(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Applies the state held in hdrMode and flips it: 0 turns HDR off, turns sounds on and sets 1;
     * 1 turns HDR on, turns sounds off and sets 0, so the field always names the state of the next
     * tap.
     */
    private void toggleHdr() {
        try {
            if (hdrMode == 0) {
                hdrIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdr_off_white));
                cameraView.setHdr(Hdr.OFF);
                cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
                cameraView.setPlaySounds(true);
                cameraSettings.setHdrButtonCounter(0);
                hdrMode++;
            } else if (hdrMode == 1) {
                hdrIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdr_on_white));
                cameraView.setHdr(Hdr.ON);
                cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS);
                cameraView.setPlaySounds(false);
                cameraSettings.setHdrButtonCounter(1);
                hdrMode = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Switches between picture and video sessions. From picture it sets a VIDEO session, applies
     * option 1 of the third CameraOption group through onSelect and disables tap; from video it
     * applies option 0 and restores marker focus. focusResetTask later remaps the tap gesture.
     */
    private void toggleCaptureMode() {
        try {
            sessionFilterGroup = filterGroups[2];
            sessionFilterOptions = new ArrayList<>(sessionFilterGroup.getOptions(cameraView));
            // Without options for that group nothing changes, including captureMode.
            if (sessionFilterOptions.size() > 0) {
                for (Object option : sessionFilterOptions) {
                    captureModeLabels.add(formatValue(option));
                }
                if (captureMode == 0) {
                    cameraView.setSessionType(SessionType.VIDEO);
                    capturePhotoButton.setBackgroundResource(R.drawable.start_video);
                    captureVideoButton.setBackgroundResource(R.drawable.image_camera);
                    onSelect(sessionFilterGroup, sessionFilterOptions.get(1), captureModeLabels.get(1));
                    cameraView.mapGesture(Gesture.TAP, GestureAction.NONE);
                    captureMode++;
                } else if (captureMode == 1) {
                    cameraView.setSessionType(SessionType.PICTURE);
                    capturePhotoButton.setBackgroundResource(R.drawable.button_pressed);
                    captureVideoButton.setBackgroundResource(R.drawable.video_camera);
                    onSelect(sessionFilterGroup, sessionFilterOptions.get(0), captureModeLabels.get(0));
                    cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
                    captureMode = 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * filterBoxOpen tracks which slide ran last, so each call reverses the previous one.
     */
    private void toggleFilterBox() {
        if (filterBoxOpen) {
            slideToTop(filterBox);
            filterBoxOpen = false;
        } else {
            slideToBottom(filterBox);
            filterBoxOpen = true;
        }
    }

    /**
     * Stores "cameraactivity" as the gallery flow value, then finishes this activity so it is
     * removed from the back stack once the gallery starts.
     */
    private void openGallery() {
        try {
            cameraSettings.setGalleryFlow("cameraactivity");
            startActivity(new Intent(CameraActivity.this, GalleryActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Applies the saved grid counter (0 off, 1 a 3x3 grid) to the icon and camera and copies it
     * into gridMode; other values change only gridMode.
     */
    private void applyGrid() {
        try {
            gridMode = cameraSettings.getGridButtonCounter();
            if (cameraSettings.getGridButtonCounter() == 0) {
                gridIcon.setImageDrawable(getResources().getDrawable(R.drawable.grid_off));
                cameraView.setGrid(Grid.OFF);
            } else if (cameraSettings.getGridButtonCounter() == 1) {
                gridIcon.setImageDrawable(getResources().getDrawable(R.drawable.grid_on));
                cameraView.setGrid(Grid.DRAW_3X3);
            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

    /**
     * Applies the grid state held in gridMode, saves it and flips it, so gridMode 0 shows no grid
     * and sets 1, and gridMode 1 draws the 3x3 grid and sets 0.
     */
    private void toggleGrid() {
        try {
            if (gridMode == 0) {
                gridIcon.setImageDrawable(getResources().getDrawable(R.drawable.grid_off));
                cameraView.setGrid(Grid.OFF);
                cameraSettings.setGridButtonCounter(0);
                gridMode++;
            } else if (gridMode == 1) {
                gridIcon.setImageDrawable(getResources().getDrawable(R.drawable.grid_on));
                cameraView.setGrid(Grid.DRAW_3X3);
                cameraSettings.setGridButtonCounter(1);
                gridMode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows and applies the saved video quality, from 0 (480p) to 3 (highest), and copies it into
     * videoQualityMode.
     */
    private void applyVideoQuality() {
        try {
            videoQualityMode = cameraSettings.getVidQualityCounter();
            if (cameraSettings.getVidQualityCounter() == 0) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_480p));
                cameraView.setVideoQuality(VideoQuality.MAX_480P);
            } else if (cameraSettings.getVidQualityCounter() == 1) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_720));
                cameraView.setVideoQuality(VideoQuality.MAX_720P);
            } else if (cameraSettings.getVidQualityCounter() == 2) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_1080p));
                cameraView.setVideoQuality(VideoQuality.MAX_1080P);
            } else if (cameraSettings.getVidQualityCounter() == 3) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_quality));
                cameraView.setVideoQuality(VideoQuality.HIGHEST);
            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Applies the quality held in videoQualityMode, saves it and steps on; for example mode 2
     * applies MAX_1080P, saves 2 and sets 3, and mode 3 applies HIGHEST and wraps to 0.
     */
    private void cycleVideoQuality() {
        try {
            if (videoQualityMode == 0) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_480p));
                cameraView.setVideoQuality(VideoQuality.MAX_480P);
                cameraSettings.setVidQualityCounter(0);
                videoQualityMode++;
            } else if (videoQualityMode == 1) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_720));
                cameraView.setVideoQuality(VideoQuality.MAX_720P);
                cameraSettings.setVidQualityCounter(1);
                videoQualityMode++;
            } else if (videoQualityMode == 2) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_1080p));
                cameraView.setVideoQuality(VideoQuality.MAX_1080P);
                cameraSettings.setVidQualityCounter(2);
                videoQualityMode++;
            } else if (videoQualityMode == 3) {
                qualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.hd_quality));
                cameraView.setVideoQuality(VideoQuality.HIGHEST);
                cameraSettings.setVidQualityCounter(3);
                videoQualityMode = 0;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Re-applies the saved filter by using the counter, 0 to 4, as an index into the sorted filter
     * list; larger counters change nothing, and a list shorter than counter plus one throws and is
     * logged.
     */
    private void applySavedFilter() {
        try {
            filterMode = cameraSettings.getShuffleFilterCounter();
            if (cameraSettings.getShuffleFilterCounter() == 0) {
                onSelect(filterGroup, filterOptions.get(0), filterLabels.get(0));
            } else if (cameraSettings.getShuffleFilterCounter() == 1) {
                onSelect(filterGroup, filterOptions.get(1), filterLabels.get(1));
            } else if (cameraSettings.getShuffleFilterCounter() == 2) {
                onSelect(filterGroup, filterOptions.get(2), filterLabels.get(2));
            } else if (cameraSettings.getShuffleFilterCounter() == 3) {
                onSelect(filterGroup, filterOptions.get(3), filterLabels.get(3));
            } else if (cameraSettings.getShuffleFilterCounter() == 4) {
                onSelect(filterGroup, filterOptions.get(4), filterLabels.get(4));
            } else {
                return;
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Applies the filter at index filterMode, saves that index and steps on, wrapping from 4 to 0;
     * it also tells the adapter to redraw so the list shows the new choice.
     */
    private void cycleFilter() {
        try {
            if (filterMode == 0) {
                onSelect(filterGroup, filterOptions.get(0), filterLabels.get(0));
                cameraSettings.setShuffleFilterCounter(0);
                filterAdapter.notifyDataSetChanged();
                filterMode++;
            } else if (filterMode == 1) {
                onSelect(filterGroup, filterOptions.get(1), filterLabels.get(1));
                cameraSettings.setShuffleFilterCounter(1);
                filterAdapter.notifyDataSetChanged();
                filterMode++;
            } else if (filterMode == 2) {
                onSelect(filterGroup, filterOptions.get(2), filterLabels.get(2));
                cameraSettings.setShuffleFilterCounter(2);
                filterAdapter.notifyDataSetChanged();
                filterMode++;
            } else if (filterMode == 3) {
                onSelect(filterGroup, filterOptions.get(3), filterLabels.get(3));
                cameraSettings.setShuffleFilterCounter(3);
                filterAdapter.notifyDataSetChanged();
                filterMode++;
            } else if (filterMode == 4) {
                onSelect(filterGroup, filterOptions.get(4), filterLabels.get(4));
                cameraSettings.setShuffleFilterCounter(4);
                filterAdapter.notifyDataSetChanged();
                filterMode = 0;
            } else
                return;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs on each exposure gesture. The first call hides the zoom ring, disables tap and shows
     * the exposure ring with its label; every call maps the exposure correction times one million
     * onto the ring in steps of 5. For example 0.3 gives 300000 and progress 60, 0 gives 50, and
     * -2.5 gives 0.
     */
    private void updateExposureSeekBar() {
        try {
            zoomSeekBar.setVisibility(View.GONE);
            if (exposureSeekBar.getVisibility() == View.GONE) {
                cameraView.mapGesture(Gesture.TAP, GestureAction.NONE);
                exposureSeekBar.setVisibility(View.VISIBLE);
                scrollEntityText.setText("Exposer");
                scrollEntityText.setVisibility(View.VISIBLE);
            }
            // Scaling to millionths lets the band limits below be written as whole numbers.
            Float exposureValue = cameraView.getExposureCorrection() * 1000000;
            if (exposureValue < -2000000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(0);
            } else if (exposureValue >= -2000000 && exposureValue < -1700000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(5);
            } else if (exposureValue >= -1700000 && exposureValue < -1500000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(10);
            } else if (exposureValue >= -1500000 && exposureValue < -1350000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(15);
            } else if (exposureValue >= -1350000 && exposureValue < -1000000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(20);
            } else if (exposureValue >= -1000000 && exposureValue < -750000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(25);
            } else if (exposureValue >= -7500000 && exposureValue < -500000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(30);
            } else if (exposureValue >= -500000 && exposureValue < -250000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(35);
            } else if (exposureValue >= -250000 && exposureValue < -100000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(40);
            } else if (exposureValue >= -100000 && exposureValue < 0) {
                exposureSeekBar.setProgressDisplayAndInvalidate(45);
            } else if (exposureValue >= 0 && exposureValue < 100000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(50);
            } else if (exposureValue >= 100000 && exposureValue < 250000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(55);
            } else if (exposureValue >= 250000 && exposureValue < 500000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(60);
            } else if (exposureValue >= 500000 && exposureValue < 750000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(65);
            } else if (exposureValue >= 750000 && exposureValue < 1000000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(70);
            } else if (exposureValue >= 1000000 && exposureValue < 1250000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(75);
            } else if (exposureValue >= 1250000 && exposureValue < 1500000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(80);
            } else if (exposureValue >= 1500000 && exposureValue < 1750000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(85);
            } else if (exposureValue >= 1750000 && exposureValue < 2000000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(90);
            } else if (exposureValue >= 2000000) {
                exposureSeekBar.setProgressDisplayAndInvalidate(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs on each zoom gesture: the first call hides the exposure ring, disables tap and shows
     * the zoom ring with its label. Zoom times one million picks a step from 0 to 5, so 0.6 gives
     * 3 and 1.0 gives 5; a value of 1.25 or more leaves the ring where it was.
     */
    private void updateZoomSeekBar() {
        try {
            exposureSeekBar.setVisibility(View.GONE);
            if (zoomSeekBar.getVisibility() == View.GONE) {
                cameraView.mapGesture(Gesture.TAP, GestureAction.NONE);
                zoomSeekBar.setVisibility(View.VISIBLE);
                scrollEntityText.setText("Zoom");
                // Prints the raw zoom value to standard output on the first call.
                System.out.println(cameraView.getZoom());
                scrollEntityText.setVisibility(View.VISIBLE);
            }
            Float zoomValue = cameraView.getZoom() * 1000000;
            if (zoomValue >= 0 && zoomValue < 100000) {
                zoomSeekBar.setProgressDisplayAndInvalidate(0);
            } else if (zoomValue >= 100000 && zoomValue < 250000) {
                zoomSeekBar.setProgressDisplayAndInvalidate(1);
            } else if (zoomValue >= 250000 && zoomValue < 500000) {
                zoomSeekBar.setProgressDisplayAndInvalidate(2);
            } else if (zoomValue >= 500000 && zoomValue < 750000) {
                zoomSeekBar.setProgressDisplayAndInvalidate(3);
            } else if (zoomValue >= 750000 && zoomValue < 1000000) {
                zoomSeekBar.setProgressDisplayAndInvalidate(4);
            } else if (zoomValue >= 1000000 && zoomValue < 1250000) {
                zoomSeekBar.setProgressDisplayAndInvalidate(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Tooltip anchored to the explorer button, shown on long press; it hides itself after 10000 ms
     * or on tap, and the 530-pixel left margin plus END alignment push it sideways from the
     * button.
     */
    private void showExplorerHint() {
        try {
            ViewTooltip.on(CameraActivity.this, findViewById(R.id.goToExplorer))
                    .autoHide(true, 10000L)
                    .clickToHide(true)
                    .withShadow(false)
                    .align(ViewTooltip.ALIGN.END)
                    .position(ViewTooltip.Position.TOP)
                    .withShadow(true)
                    .margin(530, 0, 0, 0)
                    .text(getResources().getString(R.string.explorer_hint))
                    .textColor(Color.WHITE)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .textSize(TypedValue.COMPLEX_UNIT_PX, 20f)
                    .corner(15)
                    .arrowWidth(15)
                    .distanceWithView(15)
                    .padding(20)
                    .onDisplay(new ViewTooltip.ListenerDisplay() {
                        @Override
                        public void onDisplay(View view) {
                        }
                    }).onHide(new ViewTooltip.ListenerHide() {
                @Override
                public void onHide(View view) {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Tooltip over the create-album button, shown on long press; it hides after 10000 ms or on
     * tap, centred with a 200-pixel right margin, and its show and hide callbacks do nothing.
     */
    private void showAlbumHint() {
        try {
            ViewTooltip.on(CameraActivity.this, findViewById(R.id.createSubFolder))
                    .autoHide(true, 10000L)
                    .clickToHide(true)
                    .withShadow(false)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.TOP)

                    .margin(0, 0, 200, 0)
                    .text(getResources().getString(R.string.create_album_hint))
                    .textColor(Color.WHITE)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .textSize(TypedValue.COMPLEX_UNIT_PX, 20f)
                    .corner(15)
                    .arrowWidth(15)
                    .distanceWithView(25)
                    .padding(10)
                    .onDisplay((view) -> onAlbumHintShown(view))
                    .onHide((view) -> onAlbumHintHidden(view))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Empty show callback for the album tooltip.
     */
    private static void onAlbumHintShown(View view) {

    }

    private static void onAlbumHintHidden(View view) {

    }

    /**
     * Tooltip above the camera-toggle button, shown on long press, with the same 10000 ms
     * auto-hide and tap-to-hide as the other hints.
     */
    private void showCameraHint() {
        try {
            ViewTooltip.on(CameraActivity.this, toggleCameraButton)
                    .autoHide(true, 10000L)
                    .clickToHide(true)
                    .withShadow(false)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.TOP)

                    .margin(0, 0, 200, 0)
                    .text(getResources().getString(R.string.toggle_camera_hint))
                    .textColor(Color.WHITE)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .textSize(TypedValue.COMPLEX_UNIT_PX, 20f)
                    .corner(15)
                    .arrowWidth(10)
                    .distanceWithView(20)
                    .padding(5)
                    .onDisplay((view) -> onCameraHintShown(view))
                    .onHide((view) -> onCameraHintHidden(view))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private static void onCameraHintShown(View view) {

    }

    private static void onCameraHintHidden(View view) {

    }

    /**
     * Tooltip below the capture-mode button, the only hint placed under its anchor; it hides after
     * 10000 ms or on tap.
     */
    private void showVideoHint() {
        try {
            ViewTooltip.on(CameraActivity.this, captureVideoButton)
                    .autoHide(true, 10000L)
                    .clickToHide(true)
                    .withShadow(false)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.BOTTOM)

                    .margin(0, 0, 200, 0)
                    .text(getResources().getString(R.string.camera_video_hint))
                    .textColor(Color.WHITE)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .textSize(TypedValue.COMPLEX_UNIT_PX, 20f)
                    .corner(15)
                    .arrowWidth(10)
                    .distanceWithView(20)
                    .padding(5)
                    .onDisplay((view) -> onVideoHintShown(view))
                    .onHide((view) -> onVideoHintHidden(view))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private static void onVideoHintShown(View view) {

    }

    private static void onVideoHintHidden(View view) {

    }

    /**
     * Tooltip above the filter button, shown on long press, hiding after 10000 ms or on tap.
     */
    private void showFilterHint() {
        try {
            ViewTooltip.on(CameraActivity.this, filterOpenButton)
                    .autoHide(true, 10000L)
                    .clickToHide(true)
                    .withShadow(false)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.TOP)

                    .margin(0, 0, 200, 0)
                    .text(getResources().getString(R.string.filter_hint))
                    .textColor(Color.WHITE)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .textSize(TypedValue.COMPLEX_UNIT_PX, 20f)
                    .corner(15)
                    .arrowWidth(10)
                    .distanceWithView(20)
                    .padding(5)
                    .onDisplay((view) -> onFilterHintShown(view))
                    .onHide((view) -> onFilterHintHidden(view))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private static void onFilterHintShown(View view) {

    }

    private static void onFilterHintHidden(View view) {

    }

    /**
     * Tooltip above the round preview, shown on long press, hiding after 10000 ms or on tap.
     */
    private void showGalleryHint() {
        try {
            ViewTooltip.on(CameraActivity.this, imagePreview)
                    .autoHide(true, 10000L)
                    .clickToHide(true)
                    .withShadow(false)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.TOP)

                    .margin(0, 0, 200, 0)
                    .text(getResources().getString(R.string.gallery_hint))
                    .textColor(Color.WHITE)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .textSize(TypedValue.COMPLEX_UNIT_PX, 20f)
                    .corner(15)
                    .arrowWidth(10)
                    .distanceWithView(20)
                    .padding(5)
                    .onDisplay((view) -> onGalleryHintShown(view))
                    .onHide((view) -> ignoreView(view))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private static void onGalleryHintShown(View view) {

    }
    /**
     * Hides the controls sheet; setupCameraCallbacks runs it on every global layout of that sheet.
     */
    private void collapseSheet() {
        BottomSheetBehavior.from(bottomSheetView).setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Raw AsyncTask that saves a finished recording: onPreExecute shows the saving text and
     * spinner on the UI thread, doInBackground copies the file on a worker thread, and
     * onPostExecute puts the thumbnail in the preview. It shares videoPath, savedVideoFile and
     * videoThumbnail with the activity.
     */
    class VideoSaveTask extends AsyncTask {

        /**
         * Copies the recording to videoPath in small chunks, so memory use stays the same whatever
         * the video's size.
         */
        protected String saveVideo(File... params) {

            try {
                try {
                    // If the recording cannot be opened the error is only printed, and the copy
                    // below reads from whatever videoInputStream held before.
                    videoInputStream = new FileInputStream(params[0]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The target path was set by createVideoUri before the task started.
                savedVideoFile = new File(videoPath);
                savedVideoFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(savedVideoFile);
                byte[] inputData = new byte[8192];
                int read;
                // read may return fewer bytes than asked; -1 marks the end of the recording.
                try {
                    while ((read = videoInputStream.read(inputData)) != -1) {
                        fileOutputStream.write(inputData, 0, read);
                    }
                } finally {
                    videoInputStream.close();
                    fileOutputStream.close();
                }
                // Built from the saved copy after both streams are closed; ThumbnailUtils returns
                // null when it cannot decode a frame, which then clears the preview image.
                videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

            } catch (IOException ex) {
                Logger.getLogger(CameraActivity.class.getName()).log(Level.SEVERE, null, ex);
                Crashlytics.logException(ex);
            }

            // The result is always null; onPostExecute receives it but only uses the fields set
            // above.
            return null;
        }


        /**
         * Runs on the UI thread from onPostExecute: shows the thumbnail, puts back the start-video
         * icon and swaps the spinner for the preview.
         */
        protected void showSavedVideo(String result) {
            super.onPostExecute(result);
            imagePreview.setImageBitmap(videoThumbnail);
            capturePhotoButton.setBackgroundResource(R.drawable.start_video);
            previewProgress.hide();
            previewProgress.setVisibility(View.GONE);
            imagePreview.setVisibility(View.VISIBLE);
            hdrProgress.hide();
            videoSaveText.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // handleRecordedFile passes a File[] to the varargs execute, so the array arriving
            // here really is a File[] and the cast holds; a plain Object[] would throw
            // ClassCastException.
            return saveVideo((File[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSavedVideo((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the copy starts, so the saving text and spinner are
            // visible for its whole duration.
            super.onPreExecute();
            videoSaveText.setVisibility(View.VISIBLE);
            hdrProgress.show();
        }
    }

    /**
     * Plays the click fade, then flips the grid.
     */
    private void onGridClick(View view) {
        view.startAnimation(clickAnimation);
        toggleGrid();
    }

    /**
     * Plays the click fade, then steps to the next video quality.
     */
    private void onVideoQualityClick(View view) {
        view.startAnimation(clickAnimation);
        cycleVideoQuality();
    }

    /**
     * Plays the click fade, then flips HDR.
     */
    private void onHdrClick(View view) {
        view.startAnimation(clickAnimation);
        toggleHdr();
    }

    /**
     * Inflates a fresh options sheet on every call with help, rate, share, contact, privacy and
     * close actions; the bottomSheetDialog field is replaced each time, so dismissOptionsSheet
     * closes the most recent dialog.
     */
    private void showOptionsSheet(View view) {
        try {

            view.startAnimation(clickAnimation);
            View bottomSheetLaoyut = getLayoutInflater().inflate(R.layout.bottomsheet_camera_options, null);
            TextView appversion = (TextView) bottomSheetLaoyut.findViewById(R.id.appversionshow);
            // Shows the version name read by AppHelper from the application context.
            appversion.setText(AppHelper.getInstance().getVersionName(getApplicationContext()));
            CardView help = (CardView) bottomSheetLaoyut.findViewById(R.id.help_bottom);
            CardView rate = (CardView) bottomSheetLaoyut.findViewById(R.id.rate_bottom);
            CardView share = (CardView) bottomSheetLaoyut.findViewById(R.id.share_bottom);
            CardView contact = (CardView) bottomSheetLaoyut.findViewById(R.id.contact_bottom);
            TextView privacyPolicy = (TextView) bottomSheetLaoyut.findViewById(R.id.privacy_policy);
            help.setOnClickListener((view1) -> onHelpClick(view1));
            rate.setOnClickListener((view1) -> onRateClick(view1));
            share.setOnClickListener((view1) -> onShareClick(view1));
            contact.setOnClickListener((view1) -> onContactClick(view1));
            privacyPolicy.setOnClickListener((view1) -> onPrivacyClick(view1));
            bottomSheetLaoyut.findViewById(R.id.close).setOnClickListener((view1) -> dismissOptionsSheet(view1));
            bottomSheetDialog = new BottomSheetDialog(CameraActivity.this, R.style.bottomSheetDialog);
            bottomSheetDialog.setContentView(bottomSheetLaoyut);
            bottomSheetDialog.show();
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs on each camera open: hands the camera to every filter item, fills filterGroups, builds
     * the filter list, then replays saved settings. setupFilterList must come before
     * applySavedSettings because the filter replay indexes the lists it builds.
     */
    private void initControls() {
        try {
            ViewGroup filterList;
            // The first child of the controls sheet holds the items added in setupCameraCallbacks;
            // a child that is not a FilterItemView fails the cast and the remaining steps are
            // skipped.
            filterList = (ViewGroup) bottomSheetView.getChildAt(0);
            for (int i = 0; i < filterList.getChildCount(); i++) {
                ((FilterItemView) filterList.getChildAt(i)).setCameraView(cameraView);
            }
            filterGroups = CameraOption.values();
            setupFilterList();
            applySavedSettings();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Closes the options sheet, then re-applies immersive full-screen flags to the activity's
     * window, the same set as onWindowFocusChanged without LAYOUT_HIDE_NAVIGATION.
     */
    private void dismissOptionsSheet(View view) {
        bottomSheetDialog.dismiss();
        ((Activity) view.getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Allows one picture at a time: it records the start time and picture size before asking the
     * camera, and the result arrives later in onPictureTaken, which clears capturingPhoto.
     */
    private void startPhotoCapture() {
        try {
            if (capturingPhoto) return;
            capturingPhoto = true;
            captureStartTime = System.currentTimeMillis();
            pictureSize = cameraView.getPictureSize();
            cameraView.capturePicture();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    private void onPrivacyClick(View view) {
        AppHelper.getInstance().showPrivacyPolicy(CameraActivity.this);
    }

    /**
     * Refuses unless the session is VIDEO. Otherwise it shows the stop icon and the timer ring,
     * starts a 60-second countdown ticking each second, and records for at most 60000 ms unless a
     * photo or another recording is in progress.
     */
    private void startVideoRecording() {
        try {
            if (cameraView.getSessionType() != SessionType.VIDEO) {
                showToast("Can't record video while session type is 'picture'.", false);
                return;
            }
            capturePhotoButton.setBackgroundResource(R.drawable.stop_video);
            videoTimerSeekBar.setVisibility(View.VISIBLE);
            // counts down the 60 second recording on the timer ring
            videoTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast applies before the division, so 45500 ms left becomes 45500 and
                    // then 45 on the ring.
                    int progress = (int) millisUntilFinished / 1000;
                    videoTimerSeekBar.setProgressDisplayAndInvalidate(progress);
                }

                @Override
                public void onFinish() {
                    // The ring drops to 0 when the minute is up, matching the recording's 60000 ms
                    // limit.
                    videoTimerSeekBar.setProgressDisplayAndInvalidate(0);
                    videoTimer.cancel();
                }
            };
            videoTimer.start();
            // The countdown is already running when this early return happens.
            if (capturingPhoto || recordingVideo) return;
            recordingVideo = true;
            showToast("Recording for 60 seconds", true);
            cameraView.startCapturingVideo(null, 60000L);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void onContactClick(View view) {
        AppHelper.getInstance().sendFeedbackEmail(CameraActivity.this);
    }

    /**
     * The library then delivers the file through onVideoTaken, which saves it and re-arms
     * canStartVideo.
     */
    private void stopVideoRecording() {
        cameraView.stopCapturingVideo();
    }

    /**
     * Requests a short Firebase dynamic link that points at this app's store page;
     * onDynamicLinkResult runs when the request finishes, bound to this activity's lifecycle.
     */
    private void onShareClick(View view) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                .setDomainUriPrefix("https://links.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(CameraActivity.this, task -> onDynamicLinkResult(task));
    }

    /**
     * Registers the camera listener, wires click and long-click handlers and fills the controls
     * sheet with one item per CameraOption. It runs from onCreate when permissions exist or after
     * they are granted, and each call adds another listener and another set of items.
     */
    private void setupCameraCallbacks() {
        try {
            cameraView.addCameraListener(new CameraListener() {

                @Override
                public void onCameraOpened(CameraOptions cameraOptions) {
                    // Repeats on every camera open; initControls relies on bottomSheetView, which
                    // this method assigns further down.
                    initControls();
                    // Each call creates a new Handler. cancelFocusReset removes only callbacks
                    // posted on the Handler currently held here, so it runs before the swap.
                    if (uiHandler != null) cancelFocusReset();
                    uiHandler = new Handler();
                    runFocusReset();
                }

                @Override
                public void onPictureTaken(byte[] jpeg) {
                    CameraActivity.this.onPictureTaken(jpeg);
                }

                @Override
                public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
                    // Calls the library's default handler first, then syncs the zoom ring.
                    super.onZoomChanged(newValue, bounds, fingers);
                    updateZoomSeekBar();
                }

                @Override
                public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
                    super.onExposureCorrectionChanged(newValue, bounds, fingers);
                    updateExposureSeekBar();
                }

                @Override
                public void onVideoTaken(File videoFile) {
                    super.onVideoTaken(videoFile);
                    // Swaps the preview for a spinner while the file is copied, lets the button
                    // start a new recording, and cancels the countdown in case recording stopped
                    // before the minute was up.
                    imagePreview.setVisibility(View.GONE);
                    previewProgress.setVisibility(View.VISIBLE);
                    previewProgress.show();
                    canStartVideo = true;
                    videoTimerSeekBar.setVisibility(View.GONE);
                    videoTimer.cancel();
                    handleRecordedFile(videoFile);
                }

            });
            // Capture, flash, shuffle and edit get only click handlers; the other buttons also get
            // long-click handlers that show hints.
            findViewById(R.id.edit).setOnClickListener(this);
            capturePhotoButton.setOnClickListener(this);
            captureVideoButton.setOnClickListener(this);
            captureVideoButton.setOnLongClickListener(this);
            toggleCameraButton.setOnClickListener(this);
            toggleCameraButton.setOnLongClickListener(this);
            findViewById(R.id.createSubFolder).setOnClickListener(this);
            findViewById(R.id.createSubFolder).setOnLongClickListener(this);
            findViewById(R.id.goToExplorer).setOnClickListener(this);
            findViewById(R.id.goToExplorer).setOnLongClickListener(this);
            flashButton.setOnClickListener(this);
            filterOpenButton.setOnClickListener(this);
            filterOpenButton.setOnLongClickListener(this);
            imagePreview.setOnClickListener(this);
            imagePreview.setOnLongClickListener(this);
            shuffleFilterButton.setOnClickListener(this);
            // The controls container whose first child receives the filter items below;
            // initControls later reads the same child.
            bottomSheetView = (ViewGroup) findViewById(R.id.controls);

            ViewGroup filterGroup = (ViewGroup) bottomSheetView.getChildAt(0);
            for (CameraOption group : CameraOption.values()) {
                // One item is added per CameraOption value.
                filterGroup.addView(new FilterItemView(CameraActivity.this, group, CameraActivity.this),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The listener stays registered, so every layout pass of the sheet hides it again.
            bottomSheetView.getViewTreeObserver().addOnGlobalLayoutListener(() -> collapseSheet());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void onRateClick(View view) {
        AppHelper.getInstance().rateApp(this);
    }

    /**
     * Shows a text dialog for a new album name; confirming creates that folder under the public
     * app root and reloads the folder list. The window is resized after show, so a 1080 by 1920
     * screen gives a 980 by 1440 dialog with a dimmed background.
     */
    private void showCreateAlbumDialog() {
        try {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            createAlbumDialog = new EditTextDialogBuilder(CameraActivity.this, "Create", "Create New Album") {
                @Override
                public void onCancel() {
                    createAlbumDialog.cancel();
                }

                @Override
                public void onConfirm(String text) {
                    try {
                        // Overwrites rootDir with the public directory from FileUtils before
                        // creating the album inside it.
                        rootDir = FileUtils.getPublicDirectory(CameraActivity.this.getResources().getString(R.string.app_root_dir));
                        albumDir = FileUtils.createDirectory(rootDir, text);
                        loadFolderList();
                        createAlbumDialog.cancel();
                    } catch (Exception e) {
                        loadFolderList();
                    }
                }
            }.create();
            createAlbumDialog.show();
            WindowManager.LayoutParams lp = createAlbumDialog.getWindow().getAttributes();
            lp.dimAmount = 0.8f;
            lp.width = width - 100;
            lp.height = height - (height / 4);
            createAlbumDialog.getWindow().setAttributes(lp);
            createAlbumDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            createAlbumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorBlackTrans100)));

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Opens the FAQ screen with custom enter and leave animations, keeping this activity on the
     * back stack.
     */
    private void onHelpClick(View view) {
        try {
            startActivity(new Intent(CameraActivity.this, FAQActivity.class));
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Starts the file manager and finishes this activity, so back from there does not return here.
     */
    private void openFileManager() {
        try {
            startActivity(new Intent(CameraActivity.this, MainActivityFM.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * Caches the layout's views; it must run before any method that uses these fields, and an id
     * missing from the layout leaves its field null so later uses throw.
     */
    private void bindViews() {
        try {
            rootLayout = (CoordinatorLayout) findViewById(R.id.root);
            capturePhotoButton = (Button) findViewById(R.id.capturePhoto);
            captureVideoButton = (Button) findViewById(R.id.captureVideo);
            toggleCameraButton = (Button) findViewById(R.id.toggleCamera);
            exposureSeekBar = (CircleSeekBar) findViewById(R.id.seekbar_exposer);
            zoomSeekBar = (CircleSeekBar) findViewById(R.id.seekbar_zoom);
            gestureFrame = (FrameLayout) findViewById(R.id.frame_for_gesture);
            scrollEntityText = (TextView) findViewById(R.id.scroll_entity);
            filterBox = (LinearLayout) findViewById(R.id.filter_box);
            filterOpenButton = (Button) findViewById(R.id.filterOpen);
            imagePreview = (CircleImageView) findViewById(R.id.imagePreview);
            shuffleFilterButton = (Button) findViewById(R.id.suffle_filter);
            flashButton = (Button) findViewById(R.id.camflash);
            previewProgress = (AVLoadingIndicatorView) findViewById(R.id.previewProgress);
            hdrProgress = (AVLoadingIndicatorView) findViewById(R.id.hdrProgressBar);
            videoSaveText = (TextView) findViewById(R.id.videosave_text);
            videoTimerSeekBar = (CircleSeekBar)findViewById(R.id.seekbar_video_timer);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Uses the external storage directory when FileUtils reports secondary storage, otherwise
     * FileUtils' own choice, then chains initAlbumDir, initDefaultSubDir and loadFolderList.
     */
    private void initRootDir() {
        try {
            if (FileUtils.getSecondaryStorage() != null) {
                rootDir = Environment.getExternalStorageDirectory();
            } else {
                rootDir = FileUtils.getExternalStorageDir();
            }
            initAlbumDir();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * appRootDir is set before the directory is created so it is usable even when creation throws;
     * the catch still continues the chain with initDefaultSubDir.
     */
    private void initAlbumDir() {
        try {
            appRootDir = new File(rootDir + File.separator + getResources().getString(R.string.app_root_dir));// here we get the root dir path
            FileUtils.createDirectory(rootDir, getResources().getString(R.string.app_root_dir)); // here we  create our app directory

            initDefaultSubDir();

        } catch (Exception e) {
            initDefaultSubDir();
        }
    }

    /**
     * Sets and creates the default album folder, then lists albums; the catch also lists albums,
     * so a failure here still shows existing folders.
     */
    private void initDefaultSubDir() {
        try {
            defaultSubDir = new File(appRootDir + File.separator + getResources().getString(R.string.app_default_sub_dir)); // here we get the path for our default sub dir
            FileUtils.createDirectory(appRootDir, getResources().getString(R.string.app_default_sub_dir)); //  here we create the default sub dir

            loadFolderList();

        } catch (Exception e) {
            loadFolderList();
        }
    }

    /**
     * Lists the visible children of appRootDir, keeps only existing directories, sorts them by
     * path string and shows them in the horizontal folder list. For example children Trip,
     * notes.txt and Alpha give two items, ordered Alpha then Trip.
     */
    private void loadFolderList() {
        try {
            ArrayList<String> groupNames = new ArrayList<>();
            ArrayList<Integer> imageId = new ArrayList<>();
            File[] fileNames = FileUtils.listVisibleFiles(appRootDir); // here we get all the visible files from the app root dir
            ArrayList<File> fileName = new ArrayList<>();
            // When the folder has no visible entries the current list and adapter are left as they
            // were.
            if (fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    if (fileNames[i].exists() && fileNames[i].isDirectory()) // here we keep only existing directories
                        fileName.add(fileNames[i]); // here we add only folders to the list
                }

                for (int i = 0; i < fileName.size(); i++) {
                    groupNames.add("groupDir" + i); //   here we set the names and icons to be shown in the list
                    imageId.add(R.drawable.ic_dashboard_black_24dp);
                }
                folderRecycler = (RecyclerView) findViewById(R.id.recycler_view_hor_folder);
                folderRecycler.setHasFixedSize(true);
                folderLayoutManager = new LinearLayoutManager(CameraActivity.this, LinearLayoutManager.HORIZONTAL, false);
                folderRecycler.setLayoutManager(folderLayoutManager);

                // Sorting after the placeholders were made is harmless because placeholder names
                // depend only on the count.
                Collections.sort(fileName, (lhs, rhs) -> compareFiles(lhs, rhs)); // here we sort the list of folders
                folderAdapter = new FolderListAdapter(CameraActivity.this, groupNames, imageId, fileName);
                folderRecycler.setAdapter(folderAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Applies an option to the camera and hides the controls sheet. Without hardware acceleration
     * a positive WIDTH or HEIGHT is refused with a toast and false; values of zero or below, such
     * as MATCH_PARENT (-1) and WRAP_CONTENT (-2), still go through.
     */
    @Override
    public boolean onSelect(CameraOption group, Object value, String name) {
        try {
            if (!cameraView.isHardwareAccelerated()) {
                if ((group == CameraOption.WIDTH || group == CameraOption.HEIGHT)
                        && ((Integer) value > 0)) {
                    showToast("This device does not support hardware acceleration. "
                            + "In this case you can not change width or height. "
                            + "The view will act as WRAP_CONTENT by default.", true);
                    return false;
                }
            }

            group.apply(cameraView, value);

            BottomSheetBehavior.from(bottomSheetView).setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Returns true even when applying the option threw and was logged.
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    /**
     * Runs the task at once on the calling thread; the task itself posts the next run.
     */
    void runFocusReset() {
        focusResetTask.run();
    }

    /**
     * Requires uiHandler to be set; before onResume or onCameraOpened have run this throws, and
     * the caller's catch logs it.
     */
    void cancelFocusReset() {
        uiHandler.removeCallbacks(focusResetTask);
    }

    /**
     * Every focusResetDelayMs it restores the tap gesture and hides the zoom and exposure rings
     * and their label, undoing the tap-disable that the gesture handlers and toggleCaptureMode
     * set.
     */
    Runnable focusResetTask = new Runnable() {
        @Override
        public void run() {
            try {
                // HDR on (hdrMode 0) gives plain focus with sounds off; HDR off in picture mode
                // gives focus with marker; HDR off in video mode gives plain focus with sounds
                // off.
                if (hdrMode == 0) {
                    cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS);
                    cameraView.setPlaySounds(false);
                } else {
                    if (captureMode != 1) {
                        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
                    } else {
                        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS);
                        cameraView.setPlaySounds(false);
                    }
                }
                scrollEntityText.setVisibility(View.GONE);
                if (zoomSeekBar.getVisibility() == View.VISIBLE) {
                    zoomSeekBar.setVisibility(View.GONE);
                }
                if (exposureSeekBar.getVisibility() == View.VISIBLE) {
                    exposureSeekBar.setVisibility(View.GONE);
                }
            } finally {
                // Run again after the delay
                uiHandler.postDelayed(focusResetTask, focusResetDelayMs);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * One handler for all registered buttons. The capture button takes a picture in picture mode,
     * showing spinners and a blink first; in video mode it starts or stops recording depending on
     * canStartVideo. The other cases fade the button and run its action.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.capturePhoto:
                    view.startAnimation(clickAnimation);
                    // onKeyDown and onLongClick repeat this same capture flow.
                    if (captureMode == 0) {
                        imagePreview.setVisibility(View.GONE);
                        previewProgress.setVisibility(View.VISIBLE);
                        previewProgress.show();
                        if (hdrMode == 0) {
                            hdrProgress.show();
                            hdrProgress.setVisibility(View.VISIBLE);
                        }
                        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);
                        cameraView.startAnimation(startAnimation);
                        startPhotoCapture();

                    } else {
                        if (canStartVideo) {
                            startVideoRecording();
                            // After a start the next press stops the recording; onVideoTaken arms
                            // the button again.
                            canStartVideo = false;
                        } else {
                            stopVideoRecording();
                        }
                    }
                    break;
                case R.id.captureVideo:
                    view.startAnimation(clickAnimation);
                    toggleCaptureMode();
                    break;
                case R.id.filterOpen:
                    view.startAnimation(clickAnimation);
                    toggleFilterBox();
                    break;
                case R.id.toggleCamera:
                    view.startAnimation(clickAnimation);
                    switchCamera();
                    break;
                case R.id.createSubFolder:
                    view.startAnimation(clickAnimation);
                    showCreateAlbumDialog();
                    break;
                case R.id.goToExplorer:
                    view.startAnimation(clickAnimation);
                    openFileManager();
                    break;
                case R.id.camflash:
                    view.startAnimation(clickAnimation);
                    cycleFlash();
                    break;
                case R.id.suffle_filter:
                    view.startAnimation(clickAnimation);
                    cycleFilter();
                    break;
                case R.id.imagePreview:
                    view.startAnimation(clickAnimation);
                    openGallery();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets up crash reporting, window flags, the default album name, layout, floating menu, album
     * receiver, views and storage, then configures gestures. Camera callbacks are registered now
     * only when permissions already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fabric.with(this, new Crashlytics());
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // The default name must be set before any capture path is built from groupDirName.
            groupDirName = getResources().getString(R.string.app_default_sub_dir);
            setContentView(R.layout.activity_camera);
            clickAnimation = new AlphaAnimation(1f, 0.4f);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The floating menu's icons are created here, before the camera opens and
            // applySavedSettings sets their drawables.
            setupFloatingMenu();
            CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
            // Local broadcast registration, kept until onDestroy; onResume adds a separate context
            // registration.
            LocalBroadcastManager.getInstance(this).registerReceiver(groupReceiver, new IntentFilter("selectedGroupDir")); // here we register a group dir update receiver
            bindViews(); // here we bind all the UI elements
            initRootDir();
            captureMode = 0;
            cameraView = (CameraView) findViewById(R.id.camera);
            // Exposure and zoom start at 0, horizontal scroll changes exposure, vertical scroll
            // changes zoom, and tap focuses with a marker.
            cameraView.setExposureCorrection(0.0f);
            cameraView.setZoom(0.0f);
            cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.EXPOSURE_CORRECTION);
            cameraView.mapGesture(Gesture.SCROLL_VERTICAL, GestureAction.ZOOM);
            cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
            // From API 23 permissions are checked at runtime; without them callbacks wait for the
            // grant branch in onRequestPermissionsResult.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!AppHelper.getInstance().hasPermissions(CameraActivity.this)) {
                    AppHelper.getInstance().requestPermissions(CameraActivity.this);
                } else {
                    setupCameraCallbacks();
                }
            } else {
                setupCameraCallbacks();
            }
            // Lists albums again after the chain started by initRootDir.
            loadFolderList();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Removes the album receiver from LocalBroadcastManager, releases the camera and stops the
     * focus reset loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(groupReceiver);
            cameraView.destroy();
            cancelFocusReset();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Volume down works as a shutter with the same flow as the capture button; a back press that
     * is not a repeat closes this activity and the activities below it sharing its affinity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (captureMode == 0) {
                    imagePreview.setVisibility(View.GONE);
                    previewProgress.setVisibility(View.VISIBLE);
                    previewProgress.show();
                    if (hdrMode == 0) {
                        hdrProgress.show();
                        hdrProgress.setVisibility(View.VISIBLE);
                    }
                    Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);
                    cameraView.startAnimation(startAnimation);
                    startPhotoCapture();

                } else {
                    if (canStartVideo) {
                        startVideoRecording();
                        canStartVideo = false;
                    } else {
                        stopVideoRecording();
                    }

                }
            }

            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (event.getRepeatCount() == 0) {
                    finishAffinity();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Returning true for every key marks it handled, so keys such as volume up do not reach
        // their default handling.
        return true;
    }

    /**
     * Long presses mostly show a tooltip explaining the button; the capture, flash and shuffle
     * cases repeat their click actions, though those buttons get no long-click listener in
     * setupCameraCallbacks.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.capturePhoto:
                    if (captureMode == 0) {
                        imagePreview.setVisibility(View.GONE);
                        previewProgress.setVisibility(View.VISIBLE);
                        previewProgress.show();
                        if (hdrMode == 0) {
                            hdrProgress.show();
                            hdrProgress.setVisibility(View.VISIBLE);
                        }
                        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);
                        cameraView.startAnimation(startAnimation);
                        startPhotoCapture();

                    } else {
                        if (canStartVideo) {
                            startVideoRecording();
                            canStartVideo = false;
                        } else {
                            stopVideoRecording();
                        }
                    }
                    break;
                case R.id.captureVideo:
                    view.startAnimation(clickAnimation);
                    showVideoHint();
                    break;
                case R.id.filterOpen:
                    view.startAnimation(clickAnimation);
                    showFilterHint();
                    break;
                case R.id.toggleCamera:
                    showCameraHint();
                    break;
                case R.id.createSubFolder:
                    view.startAnimation(clickAnimation);
                    showAlbumHint();
                    break;
                case R.id.goToExplorer:
                    showExplorerHint();
                    break;
                case R.id.camflash:
                    view.startAnimation(clickAnimation);
                    cycleFlash();
                    break;
                case R.id.suffle_filter:
                    view.startAnimation(clickAnimation);
                    cycleFilter();
                    break;
                case R.id.imagePreview:
                    view.startAnimation(clickAnimation);
                    showGalleryHint();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Returning false leaves the long press unconsumed, so the view may still deliver its
        // click when the finger lifts.
        return false;
    }

    /**
     * Stops the camera and the focus reset loop and unregisters the receiver from the context;
     * onResume starts and registers them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            cameraView.stop();
            cancelFocusReset();
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered with the context; the catch logs it.
            unregisterReceiver(groupReceiver);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Handles request code 1, reading the four results in the order camera, write storage, read
     * storage, audio; a non-empty result with fewer than four entries throws an index exception
     * that is logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case 1: {
                    if (grantResults.length > 0) {
                        boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        boolean writeExternalPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        boolean readExternalPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                        boolean audioPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                        if (!cameraPermission || !writeExternalPermission || !readExternalPermission || !audioPermission) {
                            Toast.makeText(CameraActivity.this, "Permissions may impact the application's functionality", Toast.LENGTH_LONG).show();
                        } else {
                            // With every permission granted, storage setup and camera callbacks
                            // run now and the camera starts if it has not already.
                            initRootDir();
                            setupCameraCallbacks();
                            if (!cameraView.isStarted()) {
                                cameraView.start();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new Handler replaces the earlier one, once the chain posted on that one is
            // cancelled.
            if (uiHandler != null) cancelFocusReset();
            uiHandler = new Handler();
            runFocusReset();
            // Starts the camera only when it is not already running.
            if (!cameraView.isStarted()) {
                cameraView.start();
            }
            // Paired with unregisterReceiver in onPause.
            registerReceiver(groupReceiver, new IntentFilter("selectedGroupDir"));

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * On every focus gain the immersive sticky flags are set again, so the system bars stay
     * hidden; losing focus changes nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Slides the view in from its own width on the right to its place over 300 ms; fillAfter keeps
     * the end position and the view becomes visible.
     */
    public void slideToBottom(View view) {
        try {
            TranslateAnimation animate = new TranslateAnimation(
                    view.getWidth(),
                    0,
                    0,
                    0);
            animate.setDuration(300);
            animate.setFillAfter(true);
            view.startAnimation(animate);
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * A 1 ms slide left by its measured width, then the view turns invisible, so the hide is
     * effectively immediate.
     */
    public void slideToTop(View view) {
        try {
            TranslateAnimation animate = new TranslateAnimation(
                    0,
                    -view.getMeasuredWidth(),
                    -view.getHeight(),
                    0);
            animate.setDuration(1);
            animate.setFillAfter(true);
            view.startAnimation(animate);
            view.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Loads preferences, then for each setting applies the saved value and calls its cycle method,
     * which applies the same value again and advances the mode. For example, saved flash counter 2
     * applies TORCH twice and leaves flashMode at 3, so the next tap gives OFF.
     */
    private void applySavedSettings() {
        try {
            // Must come first because every call below reads cameraSettings.
            cameraSettings = UserPreferences.getInstance(this);
            applyFlashIcon();
            cycleFlash();
            restoreHdr();
            toggleHdr();
            applyGrid();
            toggleGrid();
            applyVideoQuality();
            cycleVideoQuality();
            applySavedFilter();
            cycleFilter();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
