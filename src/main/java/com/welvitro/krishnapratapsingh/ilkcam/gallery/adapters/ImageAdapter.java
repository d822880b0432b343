/*
 * Backs a file grid with a SortedList whose ordering callback is a ReorderCallback. A tap opens a
 * video in VideoPreviewActivity or an image in the pager through GalleryBuilder. A long press
 * starts an ActionMode in which taps toggle selection and the menu deletes, shares or selects all.
 * Shared state is selectedFiles, selectionMode and actionMode; onDestroyActionMode resets all
 * three. Every bind rebuilds fileNames and filePaths from sortedFiles so the pager gets the grid's
 * current order. The first visible position is saved to preferences before a video opens and
 * restored when the adapter is attached.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.SortedList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.sort.ReorderCallback;
import com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils.FileUtils;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.GalleryBuilder;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.callbacks.ThumbnailActionListener;
import com.welvitro.krishnapratapsingh.ilkcam.gallery.enums.ColorTheme;
import com.welvitro.krishnapratapsingh.ilkcam.main.VideoPreviewActivity;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Grid adapter over files, with multi-select through an action mode plus delete, share and name
 * filtering. The item count and the drawn rows both come from sortedFiles, so a filter narrows
 * the grid.
 */
public class ImageAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Unfiltered source list. The filter searches it and delete removes from it. It is the very
     * list the constructor received, so those removals also change the caller's list.
     */
    private ArrayList<File> files = new ArrayList<>();
    private Activity activity;
    private int placeholderRes = -1;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private UserPreferences prefs;
    /**
     * -1 means no saved position, and onAttachedToRecyclerView skips scrolling in that case.
     */
    private int savedScrollPosition;

    private ActionMode actionMode;
    /**
     * True from the first long press until onDestroyActionMode; while it is set, taps toggle
     * selection instead of opening files.
     */
    private boolean selectionMode = false;

    private CoordinatorLayout coordinatorLayout;

    /**
     * The SortedList's callback, which decides item order; handleMove asks it whether the order
     * changed.
     */
    private final ReorderCallback moveHelper;

    private Menu menu;

    /**
     * Starts as the caller's list, but is replaced by a new list when selection starts, ends, or
     * is cleared by select-all; after that the caller's list no longer follows it.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * fileNames and filePaths are index-aligned with sortedFiles and are what a tap on an image
     * passes to GalleryBuilder.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();

    /**
     * What getItemCount and bindItem read. The filter can swap this reference for the list in its
     * results.
     */
    private SortedList<File> sortedFiles;
    private List<File> filteredFiles;

    /**
     * One grid cell. Click and long click forward getAdapterPosition() to whichever listener the
     * most recent bind set. onLongClick returns true so the gesture is consumed and a plain click
     * does not also fire.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        private ImageView videoIcon;
        private CheckBox checkBox;

        private ThumbnailActionListener listener;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
            // Overlay icon shown only on video cells.
            videoIcon = (ImageView) itemView.findViewById(R.id.isVideo);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void setListener(ThumbnailActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onThumbnailSelected(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onThumbnailRemoved(getAdapterPosition());
            return true;
        }
    }

    public ImageAdapter(Activity activity, ArrayList<File> files, int placeholderRes, ArrayList<File> selectedfiles, CoordinatorLayout coordinatorLayout) {
        this.activity = activity;
        this.coordinatorLayout = coordinatorLayout;
        this.placeholderRes = placeholderRes;
        this.files = files;
        this.selectedFiles = selectedfiles;
        prefs = UserPreferences.getInstance(activity);

        moveHelper = new ReorderCallback(activity, this);
        // The callback has to exist before the SortedList is built; addAll then places every file
        // according to the callback's ordering.
        sortedFiles = new SortedList<File>(File.class, moveHelper);
        sortedFiles.addAll(files);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while sortedFiles is null, so the RecyclerView draws nothing rather than
        // failing.
        return sortedFiles != null ? sortedFiles.size() : 0;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent drops the layout params declared on the item layout's root.
        View itemView = layoutInflater.inflate(R.layout.z_item_image, null);
        ItemHolder itemHolder = new ItemHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder thumbnailHolder = (ItemHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Reads the position saved before a video preview; on the first attach after that, the
        // grid jumps back to it.
        savedScrollPosition = prefs.getListPosition();
        layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && savedScrollPosition!= -1) {
            layoutManager.scrollToPosition(savedScrollPosition);
        }
    }

    /**
     * Only positions inside sortedFiles are drawn. A new listener is set on every bind, and it
     * captures this bind's position.
     */
    public void bindItem(final ItemHolder holder, final int position) {

            // Guards against a position past the end of sortedFiles, which can happen when the
            // list shrinks between layout and bind.
            if (position <= sortedFiles.size() - 1) {
                if (sortedFiles.get(position).getAbsolutePath() != null) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // Both branches load the path through Glide in the same way; they differ only
                    // in whether the video icon is shown.
                    if (FileUtils.isVideo(sortedFiles.get(position).getAbsolutePath())) {
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(sortedFiles.get(position).getAbsolutePath())
                                .placeholder(placeholderRes != -1 ? placeholderRes : R.drawable.placeholder)
                                .into(holder.imageView);
                    } else {
                        holder.videoIcon.setVisibility(View.GONE);
                        Glide.with(activity)
                                .load(sortedFiles.get(position).getAbsolutePath())
                                .placeholder(placeholderRes != -1 ? placeholderRes : R.drawable.placeholder)
                                .into(holder.imageView);
                    }
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }


                // Set on every bind because holders are recycled; without this, a reused cell
                // would keep the previous file's tick.
                if (selectedFiles.contains(sortedFiles.get(position))) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // As soon as one file is selected, every cell shows its checkbox; when the
                // selection is empty, all checkboxes are hidden.
                if (selectedFiles.size() > 0) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                // Keeps fileNames and filePaths in step with sortedFiles, so a later tap hands
                // GalleryBuilder lists in the grid's current order.
                activity.runOnUiThread(()-> {
                    rebuildNameLists();
                });
            }



        holder.setListener(new ThumbnailActionListener() {
            @Override
            public void onThumbnailSelected(int clickedPosition) {
                // In selection mode, the position captured at bind time is toggled rather than
                // clickedPosition.
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    if (FileUtils.isVideo(sortedFiles.get(clickedPosition).getAbsolutePath())) {
                        // Only a LinearLayoutManager (GridLayoutManager is one) can report its
                        // first visible item; otherwise the last saved value is written again. For
                        // example, if item 15 is first on screen, 15 is stored and the next attach
                        // scrolls to it.
                        layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                            savedScrollPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                        }
                        prefs.setListPosition(savedScrollPosition);

                        Intent intent = new Intent(activity, VideoPreviewActivity.class);
                        intent.putExtra("video", Uri.fromFile(sortedFiles.get(clickedPosition)));
                        intent.putExtra("videoName", sortedFiles.get(clickedPosition).getName());
                        activity.startActivity(intent);
                    } else {
                        // filePaths is in sortedFiles order, so clickedPosition indexes the same
                        // image in the pager.
                        GalleryBuilder.create(activity, filePaths, fileNames)
                                .setTitleColor(ColorTheme.WHITE)
                                .setSelectedPosition(clickedPosition)
                                .setTitle("Gallery")
                                .start();
                    }
                }
            }

            @Override
            public void onThumbnailRemoved(int clickedPosition) {
                // The first long press starts a fresh selection and opens the action mode; later
                // long presses only toggle.
                if (!selectionMode) {
                    selectedFiles = new ArrayList<>();
                    selectionMode = true;
                    if (actionMode == null) {
                        actionMode = activity.startActionMode(actionModeCallback);
                    }
                }

                toggleSelection(position);
            }
        });
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select_grid, menu);
            ImageAdapter.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:

                    // Action code 1 is the only case the dialog's positive button handles, and it
                    // performs the delete.
                    showDialog("", "Are you sure to delete pictures? ", "DELETE", "CANCEL", 1, false);
                    break;

                case R.id.action_share:
                    shareSelected();
                    break;


                case R.id.action_selectall:
                    toggleSelectAll();
                    break;

                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether through back, the done button or finish() after
            // a delete. It clears all selection state and redraws the grid so the checkboxes
            // disappear.
            actionMode = null;
            selectionMode = false;
            selectedFiles = new ArrayList<>();
            refresh();
        }
    };

    private void toggleSelectAll() {
        if (actionMode != null) {


            // When every visible file is already selected, select-all acts as deselect-all.
            if (selectedFiles.size() == sortedFiles.size()) {
                selectedFiles.clear();
                selectedFiles = new ArrayList<>();
            } else {
                // runOnUiThread runs the block at once when called on the UI thread, as it is from
                // a menu click, so the title below already sees the filled list.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedFiles.clear();
                        for (int i = 0; i < sortedFiles.size(); i++) {
                            selectedFiles.add(sortedFiles.get(i));
                        }
                    }
                });
            }

            if (selectedFiles.size() > 0) {

                // The title reads total/selected; for example, 20 files with 5 selected shows
                // "20/5".
                actionMode.setTitle(sortedFiles.size() + "/" + selectedFiles.size());
            } else {

                actionMode.setTitle("");
            }
            refresh();
        }
    }

    private AlertDialog dialog = null;

    /**
     * Builds and shows an AlertDialog. Empty title, message or button text leaves that part out,
     * and action tells the positive button what to do.
     */
    private void showDialog(String title,
                            String message,
                            String positiveText,
                            String negativeText,
                            final int action,
                            boolean isCancelable) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);


        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (action) {
                        case 1:
                            // Each selected file is removed from sortedFiles, from files and from
                            // disk, so the drawn rows and getItemCount() stay the same size. A
                            // failure is logged and the loop moves on to the next file.
                            if (selectedFiles.size() > 0) {
                                // The batch makes the SortedList callback receive the removals as
                                // combined notifications at endBatchedUpdates rather than one at a
                                // time.
                                sortedFiles.beginBatchedUpdates();
                                for (int m = 0; m < selectedFiles.size(); m++) {
                                    try {
                                        sortedFiles.remove(selectedFiles.get(m));
                                        files.remove(selectedFiles.get(m));
                                        FileUtils.deleteFile(selectedFiles.get(m));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                sortedFiles.endBatchedUpdates();
                                if (actionMode != null) {
                                    // finish() triggers onDestroyActionMode, which resets the
                                    // selection and refreshes the grid.
                                    actionMode.finish();
                                }

                                Toast.makeText(activity, "Successfully deleted", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();
                            } else
                                Snackbar.make(coordinatorLayout, "Select picture to delete", Snackbar.LENGTH_LONG).show();
                            break;
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            try {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare(); //For Preparing Message Pool for the child Thread

                        dialog = builder.create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        Looper.loop(); //Loop in the message queue
                    }
                };
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set on the builder before create() so that the dialog created below picks it up.
        builder.setCancelable(isCancelable);

        dialog = builder.create();
        dialog.show();
    }


    private void addFiles(Collection<File> items) {
        // SortedList places each item according to the callback's ordering rather than appending
        // it.
        sortedFiles.addAll(items);
    }

    /**
     * Reads getItemCount() entries from sortedFiles, that is all of them.
     */
    private ArrayList<File> getAllFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            files.add(getFileAt(i));
        }

        return files;
    }

    /**
     * Loops until sortedFiles.size() reaches zero, always passing the last index.
     */
    private void clearSortedList() {
        while (sortedFiles.size() > 0) {
            // Removing the last index each time means no remaining entries shift; each removal
            // reports one removed position to the callback.
            sortedFiles.removeItemAt(sortedFiles.size() - 1);
        }
    }

    private File getFileAt(int position) {
        return sortedFiles.get(position);
    }

    private void toggleSelection(int position) {
        if (actionMode != null) {
            // contains and remove rely on File.equals, which compares pathnames, so a different
            // File object with the same path still matches.
            if (selectedFiles.contains(sortedFiles.get(position))) {
                selectedFiles.remove(sortedFiles.get(position));
            } else {
                selectedFiles.add(sortedFiles.get(position));
            }


            if (selectedFiles.size() > 0) {

                actionMode.setTitle(sortedFiles.size() + "/" + selectedFiles.size());
            } else {

                actionMode.setTitle("");
            }
            // A full redraw is needed because going from 0 to 1 selected (or back) changes
            // checkbox visibility on every cell, not just the tapped one.
            refresh();
        }
    }

    private void refresh(){
        notifyDataSetChanged();
    }

    private void shareSelected() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();

        if (selectedFiles.size() > 0) {
            for (File file : selectedFiles) {
                if (file.isFile()) {
                    Uri contentUri ;
                    if(Build.VERSION.SDK_INT > 23){
                        contentUri = FileProvider.getUriForFile(activity, "com.welvitro.krishnapratapsingh.ilkcam.provider", file);
                    }else{
                        contentUri = Uri.fromFile(file);
                    }
                    uris.add(contentUri);
                }
            }

            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Lets the receiving app read the content Uris without holding storage permission
            // itself.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(sendIntent);
        } else {
            Snackbar.make(coordinatorLayout, "Select picture to share", Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Clears and refills both lists in sortedFiles order, so index i in each list refers to the
     * same file.
     */
    private void rebuildNameLists() {
        fileNames.clear();
        filePaths.clear();
        for (int i = 0; i < sortedFiles.size(); i++) {
            fileNames.add(
                    sortedFiles.get(i).
                            getName()
            );
            filePaths.add(sortedFiles.get(i).getPath());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void handleMove(int position) {
        // A SortedList orders items only as they are inserted. When the callback reports a new
        // order, every item is copied out, removed and re-added so that each one is placed again;
        // the copy has to be taken first because clearing empties the list.
        if (moveHelper.changeOrder(position)) {
            ArrayList<File> files = getAllFiles();
            clearSortedList();
            addFiles(files);
        }
    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {

            private void applyResults(FilterResults results) {
                sortedFiles.beginBatchedUpdates();
                // Swaps in the SortedList carried by the results as the list the adapter draws
                // from.
                sortedFiles = (SortedList<File>) results.values;
                sortedFiles.endBatchedUpdates();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final FilterResults results = new FilterResults();
                try {
                    final String text = charSequence.toString();

                    if (text.isEmpty()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearSortedList();
                                addFiles(files);
                                results.values = sortedFiles;
                            }
                        });
                    } else {
                        filteredFiles = new ArrayList<>();
                        for (File file : files) {
                            if (file.getName().toLowerCase().contains(text.toLowerCase())) {
                                filteredFiles.add(file);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearSortedList();
                                addFiles(filteredFiles);
                                sortedFiles.beginBatchedUpdates();
                                results.values = sortedFiles;
                                sortedFiles.endBatchedUpdates();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, final FilterResults results) {
                activity.runOnUiThread(()-> applyResults(results));
                notifyDataSetChanged();
            }
        };
    }

}
