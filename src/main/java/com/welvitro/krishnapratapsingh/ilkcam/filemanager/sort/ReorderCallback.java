/*
 * Comparison and change callbacks for a SortedList of files shown through a RecyclerView adapter.
 * compare picks one of three orders from the order field, which changeOrder switches. SortedList
 * places each item by compare only when it is added, so after a switch the caller must re-add the
 * files before the new order shows. Every insert, remove, move or change redraws the whole adapter
 * instead of only the affected positions.
 */
package com.welvitro.krishnapratapsingh.ilkcam.filemanager.sort;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

import java.io.File;

/**
 * Orders the grid's files: 0 by name, 1 by last modified (newest first), 2 by size (largest
 * first). Every change to the list redraws the adapter.
 */
public class ReorderCallback extends SortedList.Callback<File> {

    private final RecyclerView.Adapter adapter;
    /**
     * Starts on last modified, the order the grid opens with.
     */
    private int order = 1;

    public ReorderCallback(Context context, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns whether the order changed, so the caller knows to re-add the files.
     */
    public boolean changeOrder(int order) {
        // The same order returns false, so the caller can skip a needless re-add.
        if (this.order == order) {
            return false;
        }
        this.order = order;
        return true;
    }

    @Override
    public int compare(File first, File second) {
        int result;
        if (order == 0) {
            // Case is ignored, so b.jpg sorts before C.jpg.
            result = first.getName().compareToIgnoreCase(second.getName());
        } else if (order == 2) {
            // The arguments are swapped for descending order: lengths 500 and 200 give
            // Long.compare(200, 500) = -1, so the 500-byte file comes first.
            result = Long.compare(second.length(), first.length());
        } else {
            result = Long.compare(second.lastModified(), first.lastModified());
        }
        // Ties fall back to the path, so two different files never count as the same item.
        return result != 0 ? result : first.getPath().compareTo(second.getPath());
    }

    @Override
    public boolean areContentsTheSame(File oldItem, File newItem) {
        // File.equals compares path names, so two items match only when their paths do.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(File item1, File item2) {
        return item1.equals(item2);
    }

    @Override
    public void onChanged(int position, int count) {
        // Position and count are ignored; a full redraw also gives up item animations.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyDataSetChanged();
    }
}
