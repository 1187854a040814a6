/*
 * A visualizer style: takes controller callbacks, a drawing rect, and a canvas.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Renderer extends VisualizerController.Callback {
    void setBounds(Rect rect);
    void release();
    int getType();
    void onDraw(Canvas canvas);
}
