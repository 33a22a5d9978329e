/*
 * Three-component float vector; set copies each component from another.
 */
package com.calreza.CatBasket.android;

public class Vec3 {
	public float x, y, z;

	public void set(Vec3 vector) {
		x = vector.x;
		y = vector.y;
		z = vector.z;
	}
}
