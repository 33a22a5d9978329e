/*
 * Hosts the game as one activity. A GL surface drawn by OpenGLRenderer fills the screen with an ad
 * banner laid over it, and lifecycle, touch, back and accelerometer callbacks all go to the
 * ViewManager singleton. On pause it stops sensor input, pauses the GL thread and game data, then
 * saves state, and resume undoes the first three. The public methods at the end let game code move
 * the banner, ask for ads and log a value.
 */
package com.calreza.CatBasket.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

public class CatBasket extends Activity implements SensorEventListener {
	GLSurfaceView glView;
	OpenGLRenderer renderer;
	SensorManager sensorManager;
	Ads ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		renderer = new OpenGLRenderer(this);
		glView.setRenderer(renderer);
		setContentView(glView);
		ads = new Ads(this);
		// addContentView lays the banner over the GL view; these FrameLayout params with BOTTOM
		// gravity are the object toggleAdPosition later edits in place.
		addContentView(ads.banner, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Needs gameData already set on the singleton by this point, or this line throws.
		ViewManager.getInstance().gameData.startMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		ViewManager.getInstance().gameData.resume();
		// Registered on each resume and removed on each pause, so readings only arrive while the
		// activity is in front.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		glView.onPause();
		ViewManager.getInstance().gameData.pause();
		ViewManager.getInstance().saveState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return ViewManager.getInstance().inputSystem.touchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// goBack returning false means the game did not use the press, so the default handling
		// closes the activity.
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
		((FrameLayout.LayoutParams)ads.banner.getLayoutParams()).gravity = top ? Gravity.TOP : Gravity.BOTTOM;
		ads.banner.requestLayout();
	}

	public void requestAd() {
		ads.requestInterstitial();
	}

	public void adColonyVideo() {
		ads.requestVideo(false);
	}

	public void adColonyDoublerVideo() {
		ads.requestVideo(true);
	}

	public void turdPolished(int value) {
		Log.d("DT", "turdPolished " + value);
	}
}
