/*
 * Turns accelerometer readings into shake notifications, with all state held in static fields so
 * one detector serves the whole process. isSensorAvailable stores the context and caches whether
 * an accelerometer exists. start then reads that stored context, registers the shared listener at
 * game rate and keeps the callback, and stop unregisters the listener. For each reading the
 * listener compares the summed axes with the previous reading and calls the callback when the
 * change exceeds threshold and at least minInterval has passed since the last such change.
 */
package com.tellerel.foto.keren.b;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public final class ShakeDetector
{
  /**
   * Null until isSensorAvailable first runs; after that it holds the cached answer.
   */
  private static Boolean available;
  private static Sensor accelerometer;
  private static Context context = null;

  /**
   * Limit, in the accelerometer's m/s² units, on how much x+y+z may change between two readings.
   */
  private static float threshold = 15.0F;

  private static int minInterval = 200;

  private static ShakeCallback callback = null;

  /**
   * Set from registerListener's result in start and cleared by stop.
   */
  private static boolean shaking = false;
  private static SensorManager sensorManager;
  private static SensorEventListener sensorListener = new SensorEventListener()
  {
    private long lastTimestamp = 0L;
    private float x = 0.0F; private float y = 0.0F; private float z = 0.0F;
    private long lastUpdate = 0L;
    private long lastShake = 0L;

    private long elapsed = 0L;
    private float lastX = 0.0F; private float lastY = 0.0F; private float lastZ = 0.0F;
    private float delta = 0.0F;
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
    @Override
    public final void onSensorChanged(SensorEvent event)
    {
      this.lastTimestamp = event.timestamp;
      this.x = event.values[SensorManager.DATA_X];
      this.y = event.values[SensorManager.DATA_Y];
      this.z = event.values[SensorManager.DATA_Z];

      // A zero lastUpdate marks the first reading, which only sets the baseline and cannot count
      // as a shake.
      if (this.lastUpdate == 0L)
      {
        this.lastUpdate = this.lastTimestamp;
        this.lastShake = this.lastTimestamp;
        this.lastX = this.x;
        this.lastY = this.y;
        this.lastZ = this.z;
      }
      else
      {
        this.elapsed = (this.lastTimestamp - this.lastUpdate);
        // A reading whose timestamp is not later than the previous one is ignored and leaves the
        // baseline as it was.
        if (this.elapsed > 0L)
        {
          // Only the sum of the axes is compared, so opposite changes cancel: going from (0,0,9.8)
          // to (10,5,12) gives |27 - 9.8| = 17.2, above 15, while +10 on x together with -10 on y
          // gives 0.
          this.delta = Math.abs(this.x + this.y + this.z - this.lastX - this.lastY - this.lastZ);
          if (Float.compare(this.delta, ShakeDetector.threshold) > 0)
          {
            // Timestamps are in nanoseconds (SensorEvent.timestamp); minInterval is in milliseconds.
            if (this.lastTimestamp - this.lastShake >= ShakeDetector.minInterval * 1000000L)
            {
              ShakeDetector.callback.onShake();
            }
            // Updated on every reading over the threshold, even when the callback was skipped, so
            // the 200 ms gap is measured from the latest over-threshold reading, not from the
            // latest callback.
            this.lastShake = this.lastTimestamp;
          }
          this.lastX = this.x;
          this.lastY = this.y;
          this.lastZ = this.z;
          this.lastUpdate = this.lastTimestamp;
        }
      }
    }
  };

  public static boolean isShaking()
  {
    return shaking;
  }
  public static void stop()
  {
    shaking = false;
    try
    {
      // The null check lets stop run before any start; any exception from unregistering is
      // swallowed.
      if ((sensorManager != null) && (sensorListener != null))
      {
        sensorManager.unregisterListener(sensorListener);
      }
    }
    catch (Exception e)
    {
    }
  }
  public static boolean isSensorAvailable(Context context)
  {
    ShakeDetector.context = context;

    // The answer is computed once. Later calls only replace the stored context, and a first call
    // with a null context fixes the result at false.
    if (available == null)
      if (context != null)
      {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        boolean hasAccelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;

        available = Boolean.valueOf(hasAccelerometer);
      }
      else
      {
        available = Boolean.FALSE;
      }
    return available;
  }

  /**
   * Relies on the context saved by isSensorAvailable, so that must have been called first with a
   * non-null context. Only the first accelerometer in the list is used, and nothing is registered
   * if the list is empty.
   */
  public static void start(ShakeCallback shakeCallback)
  {
    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    if (sensors.size() > 0)
    {
      accelerometer = sensors.get(0);
      // shaking records whether registration succeeded.
      shaking = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
      callback = shakeCallback;
    }
  }
}
