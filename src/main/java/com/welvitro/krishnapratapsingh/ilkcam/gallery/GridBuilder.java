/*
 * Fluent builder that collects File objects, their names, a column count, a title, colours and a
 * placeholder resource, then starts ZGridActivity with them as Intent extras. Callers use create,
 * then any of the chained setters, then start. Unlike GalleryBuilder, start() also finishes the
 * calling activity, so pressing back from the grid skips the launcher.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

import android.app.Activity;
import android.content.Intent;

import com.welvitro.krishnapratapsingh.ilkcam.gallery.activities.ZGridActivity;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;

import java.io.File;
import java.util.ArrayList;

public class GridBuilder {
    private Activity activity;
    private ArrayList<File> images;
    private ArrayList<String> imageNames;
    private String title;
    private ColorTheme titleColor;


    private GridBuilder(){
    }

    private GridBuilder(Activity activity, ArrayList<File> images, ArrayList<String> imageNames) {
        this.images = images;
        this.activity = activity;
        this.imageNames = imageNames;
    }

    /**
     * Replaces the default of 2 columns.
     */
    public GridBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public GridBuilder setTitleColor(ColorTheme titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public GridBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public static GridBuilder create(Activity activity, ArrayList<File> images, ArrayList<String> imageNames){
        return new GridBuilder(activity, images, imageNames);
    }

    public void start(){
        Intent i = new Intent(activity, ZGridActivity.class);
        // An ArrayList of File goes in as a Serializable extra, since both ArrayList and File
        // implement Serializable.
        i.putExtra("images", images);
        i.putExtra("imageName", imageNames);
        i.putExtra("count", count);

        i.putExtra("title", title);
        i.putExtra("toolbarColorId", toolbarColorId);
        i.putExtra("placeholder", placeholderRes);
        i.putExtra("toolbarTitleColor", titleColor);

        activity.startActivity(i);
        // Called after startActivity, so the caller is removed only once the new screen has been
        // requested.
        activity.finish();
    }


    //optional parameter
    private int count = 2;
    /**
     * -1 means "not set" for both ids. ImageAdapter treats a placeholder of -1 as a request for
     * its own default drawable.
     */
    private int toolbarColorId = -1;
    private int placeholderRes = -1;

    public GridBuilder setToolbarColor(int toolbarColorId) {
        this.toolbarColorId = toolbarColorId;
        return this;
    }

    public GridBuilder setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }
}
