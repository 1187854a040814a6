/*
 * Connects a view to the static VisualizerController. On attach the view takes the controller's
 * single callback slot. Spectra arriving through that slot go to a bar renderer and schedule a
 * redraw, and onDraw hands the canvas to the same renderer. The renderer gets the view's size from
 * onSizeChanged and is released on detach.
 */
package com.music.musicplayerandequalizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.visualizer.BarVisualizerView;
import app.visualizer.Renderer;
import app.visualizer.VisualizerController;

/**
 * The player screen's visualizer. While attached it is VisualizerController's callback: each
 * spectrum goes to its renderer (the bar renderer, type 0) and the view redraws.
 */
public class VisualizerView extends View implements VisualizerController.Callback {
    public final Renderer renderer = new BarVisualizerView(this);

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slot holds one callback, so attaching replaces any view attached earlier. refresh
        // follows every change of the slot.
        VisualizerController.callback = this;
        VisualizerController.refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The slot is cleared only if this view still owns it, so a view attached since then keeps
        // receiving spectra.
        if (VisualizerController.callback == this) {
            VisualizerController.callback = null;
            VisualizerController.refresh();
        }
        renderer.release();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds cover the whole view from the origin, so the renderer draws in view
        // coordinates.
        renderer.setBounds(new Rect(0, 0, w, h));
    }

    @Override
    public void onDraw(Canvas canvas) {
        renderer.onDraw(canvas);
    }

    @Override
    public void onWaveform(float[] magnitudes, float[] waveform) {
        renderer.onWaveform(magnitudes, waveform);
        // Schedules onDraw, which draws through the renderer just fed. onEnabledChanged below
        // makes no invalidate call of its own.
        invalidate();
    }

    @Override
    public void onEnabledChanged(boolean state) {
        renderer.onEnabledChanged(state);
    }
}
