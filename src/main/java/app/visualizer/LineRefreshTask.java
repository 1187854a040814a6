/*
 * Winds down a BarVisualizerView after live updates stop. While any group's fourth value in
 * barLinesA is above barArea.bottom, it reruns onWaveform with dummyBuffer, has the visualizer
 * redraw and reposts itself after 120 ms.
 */
package app.visualizer;

public class LineRefreshTask implements Runnable {

        public final BarVisualizerView owner;

        public LineRefreshTask(BarVisualizerView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.barLinesA == null) {
                return;
            } else {
                boolean animationEnd = true;            //动画结束的标记
                for (int i = 0; i < ((BarVisualizerView) owner).barLinesA.length / 4; i++) {
                    // Index 3 of each group of four is the segment's end y; the task stops once
                    // every end y is at or below barArea.bottom.
                    if (((BarVisualizerView) owner).barLinesA[(i * 4) + 3] < owner.barArea.bottom) {          //Y坐标减少 高度增加
                        animationEnd = false;
                        break;
                    }
                }
                if (!animationEnd) {
                    owner.onWaveform(owner.dummyBuffer, owner.dummyBuffer);
                    owner.visualizer.postInvalidate();
                    owner.visualizer.postDelayed(owner.refreshTask, 120);
                }
            }
        }
}
