package com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.ImageHolder;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.OnItemClickListener;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    /**
     * -1 matches no position, so every thumbnail is drawn dimmed until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    private Activity activity;
    private ArrayList<String> paths;
    private OnItemClickListener listener;

    public ThumbnailAdapter(Activity activity, ArrayList<String> paths, OnItemClickListener listener) {
        this.activity = activity;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent drops the layout params declared on the item layout's root.
        View itemView = layoutInflater.inflate(R.layout.z_item_image_horizontal, null);
        ImageHolder imageHolder = new ImageHolder(itemView);
        return imageHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageHolder imageHolder = (ImageHolder) holder;
        bindThumbnail(imageHolder, position);
    }

    public void bindThumbnail(ImageHolder holder, final int position) {
        Glide.with(activity).load(paths.get(position)).into(holder.imageView);
        ColorMatrix matrix = new ColorMatrix();

        // Non-selected thumbnails get saturation 0 (greyscale) and alpha 0.5, and the selected one
        // gets saturation 1 and alpha 1. Both branches set the filter and the alpha, so a recycled
        // holder never keeps the other look.
        if (selectedPosition != position) {
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.imageView.setColorFilter(filter);
            holder.imageView.setAlpha(.5f);
        } else {
            matrix.setSaturation(1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.imageView.setColorFilter(filter);
            holder.imageView.setAlpha(1f);
        }

        // The listener captures the bind-time position and reports that position, not a value
        // looked up at click time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    /**
     * Stores the position that bindThumbnail compares against each item, then calls
     * notifyDataSetChanged().
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
