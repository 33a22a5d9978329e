/*
 * Turns raw Android touch and sensor input into per-frame state that is later handed to one IView.
 * touchEvent converts each MotionEvent to game coordinates and records pressed, moved, released or
 * cancelled flags. processEvents, called with a view, replays those flags to it as
 * CachedTouchEvent actions and clears them, then passes on any shake and the latest acceleration.
 * onSensorChanged remaps sensor axes to the screen orientation and stores the result for the next
 * processEvents call.
 */
package com.calreza.CatBasket.android;

import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.Surface;

public class InputSystem {
	private static final int SHAKE_THRESHOLD = 800;
	
	/**
	 * The view that received the current press's ACTION_DOWN; move, up and cancel are only
	 * delivered to this view.
	 */
	IView processingView = null;
	Vec3 lastAcceleration = new Vec3();
	long lastUpdate = 0;
	
	/**
	 * Scales raw sensor readings, so 10 becomes 0.8.
	 */
	public float accMultiplier = 0.08f;
    
    Vec3 newValues = new Vec3();
    public int orientation = 0;
    
    boolean released = false;
    boolean moved = false;
    boolean pressed = false;
    boolean cancelled = false;
    
    boolean shake = false;
    
    CGPoint location = new CGPoint();
    CGPoint nextLocation = new CGPoint();

    double lowPassResults;
    boolean histeresisExcited;
    
    /**
     * One reused event object whose location is the same CGPoint as the location field, so it
     * always reports the current location.
     */
    CachedTouchEvent touchEvent = new CachedTouchEvent();
	
	InputSystem() {
		touchEvent.location = location;
	}

	public boolean touchEvent(MotionEvent event) {
		
		// location trails nextLocation by one event, so the location delivered to the view is the
		// previous event's converted point.
		CGPoint lastLocation = CGPoint.make(location.x, location.y);
		location.set(nextLocation);
		// Scales to game units and flips Y so it grows upward; with screenFactor 0.5, screenMaxY
		// 480 and screenBottom 10, a raw y of 100 becomes 480 - 50 + 10 = 440.
		nextLocation.set(event.getX() * ViewManager.getInstance().gameData.screenFactor, 
				ViewManager.getInstance().gameData.screenMaxY - (event.getY() * ViewManager.getInstance().gameData.screenFactor));
		nextLocation.set(nextLocation.x, nextLocation.y + ViewManager.getInstance().gameData.screenBottom);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			// Any action starts a new press only when no earlier press, release or cancel is still
			// waiting for processEvents. It also snaps location to the new point, so the first
			// event adds no distance.
			if (pressed == false && released == false && cancelled == false) {
				pressed = true;
				released = false;
				moved = false;
				cancelled = false;
				processingView = null;
				location.set(nextLocation);
			}
			break;
		default:
			break;
		}

		float dist = 0.0f;
		float valA, valB;
		valA = location.x - lastLocation.x;
		valB = location.y - lastLocation.y;
		dist = (float) Math.sqrt(valA * valA + valB * valB);
		// Distance accumulates until processEvents resets it when it sends ACTION_DOWN.
		touchEvent.distance += dist;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				moved = false;
			}
			released = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (processingView != null) {
				if (!released) {
					// A move is flagged only after a view owns the press and the point actually
					// changed.
					if (location.x != nextLocation.x || location.y != nextLocation.y) {
						moved = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelled = true;
			break;
		default:
			break;
		}
		
		return true;
	}
	
	public void processEvents(IView view) {
		if (pressed == true) {
			// The first view processed after a press claims it and gets ACTION_DOWN.
			if (processingView == null) {
				processingView = view;
				touchEvent.setAction(MotionEvent.ACTION_DOWN);
				touchEvent.distance = 0;
				view.touchEvent(touchEvent);
			}
		}

		if (pressed == true && moved == true && view == processingView) {
			touchEvent.setAction(MotionEvent.ACTION_MOVE);
			view.touchEvent(touchEvent);
			moved = false;
		}
		// Cancel and release clear the press even when another view is being processed, so a new
		// press can start.
		if (pressed == true && cancelled == true) {
			if (view == processingView) {
				touchEvent.setAction(MotionEvent.ACTION_CANCEL);
				view.touchEvent(touchEvent);
			}
			processingView = null;
			pressed = false;
			cancelled = false;
		}
		if (pressed == true && released == true) {
			if (view == processingView) {
				touchEvent.setAction(MotionEvent.ACTION_UP);
				view.touchEvent(touchEvent);
			}
			processingView = null;
			pressed = false;
			released = false;
		}
		
		if (shake) {
			view.shake();
			shake = false;
		}
		if (lastAcceleration != null) {
			view.accelerometer(lastAcceleration);
		}
	}
    
	public void onSensorChanged(SensorEvent event) {
		// For any rotation other than 0, 90 or 270, x and y keep their previous values and only z
		// is updated.
		if (orientation == Surface.ROTATION_0) {
			newValues.x = event.values[0] * accMultiplier;
			newValues.y = event.values[1] * accMultiplier;
		} else if (orientation == Surface.ROTATION_90) {
			newValues.y = event.values[0] * accMultiplier;
			newValues.x = -event.values[1] * accMultiplier;
		} else if (orientation == Surface.ROTATION_270) {
			newValues.y = -event.values[0] * accMultiplier;
			newValues.x = event.values[1] * accMultiplier;
		}
		newValues.z = event.values[2] * accMultiplier;

		accelerometer(newValues);
	}
	
	void accelerometer(Vec3 acceleration) {
		lastAcceleration.set(acceleration);
	}

	/**
	 * True when at least two axes change by more than threshold; deltas 900, 900 and 0 against 800
	 * give true.
	 */
	static boolean AccelerationIsShaking(Vec3 last, Vec3 current, double threshold) {
		double deltaX = Math.abs(last.x-current.x);
		double deltaY = Math.abs(last.y-current.y);
		double deltaZ = Math.abs(last.z-current.z);
		
		return (deltaX > threshold && deltaY > threshold) ||
		(deltaX > threshold && deltaZ > threshold) ||
		(deltaY > threshold && deltaZ > threshold);
	}
}
