package app.music.player.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from the accelerometer: a reading whose magnitude is over 2.7 g is a shake, at most
 * one per 500 ms. The count starts again after 3 s without a shake.
 */
public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake(int count);
    }

    public OnShakeListener onShakeListener;
    private long lastShakeTime;
    private int shakeCount;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(x * x + y * y + z * z) > 2.7f) {
            long now = System.currentTimeMillis();
            if (now - lastShakeTime < 500) {
                return;
            }
            if (now - lastShakeTime > 3000) {
                shakeCount = 0;
            }
            lastShakeTime = now;
            shakeCount++;
            onShakeListener.onShake(shakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
