/*
 * Moves a TickSeekBar's progress from startPos toward the tick mark at index as a float animation
 * runs, updating the thumb, listeners and drawing on each frame.
 */
package app.util;

import android.animation.ValueAnimator;

import com.music.musicplayerandequalizer.Helpers.TickSeekBar;

public class SeekBarAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final TickSeekBar seekBar;
    public final float startPos;
    public final int index;

    public SeekBarAnimListener(TickSeekBar seekBar, float startPos, int index) {
        this.seekBar = seekBar;
        this.startPos = startPos;
        this.index = index;
    }

    /**
     * The animator must produce Float values, since each one is cast. previousProgress is saved
     * before progress changes. Direction depends on startPos against the target tick: start 300
     * with the tick at 100 gives offset 200 > 0, so an animated 50 sets progress to 250; with the
     * tick at 400 it would be 350.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.seekBar.previousProgress = this.seekBar.progress;
        float offset = this.startPos - this.seekBar.tickMarksX[this.index];
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        if (offset > 0.0F) {
            this.seekBar.progress = (this.startPos - animatedValue);
        } else {
            this.seekBar.progress = (animatedValue + this.startPos);
        }
        this.seekBar.updateThumbPosition(this.seekBar.progress);
        TickSeekBar.notifySeekChange(this.seekBar, false);
        this.seekBar.invalidate();
    }
}
