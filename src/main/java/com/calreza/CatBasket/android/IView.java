/*
 * Contract for a screen driven by the game loop: per-frame update and render, touch, back and menu
 * input, deactivation, reset, shake, tilt and resize.
 */
package com.calreza.CatBasket.android;

import javax.microedition.khronos.opengles.GL10;

public interface IView {
	public void render(GL10 gl);
	public void update(float interval);
	
	public boolean touchEvent(CachedTouchEvent touch);
	public boolean goBack();
	
	public boolean getMenu();
	
	public void noLongerActive();
	public void resetView();
	
	public void shake();
	public void accelerometer(Vec3 acceleration);
	
	public void updateDimensions();

}
