package liveness;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared listener that tracks linear acceleration and, while recording is set, sums its magnitude
 * into totalMotion.
 */
public final class MotionSensor implements SensorEventListener {

    public final Sensor sensor;
    public int sampleCount;
    public float[] gravity = new float[3];
    public final SensorManager sensorManager;
    public static MotionSensor instance;
    /**
     * 1 means neither sensor exists; LivenessChecker treats 3 as no motion detected.
     */
    public int availability;
    public float[] linearAcceleration = new float[3];
    public final AtomicBoolean recording;
    public float totalMotion;


    public MotionSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = findSensor();
        recording = new AtomicBoolean();
        // With no sensor found, availability marks it as missing.
        if (sensor == null) {
            availability = 1;
        }
    }

    /**
     * Gets the shared motion sensor instance, creating it on first use.
     * @param context used to obtain the sensor service
     * @return an instance of {@link MotionSensor}.
     */
    public static MotionSensor getInstance(Context context) {
        if (instance == null) {
            instance = new MotionSensor(context);
        }
        return instance;
    }

    /**
     * Prefers the linear acceleration sensor and falls back to the accelerometer.
     * @return null if neither sensor is available.
     */
    public final Sensor findSensor() {
        // Type 10 is linear acceleration and type 1 is the accelerometer, as defined by Android's
        // Sensor constants.
        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        return defaultSensor != null ? defaultSensor : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }


    /**
     * Resets the accumulated values and registers this listener for the chosen sensor.
     */
    public void startRecording() {
        // Gravity restarts at zero, so the first accelerometer samples report most of gravity as
        // motion until the filter settles.
        gravity = new float[3];
        totalMotion = 0.0F;
        sampleCount = 0;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * Unregisters the listener and stops recording.
     */
    public void stopRecording() {
        sensorManager.unregisterListener(this);
        recording.compareAndSet(true, false);
    }


    /**
     * Updates the linear acceleration from the event and, while recording,
     * accumulates its magnitude.
     * @param event with values collected by sensor manager.
     * @see SensorManager
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Low-pass filter isolates gravity, which is then removed from the raw values
            float[] values = event.values;
            // Keeps 80% of the old estimate and 20% of the new reading: starting from 0 with a
            // steady 9.8, gravity becomes 1.96, leaving 7.84 as acceleration.
            gravity[0] = values[0] * 0.19999999F + gravity[0] * 0.8F;
            gravity[1] = values[1] * 0.19999999F + gravity[1] * 0.8F;
            gravity[2] = values[2] * 0.19999999F + gravity[2] * 0.8F;
            linearAcceleration = new float[]{values[0] - gravity[0], values[1] - gravity[1], values[2] - gravity[2]};
        } else if (sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearAcceleration = event.values;
        }

        // Acceleration is kept current even when not recording; only the running total waits for
        // the flag.
        if (!recording.get()) {
            return;
        }

        double totalMotion = this.totalMotion;
        float[] acceleration = linearAcceleration;
        float x = acceleration[0];
        float y = acceleration[1];
        float z = acceleration[2];
        // Adds the vector length: a reading of (3, 4, 0) adds 5 to totalMotion and 1 to
        // sampleCount.
        double value = Math.sqrt(z * z + (y * y + x * x));
        this.totalMotion = (float) (value + totalMotion);
        ++sampleCount;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
