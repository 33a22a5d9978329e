/*
 * Holds a touch location, a distance and an action code for callers to read and write.
 */
package com.calreza.CatBasket.android;

public class CachedTouchEvent {
	public CGPoint location;
	public float distance;
	private int action;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
