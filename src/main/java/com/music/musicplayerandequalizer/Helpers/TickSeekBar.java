/*
 * Draws a track with tick dots and a round thumb and turns touches into a progress value from 0 to
 * 100. onTouchEvent maps the finger's x to progress through trackLeft and trackWidth and notifies
 * the listener on every down and move. On up or cancel it finds the nearest tick from the
 * progress, animates the thumb to it through SeekBarAnimListener and notifies once more when the
 * slide ends. tickMarksX is filled in onSizeChanged and read when a touch ends.
 */
package com.music.musicplayerandequalizer.Helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.SeekBarAnimListener;

/**
 * Horizontal seek bar over 0..100 with tickCount evenly spaced ticks; the layout's android:max is
 * the last tick index (default 3, so 4 ticks). Dragging moves the thumb; on release it slides to
 * the nearest tick. The tick index is the event's thumbPosition.
 */
public class TickSeekBar extends View {
    public interface OnSeekChangeListener {
        void onSeeking(SeekEvent event);
    }

    public static class SeekEvent {
        public int progress;
        public int thumbPosition;
        public boolean fromUser;
    }

    public static final float MAX = 100.0f;
    public float progress;
    public float previousProgress;
    public float[] tickMarksX;
    public int tickCount;
    public OnSeekChangeListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:max is read as a raw attribute, and values below 1 count as 1, so there are at
        // least two ticks and tickCount - 1 is never zero; max 4 gives 5 ticks.
        tickCount = Math.max(1, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 3)) + 1;
        tickMarksX = new float[tickCount];
        // The track is inset by this 10 dp radius at both ends, so the thumb stays inside the view
        // at 0 and at 100.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public float trackLeft() {
        return getPaddingLeft() + radius;
    }

    public float trackWidth() {
        return getWidth() - getPaddingRight() - radius - trackLeft();
    }

    /** Moves the thumb to x (pixels) and sets progress from it. */
    public void updateThumbPosition(float x) {
        // A zero or negative track width, as before layout, gives progress 0 instead of dividing
        // by zero. x outside the track is clamped by setProgress. With trackLeft 30 and trackWidth
        // 600, x 330 gives 50.
        setProgress(trackWidth() <= 0 ? 0 : (x - trackLeft()) * MAX / trackWidth());
    }

    public SeekEvent createSeekEvent(boolean fromUser) {
        SeekEvent event = new SeekEvent();
        event.progress = Math.round(progress);
        // Rounds to the nearest tick: with 4 ticks, progress 40 gives 1.2 and rounds to 1, and
        // progress 50 gives 1.5 and rounds to 2.
        event.thumbPosition = Math.round(progress * (tickCount - 1) / MAX);
        event.fromUser = fromUser;
        return event;
    }

    public static void notifySeekChange(TickSeekBar seekBar, boolean fromUser) {
        if (seekBar.listener != null) {
            seekBar.listener.onSeeking(seekBar.createSeekEvent(fromUser));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < tickCount; i++) {
            // Spaces the ticks evenly from trackLeft to the right end of the track; with 4 ticks
            // and a width of 600 they sit 200 px apart.
            tickMarksX[i] = trackLeft() + trackWidth() * i / (tickCount - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float thumbX = trackLeft() + trackWidth() * progress / MAX;
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        paint.setStrokeWidth(radius / 3);
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, paint);
        for (float x : tickMarksX) {
            canvas.drawCircle(x, y, radius / 2, paint);
        }
        canvas.drawCircle(thumbX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                previousProgress = progress;
                updateThumbPosition(event.getX());
                notifySeekChange(this, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tick comes from the released progress. The animator runs from 0 to the pixel
                // distance to that tick over 100 ms, SeekBarAnimListener moves the thumb from
                // thumbX, and the end listener reports the progress reached.
                int index = createSeekEvent(true).thumbPosition;
                float thumbX = trackLeft() + trackWidth() * progress / MAX;
                ValueAnimator animator = ValueAnimator.ofFloat(0, Math.abs(thumbX - tickMarksX[index]));
                animator.setDuration(100);
                animator.addUpdateListener(new SeekBarAnimListener(this, thumbX, index));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifySeekChange(TickSeekBar.this, true);
                    }
                });
                animator.start();
                return true;
        }
        // Other actions get View's default handling.
        return super.onTouchEvent(event);
    }
}
