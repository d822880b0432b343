/*
 * Common onCreate for the app's screens: subclasses answer int hooks, and the layout id decides
 * whether the base inflates a layout and installs its toolbar before the subclass's own onCreate
 * code runs after super.
 */
package com.welvitro.krishnapratapsingh.ilkcam.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.welvitro.krishnapratapsingh.ilkcam.R;

/**
 * Base of the app's screens. It sets the content view from getLayoutId when that is not 0, and
 * makes the layout's toolbar, if it has one, the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 leaves the content view to the subclass, as CameraActivity sets its own.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            // Found by the shared id R.id.toolbar; a layout without one keeps whatever action bar
            // the theme gives.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * These hooks default to 0, meaning none; this class reads only getLayoutId.
     */
    protected int getColumnCount() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getMenuResId() {
        return 0;
    }
}
