/*
 * Draws a SoundFile's per-frame gains as vertical bars, one per pixel column, and maps taps and
 * seconds to frame positions. The file must be set first, since every getter and conversion reads
 * it. setSelection only stores its values and asks for a redraw.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim screen's waveform: the SoundFile's frame gains across the view's width, brighter
 * between the selection's start and end, with a line at the play position. Positions ("pixels"
 * to the callers) count frames, so they do not change with the view's size; toScreen maps one to
 * an x in the view.
 */
public class Waveform extends View {
    public interface WaveformListener {
        void onWaveformTap(int position);
    }

    private final Paint paint = new Paint();
    private SoundFile soundFile;
    private WaveformListener listener;
    /**
     * A playPos of -1 hides the play line; maxGain starts at 1 so a fully silent file does not
     * divide by zero.
     */
    private int start, end, playPos = -1, maxGain = 1;

    public Waveform(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        maxGain = 1;
        for (int gain : soundFile.getFrameGains()) {
            maxGain = Math.max(maxGain, gain);
        }
        invalidate();
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSelection(int start, int end, int playPos) {
        this.start = start;
        this.end = end;
        this.playPos = playPos;
        invalidate();
    }

    public int getMaxPosition() {
        return soundFile.getNumFrames();
    }

    public int secondsToPixels(double seconds) {
        return secondsToFrames(seconds);
    }

    public int secondsToFrames(double seconds) {
        // Adding 0.5 rounds the result: 2.0 s at 44100 Hz is 86.13 frames, giving 86, and
        // pixelsToSeconds(86) returns about 1.997 s.
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public double pixelsToSeconds(int position) {
        return position * (double) soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
    }

    public float toScreen(int position) {
        // A file with no frames maps every position to x 0.
        return getMaxPosition() == 0 ? 0 : position * (float) getWidth() / getMaxPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null || getMaxPosition() == 0) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        float mid = getHeight() / 2f;
        for (int x = 0; x < getWidth(); x++) {
            // Each column covers frames [from, to) and draws the loudest of them. Because to is at
            // least from + 1, one frame repeats across several columns when there are fewer frames
            // than columns.
            int from = (int) ((long) x * gains.length / getWidth());
            int to = Math.max(from + 1, (int) ((long) (x + 1) * gains.length / getWidth()));
            int gain = 0;
            for (int f = from; f < to && f < gains.length; f++) {
                gain = Math.max(gain, gains[f]);
            }
            // Scaled so that the loudest frame of the file fills the whole half-height.
            float h = mid * gain / maxGain;
            // A column is highlighted when its first frame lies in the selection [start, end).
            paint.setColor(from >= start && from < end ? Color.rgb(80, 170, 255) : Color.GRAY);
            canvas.drawLine(x, mid - h, x, mid + h, paint);
        }
        if (playPos >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(toScreen(playPos), 0, toScreen(playPos), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && soundFile != null) {
            listener.onWaveformTap((int) (event.getX() * getMaxPosition() / getWidth()));
        }
        // Returning true for every event keeps the gesture arriving up to ACTION_UP, where the
        // tap's x is scaled back to a frame.
        return true;
    }
}
