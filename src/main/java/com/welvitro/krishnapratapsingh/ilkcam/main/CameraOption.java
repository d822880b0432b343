/*
 * Couples each camera setting with its list of allowed values and with the CameraView call that
 * sets one. getOptions and apply switch on the same constants, so a value taken from getOptions
 * for an option can be handed back to apply for that same option. A value from another option
 * fails its cast with ClassCastException.
 */
package com.welvitro.krishnapratapsingh.ilkcam.main;

import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.WhiteBalance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera's settable options. CameraActivity picks them by position: [2] for photo or video,
 * [5] for the filter list.
 */
public enum CameraOption {
    /**
     * Callers pick the constants by position, so a new constant has to go after WHITE_BALANCE to
     * keep those positions.
     */
    WIDTH, HEIGHT, SESSION, FLASH, GRID, WHITE_BALANCE;

    /**
     * The values this option can take on the given camera.
     */
    public List<Object> getOptions(CameraView cameraView) {
        switch (this) {
            case WIDTH:
            case HEIGHT:
                List<Object> sizes = new ArrayList<>();
                // Seven entries: the two layout flags, which are negative constants rather than
                // pixel sizes, then 100, 200, 300, 400 and 500.
                sizes.add(ViewGroup.LayoutParams.MATCH_PARENT);
                sizes.add(ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int size = 100; size <= 500; size += 100) {
                    sizes.add(size);
                }
                return sizes;
            case SESSION:
                return Arrays.<Object>asList(SessionType.PICTURE, SessionType.VIDEO);
            case FLASH:
                return Arrays.<Object>asList(Flash.values());
            case GRID:
                return Arrays.<Object>asList(Grid.values());
            // WHITE_BALANCE is the only constant left to reach this branch.
            default:
                return Arrays.<Object>asList(WhiteBalance.values());
        }
    }

    /**
     * Sets one of this option's values on the camera; sizes are layout sizes in pixels.
     */
    public void apply(CameraView cameraView, Object value) {
        switch (this) {
            case WIDTH:
            case HEIGHT:
                // Edits the view's current params and sets them back, which requests a new layout;
                // the view must already have params, as it does once it is placed in a layout.
                ViewGroup.LayoutParams params = cameraView.getLayoutParams();
                if (this == WIDTH) {
                    // Unboxes an Integer, as getOptions supplies for sizes.
                    params.width = (Integer) value;
                } else {
                    params.height = (Integer) value;
                }
                cameraView.setLayoutParams(params);
                break;
            case SESSION:
                cameraView.setSessionType((SessionType) value);
                break;
            case FLASH:
                cameraView.setFlash((Flash) value);
                break;
            case GRID:
                cameraView.setGrid((Grid) value);
                break;
            default:
                cameraView.setWhiteBalance((WhiteBalance) value);
                break;
        }
    }
}
