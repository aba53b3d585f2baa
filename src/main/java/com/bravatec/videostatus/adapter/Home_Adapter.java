/*
 * Shows videos as full-screen pages, each with name, view and like counts, a like toggle, and
 * download and share buttons. A like tap updates the item and its row at once, then sends the new
 * state through sendLike with the app's package name, the video id and the device's ANDROID_ID.
 * Every bind also queues a view-count request whose reply goes to HomeViewCountCallback along with
 * the row's views text. Download first runs a camera and storage permission check that hands the
 * row to HomeItemClickPermission. Share passes the video's link and name to
 * AppUtility.downLoadVideo.
 */
package com.bravatec.videostatus.adapter;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.models.StoreVideoLike;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nabinbhandari.android.permissions.Permissions;

import app.list.HomeItemClickPermission;
import app.list.HomeViewCountCallback;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.VideoViewHolder> {

    public Context context;
    public ArrayList<VideoListModel.Datum> items;
    public OnItemClickListener itemClickListener;
    /**
     * Device id from Settings.Secure, read once in the constructor and sent with every like.
     */
    public String androidId;

    public interface OnItemClickListener {
        void onItemClick(int position, VideoListModel.Datum data, View v);
    }


    public Home_Adapter(Context context, ArrayList<VideoListModel.Datum> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = listener;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The request is queued asynchronously. onResponse ignores the reply and onFailure only logs,
     * so a failed request does not undo the local like state.
     */
    public final void sendLike(String videoId, String like) {
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        Call<StoreVideoLike> call = apiRest.getVideoLike(context.getPackageName(), videoId, androidId, like);
        call.enqueue(new Callback<StoreVideoLike>() {
            @Override
            public void onResponse(Call<StoreVideoLike> call, Response<StoreVideoLike> response) {

            }

            @Override
            public void onFailure(Call<StoreVideoLike> call, Throwable t) {
                Log.e("VideoListError", t.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setUpArray(ArrayList<VideoListModel.Datum> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        VideoListModel.Datum dataModel = items.get(position);
        // Holders are kept out of the recycle pool, so each keeps its own views and listeners, and
        // rows that scroll back get fresh holders.
        holder.setIsRecyclable(false);
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(position, dataModel, v));
        holder.nameText.setText(dataModel.getName());
        // toString is called on getView and getLike, so both must be non-null.
        holder.viewsText.setText(dataModel.getView().toString() + " Views");
        holder.likesText.setText(dataModel.getLike().toString() + " Likes");
        // A getUserLike of 1 means liked; any other value shows the plain heart.
        if (dataModel.getUserLike() == 1) {
            holder.favoriteIcon.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red));
        } else {
            holder.favoriteIcon.setImageDrawable(context.getDrawable(R.drawable.ic_favorite));
        }

        holder.downloadLayout.setOnClickListener(v -> {
            // The two nulls are the rationale text and the options. HomeItemClickPermission is the
            // handler and is given this adapter, the position, the item and the clicked view.
            Permissions.check(context,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    null,
                    null,
                    new HomeItemClickPermission(this, position, dataModel, v));
        });

        // The share button passes true as the last argument of downLoadVideo, where download
        // passes through the permission handler instead.
        holder.shareLayout.setOnClickListener(v -> AppUtility.downLoadVideo(context, dataModel.getVideoUrl(), dataModel.getName(), true));

        holder.favoriteLayout.setOnClickListener(v -> {
            // Toggle example: an item with like 10 and userLike 0 becomes userLike 1 and like 11,
            // and "1" is sent. A second tap returns it to 0 and 10 and sends "0".
            if (dataModel.getUserLike() == 1) {
                dataModel.setUserLike(0);
                dataModel.setLike(dataModel.getLike() - 1);
                holder.favoriteIcon.setImageDrawable(context.getDrawable(R.drawable.ic_favorite));
            } else {
                dataModel.setUserLike(1);
                dataModel.setLike(dataModel.getLike() + 1);
                holder.favoriteIcon.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red));
            }
            // The count text reads the item just changed, so it matches the new state before the
            // server answers.
            holder.likesText.setText(dataModel.getLike().toString() + " Likes");
            sendLike(dataModel.getId().toString(), dataModel.getUserLike().toString());

        });
        // This runs on every bind, including rebinds of the same item, so one item can send
        // several view-count requests.
        ApiClient.getClient().create(ApiRest.class).setVideoView(context.getPackageName(), dataModel.getId().toString())
                .enqueue(new HomeViewCountCallback(this, holder.viewsText));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflating without a parent drops the XML root's layout params, so they are set here.
        // MATCH_PARENT in both directions makes each item fill the list's area, one video per
        // screen.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_layout, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new VideoViewHolder(itemView);
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public PlayerView playerView;
        public TextView nameText, viewsText, likesText;
        public LinearLayout downloadLayout, shareLayout, favoriteLayout;
        public ImageView favoriteIcon;

        /**
         * Ids are looked up in item_home_layout; a missing id leaves its field null and binding
         * then throws.
         */
        public VideoViewHolder(View view) {
            super(view);
            playerView = view.findViewById(R.id.playerview);
            nameText = view.findViewById(R.id.txt_name);
            viewsText = view.findViewById(R.id.txt_view);
            downloadLayout = view.findViewById(R.id.download_layout);
            shareLayout = view.findViewById(R.id.share_layout);
            favoriteLayout = view.findViewById(R.id.ly_favrite);
            favoriteIcon = view.findViewById(R.id.img_favorite);
            likesText = view.findViewById(R.id.txt_like);
        }
    }
}
