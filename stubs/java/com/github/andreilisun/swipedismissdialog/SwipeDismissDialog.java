/*
 * Stand-in for SwipeDismissDialog (com.github.andreilisun), which no registry here serves: it
 * lays its view over the activity's screen until a touch (a tap or a swipe) ends on it.
 */
package com.github.andreilisun.swipedismissdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeDismissDialog extends FrameLayout {

    public SwipeDismissDialog(Context context, View view) {
        super(context);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        ((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch ending on the overlay dismisses at once, with no swipe distance or animation;
        // the library dismisses when its view is swiped away.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int layoutResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public SwipeDismissDialog build() {
            View content = view != null ? view
                    : LayoutInflater.from(context).inflate(layoutResId, null);
            return new SwipeDismissDialog(context, content);
        }
    }
}
