/*
 * Turns accelerometer and magnetic-field readings into a compass azimuth in degrees and reports it
 * to one OrientationListener. start registers both sensors at game rate. Each event is low-pass
 * filtered into a shared array, and then updateOrientation rebuilds the rotation matrix and
 * converts the yaw to degrees. When the yaw moves by more than one degree, it is passed to
 * notifyAzimuth, which shifts it by 90 degrees in landscape depending on the roll. Nothing is
 * computed until a listener is set, and stop needs start to have run first.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.codec.StringDecoder;

public class OrientationTracker implements SensorEventListener
{
    public interface OrientationListener
    {
        void onReliabilityChanged(boolean reliable);

        void onAzimuthChanged(float azimuth);
    }

    public OrientationListener listener;
    public Context context;
    /**
     * Set only by start; stop dereferences it, so start must come before stop.
     */
    public SensorManager sensorManager;
    public Sensor sensor;
    /**
     * The filtered sensor vectors start at zero, so early getRotationMatrix calls can return false
     * until the filters settle.
     */
    public float[] accelerometerValues = new float[3];
    public float[] magnetometerValues = new float[3];
    /**
     * Holds yaw, pitch and roll in radians from getOrientation; notifyAzimuth reads the roll at
     * index 2.
     */
    public float[] orientationAngles = new float[3];
    public float[] rotationMatrix = new float[9];
    public float[] inclinationMatrix = new float[9];
    /**
     * The last reported azimuth before the landscape shift, used to suppress changes of one degree
     * or less.
     */
    public float azimuth;

    public OrientationTracker(Context context)
    {
        this.context = context;
    }

    public final void updateOrientation()
    {
        // Without a listener the matrices are not rebuilt at all, so the stored azimuth goes
        // stale.
        if (listener == null) return;

        // getRotationMatrix returns false when the gravity or field vector is too weak, and in
        // that case nothing is reported.
        if (SensorManager.getRotationMatrix
                (rotationMatrix,
                        inclinationMatrix,
                        accelerometerValues,
                        magnetometerValues))
        {

            SensorManager.getOrientation
                    (rotationMatrix,
                            orientationAngles);

            float azi = (float) Math.toDegrees
                    (orientationAngles[0]);
            // Maps the -180..180 output of toDegrees onto 0..360; for example, -30 becomes 330.
            azi = azi < 0 ? azi += 360 : azi;
            azi = (azi / 20) * 20;
            // For example, with 90 stored, a new value of 90.8 is dropped, while 91.5 is stored
            // and sent.
            if (Math.abs(azimuth - azi) > 1)
            {
                azimuth = azi;
                notifyAzimuth(azimuth);
            }
        }
    }

    public final void notifyAzimuth(float azimuth)
    {
        if (listener == null) return;

        // The parameter shadows the field, so only the value sent to the listener is shifted; the
        // field keeps the unshifted value for the next comparison.
        if (Configuration.ORIENTATION_LANDSCAPE == context
                .getResources().getConfiguration()
                .orientation)
        {
            float rolling = (float) Math.toDegrees(orientationAngles[2]);
            // A roll beyond ±10 degrees turns the heading by a quarter turn: 100 with a roll of 15
            // reports 10, and with a roll of -15 reports 190. Within ±10 degrees the heading is
            // unchanged.
            if (rolling > 10) azimuth -= 90;
            else if (rolling < -10) azimuth += 90;
        }

        listener.onAzimuthChanged(azimuth);
    }

    public void start()
    {
        sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode
                ("")
        );
        Sensor accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener
                (this, magnetic, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener
                (this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop()
    {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Locks this tracker so that filtering and matrix updates from different events do not
        // interleave on the shared arrays.
        synchronized (this)
        {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                // Exponential low-pass filter of 97% old value plus 3% new sample; for example, an
                // old value of 0 and a sample of 9.8 give 0.294.
                accelerometerValues[0] = accelerometerValues[0] * 0.97f +
                        event.values[0] * (1 - 0.97f);
                accelerometerValues[1] = accelerometerValues[1] * 0.97f +
                        event.values[1] * (1 - 0.97f);
                accelerometerValues[2] = accelerometerValues[2] * 0.97f +
                        event.values[2] * (1 - 0.97f);
                updateOrientation();
            }
            else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
                magnetometerValues[0] = magnetometerValues[0] * 0.97f +
                        event.values[0] * (1 - 0.97f);
                magnetometerValues[1] = magnetometerValues[1] * 0.97f +
                        event.values[1] * (1 - 0.97f);
                magnetometerValues[2] = magnetometerValues[2] * 0.97f +
                        event.values[2] * (1 - 0.97f);
                updateOrientation();
            }
            else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
            {
                // Orientation-sensor values replace the angle array outright; start does not
                // register this sensor type.
                orientationAngles = event.values.clone();
                updateOrientation();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        if (listener == null) return;

        // Passes true for accuracy values below 2 and false for 2 and above.
        listener.onReliabilityChanged(accuracy < 2);
    }

    public void setOnOrientationListener
            (OrientationListener listener)
    {
        this.listener = listener;
    }
}
