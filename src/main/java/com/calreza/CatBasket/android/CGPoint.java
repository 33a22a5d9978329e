/*
 * Mutable pair of float coordinates; make builds one, and both set methods overwrite x and y in
 * place.
 */
package com.calreza.CatBasket.android;

public class CGPoint {
	public float x, y;

	public static CGPoint make(float x, float y) {
		CGPoint point = new CGPoint();
		point.set(x, y);
		return point;
	}

	public void set(CGPoint point) {
		set(point.x, point.y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
