/*
 * Draws a row of vertical bars mirrored about a horizontal centre line. setBounds derives the bar
 * count and chart area from the view rect and rebuilds the geometry. onWaveform turns magnitudes
 * into one segment per bar in lines, which onDraw passes straight to Canvas.drawLines.
 * onEnabledChanged cancels the wind-down task while live data flows and starts it when the flow
 * stops.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.visualizer.VisualizerView;

public class BarRenderer implements Renderer {

    public final float[] scratch = new float[1];
    public float[] lines;
    public float[] magnitudes;
    public float spacing;
    public RectF bounds;
    public Paint paint;
    public float strokeWidth;
    public int barCount;
    public Runnable refreshTask;
    public VisualizerView view;


    @Override
    public void onWaveform(float[] magnitudes, float[] waveform) {
        if (this.magnitudes == null || this.magnitudes.length != this.barCount) {
            this.magnitudes = new float[this.barCount];
        }
        for (int i = 0; i < this.barCount; i++) {
            // Input is read cyclically, so a one-element array such as scratch gives every bar the
            // same value; an empty array would make the modulo throw ArithmeticException.
            this.magnitudes[i] = magnitudes[i % magnitudes.length];
        }

        float[] bars = this.magnitudes;
        // Four floats per bar (x0, y0, x1, y1), the layout Canvas.drawLines expects.
        if (this.lines == null || this.lines.length != this.barCount * 4) {
            this.lines = new float[(this.barCount * 4)];
        }
        float[] lines = this.lines;
        FftUtil.smooth(bars, 1);          //平滑幅度值
        float unitY = bounds.centerY();
        for (int i2 = 0; i2 < this.barCount; i2++) {         //按照barCount 绘制声音振幅图形
            float barUnitX = (this.spacing + this.strokeWidth) * i2;
            // Bars sit stroke plus spacing apart, shifted by half a stroke so that the first bar's
            // left side lies on bounds.left.
            float barX = this.bounds.left + ((this.strokeWidth / 2.0f) + barUnitX);
            lines[(i2 * 4) + 2] = barX;
            lines[(i2 * 4) + 0] = barX;
            // Half the height goes each way from the centre: for a 100 px tall area and magnitude
            // 0.4, barHeight is 20 and the bar runs from centre minus 20 to centre plus 20.
            float barHeight = (((float) (this.bounds.height() * this.magnitudes[i2])) / 2.0f);
            lines[(i2 * 4) + 1] = unitY - barHeight;
            lines[(i2 * 4) + 3] = unitY + barHeight;
        }
    }  //振幅中心线向上 振幅中心线向下

    public BarRenderer(VisualizerView visualizerView) {
        this.refreshTask = new BarRefreshTask(this);
        this.view = visualizerView;
        this.spacing = MusicUtils.dpToPixels(MyApplication.instance, 1.0f);
        this.strokeWidth = this.spacing * 2.0f;
        this.bounds = new RectF();
        this.paint = new Paint(1);                  //抗锯齿
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);           //线两端弧形
    }

    @Override
    public void setBounds(Rect rect) {
        this.paint.setShader(new LinearGradient((float) rect.left, 0.0f, (float) rect.right, 0.0f, new int[]{-389361, -664547, -15701938}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        // Counts the whole bars that fit. Since n bars take n*stroke + (n-1)*spacing, the count is
        // (width+spacing)/(spacing+stroke), and the *10 followed by integer /10 floors it. With
        // spacing 3, stroke 6 and width 300: 303/9 = 33.67, which becomes 336, and 336/10 gives 33
        // bars.
        this.barCount = (int) ((((float) rect.width()) + this.spacing) / (this.spacing + this.strokeWidth) * 10.0f) / 10;
        float chartHeight = rect.height() * 0.5f;
        // The chart takes the middle half of the rect's height; for a height of 200 it is inset 50
        // px at top and bottom.
        this.bounds.set(((float) rect.left), ((((float) (rect.height() - chartHeight)) / 2.0f) + ((float) rect.top)), ((float) rect.right), ((float) rect.bottom) - (((float) (rect.height() - chartHeight)) / 2.0f));
        // Rebuilds lines for the new size from a zero input.
        onWaveform(this.scratch, this.scratch);
    }

    @Override
    public void onEnabledChanged(boolean state) {
        if (state) {
            this.view.removeCallbacks(this.refreshTask);
        } else {
            // State false arrives from stopTimer, so the refresh task takes over animating the
            // bars down.
            this.view.postDelayed(this.refreshTask, 120);
        }
    }

    @Override
    public void release() {
        this.view.removeCallbacks(this.refreshTask);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.lines != null) {
            this.paint.setAlpha(255);
            canvas.drawLines(this.lines, this.paint);           //绘制直线
        }
    }


}
