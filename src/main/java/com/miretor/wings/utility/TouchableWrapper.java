package com.miretor.wings.utility;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a map view and reports the user's touches on it to the hosting activity, when that
 * activity implements UpdateMapAfterUserInteraction. A touch that ends without moving counts as a
 * tap; one that moves past the touch slop starts a drag.
 */
public class TouchableWrapper extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public interface UpdateMapAfterUserInteraction {
        void onDragStart();

        void onTouchDown();

        void onTouchUp();

        void onTap();
    }

    public TouchableWrapper(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        UpdateMapAfterUserInteraction listener = getContext() instanceof UpdateMapAfterUserInteraction
                ? (UpdateMapAfterUserInteraction) getContext() : null;
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = false;
                    listener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        listener.onDragStart();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    listener.onTouchUp();
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onTouchUp();
                    if (!dragging)
                        listener.onTap();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
