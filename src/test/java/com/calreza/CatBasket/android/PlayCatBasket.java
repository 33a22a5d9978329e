/*
 * Walks the activity through launch, surface creation, surface sizing, two seconds of frames and
 * pause, printing a line at each step. The frame loop stops once SystemClock uptime has moved 2000
 * ms past its start, so the printed count shows how many onDrawFrame calls fit in that span.
 */
package com.calreza.CatBasket.android;

import android.os.SystemClock;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/** The start: launches Cat Basket on Robolectric and does a device's part, the GL surface and two seconds of frames. */
@RunWith(RobolectricTestRunner.class)
public class PlayCatBasket {
	@Test
	public void play() {
		// Lets the music's MediaPlayer be prepared under Robolectric, with any source treated as a
		// 1000 ms track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		System.out.println("launching CatBasket");
		ActivityController<CatBasket> controller = Robolectric.buildActivity(CatBasket.class).setup();
		System.out.println("music " + (ViewManager.getInstance().gameData.audioPlayer.isPlaying() ? "playing" : "stopped"));
		OpenGLRenderer renderer = controller.get().renderer;
		GL10 gl = GLStandIn.create();
		Display display = controller.get().getWindowManager().getDefaultDisplay();
		System.out.println("GL surface created");
		// The surface is created before it is sized, the order a device's GL thread uses.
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
