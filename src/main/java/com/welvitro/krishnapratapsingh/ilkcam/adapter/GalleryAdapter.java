/*
 * RecyclerView adapter listing labels, highlighting the row whose position equals the shuffle
 * filter counter in UserPreferences and reporting that row to a SelectionCallback. Selecting a row
 * writes its position to the counter and rebinds all rows. Binding the matching row then calls
 * onSelect with the host CameraOption, the element of items at that position and its label. The
 * callback therefore fires on every bind of the selected row, including the first layout, not only
 * on taps. Rows use the same layout and view ids as the folder list.
 */
package com.welvitro.krishnapratapsingh.ilkcam.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.welvitro.krishnapratapsingh.ilkcam.R;
import com.welvitro.krishnapratapsingh.ilkcam.main.CameraOption;
import com.welvitro.krishnapratapsingh.ilkcam.utils.UserPreferences;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {
    private ArrayList<String> names;
    private ArrayList<String> labels;
    private ArrayList<Integer> ids;
    private ArrayList<Object> items;
    private Context context;
    private int selectedPosition = -1;
    private UserPreferences selector;
    private SelectionCallback folderAdapter;
    private CameraOption host;

    public GalleryAdapter(Context context, ArrayList<String> names,
                          ArrayList<Integer> ids, CameraOption host, ArrayList<Object> items,
                          ArrayList<String> labels,
                          SelectionCallback folderAdapter) {
        this.context = context;
        this.names = names;
        this.ids = ids;
        this.host = host;
        this.items = items;
        this.labels = labels;
        this.folderAdapter = folderAdapter;
    }

    @Override
    public int getItemCount() {
        // Count comes from names, but binding reads labels and items at the same index, so both
        // need at least as many entries as names; an IndexOutOfBoundsException there is caught and
        // logged.
        return names.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createGalleryViewHolder(viewGroup, viewType);
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_item_hor_folderlist, viewGroup, false);
        // Sets the field that binding and the click listener read; context must be an Activity or
        // the cast throws.
        selector = UserPreferences.getInstance((Activity) context);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
        bindViewHolder(holder, position);
    }

    public void bindViewHolder(GalleryViewHolder holder, final int position) {
        try {
            if (!((Activity) context).isFinishing()) {
                // While the activity is finishing the label is not set, but the highlight logic
                // below still runs.
                holder.nameView.setText(labels.get(position));
            }
            // Replaced on each bind so a recycled holder reports its current row. It stores the
            // bind-time position, not pos, and the full rebind then moves the highlight to that
            // row.
            holder.setListener(new ItemClickListener() {
                @Override
                void onItemClick(View v, int pos, boolean isLongClick) {
                    selector.setShuffleFilterCounter(position);
                    notifyDataSetChanged();
                }
            });
            if(selector.getShuffleFilterCounter()==position){
                holder.topLayout.setBackground(context.getResources().getDrawable(R.drawable.gradient_top_primary));
                // The boolean onSelect returns is discarded. Example: with the counter at 2,
                // binding row 2 passes items.get(2) and labels.get(2).
                folderAdapter.onSelect(host, this.items.get(position), labels.get(position));
            } else {
                holder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBlackTrans100));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends both tap and long press to the listener, marking which one with the boolean.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ItemClickListener listener;

        private TextView nameView;
        private RelativeLayout topLayout;

        private GalleryViewHolder(View itemView) {
            super(itemView);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.top_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_species);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemClick(v, getAdapterPosition(), true);
            // Consumes the long press so onClick does not also fire for the same touch.
            return true;
        }
    }

    /**
     * Receiver of the selected row; the index parameter receives the element of items, not a
     * position, and its return value is ignored by this adapter.
     */
    public interface SelectionCallback {
        public boolean onSelect(CameraOption host, Object index, String label);
    }
}
