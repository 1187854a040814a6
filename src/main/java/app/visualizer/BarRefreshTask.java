/*
 * Winds the bar display down after live updates stop. While any bar's lower end still lies below
 * the vertical centre of bounds, it feeds the renderer a one-element zero array, asks the view to
 * redraw and reposts itself 120 ms later. It stops once every lower end is at or above the centre,
 * or when no lines exist yet.
 */
package app.visualizer;

public class BarRefreshTask implements Runnable {

    public final BarRenderer owner;


    public BarRefreshTask(BarRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.lines == null) {
            return;
        } else {
            boolean animationEnd = true;            //动画结束的标记
            for (int i = 0; i < ((BarRenderer) owner).lines.length / 4; i++) {
                if (owner.lines[i * 4 + 3] > owner.bounds.centerY()) {          //Y坐标减少 高度增加
                    animationEnd = false;
                    break;
                }
            }
            if (!animationEnd) {
                owner.onWaveform(owner.scratch, owner.scratch);
                owner.view.postInvalidate();
                owner.view.postDelayed(owner.refreshTask, 120);
            }
        }

    }
}
