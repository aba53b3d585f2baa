/*
 * Turns touches on a video view into playback control. onTouch passes every event to a
 * GestureDetector built in the constructor, and its callbacks change the activity's player. A
 * single tap toggles play and pause, a double tap only resumes, and flings and long presses change
 * nothing. The play state is read from the player passed in but written through the activity's
 * player field, so both should refer to the same player.
 */
package app.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bravatec.videostatus.ui.activity.HomeVideoActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class HomeVideoGestureListener implements View.OnTouchListener {

    public GestureDetector detector;

    public final HomeVideoActivity activity;

    public final SimpleExoPlayer player;

    public HomeVideoGestureListener(HomeVideoActivity activity, SimpleExoPlayer player) {
        this.activity = activity;
        this.player = player;

        detector = new GestureDetector(activity.mContext ,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(!player.getPlayWhenReady()){
                    activity.player.setPlayWhenReady(true);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                super.onFling(e1, e2, velocityX, velocityY);
                // The horizontal swipe distance is measured but no branch acts on it.
                float swipeDistance = Math.abs(e1.getX()-e2.getX());
                if(swipeDistance > 100){
                    if(swipeDistance< 1000){
                    }
                    else if(swipeDistance ==1000){

                    }
                    else {

                    }
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                super.onSingleTapUp(e);

                // Setting the opposite of the current play-when-ready flag makes each tap a
                // toggle: playing becomes paused and paused becomes playing.
                if(!player.getPlayWhenReady()) {
                    activity.player.setPlayWhenReady(true);

                } else {
                    activity.player.setPlayWhenReady(false);

                }
                return true;

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the whole touch stream, so the detector also gets the later move
        // and up events it needs to recognise taps and flings.
        return true;
    }
}
