package com.calreza.CatBasket.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

public class CatBasket extends Activity implements SensorEventListener {
	GLSurfaceView glView;
	OpenGLRenderer renderer;
	SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		renderer = new OpenGLRenderer(this);
		glView.setRenderer(renderer);
		setContentView(glView);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		glView.onPause();
		ViewManager.getInstance().saveState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return ViewManager.getInstance().inputSystem.touchEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (!ViewManager.getInstance().goBack())
			super.onBackPressed();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		ViewManager.getInstance().inputSystem.onSensorChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void toggleAdPosition(boolean top) {
	}

	public void requestAd() {
	}

	public void adColonyVideo() {
	}

	public void adColonyDoublerVideo() {
	}

	public void turdPolished(int value) {
	}
}
