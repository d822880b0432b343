package com.welvitro.krishnapratapsingh.ilkcam.gallery.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;

import java.util.ArrayList;

/**
 * <p> Base class for the {@link AppCompatActivity} containing the toolbar, layout inflat ; method getLayoutId() should be implemented to provide
 * custom layoutItem.
 *
 */

public abstract class BaseGalleryActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected ArrayList<String> images;
    private ColorTheme titleColor;
    private int toolbarColorId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup. getLayoutId runs on the subclass
        // before its initViews does.
        setContentView(getLayoutId());
        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //setting values from Intent
        images = getIntent().getStringArrayListExtra("images");
        toolbarColorId = getIntent().getIntExtra("toolbarColorId", -1);
        title = getIntent().getStringExtra("title");
        // Any value other than ColorTheme.BLACK, including a missing extra, selects the white
        // arrow and white title.
        titleColor = (ColorTheme) getIntent().getSerializableExtra("toolbarTitleColor");
        //Configure Toolbar
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            if (titleColor == ColorTheme.BLACK) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
                toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.black));
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
                toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
            }

            // -1, the builders' value when no colour was set, keeps the default background.
            toolbar.setBackgroundColor(getResources().getColor(toolbarColorId != -1 ? toolbarColorId : R.color.colorBlackTrans50));

            getSupportActionBar().setTitle(title);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        //Configure back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Called last, so subclasses can rely on images, toolbar and the action bar being set.
        initViews();
    }

    //Initializing views according to the layoutid provided
    protected abstract void initViews();

    //Getting LayoutId for the activity using the custom layoutItem
    //Setting layoutId for the gallery
    protected abstract int getLayoutId();


}
