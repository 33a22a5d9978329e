/*
 * Stand-in for the GL10 that a device's GL driver hands the renderer (test classpath only):
 * glGenTextures hands out new texture names, every other call does nothing.
 */
package com.calreza.CatBasket.android;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GLStandIn {
	private static int nextName = 1;

	public static GL10 create() {
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures"))
				for (int i = 0; i < (Integer)args[0]; i++)
					((int[])args[1])[(Integer)args[2] + i] = nextName++;
			// Calls that return int throw NullPointerException here, unlike GL.
			return null;
		});
	}
}
