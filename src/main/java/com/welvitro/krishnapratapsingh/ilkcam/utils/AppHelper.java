/*
 * Gathers app-wide helpers. The static ones scale bitmaps and check permissions. The instance
 * methods, reached through getInstance, decode image bytes, ask for permissions, share the app,
 * open the store page, send a feedback email, and show a privacy-policy bottom sheet and a
 * fixed-size create-album dialog. The bottom sheet is kept in the static bottomSheetDialog field,
 * which showPrivacyPolicy must set before its close button calls dismissBottomSheet.
 * createAlbumDialog is kept in an instance field so the dialog's own callbacks can cancel it.
 * requestPermissions ends by opening that create-album dialog.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.welvitro.krishnapratapsingh.ilkcam.R;

public final class AppHelper {
    /**
     * Created by getInstance on first use; the constructor also stores itself here.
     */
    private static AppHelper instance;
    private static BottomSheetDialog bottomSheetDialog;
    private AlertDialog createAlbumDialog;

    private AppHelper() {
        instance = this;
    }

    /**
     * Fits the bitmap so its longer side equals width while keeping its proportions. A 400x200
     * bitmap with width 100 has ratio 2, so height becomes 50 and the result is 100x50. A 200x400
     * bitmap has ratio 0.5, so height stays 100 and width becomes 50. A square comes out width by
     * width.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {

        float aspectRatio = bitmap.getWidth() /
                (float) bitmap.getHeight();
        int height = width;
        if (aspectRatio > 1) {
            height = (int) (width / aspectRatio);

        } else {
            width = (int) (width * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * The view's context must be an Activity, because it is cast to reach the window, and
     * bottomSheetDialog must already be set by showPrivacyPolicy. After closing the sheet, this
     * reapplies the immersive fullscreen flags, which hide the status and navigation bars again.
     */
    private static void dismissBottomSheet(View view) {
        bottomSheetDialog.dismiss();
        ((Activity)view.getContext()) .getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * True only when camera, phone state, external storage write and audio recording are all
     * granted; if any one is missing the result is false. This only queries the current state and
     * never prompts the user.
     */
    public static boolean hasPermissions(Context ctx) {
        int permissionState1 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA);
        int permissionState2 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);
        int permissionState3 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionState4 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO);
        return permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState3 == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED && permissionState4 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the bytes cannot be decoded. A null array also gives null, because
     * data.length throws inside the try and the catch handles it.
     */
    public Bitmap decodeBitmap(byte[] data) {
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The result arrives at the activity's permission-result callback with request code 1. The
     * create-album dialog is shown right away, without waiting for that result.
     */
    public void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO},
                1);
        showCreateAlbumDialog(activity);
    }

    public void shareApp(Uri fileUri, Activity activity) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "iLK CAM");
            // The shared text is the app_share_text resource framed by blank lines, followed by
            // the Uri's string form; a null Uri appears as the text null.
            String sAux = "\n" + activity.getResources().getString(R.string.app_share_text) + "\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux + fileUri + "\n\n");
            activity.startActivity(Intent.createChooser(sendIntent, "Share Application With"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 1.0.0 when the package manager cannot find this package.
     */
    public String getVersionName(Context context){
        String versionName = "1.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void rateApp(Activity activity) {
        // The market scheme opens the device's store app. When nothing can handle it, the catch
        // opens the web store page for the same package id instead.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK opens it in its own task rather than on top of
        // this activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public void sendFeedbackEmail(Activity activity) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that send email. The body carries
            // the app version from getVersionName.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.kozomail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.mailsub));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Version : " + getVersionName(activity));
            activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.mailtitle)));
        } catch (ActivityNotFoundException e) {
            // Shown when no activity can take the chooser intent.
            Toast.makeText(activity, activity.getResources().getString(R.string.mailerror), Toast.LENGTH_SHORT).show();
        }
    }

    public void showPrivacyPolicy(Activity activity){
        try {
            View view = activity.getLayoutInflater().inflate(R.layout.bottomsheet_privacy_policy, null);
            view.findViewById(R.id.close).setOnClickListener(v ->  dismissBottomSheet(v));
            // Stored in the static field so that dismissBottomSheet can reach it from the close
            // button; a later call replaces the stored dialog.
            bottomSheetDialog = new BottomSheetDialog(activity, R.style.bottomSheetDialog);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            // The content's parent is the container the dialog places it in after setContentView,
            // so this lookup must come after setContentView.
            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Any drag is forced back to fully expanded, so the sheet cannot be dragged
                    // down. It closes only through the close button, back, or a touch outside.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            break;
                    }
                }
            });
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
            View parent = (View) view.getParent();
            parent.setFitsSystemWindows(true);
            // Gets the same behavior as sheetBehavior, since both are looked up from the same
            // parent view.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Peek height and container height are both set to the full screen height in pixels,
            // so the sheet opens at full height instead of partway.
            int deviceHeight = (int) displayMetrics.heightPixels;
            bottomSheetBehavior.setPeekHeight(deviceHeight);
            layoutParams.height = (int) deviceHeight;
            parent.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are printed and also reported to Crashlytics; nothing is rethrown to the
            // caller.
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows a modal dialog sized from the screen using integer division. On a 1080x1920 display it
     * gets width 1080 - 180 = 900 and height 1920 - 640 = 1280. Both buttons cancel the dialog,
     * and it cannot be closed by an outside touch or by back.
     */
    public void showCreateAlbumDialog(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        createAlbumDialog = new PermissionDialogBuilder(activity, "Create", "Create New Album") {
            @Override
            public void onConfirm() {
                createAlbumDialog.cancel();
            }

            @Override
            public void onCancel() {
                createAlbumDialog.cancel();
            }
        }.create();
        createAlbumDialog.show();
        createAlbumDialog.setCanceledOnTouchOutside(false);
        createAlbumDialog.setCancelable(false);
        // Window attributes are changed after show(), once the dialog's window exists. A dim
        // amount of 0.5 darkens the activity behind by half.
        WindowManager.LayoutParams params = createAlbumDialog.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.width = width - (width / 6);
        params.height = height - (height / 3);
        createAlbumDialog.getWindow().setAttributes(params);
        createAlbumDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        createAlbumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.colorBlackTrans100)));
    }
}
