/*
 * Holds back an adapter's item click until the permission library reports a grant, then passes the
 * stored position, item and view to the adapter's item click listener.
 */
package app.list;

import android.view.View;

import com.bravatec.videostatus.adapter.Home_Adapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.nabinbhandari.android.permissions.PermissionHandler;

public class HomeItemClickPermission extends PermissionHandler {

    public final Home_Adapter adapter;
    public final int position;
    public final VideoListModel.Datum datum;
    public final View view;

    public HomeItemClickPermission(Home_Adapter adapter, int position, VideoListModel.Datum datum, View view) {
        this.adapter = adapter;
        this.position = position;
        this.datum = datum;
        this.view = view;
    }

    @Override
    public void onGranted() {
        // The listener is read from the adapter at grant time, so a listener set after
        // construction is the one called.
        adapter.itemClickListener.onItemClick(position, datum,view);
    }
}
