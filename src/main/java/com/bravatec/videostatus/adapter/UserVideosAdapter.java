/*
 * Binds UserVideoModel.Datum items to row_user_video cards and forwards taps to an
 * OnItemClickListener that the host supplies. The list is held by reference, and the adapter never
 * edits it; setUpArray swaps in a new list and redraws every row. Each bound row reports the
 * position it was bound at, both for a tap on the card and for a tap on its delete button.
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
import com.bravatec.videostatus.models.UserVideoModel;

import java.util.ArrayList;

/**
 * Grid of the user's own videos, each with a delete button.
 */
public class UserVideosAdapter extends RecyclerView.Adapter<UserVideosAdapter.UserVideoViewHolder> {

    public Context context;
    public ArrayList<UserVideoModel.Datum> items;
    public OnItemClickListener itemClickListener;

    /**
     * The host implements this. onItemClick fires for a tap anywhere on the card, and
     * onItemDeleteClick fires only for the delete button.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, UserVideoModel.Datum datum, View view);

        void onItemDeleteClick(int position, UserVideoModel.Datum datum, View view);
    }

    public UserVideosAdapter(Context context, ArrayList<UserVideoModel.Datum> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = listener;
    }

    public void setUpArray(ArrayList<UserVideoModel.Datum> items) {
        this.items = items;
        // notifyDataSetChanged rebinds every row, since nothing here tells which items differ
        // between the old list and the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null, or the count throws before any row is drawn.
        return items.size();
    }

    @Override
    public UserVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_user_video, viewGroup, false);
        return new UserVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserVideoViewHolder holder, int position) {
        UserVideoModel.Datum item = items.get(position);
        holder.titleText.setText(item.getName());
        Glide.with(context).load(item.getImage()).centerCrop().placeholder(R.drawable.ic_video_placeholder).into(holder.thumbnail);
        // Both lambdas capture the position and the item at bind time, so the two callbacks always
        // receive a matching pair.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(position, item, v));
        holder.deleteButton.setOnClickListener(v -> itemClickListener.onItemDeleteClick(position, item, v));
    }

    public class UserVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public View deleteButton;

        public UserVideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_video_thumb);
            titleText = view.findViewById(R.id.txt_title);
            deleteButton = view.findViewById(R.id.btn_delete);
        }
    }
}
