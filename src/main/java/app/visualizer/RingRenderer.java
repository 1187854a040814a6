/*
 * Draws a rotating ring of barCount spikes that start on a fixed base circle and point outward,
 * with four fading ripple rings inside. onWaveform maps input to magnitudes and fills lines from a
 * cached sine/cosine table. onDraw draws the spikes rotated, then derives the ripples from
 * rotationAngle alone, so they move only while onWaveform keeps advancing the angle. setBounds
 * must run first, because every radius comes from bounds.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.visualizer.VisualizerView;

import java.lang.reflect.Array;

public class RingRenderer implements Renderer {

    public final float[] scratch = new float[1];
    public float[] magnitudes;
    public float[][] unitCircle;
    public float[] lines;
    public float dotRadius;
    public float rotationAngle;
    public Paint paint;
    public Rect bounds;
    public float strokeWidth;
    public int barCount = 96;
    public float[] alphaSteps = {0.0f, 0.25f, 0.5f, 0.75f};
    public Runnable refreshTask;
    public VisualizerView view;

    @Override
    public void onWaveform(float[] magnitudes, float[] waveform) {
        if (this.magnitudes == null || this.magnitudes.length != this.barCount) {
            this.magnitudes = new float[this.barCount];
        }
        for (int i = 0; i < this.barCount; i++) {
            this.magnitudes[i] = Math.abs(magnitudes[i % magnitudes.length]);
        }
        if (magnitudes.length == 513) {
            int n = magnitudes.length - 5;
            // skip is a multiple of the input length at least as large as barCount; with 96 bars
            // it is 513, so bar i reads bin (518+i) % 508, covering bins 10 to 105.
            int skip = ((int) Math.ceil((float) this.barCount / magnitudes.length)) * magnitudes.length;
            for (int i2 = 0; i2 < this.barCount; i2++) {
                float m = magnitudes[(skip + i2 + 5) % n];
                float scale = 0.1f;
                // Scale bands: 0.05 becomes 0.005, 0.2 becomes 0.26 and 0.5 becomes 0.55, and
                // every result is capped at 0.95.
                if (m >= 0.1f) {
                    if (m < 0.3f) {
                        scale = 1.3f;
                    } else if (m < 0.6f) {
                        scale = 1.1f;
                    } else {
                        // loud values are kept unscaled and the following slot gets the damped value
                        this.magnitudes[i2] = Math.min(0.95f, m);
                        // scale is still 0.1 here, so for 0.8 in slot 4, slot 4 keeps 0.8, slot 5
                        // gets 0.08 and slot 5's own bin is skipped. The break stops a write past
                        // the end when the loud value falls in the last slot.
                        if (++i2 == this.barCount) {
                            break;
                        }
                    }
                }
                this.magnitudes[i2] = Math.min(0.95f, m * scale);
            }
            FftUtil.smooth(this.magnitudes, 3);
        } else {
            for (int i3 = 0; i3 < this.barCount; i3++) {
                this.magnitudes[i3] = magnitudes[i3 % magnitudes.length];
            }
        }
        float[] bars = this.magnitudes;
        if (this.lines == null || this.lines.length != this.barCount * 4) {
            this.lines = new float[(this.barCount * 4)];
        }
        float[] lines = this.lines;
        if (this.unitCircle == null || this.unitCircle.length != this.barCount) {
            this.unitCircle = (float[][]) Array.newInstance(Float.TYPE, new int[]{this.barCount, 2});
            for (int i5 = 0; i5 < this.barCount; i5++) {
                double p = ((double) (i5 + 1)) * 6.283185307179586d;
                double d = (double) this.barCount;
                double d2 = (float) (p / d);
                this.unitCircle[i5][0] = (float) Math.sin(d2);
                this.unitCircle[i5][1] = (float) Math.cos(d2);
            }
        }
        float[][] unitCircle = this.unitCircle;
        // Half the shorter side, in whole pixels because the division is integer.
        float radius = (float) (Math.min(this.bounds.width(), this.bounds.height()) / 2);
        float maxOuterRadius = 0.68f * radius;
        float maxBarHeight = 0.4f * radius;
        float x = bounds.centerX();
        float y = bounds.centerY();
        for (int i7 = 0; i7 < this.barCount; i7++) {
            float uvy = unitCircle[i7][0];
            float ux = unitCircle[i7][1];
            float at = bars[i7] * maxBarHeight;
            // Each spike starts on the base circle at 0.68 of the radius and reaches out by
            // magnitude times 0.4 of the radius; for radius 150 and magnitude 0.5 that is from 102
            // to 132.
            float innerRadius = at + maxOuterRadius;
            int ii = i7 * 4;
            lines[ii] = (ux * maxOuterRadius) + x;
            lines[ii + 1] = (maxOuterRadius * uvy) + y;
            lines[ii + 2] = (innerRadius * ux) + x;
            lines[ii + 3] = (innerRadius * uvy) + y;
        }
        // The ripples reach 0.544 of the radius, which is 81.6 px for radius 150.
        this.dotRadius = maxOuterRadius * 0.8f;
        this.rotationAngle = (this.rotationAngle + 1.0f) % 360.0f;
    }

    public RingRenderer(VisualizerView visualizerView) {
        this.refreshTask = new RingRefreshTask(this);
        this.view = visualizerView;
        this.strokeWidth = MusicUtils.dpToPixels(MyApplication.instance, 3.0f);
        this.bounds = new Rect();
        this.paint = new Paint(1);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(-1);
        this.paint.setAlpha(128);
        // Stroke style makes drawCircle draw rings rather than discs.
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setBounds(Rect rect) {
        this.bounds.set(rect);
        onWaveform(this.scratch, this.scratch);
        this.paint.setShader(new SweepGradient((float) rect.centerX(), (float) rect.centerY(), new int[]{-389361, -664547, -15701938, -389361}, new float[]{0.0f, 0.25f, 0.75f, 1.0f}));
    }

    @Override
    public void onEnabledChanged(boolean state) {
        if (state) {
            this.view.removeCallbacks(this.refreshTask);
        } else {
            this.view.postDelayed(this.refreshTask, 120);
        }
    }

    @Override
    public void release() {
        this.view.removeCallbacks(this.refreshTask);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.lines != null) {
            canvas.save();
            // Reset every frame, because the ripple pass below leaves the width at 1 px.
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setAlpha(255);
            canvas.rotate(this.rotationAngle, (float) this.bounds.centerX(), (float) this.bounds.centerY());
            canvas.drawLines(this.lines, this.paint);
            this.paint.setStrokeWidth(1.0f);
            // offset climbs from 0 to 5 over one full turn, so each ripple cycles five times per
            // rotation.
            float offset = (this.rotationAngle / 360.0f) * 5.0f;
            for (float frac : this.alphaSteps) {
                float t = frac + offset;
                // Taking the fractional part keeps the four ripples a quarter of dotRadius apart;
                // each one grows outward from the centre and starts again there after reaching the
                // edge.
                float t2f = t - ((float) ((int) t));
                // Alpha follows sin(πt): zero at the centre and at the edge, 255 halfway out. At
                // rotationAngle 18 the offset is 0.25, which gives fractions 0.25, 0.5, 0.75 and
                // 0, and alphas 180, 255, 180 and 0.
                this.paint.setAlpha((int) (Math.sin(((double) t2f) * 3.141592653589793d) * 255.0d));
                canvas.drawCircle((float) this.bounds.centerX(), (float) this.bounds.centerY(), t2f * this.dotRadius, this.paint);
            }
            canvas.restore();
        }
    }

}
