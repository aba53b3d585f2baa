/*
 * Shows a list of apps, each row with a logo loaded through Glide and a name, and passes the
 * tapped row's position back to the caller's listener. The caller gives the list at construction
 * and can replace it with setUpArray, which redraws every row.
 */
package com.bravatec.videostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravatec.videostatus.R;
import com.bravatec.videostatus.models.AppListModel;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    public Context context;
    public ArrayList<AppListModel.Datum> items;
    public OnItemClicked itemClickListener;

    /**
     * Receives only the adapter position, so the caller looks the item up in its own list.
     */
    public interface OnItemClicked {
        void onItemClick(int pos);
    }


    public AppListAdapter(Context context, ArrayList<AppListModel.Datum> items,
                          OnItemClicked listener) {
        this.context = context;
        this.itemClickListener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the whole list and redraws all rows; with no per-item change events, RecyclerView
     * cannot animate single rows.
     */
    public void setUpArray(ArrayList<AppListModel.Datum> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final AppListViewHolder holder, final int position) {
        AppListModel.Datum item = items.get(position);

        // centerInside scales the logo to fit within the view without cropping; the placeholder
        // shows until the image is loaded.
        Glide.with(context).load(item.getLogo()).centerInside().placeholder(R.drawable.ic_video_placeholder).into(holder.thumbnail);
        holder.nameText.setText(item.getName());

        // The position is captured at bind time, so the listener gets the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener(v -> {
            itemClickListener.onItemClick(position);
        });
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_app, viewGroup, false);
        return new AppListViewHolder(view);
    }



    public class AppListViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;

        /**
         * Views from row_app are found once here, so binding does not search the view tree each
         * time.
         */
        public AppListViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_ad);
            nameText = view.findViewById(R.id.txt_name);
        }
    }
}
