/*
 * Shows a grid of items fetched by one request, with a banner ad, an interstitial after each
 * successful fetch and a dialog when there is no network. init binds the list and its scroll
 * listener, creates the adapter over homeItems, then either calls loadHomeList or shows the
 * dialog. The scroll listener, its dialog and the response callback share homeItems and the
 * canLoadMore, initialLoad and totalRecords fields. A fetch started by scrolling needs initialLoad
 * to be false and fewer than totalRecords items held.
 */
package com.bravatec.videostatus.ui.fragment;

import android.app.Dialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.HomeAdapter;
import com.bravatec.videostatus.models.HomeModel;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverFragment extends BaseFragment {

    public RecyclerView videoList;
    public HomeAdapter homeAdapter;

    /**
     * loadHomeList clears and refills this list in place, so the instance passed to the adapter in
     * init is the one that gets updated.
     */
    public ArrayList<HomeModel.Datum> homeItems = new ArrayList<>();
    /**
     * A scroll trigger clears canLoadMore, and in this class only the dialog's cancel button sets
     * it true again. initialLoad must be false before scrolling can fetch.
     */
    public boolean initialLoad = true, canLoadMore = true;
    public int firstVisiblePosition = 0, visibleChildCount = 0, totalItemCount = 0;
    public int totalRecords = 0;


    /**
     * Both callbacks dismiss the progress dialog shown here, so it stays up until the request
     * ends. A 2xx response replaces the whole list with the returned data. Any other status, or a
     * failure, leaves the list as it was.
     */
    public final void loadHomeList() {
        progressDialog.show();

        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        final Call<HomeModel> myCall = apiRest.getHomeList("com.videostatussaver.fullscreenvideostatus");
        myCall.enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, Response<HomeModel> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    AdUtils.showInterstitial(mContext);
                    homeItems.clear();
                    homeItems.addAll(response.body().getData());
                    homeAdapter.setUpArray(homeItems);
                }
            }

            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });
    }

    @Override
    public int getResourcesName() {
        return R.layout.discover_cat_row;
    }


    @Override
    public void init() {

        super.init();

        AdUtils.showBanner(getActivity(),
                view.findViewById(R.id.ad_container));

        videoList = view.findViewById(R.id.cat_video_list);
        videoList.setHasFixedSize(true);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load more when scrolling down near the end of the list
                if (dy > 0) {
                    visibleChildCount = videoList.getLayoutManager().getChildCount();
                    totalItemCount = videoList.getLayoutManager().getItemCount();

                    // The layout manager is not set in this class. It must be a GridLayoutManager,
                    // or this cast throws ClassCastException.
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) videoList.getLayoutManager();

                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    // True once the last adapter item is on screen. With 12 items, first visible
                    // position 8 and 4 attached children, 8 + 4 >= 12 fires.
                    if (canLoadMore && (firstVisiblePosition + visibleChildCount) >= totalItemCount) {
                        if (AppUtility.isNetworkAvailable(mContext)) {
                            canLoadMore = false;
                            if (!initialLoad && (homeItems.size() < totalRecords)) {
                                loadHomeList();
                            }
                        } else {
                            // The dialog cannot be cancelled, so it closes only when a button
                            // handler dismisses it. Until then no other dialog opens.
                            canLoadMore = false;
                            final Dialog dialog = new Dialog(mContext);
                            dialog.setContentView(R.layout.no_internet_dialog);
                            dialog.getWindow().setBackgroundDrawable(null);
                            dialog.setCancelable(false);

                            // Only a restored network dismisses the dialog. Otherwise the tap does
                            // nothing and the dialog stays open.
                            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                if (AppUtility.isNetworkAvailable(mContext)) {
                                    dialog.dismiss();
                                    canLoadMore = false;
                                    if (!initialLoad && (homeItems.size() < totalRecords)) {
                                        loadHomeList();
                                    }
                                }
                            });
                            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                                dialog.dismiss();
                                // Cancel re-arms the trigger, so the next scroll near the end
                                // checks the network again.
                                canLoadMore = true;
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });

        homeAdapter = new HomeAdapter(mContext, homeItems, R.layout.cat_row_video, (position) -> {

        });
        videoList.setAdapter(homeAdapter);


        // Without a network on first show, the same kind of dialog appears. Here cancel calls
        // finishAffinity, which finishes this activity and those below it in the task that share
        // its affinity.
        if (AppUtility.isNetworkAvailable(mContext)) {
            loadHomeList();
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);

            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    loadHomeList();
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> getActivity().finishAffinity());
            dialog.show();
        }
    }

}
