/*
 * An image view that passes its draw, focus, directional-key and touch events to one
 * OnMarkerChangeListener, handing over itself so one listener can serve several markers. It is
 * made focusable so the directional pad can reach it, and a touch-down asks for focus, which can
 * then report onFocusGained. keyPressCount counts key-downs since the last key-up, and onKeyDown
 * turns it into a step that grows slowly while a key is held.
 */
package com.music.musicplayerandequalizer.Helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    /**
     * Reset to 0 by any key-up, so the step size starts again at 1 after each release.
     */
    public int keyPressCount;
    public OnMarkerChangeListener listener;

    public MarkerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        this.keyPressCount = 0;
        this.listener = null;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.listener != null) {
            this.listener.onDraw2();
        }
    }

    /**
     * The listener is told before the superclass handles the focus change, and only when focus is
     * gained.
     */
    public void onFocusChanged(boolean gainFocus, int i, Rect rect) {
        if (gainFocus && this.listener != null) {
            this.listener.onFocusGained(this);
        }
        super.onFocusChanged(gainFocus, i, rect);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyPressCount++;
        // step grows with the number of repeated key presses
        int step = (int) Math.sqrt((double) ((this.keyPressCount / 2) + 1));
        if (this.listener != null) {
            // 21, 22 and 23 are the Android directional-pad left, right and center key codes;
            // other keys, or no listener, fall through to the superclass, though the count still
            // grows.
            if (keyCode == 21) {
                this.listener.onLeftKey(this, step);
                return true;
            } else if (keyCode == 22) {
                this.listener.onRightKey(this, step);
                return true;
            } else if (keyCode == 23) {
                this.listener.onCenterKey(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyPressCount = 0;
        if (this.listener != null) {
            this.listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Actions 0, 1 and 2 are down, up and move; raw screen X is passed so positions stay steady
     * while the marker itself moves. Returning true keeps move and up events coming after the
     * down.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                requestFocus();
                this.listener.onDragStart(this, event.getRawX());
                break;
            case 1:
                this.listener.onDragEnd(this);
                break;
            case 2:
                this.listener.onDragMove(this, event.getRawX());
                break;
        }
        return true;
    }

    public void setListener(OnMarkerChangeListener onMarkerChangeListener) {
        this.listener = onMarkerChangeListener;
    }

    public interface OnMarkerChangeListener {
        void onCenterKey(MarkerView markerView);

        void onDragEnd(MarkerView markerView);

        void onDragMove(MarkerView markerView, float x);

        void onDragStart(MarkerView markerView, float x);

        void onDraw2();

        void onFocusGained(MarkerView markerView);

        void onKeyReleased();

        void onLeftKey(MarkerView markerView, int step);

        void onRightKey(MarkerView markerView, int step);
    }
}
