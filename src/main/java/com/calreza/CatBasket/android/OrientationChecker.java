package com.calreza.CatBasket.android;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationChecker {
	public void OrientationChecker() {
	}
	
	public int getOrientation(GameShared game) {
		WindowManager windowService = (WindowManager)game.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowService.getDefaultDisplay();
		if (display != null) {
			int reliableGuess = 0;
			reliableGuess = display.getRotation();
			if (reliableGuess == Surface.ROTATION_90) {
				return 1;
			} else if (reliableGuess == Surface.ROTATION_270) {
				return 3;
			} else {
				return 0;
			}
		}
		return 0;
	}
}
