/*
 * Draws a bar spectrum as three sets of vertical line segments stroked with one shared gradient
 * Paint: a lower bar per band, a short peak marker above it that falls back when the bar shrinks,
 * and a half-transparent reflection below. setBounds must run first, since it fixes bandCount, the
 * drawing areas and the gradient, and it calls onWaveform once so the line arrays exist. Each
 * later onWaveform call rewrites those arrays, which onDraw strokes. refreshTask is posted when
 * drawing is disabled and removed when enabled or released.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.visualizer.VisualizerView;

public class BarVisualizerView implements Renderer {
    public VisualizerView visualizer;
    public float[] barHeights;
    public float[] barLinesA;
    public float[] barLinesB;
    public float[] ghostLines;
    public float strokeWidth;
    public float topMargin;
    public float gap;
    public float bottomMargin;
    public float minHeight;
    public Paint paint;
    public float peakGap;
    public RectF barArea;
    public RectF lowerArea;
    public RectF glowArea;
    public int[] ghostSteps;
    public int bandCount;
    public float density;
    public final float[] dummyBuffer = new float[1];

    @Override
    public int getType() {
        return 0;
    }

    /**
     * density is pixels per dp and every size below is a dp count times it; at density 3 bars are
     * 15 px wide and the peak marker 3 px tall.
     */
    public BarVisualizerView(VisualizerView visualizerView) {
        this.visualizer = visualizerView;
        this.density = MusicUtils.dpToPixels(MyApplication.appContext, 1.0f);

        Log.e("sadaskjdhsajd", " --- " + density);

        this.strokeWidth = 5.0f * this.density;
        this.topMargin = 3.0f * this.density;
        this.gap = 1.0f * density;
        this.bottomMargin = 6.0f * this.density;
        this.minHeight = this.topMargin;
        this.peakGap = 1.0f * this.density;
        this.barArea = new RectF();
        this.lowerArea = new RectF();
        this.glowArea = new RectF();
        // Flag 1 turns on anti-aliasing; the stroke width is the thickness of every drawn line, so
        // it is the bar width.
        this.paint = new Paint(1);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void setBounds(Rect bounds) {

        int[] colors = {-389361,
                -664547,
                -15701938
        };
        // The gradient spans the full width, so each bar takes the color at its x; CLAMP holds the
        // end colors past the edges.
        Shader shader = new LinearGradient
                (bounds.left,
                        0,
                        bounds.right,
                        0,
                        colors,
                        new float[]{
                                0f,
                                0.5f,
                                1f
                        },
                        Shader.TileMode.CLAMP);

        this.paint.setShader(shader);

        // Each band needs a stroke plus a 1 dp space, with one space fewer than bars, and the
        // (int)(x*10)/10 step floors the count: 1080 px at density 3 gives (1080+3)/18 = 60.17, so
        // 60 bands.
        this.bandCount = (int) ((((float) bounds.width()) + this.density) / (this.strokeWidth + this.density) * 10.0f) / 10;
        // The top three quarters hold bars and markers; the bottom quarter holds the reflection.
        float glowTop = bounds.top + (bounds.height() * 0.75f);
        // Centers the bars: 60 bars of 15 px and 59 spaces of 3 px leave 3 px of 1080, so left is
        // bounds.left + 1.5.
        float left = bounds.left + ((((float) bounds.width()) - (((float) this.bandCount) * this.strokeWidth)) - (this.density * ((float) (this.bandCount - 1)))) / 2.0f;
        this.glowArea.set(left, glowTop, (float) bounds.right, (float) bounds.bottom);
        // Only barArea's left and height are read; the height scales bar lengths.
        this.barArea.set(left, (float) bounds.top, (float) bounds.right, ((glowTop - this.topMargin) - this.bottomMargin) - this.minHeight);
        this.lowerArea.set(left, (float) bounds.top + this.gap + this.bottomMargin, (float) bounds.right, glowTop - this.topMargin);
        // The one-value zero buffer sets every band to 0 and builds line arrays at the new size
        // before real data arrives.
        onWaveform(this.dummyBuffer, this.dummyBuffer);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Enabling cancels a pending refreshTask; disabling posts it through the view to run after
        // 120 ms.
        if (enabled) {
            this.visualizer.removeCallbacks(this.refreshTask);
        } else {
            this.visualizer.postDelayed(this.refreshTask, 120);
        }
    }

    @Override
    public void onWaveform(float[] fft, float[] waveform) {
        float maxAmplitude;

        if (this.barHeights == null || this.barHeights.length != this.bandCount) {
            barHeights = new float[this.bandCount];
        }

        // Scale band to screen size
        if (fft.length == 513) {

            // 513 is the magnitude count SpectrumTask publishes; fft[5] times 0.3 is a baseline
            // added to every band.
            maxAmplitude = fft[5] * 0.3f;
            int l = fft.length - 6;

            int repeat = (int) Math.ceil((float) barHeights.length / (float) fft.length);
            // o is a multiple of 513 at least bandCount, so adding it keeps i - n/2 non-negative
            // before the modulo by l = 507.
            int o = repeat * fft.length;

            for (int i = 0; i < this.bandCount; i++) {
                // Pick the point at which to sample the frequency.
                int ii = i - barHeights.length / 2;
                // Left-half bands wrap to the top of the spectrum, the rest start near the low
                // end: with 60 bands, bar 0 reads fft[483], bar 29 fft[5], bar 30 fft[12].
                if (ii < 0) {
                    ii += o;
                } else {
                    ii += o + 6;
                }
                ii = ii % l;
                barHeights[i] = (0.7f * fft[ii] + maxAmplitude);
            }

            // Smooth
            FftUtil.smooth(barHeights, 1);
        } else {
            // Any other length, including the one-value buffer from setBounds, repeats fft
            // cyclically across bands; fft must hold at least one value.
            for (int i = 0; i < bandCount; i++) {
                barHeights[i] = fft[i % fft.length];
            }
        }

        float[] waveform2 = barHeights;

        // Each line takes four floats, x0 y0 x1 y1, the layout Canvas.drawLines reads.
        if (this.barLinesA == null || this.barLinesA.length != this.bandCount * 4) {
            this.barLinesA = new float[(this.bandCount * 4)];
        }

        float[] bars = this.barLinesA;
        if (this.barLinesB == null || this.barLinesB.length != this.bandCount * 4) {
            this.barLinesB = new float[(this.bandCount * 4)];
        }
        float[] bars2 = this.barLinesB;
        if (this.ghostLines == null || this.ghostLines.length != this.bandCount * 4) {
            this.ghostLines = new float[(this.bandCount * 4)];
        }
        float[] ghosts = this.ghostLines;
        if (this.ghostSteps == null || this.ghostSteps.length != this.bandCount) {
            this.ghostSteps = new int[this.bandCount];
        }
        int[] ghostSteps = this.ghostSteps;
        for (int i = 0; i < this.bandCount; i++) {
            // Bars
            float y;
            float v = waveform2[i];
            // Column center: at density 3 with left 1.5, bar 0 sits at x 9 and bar 1 at x 27.
            float x = this.barArea.left + (((this.strokeWidth + this.density) * ((float) i)) + (this.strokeWidth / 2.0f));
            bars[(i * 4)] = x;
            bars[(i * 4) + 2] = x;
            bars2[(i * 4)] = x;
            bars2[(i * 4) + 2] = x;
            ghosts[(i * 4)] = x;
            ghosts[(i * 4) + 2] = x;
            // The lower bar rises from lowerArea.bottom by v times barArea height, never shorter
            // than minHeight.
            bars2[(i * 4) + 1] = this.lowerArea.bottom - Math.max(this.barArea.height() * v, this.minHeight);
            bars2[(i * 4) + 3] = this.lowerArea.bottom;
            ghosts[(i * 4) + 1] = this.glowArea.top;
            ghosts[(i * 4) + 3] = this.glowArea.top + Math.max(this.peakGap, this.glowArea.height() * v);
            // Peak marker falls with growing speed until it reaches the bar.
            y = bars[(i * 4) + 3];
            // Starting from the marker's last bottom, step k above 0 moves it down 3(2k-1) px, so
            // 3, 9, 15 px on successive frames, not scaled by density.
            float step = (float) ghostSteps[i];
            y += (step * 3.0f) * step;
            if (ghostSteps[i] > 1) {
                step = (float) (ghostSteps[i] - 1);
                y -= (3.0f * step) * step;
            }
            float y2 = bars2[(i * 4) + 1] - this.bottomMargin;
            // On the first frame (y still 0) or once the marker drops past bottomMargin above the
            // bar top, it snaps there and the fall restarts.
            if (y == 0.0f || y > y2) {
                ghostSteps[i] = 0;
                y = y2;
            } else {
                ghostSteps[i] = ghostSteps[i] + 1;
            }
            // The marker is a segment gap long ending at y.
            bars[(i * 4) + 3] = y;
            bars[(i * 4) + 1] = y - this.gap;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Alpha is reset before each set because the paint is shared; arrays stay null until
        // setBounds, so nothing draws before it.
        if (this.barLinesA != null) {
            this.paint.setAlpha(255);
            canvas.drawLines(this.barLinesA, this.paint);
        }
        if (this.barLinesB != null) {
            this.paint.setAlpha(255);
            canvas.drawLines(this.barLinesB, this.paint);
        }
        if (this.ghostLines != null) {
            this.paint.setAlpha(128);
            canvas.drawLines(this.ghostLines, this.paint);
        }
    }

    @Override
    public void release() {
        this.visualizer.removeCallbacks(this.refreshTask);
    }

    public Runnable refreshTask = new LineRefreshTask(this);
}
