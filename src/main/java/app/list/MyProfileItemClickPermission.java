/*
 * Holds back a profile item click until the permission library reports a grant, then passes the
 * stored position, item and view to the adapter's item click listener.
 */
package app.list;

import android.view.View;

import com.bravatec.videostatus.adapter.MyProfileAdapter;
import com.bravatec.videostatus.models.UserVideoModel;
import com.nabinbhandari.android.permissions.PermissionHandler;

public class MyProfileItemClickPermission extends PermissionHandler {

    public final MyProfileAdapter adapter;
    public final int position;
    public final UserVideoModel.Datum datum;
    public final View view;

    public MyProfileItemClickPermission(MyProfileAdapter adapter, int position, UserVideoModel.Datum datum, View view) {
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
