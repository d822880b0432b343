/*
 * Builds one full-screen page per path in imagePaths, loading each picture with Glide and, once it
 * is ready, attaching PhotoView zoom and a tap handler. The tap handler flips toolbarVisible, one
 * flag for the whole adapter, and slides the shared toolbar out or back while keeping the window
 * in immersive full screen. The paths list is the caller's own object, so the page count follows
 * whatever it holds when the pager asks.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welvitro.krishnapratapsingh.ilkcam.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <p> {@link PagerAdapter} implementation for full screen images.
 * <p> A tap on an image toggles the toolbar and the full screen mode.
 * @see PagerAdapter
 *
 */

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> imagePaths;
    /**
     * One flag for all pages, so a tap on any page toggles relative to the last tap on any other.
     */
    private boolean toolbarVisible = true;
    private Toolbar toolbar;
    private LayoutInflater inflater;
    private RecyclerView thumbnailList;
    /**
     * Overwritten by each page whose image finishes loading, so it refers only to the latest one.
     */
    private PhotoViewAttacher attacher;

    public ImagePagerAdapter(Activity activity,
                             ArrayList<String> imagePaths, Toolbar toolbar, RecyclerView thumbnailList) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagePaths = imagePaths;
        this.toolbar = toolbar;
        this.thumbnailList = thumbnailList;
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page root from z_pager_item must be a RelativeLayout; instantiateItem returns that
        // root as the page key.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.z_pager_item, container, false);
        final ImageView imageView = (ImageView) viewLayout.findViewById(R.id.iv);

        Glide.with(activity)
                .load(imagePaths.get(position))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // false lets Glide handle the failure in its usual way; no attacher is
                        // made, so a failed page has no zoom or tap toggle.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean
                            isFirstResource) {
                        // Made only after the drawable is ready; returning false below still lets
                        // Glide set it into imageView.
                        attacher = new PhotoViewAttacher(imageView);
                        //toggle the toolbar and the full screen mode on tap
                        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float v, float v1) {
                                // Both branches end by setting the immersive flags and clearing
                                // FLAG_FORCE_NOT_FULLSCREEN, so the status and navigation bars
                                // stay hidden and only the toolbar toggles.
                                if (true == toolbarVisible) {
                                    //Ideal layout for showing full screen mode
                                    toolbarVisible = false;
                                    ((Activity) view.getContext()).getWindow().setFlags(WindowManager
                                            .LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    // The image is stretched to fill its parent, then the toolbar
                                    // slides up by its bottom edge: a bottom of 168 px gives
                                    // translationY -168, just off the top.
                                    imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    imageView.requestLayout();
                                    //Animation to slide the toolbar out of view
                                    toolbar.animate()
                                            .translationY(-toolbar.getBottom())
                                            .setInterpolator(new AccelerateInterpolator()).start();
                                } else {
                                    // Showing only slides the toolbar back; the window flag and
                                    // image size set when hiding stay as they are.
                                    toolbarVisible = true;
                                    toolbar.animate()
                                            .translationY(0)
                                            .setInterpolator(new DecelerateInterpolator()).start();
                                }
                                //for showing full screen(navigation bar as well)
                                ((Activity) view.getContext()).getWindow().getDecorView().setSystemUiVisibility(View
                                        .SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE |
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                ((Activity) view.getContext()).getWindow().clearFlags(WindowManager.LayoutParams
                                        .FLAG_FORCE_NOT_FULLSCREEN);
                            }
                        });
                        return false;
                    }
                }).into(imageView);

        // The pager does not attach the page itself; it must be added here, and the same view is
        // returned as the key that destroyItem removes.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }


}
