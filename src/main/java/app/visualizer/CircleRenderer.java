/*
 * Draws a rotating circular spectrum: barCount radial spikes around a base circle, plus a centre
 * disc that grows with the first bar. onWaveform maps input into magnitudes, then fills three line
 * arrays from a cached sine/cosine table. onDraw draws them rotated by an angle that advances one
 * degree per onWaveform call. setBounds must run before drawing is useful, since every radius
 * comes from bounds.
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

public class CircleRenderer implements Renderer {

    public final float[] scratch = new float[1];
    public float[] magnitudes;
    public float[] glowLines;
    public float[] innerLines;
    public float[] trailLines;
    public float[][] unitCircle;
    public Paint paint;
    public Rect bounds;
    public float circleRadius;
    public float rotation;
    public float strokeWidth;
    public int barCount = 96;
    public Runnable refreshTask;
    public VisualizerView view;

    @Override
    public void onWaveform(float[] magnitudes, float[] waveform) {
        if (this.magnitudes == null || this.magnitudes.length != this.barCount) {
            this.magnitudes = new float[this.barCount];            //声音采样频率点分布到barCount
        }
        for (int i = 0; i < this.barCount; i++) {
            this.magnitudes[i] = (Math.abs(magnitudes[i % magnitudes.length]));
        }
        // A 513-long input is folded as a spectrum; any other length, such as scratch, is copied
        // cyclically as it is.
        if (magnitudes.length == 513) {
            for (int i = 0; i < this.barCount; i++) {           //只取低频部分,折叠到多频部分
                int f;
                // Every eighth bar reads the low bin a+5, and the others read 20+b+7a. With 96
                // bars, bar 0 reads bin 5 and bar 9 (a=1, b=1) reads 28. Bar 95 (a=11, b=7) reads
                // 104, which the modulo below folds to 8.
                int b = i % 8;
                int a = i / 8;
                if (b == 0) {
                    f = a + 5;
                } else {
                    f = 20 + b + (a * 7);
                }
                // Reads the raw input, not the absolute values stored above. Values are capped at
                // 0.6, then scaled in bands: 0.15 becomes 0, 0.4 becomes 0.2, and 0.9 is capped to
                // 0.6 and becomes 0.18.
                float m = Math.min(0.6f, magnitudes[f % this.barCount]);          //过滤掉过高数值
                if (m < 0.2f) {
                    this.magnitudes[i] = 0.0f;
                } else if (m < 0.5f) {
                    this.magnitudes[i] = m * 0.5f;
                } else {
                    this.magnitudes[i] = m * 0.3f;
                }
            }
            FftUtil.smooth(this.magnitudes, 2);
        } else {
            for (int i2 = 0; i2 < this.barCount; i2++) {
                this.magnitudes[i2] = magnitudes[i2 % magnitudes.length];
            }
        }
        float[] bars = this.magnitudes;
        if (this.glowLines == null || this.glowLines.length != this.barCount * 4) {
            this.glowLines = new float[(this.barCount * 4)];
        }
        float[] glowLines = this.glowLines;
        if (this.innerLines == null || this.innerLines.length != this.barCount * 4) {
            this.innerLines = new float[(this.barCount * 4)];
        }
        float[] innerLines = this.innerLines;
        if (this.trailLines == null || this.trailLines.length != this.barCount * 4) {
            this.trailLines = new float[(this.barCount * 4)];
        }
        float[] trailLines = this.trailLines;
        // Rebuilt only when barCount changes; column 0 holds sin (used for y) and column 1 holds
        // cos (used for x).
        if (this.unitCircle == null || this.unitCircle.length != this.barCount) {
            this.unitCircle = (float[][]) Array.newInstance(Float.TYPE, new int[]{this.barCount, 2});
            for (int i3 = 0; i3 < this.barCount; i3++) {            //每段弧度 计算出的余弦和正弦
                // The angle of slot i is (i+1)*2π/barCount, rounded through float; with 96 slots
                // the step is 3.75°, and slot 95 lands on a full turn.
                double barWidth = (double) ((float) (((double) (i3 + 1)) * 6.283185307179586d / ((double) this.barCount)));
                this.unitCircle[i3][0] = (float) Math.sin(barWidth);
                this.unitCircle[i3][1] = (float) Math.cos(barWidth);
            }
        }
        float[][] unitCircle = this.unitCircle;
        // The int division runs before the cast, so a 301 px short side gives a radius of 150.
        float radius = (float) (Math.min(this.bounds.width(), this.bounds.height()) / 2);
        float innerRadius = 0.68f * radius;         //当前圆偏小的半径,基准的小圆
        float maxBarHeight = 0.4f * radius;         //基准圆的半径基础上绘制振幅线
        float x = bounds.centerX();
        float y = bounds.centerY();
        for (int i4 = 0; i4 < this.barCount; i4++) {
            // Next slot, wrapping the last bar to bar 0 so that both outlines close.
            int ii = (i4 + 1) % this.barCount;
            float uvy = unitCircle[i4][0];
            float ux = unitCircle[i4][1];
            // With radius 150, the base circle is 102 and the full spike length is 60; magnitude
            // 0.5 gives at = 30, so the spike runs from radius 72 to 132.
            float at = bars[i4] * maxBarHeight;
            float outerRadius = at + innerRadius;           //外部圆的半径
            float outerX = (outerRadius * ux) + x;
            float outerY = (outerRadius * uvy) + y;
            float innerBarRadius = innerRadius - at;                 //内部圆的半径
            float innerX = (innerBarRadius * ux) + x;
            float innerY = (innerBarRadius * uvy) + y;
            float uvy2 = unitCircle[ii][0];
            float ux2 = unitCircle[ii][1];
            float at2 = bars[ii] * maxBarHeight;
            float outerN = innerRadius + at2;           //外部圆加振幅半径
            float outerNX = (outerN * ux2) + x;
            float outerNY = (outerN * uvy2) + y;
            float innerN = innerRadius - at2;           //内部圆加振幅半径
            float innerNX = (innerN * ux2) + x;
            float innerNY = (innerN * uvy2) + y;
            int i5 = i4 * 4;
            // trailLines holds each bar's radial spike, glowLines joins neighbouring outer ends,
            // and innerLines joins neighbouring inner ends.
            trailLines[i5] = outerX;                    //内外圆加振幅的半径连线
            trailLines[i5 + 1] = outerY;
            trailLines[i5 + 2] = innerX;
            trailLines[i5 + 3] = innerY;
            glowLines[i5] = outerX;
            glowLines[i5 + 1] = outerY;
            glowLines[i5 + 2] = outerNX;
            glowLines[i5 + 3] = outerNY;
            innerLines[i5] = innerX;
            innerLines[i5 + 1] = innerY;
            innerLines[i5 + 2] = innerNX;
            innerLines[i5 + 3] = innerNY;
        }
        // At silence the disc radius is 0.4 of the base circle (40.8 px for radius 150), and it
        // grows linearly with bar 0.
        this.circleRadius = (bars[0] + 1.0f) * (innerRadius * 0.4f);
        // One degree per update, wrapping at 360; at one update every 120 ms, a full turn takes
        // 43.2 s.
        this.rotation = (this.rotation + 1.0f) % 360.0f;
    }

    public CircleRenderer(VisualizerView visualizerView) {
        this.refreshTask = new CircleRefreshTask(this);
        this.view = visualizerView;
        this.strokeWidth = MusicUtils.dpToPixels(MyApplication.instance, 2.0f);
        this.bounds = new Rect();
        this.paint = new Paint(1);         //抗锯齿
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(-1);
    }

    @Override
    public void setBounds(Rect rect) {
        this.bounds.set(rect);
        onWaveform(this.scratch, this.scratch);
        // The same colour value at stops 0 and 1 keeps the sweep free of a seam where it wraps
        // round.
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
        return 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.glowLines != null) {
            canvas.save();
            // The rotation applies to the whole canvas and restore undoes it, so the stored
            // coordinates never change with the angle.
            canvas.rotate(this.rotation, (float) this.bounds.centerX(), (float) this.bounds.centerY());
            this.paint.setStrokeWidth(this.strokeWidth);
            canvas.drawLines(this.trailLines, this.paint);
            canvas.drawLines(this.innerLines, this.paint);
            canvas.drawLines(this.glowLines, this.paint);
            // The paint keeps its default fill style, so this draws a solid disc.
            canvas.drawCircle((float) this.bounds.centerX(), (float) this.bounds.centerY(), this.circleRadius, this.paint);
            canvas.restore();
        }
    }

}
