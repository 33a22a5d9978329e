package com.calreza.CatBasket.android;

import android.os.SystemClock;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import javax.microedition.khronos.opengles.GL10;

/** The start: launches Cat Basket on Robolectric and does a device's part, the GL surface and two seconds of frames. */
@RunWith(RobolectricTestRunner.class)
public class PlayCatBasket {
	@Test
	public void play() {
		System.out.println("launching CatBasket");
		ActivityController<CatBasket> controller = Robolectric.buildActivity(CatBasket.class).setup();
		OpenGLRenderer renderer = controller.get().renderer;
		GL10 gl = GLStandIn.create();
		Display display = controller.get().getWindowManager().getDefaultDisplay();
		System.out.println("GL surface created");
		renderer.onSurfaceCreated(gl, null);
		System.out.println("GL surface changed to " + display.getWidth() + " x " + display.getHeight());
		renderer.onSurfaceChanged(gl, display.getWidth(), display.getHeight());
		long start = SystemClock.uptimeMillis();
		int frames = 0;
		for (; SystemClock.uptimeMillis() - start < 2000; frames++)
			renderer.onDrawFrame(gl);
		System.out.println(frames + " frames drawn in " + (SystemClock.uptimeMillis() - start) + " ms");
		controller.pause();
		System.out.println("activity paused");
	}
}
