/*
 * Adapter over a mixed list that holds VideoListModel.Datum and UnifiedNativeAd objects.
 * getItemViewType picks the row kind from the runtime class of each item. onCreateViewHolder then
 * builds either an inflated rowLayout card or a bare TextView, and onBindViewHolder casts the item
 * back according to the holder kind. Video taps report only the adapter position, so the host must
 * resolve it against this same list, ads included.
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
import com.bravatec.videostatus.models.VideoListModel;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Grid of videos by thumbnail and name. Native ads mixed into the list get a row of their own.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view-type codes from getItemViewType; any item that is not a UnifiedNativeAd
     * is treated as a video.
     */
    public static final int TYPE_VIDEO = 0, TYPE_AD = 1;

    public Context context;
    public ArrayList<Object> items;
    /**
     * The layout resource inflated for video rows, so one adapter can serve grids with different
     * card designs; it must contain img_video_thumb and txt_title.
     */
    public int rowLayout;
    public OnItemClicked itemClickListener;

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public VideoListAdapter(Context context, ArrayList<Object> items, int rowLayout, OnItemClicked listener) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
        this.itemClickListener = listener;
    }

    public void setUpArray(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_AD) {
            // The ad row is a plain TextView built in code, without the parent's layout params,
            // and it shows only the headline.
            return new AdViewHolder(new TextView(context));
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder class matches the view type chosen for this position, so the
        // casts below hold as long as items contains only these two kinds.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).headline.setText(((UnifiedNativeAd) items.get(position)).getHeadline());
            return;
        }
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        VideoListModel.Datum item = (VideoListModel.Datum) items.get(position);
        videoHolder.titleText.setText(item.getName());
        Glide.with(context).load(item.getImage()).centerCrop().placeholder(R.drawable.ic_video_placeholder).into(videoHolder.thumbnail);
        // Only video rows get a click listener, and the position they report counts ads too. For
        // example, in [video, video, ad, video] a tap on the last card reports 3, although it is
        // the third video.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(position));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_video_thumb);
            titleText = view.findViewById(R.id.txt_title);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public TextView headline;

        public AdViewHolder(TextView view) {
            super(view);
            headline = view;
        }
    }
}
