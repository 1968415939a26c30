package app.navi;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.sync.SettingsStore;
import app.track2.BaseActivity;
import app.util.StringUtils;

import me.taldano.bmap.R;
import me.taldano.bmap.view.CompassCheckView;
import me.taldano.bmap.view.DragBigCompassView;
import me.taldano.bmap.view.DragButton;

/**
 * 指南针
 * <p>
 * The compass tool: the heading comes from the platform's accelerometer and magnetic-field sensors
 * (rotation matrix, corrected for the screen rotation); the compass rose (the user's own picture when one is
 * set in the settings, else the built-in one) turns against it and the heading is shown in degrees and as a
 * direction. When the magnetic sensor reports a poor accuracy, the calibration tip ({@link CompassCheckView})
 * covers the screen unless the user closed it for good.
 */
public class CompassActivity extends BaseActivity implements SensorEventListener {
    /** Weight of a new reading in the smoothed sensor vectors. */
    public static final float SMOOTHING = 0.25f;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public float[] gravity;
    public float[] geomagnetic;
    public final float[] rotationMatrix = new float[9];
    public final float[] remappedMatrix = new float[9];
    public final float[] orientation = new float[3];
    /** The last heading shown, degrees clockwise from north (0..360), or -1 before the first reading. */
    public float heading = -1;

    public DragBigCompassView compassView;
    public ImageView compassImage;
    public TextView headingText;
    public TextView directionText;
    public CompassCheckView checkView;
    public DragButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_compass);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle(R.string.compass_title);

        compassView = getView(R.id.view_compass);
        compassImage = compassView.getImageView();
        headingText = getView(R.id.text_heading);
        directionText = getView(R.id.text_direction);
        checkView = getView(R.id.view_compass_check);
        closeButton = getView(R.id.btn_close);
        closeButton.setOnClickListener(v -> finish());
        loadCompassImage();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        if (accelerometer == null || magnetometer == null) {
            headingText.setText(null);
            directionText.setText(R.string.compass_no_sensor);
        }
    }

    /** The compass picture the user chose in the settings, else the built-in one. */
    public final void loadCompassImage() {
        String path = SettingsStore.getInstance().getCompassPath();
        if (!StringUtils.isNullOrEmpty(path)) {
            Glide.with(this).load(path).error(R.drawable.compass_big).into(compassImage);
        } else {
            compassImage.setImageResource(R.drawable.compass_big);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null && accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = smooth(gravity, event.values);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = smooth(geomagnetic, event.values);
        } else {
            return;
        }
        if (gravity == null || geomagnetic == null) {
            return;
        }
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
            return;
        }
        remapForDisplay();
        SensorManager.getOrientation(remappedMatrix, orientation);
        float degrees = (float) Math.toDegrees(orientation[0]);
        showHeading((degrees + 360f) % 360f);
    }

    /** A low-pass filter over the sensor readings (the first reading is taken as it is). */
    public static float[] smooth(float[] last, float[] values) {
        if (last == null) {
            return new float[]{values[0], values[1], values[2]};
        }
        for (int i = 0; i < 3; i++) {
            last[i] = last[i] + SMOOTHING * (values[i] - last[i]);
        }
        return last;
    }

    /** Turns the device coordinates into the screen's, so the heading is where the top of the screen points. */
    public final void remapForDisplay() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int axisX = SensorManager.AXIS_X;
        int axisY = SensorManager.AXIS_Y;
        if (rotation == Surface.ROTATION_90) {
            axisX = SensorManager.AXIS_Y;
            axisY = SensorManager.AXIS_MINUS_X;
        } else if (rotation == Surface.ROTATION_180) {
            axisX = SensorManager.AXIS_MINUS_X;
            axisY = SensorManager.AXIS_MINUS_Y;
        } else if (rotation == Surface.ROTATION_270) {
            axisX = SensorManager.AXIS_MINUS_Y;
            axisY = SensorManager.AXIS_X;
        }
        SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, remappedMatrix);
    }

    /** Shows the heading (degrees clockwise from north): the rose turns against it, the text names it. */
    public final void showHeading(float degrees) {
        heading = degrees;
        int rounded = Math.round(degrees) % 360;
        compassImage.setRotation(-degrees);
        headingText.setText(getString(R.string.compass_heading, rounded));
        directionText.setText(getDirectionName(degrees));
    }

    /** The name of the compass point (of eight) nearest to the heading. */
    public final String getDirectionName(float degrees) {
        String[] names = getResources().getStringArray(R.array.compass_directions);
        int index = Math.round(((degrees % 360f) + 360f) % 360f / (360f / names.length)) % names.length;
        return names[index];
    }

    public float getHeading() {
        return heading;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor == null || sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD || checkView == null) {
            return;
        }
        boolean unreliable = accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
        if (unreliable && !SettingsStore.getInstance().isSatellite()) {
            checkView.setVisibility(View.VISIBLE);
        } else if (!unreliable && checkView.getVisibility() != View.GONE) {
            checkView.setVisibility(View.GONE);
        }
    }
}
