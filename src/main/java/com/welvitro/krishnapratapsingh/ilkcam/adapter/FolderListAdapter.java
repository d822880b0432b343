/*
 * RecyclerView adapter showing one row per folder File and highlighting the row whose position
 * equals the album index stored in UserPreferences. Tapping or long-pressing a row stores that
 * row's position as the selected album and rebinds every row. When the highlighted row is bound,
 * it sends a local broadcast with action "selectedGroupDir" carrying the folder path as
 * "groupDirName". The selection therefore lives in the preferences object, and the broadcast is
 * sent each time the selected row is bound, not only on taps.
 */
package com.welvitro.krishnapratapsingh.ilkcam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter {
    private ArrayList<String> names;
    private ArrayList<Integer> ids;
    private ArrayList<File> files;
    private Context context;
    private int selectedPosition = -1;
    private UserPreferences selector;

    public FolderListAdapter(Context context, ArrayList<String> names,
                             ArrayList<Integer> ids, ArrayList<File> files) {
        this.context = context;
        this.names = names;
        this.ids = ids;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        // Row count comes from names, while binding reads files at the same index, so files needs
        // at least as many entries as names; a shorter list raises an IndexOutOfBoundsException
        // that the catch in bindViewHolder logs.
        return names.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFolderViewHolder(viewGroup, viewType);
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_item_hor_folderlist, viewGroup, false);
        // selector is fetched whenever a holder is created and stored in the field that
        // bindViewHolder and the click listener read. context must be an Activity or this cast
        // throws.
        selector = UserPreferences.getInstance((Activity) context);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        bindViewHolder(holder, position);
    }

    public void bindViewHolder(FolderViewHolder holder, final int position) {
        try {
            // The name is left unset once the activity is finishing.
            if (!((Activity) context).isFinishing()) {
                holder.nameView.setText(files.get(position).getName());
            }
            // A new listener is attached on every bind because holders are recycled. It stores the
            // position from bind time, not pos. Example: tapping the row bound at 3 saves 3, and
            // notifyDataSetChanged rebinds every row so only row 3 gets the highlight.
            holder.setListener(new ItemClickListener() {
                @Override
                void onItemClick(View v, int pos, boolean isLongClick) {
                    selector.setSelectedAlbumPref(position);
                    notifyDataSetChanged();
                }
            });
            if(selector.getSelectedAlbumPref()==position){
                holder.topLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_leftnav_item_bg));
                // Receivers registered with LocalBroadcastManager for this action get the folder
                // File's toString as the extra.
                Intent conversation_intent = new Intent("selectedGroupDir");
                conversation_intent.putExtra("groupDirName", files.get(position).toString());

                LocalBroadcastManager.getInstance(context).sendBroadcast(conversation_intent);
            } else {
                holder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBlackTrans40));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Forwards clicks and long clicks on the whole row to the listener set during the latest bind.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ItemClickListener listener;

        private TextView nameView;
        private RelativeLayout topLayout;

        private FolderViewHolder(View itemView) {
            super(itemView);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.top_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_species);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemClick(v, getAdapterPosition(), true);
            // Returning true consumes the long press, so the plain click does not also fire.
            return true;
        }
    }
}
