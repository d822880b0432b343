/*
 * Fluent builder that collects image paths, matching names, a title, a title colour and a starting
 * index, then starts ZGalleryActivity with them as Intent extras. Callers use create, then any of
 * the setters (each returns the builder so calls chain), then start. Nothing is sent until start
 * runs.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

import android.app.Activity;
import android.content.Intent;

import com.welvitro.krishnapratapsingh.ilkcam.gallery.activities.ZGalleryActivity;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;

import java.util.ArrayList;

public class GalleryBuilder {
    private Activity activity;
    private ArrayList<String> images;
    private ArrayList<String> imageNames;
    private String title;
    private ColorTheme titleColor;
    private ColorTheme bgColor;
    /**
     * Stays 0 unless setSelectedPosition is called, so by default the pager opens at the first
     * image.
     */
    private int selectedPosition;

    private GalleryBuilder(){
    }

    private GalleryBuilder(Activity activity, ArrayList<String> images, ArrayList<String> imageNames) {
        this.images = images;
        this.activity = activity;
        this.imageNames = imageNames;
    }

    public static GalleryBuilder create(Activity activity, ArrayList<String> images, ArrayList<String> imageNames){
        return new GalleryBuilder(activity, images, imageNames);
    }

    public GalleryBuilder setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return this;
    }

    public GalleryBuilder setTitleColor(ColorTheme titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public GalleryBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public void start(){
        Intent i = new Intent(activity, ZGalleryActivity.class);
        // The extra keys are plain strings and must match the keys the started activity reads them
        // back with.
        i.putExtra("images", images);
        i.putExtra("imageName", imageNames);
        i.putExtra("title", title);
        i.putExtra("toolbarColorId", toolbarColorId);
        // ColorTheme is an enum, so this resolves to the Serializable overload of putExtra.
        i.putExtra("toolbarTitleColor", titleColor);
        i.putExtra("selectedImgPos", selectedPosition);
        i.putExtra("bgColor", bgColor);
        activity.startActivity(i);
    }

    /**
     * -1 is the value that start() sends when no toolbar colour has been set.
     */
    private int toolbarColorId = -1;

}
