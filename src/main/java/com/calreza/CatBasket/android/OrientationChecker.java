/*
 * Reduces the default display's rotation to three values for the input system: ROTATION_90 and
 * ROTATION_270 pass through, and ROTATION_180, ROTATION_0 or a null display give ROTATION_0.
 */
package com.calreza.CatBasket.android;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationChecker {
	public OrientationChecker() {
	}
	
	public int getOrientation(GameShared game) {
		WindowManager windowService = (WindowManager)game.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowService.getDefaultDisplay();
		if (display != null) {
			int reliableGuess = display.getRotation();
			if (reliableGuess == Surface.ROTATION_90) {
				return Surface.ROTATION_90;
			} else if (reliableGuess == Surface.ROTATION_270) {
				return Surface.ROTATION_270;
			} else {
				return Surface.ROTATION_0;
			}
		}
		return Surface.ROTATION_0;
	}
}
