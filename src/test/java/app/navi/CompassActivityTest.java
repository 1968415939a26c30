/*
 * Checks that the compass screen turns one accelerometer reading and one magnetic reading into a
 * heading, a direction letter and a dial rotation. Both sensors are registered with the shadow
 * sensor manager before the activity is built, so the activity can find them when it starts.
 * Events are then sent straight to the registered listeners, and the activity's getHeading() and
 * its three views are checked for the same 90 degree result.
 */
package app.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import app.sync.SettingsStore;

import me.taldano.bmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass shows the heading that the device's accelerometer and magnetic sensor give. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompassActivityTest {

    @Test
    public void showsTheHeadingOfTheSensors() {
        Application app = RuntimeEnvironment.getApplication();
        // The MMKV store is initialised and the SettingsStore singleton cleared so the activity
        // builds a new store in this test's application.
        MMKV.initialize(app);
        SettingsStore.instance = null;
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors must be added before the activity is built, or the activity has no sensors
        // to register its listeners on.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);

        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();

        // the phone lies flat, its top pointing east: gravity straight down the screen's normal, the
        // magnetic field's north part along the phone's left side (-x) and dipping into the ground
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
        // Magnetic north along -x means north is to the left of the screen's top; turning
        // clockwise from north to the top is 90 degrees, so the top points east.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{-20f, 0f, -40f}).build());

        // A heading of 90 within half a degree allows for the rounding of the float sensor values.
        assertEquals(90f, compass.getHeading(), 0.5f);
        // The heading text is the whole number of degrees, and 90 degrees maps to the letter E.
        assertEquals("90°", ((TextView) compass.findViewById(R.id.text_heading)).getText().toString());
        assertEquals("E", ((TextView) compass.findViewById(R.id.text_direction)).getText().toString());
        // The dial is turned by minus the heading, -90 here, so its north mark points back toward
        // magnetic north.
        assertEquals(-90f, compass.findViewById(R.id.image_compass_big).getRotation(), 0.5f);
    }
}
