/*
 * Callback that ThumbnailAdapter calls with the position of the tapped thumbnail.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

public interface OnItemClickListener {
    void onItemClick(int position);
}
