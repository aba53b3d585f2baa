/*
 * Starts the video download once the permission library reports a grant, using the activity and
 * list item stored at construction.
 */
package app.activity;

import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.ui.activity.HomeVideoActivity;
import com.bravatec.videostatus.utils.AppUtility;
import com.nabinbhandari.android.permissions.PermissionHandler;

public class HomeVideoDownloadPermission extends PermissionHandler {

    public final HomeVideoActivity activity;
    public final VideoListModel.Datum datum;

    public HomeVideoDownloadPermission(HomeVideoActivity activity, VideoListModel.Datum datum) {
        this.activity = activity;
        this.datum = datum;
    }

    @Override
    public void onGranted() {
        // The file name joins the item's name and id with no separator, so name Song and id 12
        // give Song12.
        AppUtility.downLoadVideo(activity, datum.getVideoUrl(), datum.getName()+datum.getId(),false);
    }
}
