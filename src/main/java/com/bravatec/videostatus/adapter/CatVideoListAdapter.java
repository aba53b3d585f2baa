/*
 * Displays one category's videos as rows with a title and a cropped thumbnail from Glide, and
 * reports the tapped row's position through OnItemClicked. HomeAdapter builds one of these for
 * each category row and uses that position to pick which video to open.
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
import com.bravatec.videostatus.models.HomeModel;

import java.util.ArrayList;

public class CatVideoListAdapter extends RecyclerView.Adapter<CatVideoListAdapter.CatVideoViewHolder> {

    public Context context;
    public ArrayList<HomeModel.Datum.Video> videos;
    public OnItemClicked itemClickListener;

    /**
     * Only the index is passed; HomeAdapter resolves it against the same category's video list.
     */
    public interface OnItemClicked {
        void onItemClick(int position);
    }


    public CatVideoListAdapter(Context context, ArrayList<HomeModel.Datum.Video> videos,
                               OnItemClicked listener) {
        this.context = context;
        this.itemClickListener = listener;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Swaps in a new list and redraws every row in one pass.
     */
    public void setUpArray(ArrayList<HomeModel.Datum.Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final CatVideoViewHolder holder, final int position) {
        HomeModel.Datum.Video video = videos.get(position);

        holder.titleText.setText(video.getName());

        // centerCrop fills the thumbnail area and trims the image's edges when its aspect ratio
        // differs from the view's.
        Glide.with(context).load(video.getImage()).centerCrop().placeholder(R.drawable.ic_video_placeholder).into(holder.thumbnail);

        holder.itemView.setOnClickListener(v -> {
            itemClickListener.onItemClick(position);
        });
    }

    @Override
    public CatVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_row_video, viewGroup, false);
        return new CatVideoViewHolder(view);
    }

    /**
     * Returning the position gives each row its own view type, so a recycled view is reused only
     * at the same position and new positions always go through onCreateViewHolder. That method
     * ignores viewType, so every row still uses category_row_video.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class CatVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;

        public CatVideoViewHolder(View view) {
            super(view);
            // These ids must exist in category_row_video, or the field stays null and binding
            // throws.
            thumbnail = view.findViewById(R.id.img_video_thumb);
            titleText = view.findViewById(R.id.txt_title);
        }
    }
}
