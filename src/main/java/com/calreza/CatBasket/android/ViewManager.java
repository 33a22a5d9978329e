/*
 * A singleton created on first use ties the input queue, main view and shared game data together.
 * init must run before update, render or updateDimensions, which use inputSystem and mainView,
 * while gameData is assigned from outside. Each update drains queued input into the main view
 * before the view, then the game data, advance.
 */
package com.calreza.CatBasket.android;

import javax.microedition.khronos.opengles.GL10;

public class ViewManager {
	private static ViewManager instance = null;

	public GameShared gameData;
	public InputSystem inputSystem;
	public MainView mainView;

	public static ViewManager getInstance() {
		if (instance == null)
			instance = new ViewManager();
		return instance;
	}

	public void init() {
		inputSystem = new InputSystem();
		mainView = new MainView();
	}

	public void update(float interval) {
		// Input goes first so the view's update in this frame already sees this frame's touches
		// and tilt.
		inputSystem.processEvents(mainView);
		mainView.update(interval);
		gameData.update(interval);
	}

	public void render(GL10 gl) {
		mainView.render(gl);
	}

	public void updateDimensions(int width, int height) {
		// Scales any width to 320 game units. For a 480 x 800 surface the factor is 0.666667,
		// screenMaxY is 533.333 and screenBottom is 450 − 533.333 = −83.333.
		gameData.screenFactor = 320.0f / width;
		gameData.screenMaxX = width * gameData.screenFactor;
		gameData.screenMaxY = height * gameData.screenFactor;
		gameData.screenLeft = 0;
		gameData.screenBottom = 450.0f - gameData.screenMaxY;
		inputSystem.orientation = new OrientationChecker().getOrientation(gameData);
		mainView.updateDimensions();
	}

	public void returnFromBackground() {
		mainView.returnFromBackground();
	}

	public boolean goBack() {
		return mainView.goBack();
	}

	public void saveState() {
		gameData.saveState();
		mainView.saveState();
	}
}
