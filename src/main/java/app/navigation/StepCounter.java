/*
 * Counts steps taken since listening began, using the step-counter sensor, which reports a running
 * total. Each event stores the total, keeps the first nonzero total as a baseline and reports the
 * difference to a StepListener. startListening must come before stopListening, because it is the
 * only place the sensor manager is set.
 */
package app.navigation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.codec.StringDecoder;

public class StepCounter implements SensorEventListener
{
	public int stepDelta = 0;
	public int totalSteps = 0;
	/**
	 * Baseline total; zero means it has not been captured yet, so a reading of 0 leaves it unset
	 * and the next reading becomes the baseline.
	 */
	public int initialSteps = 0;
	public Context context;

	public interface StepListener
	{
		void onStepChanged(int stepDelta, int totalSteps, int initialSteps);
	}

	public StepListener listener;
	public SensorManager sensorManager;
	public Sensor stepSensor;

	public StepCounter(Context context)
	{
		this.context = context;
	}

	public void startListening()
	{
		sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode(""));
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stopListening()
	{
		sensorManager.unregisterListener(this, stepSensor);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER)
		{
			// The cast truncates the float reading to an int.
			int newTotalSteps = (int) event.values[0];
			totalSteps = newTotalSteps;
			if (initialSteps == 0)
			{
				initialSteps = newTotalSteps;
			}
			// For example, a first event of 5000 sets the baseline and a delta of 0; a later 5012
			// gives a delta of 12.
			stepDelta = newTotalSteps - initialSteps;

			// The fields are updated even without a listener, so the getters stay current.
			if (listener != null)
			{
				listener.onStepChanged(stepDelta, totalSteps, initialSteps);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public void setMyStepListener(StepListener listener)
	{
		this.listener = listener;
	}

	public int getStepDelta()
	{
		return stepDelta;
	}

	public int getTotalSteps()
	{
		return totalSteps;
	}

	public int getInitialSteps()
	{
		return initialSteps;
	}
}
