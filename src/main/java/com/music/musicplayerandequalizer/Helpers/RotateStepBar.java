/*
 * Renders a half-circle dial control and turns drag gestures around its centre into a stepped
 * integer progress between 0 and max. The constructor reads drawables, sizes and counts from
 * attributes. onMeasure and onSizeChanged lay out a square dial with a band of tick marks around
 * its left, top and right, and onDraw draws the background, the ticks, the knob and a pointer
 * rotated to the progress. Touch events keep an anchor point that updateProgressFromTouch compares
 * with each new point, and each change is passed to the registered listener.
 */
package com.music.musicplayerandequalizer.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.util.MusicUtils;
import app.music.core.Styleable;

import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

public class RotateStepBar extends View {
    /**
     * Half a turn in degrees: the whole 0..max range is drawn and dragged over 180 degrees, so
     * with max 100 one progress unit is 1.8 degrees.
     */
    private static final float PI = 180;
    public OnRotateChangedListener listener;
    public Drawable backgroundDrawable;
    /**
     * Unrotated bounds of a tick, placed just left of the dial and vertically centred on it;
     * onDraw rotates the canvas about the dial centre to place each tick.
     */
    public Rect tickBounds = new Rect();
    public Rect dialBounds = new Rect();
    /**
     * Reused scratch vectors for the cross-product sign test in updateProgressFromTouch.
     */
    public PointF vectorA = new PointF();
    public PointF vectorB = new PointF();
    public Context context;
    public int max;
    public int progress;
    public Drawable graduationDrawable;
    public int graduationCount;
    public Drawable progressDrawable;
    public int step;
    /**
     * Anchor of the drag, the point angles are measured from; it moves only when progress actually
     * changes.
     */
    public float touchX;
    public float touchY;
    public Drawable knobDrawable;
    /**
     * Square of size+14 sharing the dial's centre, 7 px larger on every side.
     */
    public Rect knobBounds=new Rect();

    public int size;
    public int spacing;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Indices are positions in the Styleable.RotateStepBar array; defaults apply when an
        // attribute is absent, e.g. max 100, step 5 and 9 ticks.
        TypedArray typedArray = getResources().obtainAttributes(attrs,
                Styleable.RotateStepBar);
        this.progressDrawable = typedArray.getDrawable(3);
        this.backgroundDrawable = typedArray.getDrawable(7);
        this.graduationDrawable = typedArray.getDrawable(1);
        this.progress = typedArray.getInt(9, 0);
        this.size = (int) typedArray.getDimension(4, 150);
        this.max = typedArray.getInt(6, 100);
        this.step = typedArray.getInt(0, 5);
        this.graduationCount = typedArray.getInt(2, 9);
        this.spacing = typedArray.getDimensionPixelSize(8, 1);


        typedArray.recycle();
    }

    public final Drawable getGraduationDrawable() {
        // Loads a fresh drawable on every call and overwrites the field, so the attribute-supplied
        // graduation drawable is replaced once measuring or layout calls this.
        graduationDrawable = getResources().getDrawable(
                R.drawable.selector_rotate_extra_graduation);
        return graduationDrawable;
    }

    /**
     * Computes the signed angle between the vectors from the dial centre to the anchor and to (x,
     * y), converts it to progress units, clamps to 0..max and rounds to a multiple of step.
     * Returns true only if progress changed, which tells the caller to move the anchor.
     */
    public final boolean updateProgressFromTouch(float x, float y) {
        float centreX = dialBounds.centerX();
        float centreY = dialBounds.centerY();

        float startX = touchX - centreX;
        float stopX = x - centreX;
        float startY = touchY - centreY;
        float stopY = y - centreY;
        float r1 = (float) Math.sqrt(startX * startX + startY * startY);
        float r2 = (float) Math.sqrt(stopX * stopX + stopY * stopY);
        float r = r1 * r2;
        Log.e("awddasdad", " --- " + startX);
        float deg;
        // A point exactly on the centre has no direction, so the angle is taken as zero instead of
        // dividing by zero.
        if (r == 0) {
            deg = 0;
        } else {
            float cos = (startX * stopX + startY * stopY) / r;
            float acos = (float) Math.acos(cos);
            deg = (float) Math.toDegrees(acos);
            vectorA.set(startX, startY);
            vectorB.set(stopX, stopY);
            // The dot product gives only an unsigned angle, so the sign of the 2D cross product
            // supplies the direction; with y growing downward, a positive cross product means a
            // clockwise drag, which raises progress.
            if (vectorA.x * vectorB.y - vectorA.y * vectorB.x < 0) {
                deg = -deg;
            }
        }

        // Example: centre (100,100), anchor (150,100), new point (100,150) give vectors (50,0) and
        // (0,50), cos 0, 90 degrees and cross 2500 > 0, so with max 100 progress grows by
        // 90/180*100 = 50.
        int nextProgress = progress + (int) (deg / PI * max);
        nextProgress = Math.min(Math.max(0, nextProgress), max);
        // Rounding to the step comes after clamping: with step 5, a raw 47 gives round(9.4)*5 =
        // 45, and 48 gives 50.
        nextProgress = Math.round(1f * nextProgress / step) * step;

        // When a move is too small to reach the next step, returning false keeps the old anchor,
        // so a slow drag keeps adding up its angle from that anchor instead of losing it.
        if (nextProgress != progress) {
            progress = nextProgress;
            return true;
        } else {
            return false;
        }
    }

    public int getProgress() {
        return progress;
    }

    public final int getmax() {
        return max;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (backgroundDrawable != null) {

            backgroundDrawable.setBounds(dialBounds);
            backgroundDrawable.draw(canvas);
        }

        float centreX = dialBounds.centerX();
        float centreY = dialBounds.centerY();

        // Ticks are spread evenly over 180 degrees with count-1 gaps, so 9 ticks sit 22.5 degrees
        // apart.
        float unitDeg = PI / (graduationCount - 1);
        // Progress as an angle on the same scale, e.g. 50 of 100 is 90 degrees.
        float progressDeg = progress * PI / max;
        Drawable drawable = null;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves a theme attribute to the colour that tints the ticks and the pointer shine
        // while enabled.
        theme.resolveAttribute(R.attr.shuffleBgColor, typedValue, true);
        int color = typedValue.data;
        for (int i = 0; i < graduationCount; i++) {
            float deg = i * unitDeg;
            canvas.save();
            // The first, middle and last ticks get the larger shine drawable with fixed rotations
            // 0, 90 and 180. Other ticks are rotated to their angle minus 5.
            if (i == 0 || 2 * i == graduationCount - 1 || i == graduationCount - 1) {
                drawable = getResources().getDrawable(R.drawable.selector_rotate_extra_shine);

                // Turning the left-side tick by 180 about the centre moves it to the right, and by
                // 90 moves it to the top; the middle test 2*i == count-1 matches only for an odd
                // count, e.g. i = 4 of 9.
                if (i == graduationCount - 1) {
                    canvas.rotate(180, centreX, centreY);
                } else if (2 * i == graduationCount - 1) {
                    canvas.rotate(90, centreX, centreY);
                }
            } else {
                drawable = getResources().getDrawable(R.drawable.selector_rotate_extra_graduation);
                canvas.rotate(deg - 5, centreX, centreY);

            }
            // While enabled, a tick is selected when its angle is within the progress and progress
            // is above zero, and empty otherwise; while disabled, ticks within a non-zero progress
            // take the disabled state and the rest stay empty.
            if (isEnabled() || !(deg <= progressDeg) || progressDeg == 0) {
                if (progressDeg == 0 || deg > progressDeg) {
                    drawable.setState(MusicUtils.EMPTY_STATE_SET);
                } else {
                    drawable.setState(MusicUtils.SELECTED_STATE_SET);
                }
            } else {
                drawable.setState(MusicUtils.DISABLED_STATE_SET);
            }

            if (i == 0 || 2 * i == graduationCount - 1 || i == graduationCount - 1) {
                // Shine ticks use a larger box measured from the tick origin in scaled dimension
                // units and nudged 3 px left; plain ticks use a 7sdp square nudged 10 px right.
                Rect rectKnob = new Rect((int) (this.tickBounds.left - getResources().getDimension(R.dimen._1sdp)), (int) (this.tickBounds.top + getResources().getDimension(R.dimen._2sdp)),
                        (int) (this.tickBounds.left + getResources().getDimension(R.dimen._14sdp)), (int) (this.tickBounds.top + getResources().getDimension(R.dimen._10sdp)));

                rectKnob.offset(-3, 0);
                drawable.setBounds(rectKnob);

            } else {
                Rect rect = new Rect(this.tickBounds.left, this.tickBounds.top, (int) (this.tickBounds.left + getResources().getDimension(R.dimen._7sdp)), (int) (this.tickBounds.top + getResources().getDimension(R.dimen._7sdp)));
                rect.offset(10, 0);
                drawable.setBounds(rect);
            }


            // Both tick selectors are cast to StateListDrawable; the tint goes on the first child
            // of the shared constant state, and the child for the current state is drawn directly.
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            DrawableContainer.DrawableContainerState stateListState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            Drawable mDrawable = stateListState.getChildren()[0];

            if (isEnabled()) {
                mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable currentDrawable = stateListDrawable.getCurrent();
            currentDrawable.draw(canvas);
            canvas.restore();
        }

        // The knob backing is drawn before the canvas rotates, so it stays still and only the
        // pointer turns.
        knobDrawable = getResources().getDrawable(R.drawable.bg_knob);
        float progressDegTmp = progress * PI / max;
        float knobcentreX = dialBounds.centerX();
        float knobcentreY = dialBounds.centerY();
        canvas.save();
        knobDrawable.setBounds(knobBounds);
        knobDrawable.draw(canvas);
        // Subtracting 90 makes progress 0 point left, half of max point up and max point right,
        // matching the tick sweep.
        canvas.rotate(progressDegTmp - 90, knobcentreX, knobcentreY);

        // The progress drawable must be a StateListDrawable whose first child is a LayerDrawable;
        // any other shape makes these casts throw ClassCastException.
        StateListDrawable stateListDrawable = (StateListDrawable) progressDrawable;
        DrawableContainer.DrawableContainerState stateListState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable mDrawable = stateListState.getChildren()[0];
        LayerDrawable layerDrawable = (LayerDrawable) mDrawable;
        Drawable itemShine = layerDrawable.findDrawableByLayerId(R.id.itemShine);

        if (isEnabled()) {
            itemShine.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        progressDrawable.setState(isEnabled() ? MusicUtils.PRESSED_ENABLED_STATE_SET
                : MusicUtils.EMPTY_STATE_SET);
        progressDrawable.setBounds(dialBounds);
        progressDrawable.getCurrent().draw(canvas);

        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST the width is two tick widths plus spacing, one on each side of the dial,
        // plus the dial drawable's width and padding, capped by the offered size; ticks 20,
        // spacing 1, dial 150 and no padding give 192.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            Drawable drawable = backgroundDrawable;
            if (drawable == null) {
                drawable = progressDrawable;
            }
            if (drawable != null) {
                int size = (getGraduationDrawable().getIntrinsicWidth()+spacing) * 2;
                size += drawable.getIntrinsicWidth();
                size += getPaddingLeft();
                size += getPaddingRight();
                int old = MeasureSpec.getSize(widthMeasureSpec);
                // An offered size of 0 or less is treated as no cap.
                size = old <= 0 ? size : Math.min(old, size);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(size,
                        MeasureSpec.EXACTLY);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            Drawable drawable = backgroundDrawable;
            if (drawable == null) {
                drawable = progressDrawable;
            }
            if (drawable != null) {
                // Height adds only one tick band because the ticks sweep above the dial and not
                // below it, so the same numbers give 171; the tick width is used because the top
                // tick is the left one turned by 90 degrees.
                int size = getGraduationDrawable().getIntrinsicWidth()+spacing;
                size += drawable.getIntrinsicHeight();
                size += getPaddingTop();
                size += getPaddingBottom();
                int old = MeasureSpec.getSize(heightMeasureSpec);
                size = old <= 0 ? size : Math.min(old, size);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(size,
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int old_w, int old_h) {
        // Calls getGraduationDrawable twice, loading a new drawable each time; only the intrinsic
        // size is kept.
        tickBounds.set(0, 0, getGraduationDrawable().getIntrinsicWidth(),
                getGraduationDrawable().getIntrinsicHeight());
        // The dial uses the size attribute, not the measured view size.
        dialBounds.set(0, 0, size, size);
        knobBounds.set(0, 0, size+14, size+14);


        // The dial is centred horizontally and centred vertically in the space left below a tick
        // band of tick width plus spacing; h 200, no padding, tick 20, spacing 1 and size 150 give
        // a top of (200-20-1-150)/2+21 = 35.
        dialBounds.offsetTo(w / 2 - size / 2,
                (h - getPaddingTop() - getPaddingBottom()
                        - tickBounds.width() - spacing - size)
                        / 2 + getPaddingTop() + tickBounds.width() + spacing);


        // Same position as the dial shifted 7 px up and left, which keeps the knob concentric with
        // it.
        knobBounds.offsetTo(w / 2 - size / 2 - 7,
                (h - getPaddingTop() - getPaddingBottom()
                        - tickBounds.width() - spacing - size)
                        / 2 + getPaddingTop() + tickBounds.width() + spacing - 7);

        // offset tick to the left of dial
        tickBounds.offsetTo(dialBounds.left - spacing - tickBounds.width(),
                dialBounds.centerY() - tickBounds.height() / 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled declines the gesture, so its later events are not
        // delivered here.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN only sets the anchor, then falls through to the redraw and returns true so
                // the rest of the gesture arrives.
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The anchor moves only on an actual change; see updateProgressFromTouch.
                if (updateProgressFromTouch(event.getX(), event.getY())) {
                    touchX = event.getX();
                    touchY = event.getY();
                    postInvalidate();
                    if (listener != null) {
                        listener.onRotateChanged(this, progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The final update on UP or CANCEL notifies the listener when progress changes.
                if (updateProgressFromTouch(event.getX(), event.getY()) && listener != null) {
                    listener.onRotateChanged(this, progress);
                }
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        postInvalidate();
        return true;
    }

    public void setProgress(int progress) {
        // Stored as given, with no clamping to 0..max or rounding to step as the touch path does,
        // and no listener call.
        this.progress = progress;
        invalidate();
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        // Redraws because onDraw chooses tick states, tints and the pointer state from isEnabled.
        this.setEnabled(enable);
        invalidate();
    }

    /**
     * Called from onTouchEvent with the new progress after each change during a drag and on
     * release or cancel when the last point changes it.
     */
    public static interface OnRotateChangedListener {
        public void onRotateChanged(RotateStepBar bar, int progress);
    }

}
