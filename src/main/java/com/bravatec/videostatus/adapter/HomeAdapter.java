/*
 * Builds the home screen: one row per category with its name, a "view all" link, a horizontal list
 * of that category's videos, and a small native ad slot shown on some rows. Tapping "view all"
 * starts CatAllVideoActivity with the category title, id and position. Tapping a video in the
 * nested CatVideoListAdapter starts CatVideoActivity with that video's link, name, view count and
 * id. The caller sets the row layout through layoutId, and the ad interval comes from a stored
 * "COUNTER" setting that is read on every bind.
 */
package com.bravatec.videostatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.models.HomeModel;
import com.bravatec.videostatus.ui.activity.CatAllVideoActivity;
import com.bravatec.videostatus.ui.activity.CatVideoActivity;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.AppUtility;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Layout inflated for every row; it must contain each id that HomeViewHolder looks up.
     */
    public int layoutId;
    public ArrayList<HomeModel.Datum> items;
    public OnItemClicked itemClickListener;

    public interface OnItemClicked {
        void onItemClick(int categoryPosition);
    }


    public HomeAdapter(Context context, ArrayList<HomeModel.Datum> items,
                       int layoutId, OnItemClicked listener) {
        this.context = context;
        this.itemClickListener = listener;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderR, final int position) {
        // The cast holds because onCreateViewHolder only ever creates HomeViewHolder.
        HomeAdapter.HomeViewHolder holder = (HomeViewHolder) holderR;
        HomeModel.Datum item = items.get(position);

        holder.titleText.setText(item.getName());

        holder.viewAllText.setOnClickListener(v -> {
            // SINGLE_TOP stops a second copy of the activity from being stacked when one is
            // already on top.
            context.startActivity(new Intent(context, CatAllVideoActivity.class)
                    .putExtra("title", items.get(position).getName())
                    .putExtra("catId", items.get(position).getId().toString())
                    .putExtra("position", position)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );
        });

        // A new nested adapter is made on every bind. Its catPos picks a video within this
        // category, and the outer position picks the category.
        CatVideoListAdapter videoListAdapter = new CatVideoListAdapter(context, item.getVideos(), catPos -> {
            // The id goes out as a String, so the receiver must read "vid" as a string; "views"
            // carries whatever type getView returns.
            context.startActivity(new Intent(context, CatVideoActivity.class)
                    .putExtra("vlink", items.get(position).getVideos().get(catPos).getVideoUrl())
                    .putExtra("title", items.get(position).getVideos().get(catPos).getName())
                    .putExtra("views", items.get(position).getVideos().get(catPos).getView())
                    .putExtra("vid", items.get(position).getVideos().get(catPos).getId().toString())
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });

        holder.categoryList.setAdapter(videoListAdapter);



        holder.itemView.setOnClickListener(v -> {
            itemClickListener.onItemClick(position);
        });

        // The interval is stored as a string and parsed on each bind. A non-numeric value throws
        // NumberFormatException, and "0" throws ArithmeticException at the modulo below.
        int nativeCounter = Integer.parseInt(AppUtility.getString(context, "COUNTER", "5"));
        Log.e("HI", "nativeCounter--" + nativeCounter);

        // With the default 5, rows 1, 6, 11 and so on show the ad, every fifth row starting from
        // the second. With 1 the remainder is always 0, so no row shows one.
        if (1 == position % nativeCounter) {
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context.
            AdUtils.showMiniNativeAds((Activity) context, holder.adContainer);
            holder.adContainer.setVisibility(View.VISIBLE);
        } else {
            holder.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);
        return new HomeAdapter.HomeViewHolder(view);
    }

    public void setUpArray(ArrayList<HomeModel.Datum> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * As in CatVideoListAdapter, one view type per position means rows are reused only at their
     * own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText, viewAllText;
        public RelativeLayout adContainer;
        /**
         * The row's own list, on which onBindViewHolder sets the nested video adapter.
         */
        public RecyclerView categoryList;

        public HomeViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_video_thumb);
            titleText = view.findViewById(R.id.txt_title);
            viewAllText = view.findViewById(R.id.txt_view_all);
            categoryList = view.findViewById(R.id.category_video_list);
            adContainer = view.findViewById(R.id.ad_mininative);
        }
    }
}
