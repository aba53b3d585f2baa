/*
 * Starts the download of one of the user's own videos once the permission library reports a grant,
 * using the activity and item stored at construction.
 */
package app.activity;

import com.bravatec.videostatus.models.UserVideoModel;
import com.bravatec.videostatus.ui.activity.MyVideoActivity;
import com.bravatec.videostatus.utils.AppUtility;
import com.nabinbhandari.android.permissions.PermissionHandler;

public class MyVideoDownloadPermission extends PermissionHandler {

    public final MyVideoActivity activity;
    public final  com.bravatec.videostatus.models.UserVideoModel.Datum datum;

    public MyVideoDownloadPermission(MyVideoActivity activity, UserVideoModel.Datum datum) {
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
