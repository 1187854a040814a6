/*
 * Passes spectrum messages to the controller's callback on the looper it was given, which is the
 * main looper in VisualizerController.
 */
package app.visualizer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class VisualizerHandler extends Handler {
        public VisualizerHandler(Looper looper) {
            super(looper);
        }

        @Override           //取出所有消息处理
        public void handleMessage(Message msg) {
            // Messages still queued after stopTimer has cleared the timer are dropped here. Only
            // what 0 is handled, and its obj must be a SpectrumBuffer.
            if (VisualizerController.callback == null || VisualizerController.timer == null) {
                return;
            }
            switch (msg.what) {
                case 0: {           //更新波形图
                    SpectrumBuffer buffer = (SpectrumBuffer) msg.obj;
                    VisualizerController.callback.onWaveform(buffer.getMagnitudes(), buffer.getWaveform());
                }
            }
        }
}
