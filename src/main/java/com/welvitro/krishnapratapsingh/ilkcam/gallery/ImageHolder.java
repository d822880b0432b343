/*
 * RecyclerView holder that looks up the ImageView with id iv once, when the holder is created, so
 * later binds reuse the reference; ThumbnailAdapter fills it with a thumbnail.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welvitro.krishnapratapsingh.ilkcam.R;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv);
    }
}
