/*
 * Detects a shake from the device accelerometer and calls a ShakeListener when the change in
 * acceleration per second reaches a threshold. The constructor looks up the sensor and builds the
 * event listener; register and unregister then attach or detach it. Both return without effect
 * when no sensor manager or accelerometer was found. Samples are taken at most every 100 ms, and
 * each one is compared with the previous one.
 */
package com.valdanor.amiibo.splashAD;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdanor.util.Logger;

public class ShakeActionManager {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener sensorListener;
    /**
     * Holds registerListener's result, so a registration that failed can be tried again by calling
     * register.
     */
    private boolean isRegistered = false;

    /**
     * Compared with the magnitude of acceleration change divided by elapsed seconds, as computed
     * in onSensorChanged.
     */
    private double shakeThreshold;
    private ShakeListener shakeListener;

    public interface ShakeListener{
        void onShake();
    }

    public ShakeActionManager(Context context, ShakeListener shakeListener, double shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
        this.shakeListener = shakeListener;
        initSensor(context);
    }

    private void initSensor(Context context) {
        // With a null context nothing is set up, and register and unregister then return at once.
        if(context == null) return;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer only an error is logged. The listener is still built, but
        // accelerometer stays null, so register does nothing.
        if(sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null){
            Logger.logError("ShakeActionManager","init sensor failed.");
        }
        else{
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        sensorListener = new SensorEventListener() {
            // Per-listener state that carries the previous sample from one event to the next.
            private long lastSampleTime = 0;
            private float lastX = 0.0f, lastY = 0.0f, lastZ = 0.0f;
            private boolean hasInitialValues = false;

            @Override
            public void onSensorChanged(SensorEvent event) {
                try {
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        long currentTime = System.currentTimeMillis();
                        // lastSampleTime starts at zero, so the first event always passes the 100
                        // ms gate.
                        long timeDifference = currentTime - lastSampleTime;
                        // sample at most every 100 ms
                        if (100 > timeDifference) {
                            return;
                        }
                        lastSampleTime = currentTime;
                        float[] sensorValues = event.values;
                        // The first sample seeds the previous values with itself, so its delta is
                        // zero and it can never fire onShake.
                        if (!hasInitialValues) {
                            lastX = sensorValues[0];
                            lastY = sensorValues[1];
                            lastZ = sensorValues[2];
                            hasInitialValues = true;
                        }
                        float currentX = sensorValues[0];
                        float currentY = sensorValues[1];
                        float currentZ = sensorValues[2];
                        float deltaX = currentX - lastX;
                        float deltaY = currentY - lastY;
                        float deltaZ = currentZ - lastZ;
                        lastX = currentX;
                        lastY = currentY;
                        lastZ = currentZ;
                        // Example: a change of (3, 4, 0) over 100 ms gives a magnitude of 5,
                        // divided by 100 and multiplied by 1000, for a speed of 50. Any threshold
                        // of 50 or less fires onShake.
                        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeDifference * 1000;
                        if (speed >= shakeThreshold && shakeListener != null) {
                            shakeListener.onShake();
                        }
                    }
                }catch(Exception e){
                    // Any exception in an event, such as a values array shorter than three, is
                    // printed and that sample is dropped.
                    e.printStackTrace();
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    public void register(){
        // Also covers the null-context and missing-accelerometer cases left by initSensor.
        if(sensorManager == null || accelerometer == null || sensorListener == null) return;
        if(!isRegistered){
            // SENSOR_DELAY_UI is only the delivery rate; the listener's 100 ms gate thins samples
            // further.
            isRegistered = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister(){
        if(sensorManager == null || accelerometer == null || sensorListener == null) return;
        if(isRegistered){
            sensorManager.unregisterListener(sensorListener, accelerometer);
            // Clearing the flag lets a later register call attach the listener again.
            isRegistered = false;
        }
    }

}
