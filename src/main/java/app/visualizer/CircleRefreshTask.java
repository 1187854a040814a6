/*
 * Keeps CircleRenderer animating after live updates stop. While any stored magnitude is non-zero,
 * it rebuilds the geometry from a one-element zero array, requests a redraw and reposts itself
 * after 120 ms. It ends once all magnitudes are zero, or when none exist yet.
 */
package app.visualizer;

public class CircleRefreshTask implements Runnable {

    public final CircleRenderer owner;

    public CircleRefreshTask(CircleRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.magnitudes == null) {
            return;
        } else {
            boolean isZero = true;
            for (int i = 0; i < ((CircleRenderer) owner).magnitudes.length; i++) {
                if (owner.magnitudes[i] != 0) {
                    isZero = false;
                    break;
                }
            }
            if (!isZero) {
                owner.onWaveform(owner.scratch, owner.scratch);
                owner.view.postInvalidate();
                owner.view.postDelayed(owner.refreshTask, 120);
            }
        }
    }
}
