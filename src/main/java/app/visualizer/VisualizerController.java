/*
 * Static switch for the periodic visualizer feed. refresh keeps a Timer running only while enabled
 * is set, session is non-zero and a callback exists, and stops it otherwise. The Timer runs a
 * SpectrumTask every 120 ms with the main-thread handler and the session. The callback hears
 * onEnabledChanged only when a timer is actually created or cancelled.
 */
package app.visualizer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;

public class VisualizerController {

    public interface Callback {

        void onWaveform(float[] magnitudes, float[] waveform);

        void onEnabledChanged(boolean state);
    }

    public static Timer timer;                 //隔一段时间调用绘制
    public static Callback callback;
    public static Handler handler = new VisualizerHandler(Looper.getMainLooper());
    public static boolean enabled;
    public static int session = 0;

    public static void refresh() {
        Log.e("dsasadjsahdja"," 11111--- "+enabled+ " ---- "+session+" ---- "+callback);
        if (!(enabled && session != 0) || callback == null) {                //关闭
            stopTimer();
            Log.e("dsasadjsahdja"," 22222--- ");
        } else {
            startTimer();           //每隔一段时间调用绘制
            Log.e("dsasadjsahdja"," 3333--- ");
        }
    }

    public static void startTimer() {
        synchronized (VisualizerController.class) {
            Log.e("dsasadjsahdja"," 4444--- ");
            // At most one timer exists, and a call while one runs does nothing, so a new session
            // only takes effect after stopTimer.
            if (VisualizerController.timer == null) {
                VisualizerController.timer = new Timer("VisualizerTimer");
                Log.e("dsasadjsahdja"," 55555--- ");
                VisualizerController.timer.schedule(new SpectrumTask(VisualizerController.handler,
                        session), 0, 120);          //每隔120ms调用一次绘制
                if (callback != null) {
                    callback.onEnabledChanged(true);
                }
            }
        }
    }         //开启定时绘制波形图

    public static void stopTimer() {
        synchronized (VisualizerController.class) {
            if (VisualizerController.timer != null) {
                VisualizerController.timer.cancel();
                // A cancelled Timer cannot schedule again, so it is dropped and the next start
                // builds a new one.
                VisualizerController.timer = null;
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
        }
    }

}
