/*
 * Each test launches CatBasket under Robolectric with standard error captured, then drives it as a
 * device would: renderer callbacks with a GL10 from GLStandIn, dispatched touches, sensor events,
 * lifecycle steps and frame settings written into GameShared. Assertions check the call lines read
 * through calls(), plus game fields, sound pool and media player shadows, started intents, ad
 * counters and the window.
 */
package com.calreza.CatBasket.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The Android shell, tried from the launched activity; the native core stand-in reports its calls on standard error. */
@RunWith(RobolectricTestRunner.class)
public class CatBasketTest {
	PrintStream standardError = System.err;
	ByteArrayOutputStream nativeCalls = new ByteArrayOutputStream();
	/**
	 * Its glGenTextures hands out a new name on every call, so recreated textures get new names.
	 */
	GL10 gl = GLStandIn.create();
	ActivityController<CatBasket> controller;
	CatBasket activity;
	GameShared game;

	@Before
	public void launch() {
		// Redirected before the build so launch lines land in the buffer; autoflush writes each
		// line at once.
		System.setErr(new PrintStream(nativeCalls, true));
		// ShadowMediaPlayer needs media info before the music can be prepared; here every source
		// becomes a 1000 ms track with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(CatBasket.class).setup();
		activity = controller.get();
		game = ViewManager.getInstance().gameData;
	}

	@After
	public void restoreStandardError() {
		System.setErr(standardError);
	}

	/** The stand-in's lines since the last call, without what Android itself logged in between. */
	String calls() {
		StringBuilder lines = new StringBuilder();
		// Keeps only lines made of letters then space-separated tokens, such as "setViewSize 320
		// 480 1 0 0"; a log line starting "W/Tag:" fails on the slash.
		for (String line : nativeCalls.toString().split("\n"))
			if (line.matches("[a-zA-Z]+( \\S+)*"))
				lines.append(line).append('\n');
		// Cleared so each call returns only the lines printed since the previous one.
		nativeCalls.reset();
		return lines.toString();
	}

	/**
	 * Does the GL thread's part on a device: create the surface, size it to the display, draw one
	 * frame.
	 */
	void surface() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		activity.renderer.onSurfaceCreated(gl, null);
		activity.renderer.onSurfaceChanged(gl, display.getWidth(), display.getHeight());
		activity.renderer.onDrawFrame(gl);
	}

	/** A frame in which the game sets frameSettings[SOUND_COUNT + offset] to value, as MainView.update hands them on. */
	void frame(int offset, int value) {
		// Frame settings are reset first; the one value goes past the sound slots, and a 0.017 s
		// update delivers them.
		game.initFrameSettings();
		game.frameSettings[GameShared.SOUND_COUNT + offset] = value;
		game.update(0.017f);
	}

	void touch(int action, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void launchSetsUpTheGame() {
		String calls = calls();
		// The setFilePath value is the length of the files directory path, and loading must come
		// before the first setViewSize.
		assertTrue(calls, calls.contains("setFilePath " + activity.getFilesDir().getAbsolutePath().length()
				+ "\nbasicLoadData\nconfigureInstance\nsetViewSize 320 480 1 0 0\n"));
		// (?s) lets . cross newlines and [1-9]\d* matches any positive number, so only the order
		// and the fixed arguments are pinned.
		assertTrue(calls, calls.matches("(?s).*\naddSpritesXML [1-9]\\d*\naddSpritesXML [1-9]\\d*\nbuildSpriteLookup 0\nbuildSpriteLookup 2"
				+ "\nbitmapFontFromString [1-9]\\d* 2\nmakeGameFont 72\nfirstLoad\nsetupView\n"));
		assertTrue(game.soundLoaded);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void surfaceFollowsTheDisplay() {
		surface();
		Texture2D mainTexture = game.mainTexture;
		assertEquals(0.75f, mainTexture.textureMatrixScale, 0);
		assertTrue(calls().endsWith("setViewSize 320 533.333 0.666667 0 -83.3334\nsetTextures "
				+ mainTexture.name + " " + game.specialTexture.name + " -1 0.75\n"));

		// A second onSurfaceCreated keeps the same Texture2D objects under new names and only
		// tells the game it is returning from background.
		int oldName = mainTexture.name;
		activity.renderer.onSurfaceCreated(gl, null);
		assertSame(mainTexture, game.mainTexture);
		assertNotEquals(oldName, mainTexture.name);
		assertEquals("nativeReturnFromBackground\n", calls());
	}

	@Test
	public void framesUpdateAndRenderTheGame() {
		surface();
		assertTrue(calls().endsWith("setTextures " + game.mainTexture.name + " " + game.specialTexture.name + " -1 1\n"));

		double timer = game.timer;
		// SystemClock.sleep advances Robolectric's clock by 200 ms; the test expects that gap to
		// count as 0.05 s, and a following frame with no time passed as 0.017 s.
		SystemClock.sleep(200);
		activity.renderer.onDrawFrame(gl);
		assertEquals(0.05, game.timer - timer, 1e-6);
		activity.renderer.onDrawFrame(gl);
		assertEquals(0.067, game.timer - timer, 1e-6);
	}

	@Test
	public void touchesReachTheGameAtGameCoordinates() {
		surface();
		calls();
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		// Queued touches reach the game on the next frame, when ViewManager.update runs
		// processEvents.
		activity.renderer.onDrawFrame(gl);
		touch(MotionEvent.ACTION_MOVE, 120, 170);
		touch(MotionEvent.ACTION_MOVE, 120, 170);
		activity.renderer.onDrawFrame(gl);
		touch(MotionEvent.ACTION_UP, 120, 170);
		activity.renderer.onDrawFrame(gl);
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		activity.renderer.onDrawFrame(gl);
		touch(MotionEvent.ACTION_CANCEL, 10, 20);
		activity.renderer.onDrawFrame(gl);
		// On the default 320 x 480 display, y maps to 450 minus y: 150 becomes 300, 170 becomes
		// 280 and 20 becomes 430.
		assertEquals("touchedAt 100 300\ntouchMovedTo 120 280\ntouchEndedAt 120 280\ntouchedAt 10 430\ntouchAborted 10 430\n", calls());
	}

	@Test
	public void tiltFollowsTheDisplayRotation() {
		// Set before surface() so the OrientationChecker in updateDimensions sees it.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		surface();
		shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		activity.renderer.onDrawFrame(gl);
		// Expected order is the second value negated, then the first, then the third, so (1, 2, 3)
		// gives −0.16, 0.08, 0.24.
		assertTrue(calls().contains("accelerometer -0.16 0.08 0.24\n"));
	}

	@Test
	public void backGoesToTheGameThenCloses() {
		calls();
		// The game logs backPressed but declines it, so the default handling finishes the
		// activity.
		activity.onBackPressed();
		assertEquals("backPressed\n", calls());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingSavesAndTheNextLaunchRestores() {
		game.setSoundOn(false);
		game.setMusicOn(false);
		game.initFrameSettings();
		// Volumes go in as thousandths: 300 and 200 come back as 0.3 and 0.2.
		game.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_VOLUME] = 300;
		game.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_MUSIC_VOLUME] = 200;
		game.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_RECORD1] = 1234;
		game.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_EARNEDCOINS] = 55;
		game.update(0.017f);
		calls();
		controller.pause();
		assertEquals("saveData\n", calls());

		// A fresh launch reads back the saved state; with sound off nothing loads, and the product
		// line ends with the 55 earned coins.
		Robolectric.buildActivity(CatBasket.class).setup();
		GameShared restored = ViewManager.getInstance().gameData;
		assertEquals(0.3f, restored.soundVolume, 1e-6);
		assertEquals(0.2f, restored.musicVolume, 1e-6);
		assertFalse(restored.soundOn() || restored.musicOn() || restored.soundLoaded);
		assertEquals(1234, restored.records[0]);
		assertTrue(calls().startsWith("nativeUpdateProduct 1 0 0 0 1 0 0 0 55\n"));
	}

	@Test
	public void soundsPlayAtTheirPitchAndVolume() {
		// The shadow keeps playedSounds private, so it is read by reflection; each play adds one
		// entry.
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(game.soundPool), "playedSounds");
		game.frameSettings[GameShared.SOUND_CHEER] = 1;
		// Value 13 picks the high collection sound, one of two alternates, so only the sum of
		// their timers is fixed.
		game.frameSettings[GameShared.SOUND_COLLECTION] = 13;
		game.frameSettings[GameShared.SOUND_SLOTWHEEL] = 1;
		frame(GameShared.FRAME_VOLUME, 500);
		assertEquals(0.017, game.soundTimers[GameShared.SOUND_CHEER], 1e-6);
		assertEquals(0.017, game.soundTimers[GameShared.SOUND_COLLECTION_HIGH] + game.soundTimers[GameShared.SOUND_COLLECTION_HIGH_ALT], 1e-6);
		// Cheer plays at rate 1, the high collection sound at 1.4, and the slot wheel loops (-1)
		// at 500 / 1000 = 0.5.
		assertEquals(3, played.size());
		assertEquals(1.0f, played.get(0).rate, 0);
		assertEquals(1.4f, played.get(1).rate, 0);
		assertEquals(-1, played.get(2).loop);
		assertEquals(0.5f, played.get(2).leftVolume, 0);

		game.frameSettings[GameShared.SOUND_CHEER] = 0;
		game.frameSettings[GameShared.SOUND_COLLECTION] = 0;
		frame(GameShared.FRAME_VOLUME, 500);
		assertEquals(3, played.size());
		game.frameSettings[GameShared.SOUND_SLOTWHEEL] = 0;
		frame(GameShared.FRAME_VOLUME, 500);
		// Clearing the looping sound's flag stops it and zeroes its stream reference.
		assertEquals(0, game.stopRefs[GameShared.SOUND_SLOTWHEEL]);
	}

	@Test
	public void musicPlaysWithTheGameAndFollowsItsVolume() {
		MediaPlayer music = game.audioPlayer;
		assertTrue(music.isPlaying());
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());

		// Music volume 0 stops the player and resume does not restart it; a nonzero volume such as
		// 300 restarts it at 0.3.
		frame(GameShared.FRAME_MUSIC_VOLUME, 0);
		assertFalse(music.isPlaying());
		controller.pause();
		controller.resume();
		assertFalse(music.isPlaying());
		frame(GameShared.FRAME_MUSIC_VOLUME, 300);
		assertTrue(music.isPlaying());
		assertEquals(0.3f, shadowOf(music).getLeftVolume(), 1e-6);
	}

	@Test
	public void commandsOpenLinksAskForAdsAndMoveTheBanner() {
		frame(GameShared.FRAME_COMMAND, 1);
		Intent moreGames = shadowOf(activity).getNextStartedActivity();
		frame(GameShared.FRAME_COMMAND, 8);
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, moreGames.getAction());
		assertEquals("http://market.android.com/search?q=pub:Example+Studio", moreGames.getDataString());
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("http://m.facebook.com/examplestudio?v=feed", facebook.getDataString());

		// Command 5 asks for an interstitial only once interstitial and requests are both 3 here.
		game.interstitial = 3;
		frame(GameShared.FRAME_COMMAND, 5);
		assertEquals(0, activity.ads.interstitialRequests);
		game.requests = 3;
		frame(GameShared.FRAME_COMMAND, 5);
		assertEquals(1, activity.ads.interstitialRequests);

		frame(GameShared.FRAME_COMMAND, 6);
		// Command 6 asks for a plain video without command data and for a doubler video with data
		// 1.
		game.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_COMMANDDATA] = 1;
		frame(GameShared.FRAME_COMMAND, 6);
		assertEquals(1, activity.ads.videoRequests);
		assertEquals(1, activity.ads.doublerVideoRequests);

		game.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_COMMANDDATA] = 7;
		// Command 3 hands its data to turdPolished, which logs it under tag DT.
		frame(GameShared.FRAME_COMMAND, 3);
		assertEquals("turdPolished 7", ShadowLog.getLogsForTag("DT").get(0).msg);

		// FRAME_IDLE 1 keeps the screen on and moves the banner to the top; 0 moves it back to the
		// bottom.
		frame(GameShared.FRAME_IDLE, 1);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams)activity.ads.banner.getLayoutParams()).gravity);
		frame(GameShared.FRAME_IDLE, 0);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams)activity.ads.banner.getLayoutParams()).gravity);
	}
}
