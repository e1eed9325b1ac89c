/*
 * Collects SAMPLES readings each from the accelerometer and gyroscope into running sums of values
 * and of squares. It then turns these into mean and standard-deviation strings for each axis and
 * hands that map to the callback once. start clears any earlier state and registers both sensors;
 * readings are ignored while running is false or once a sensor has enough. When the device has no
 * gyroscope, the accelerometer alone completes the sample.
 */
package device.identity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Locale;

import c.l.o.HXAntiTool;

/**
 * Samples the accelerometer and gyroscope after start and hands a summary of SAMPLES readings of
 * each (mean and spread per axis) to the callback, then stops. Readings count only while running
 * is true (the config's tly_flag).
 */
public class SensorSampler implements SensorEventListener {
    /**
     * Readings kept per sensor; later ones are dropped until the sample is complete.
     */
    private static final int SAMPLES = 20;
    private static SensorSampler instance;

    /**
     * start and stop don't change it, so a caller has to set it to true for sampling to ever
     * finish.
     */
    public volatile boolean running;
    private final SensorManager manager;
    /**
     * Row 0 is the accelerometer and row 1 the gyroscope; columns 0 to 2 sum x, y and z, and
     * columns 3 to 5 sum their squares.
     */
    private final float[][] sums = new float[2][6];
    private final int[] counts = new int[2];
    private HXAntiTool.SensorCallBack callBack;

    /**
     * Keeps only the application context, through the manager, so the singleton holds no activity.
     */
    public static synchronized SensorSampler getInstance(Context context) {
        if (instance == null) {
            instance = new SensorSampler(context.getApplicationContext());
        }
        return instance;
    }

    private SensorSampler(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public synchronized void start(HXAntiTool.SensorCallBack callBack) {
        // Drops any earlier callback and partial sums first, so only the newest callback is
        // answered; a sensor the device lacks is skipped.
        stop(true);
        this.callBack = callBack;
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
            Sensor sensor = manager == null ? null : manager.getDefaultSensor(type);
            if (sensor != null) {
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /** Stops sampling; forget also drops the callback and what was sampled. */
    public synchronized void stop(boolean forget) {
        if (manager != null) {
            manager.unregisterListener(this);
        }
        if (forget) {
            callBack = null;
            counts[0] = counts[1] = 0;
            sums[0] = new float[6];
            sums[1] = new float[6];
        }
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Any sensor other than the accelerometer counts as the gyroscope; these are the only two
        // registered.
        int kind = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? 0 : 1;
        if (!running || counts[kind] >= SAMPLES) {
            return;
        }
        for (int axis = 0; axis < 3; axis++) {
            sums[kind][axis] += event.values[axis];
            sums[kind][axis + 3] += event.values[axis] * event.values[axis];
        }
        counts[kind]++;
        // The sample is complete once the accelerometer has 20 readings and the gyroscope either
        // has 20 too or is absent.
        if (counts[0] < SAMPLES || (counts[1] < SAMPLES && manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        String[] names = {"acc", "gyr"};
        for (int k = 0; k < 2; k++) {
            // counts[k] > 0 skips a sensor with no readings, such as an absent gyroscope, which
            // avoids dividing by zero.
            for (int axis = 0; axis < 3 && counts[k] > 0; axis++) {
                float mean = sums[k][axis] / counts[k];
                // Spread is the square root of E[v²] − mean²; readings 1 and 3 give mean 2, E[v²]
                // 5 and spread 1. max(0, …) stops float rounding from making the value under the
                // root negative.
                float spread = (float) Math.sqrt(Math.max(0, sums[k][axis + 3] / counts[k] - mean * mean));
                String name = names[k] + "_" + "xyz".charAt(axis);
                map.put(name + "_mean", String.format(Locale.US, "%.4f", mean));
                map.put(name + "_std", String.format(Locale.US, "%.4f", spread));
            }
        }
        // The callback is read before stop(true) clears it and is called afterwards, so it may
        // call start again.
        HXAntiTool.SensorCallBack done = callBack;
        stop(true);
        if (done != null) {
            done.onSensorCallBack(map);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
