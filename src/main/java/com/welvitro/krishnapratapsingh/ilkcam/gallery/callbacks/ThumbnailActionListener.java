package com.welvitro.krishnapratapsingh.ilkcam.gallery.callbacks;

/**
 * <p> Interface for performing actions on thumbnails.
 *
 */

public interface ThumbnailActionListener {
    /**
     * Called when a thumbnail is selected
     *
     * @param position The position of the thumbnail
     */
    public void onThumbnailSelected(final int position);

    /**
     * Called when a thumbnail is removed
     *
     * @param position The position of the thumbnail
     */
    public void onThumbnailRemoved(final int position);
}
