/*
 * Drives the game loop as the GLSurfaceView renderer: on each frame it waits until about 17 ms
 * have passed, limits the step to 50 ms, updates the controller with the elapsed seconds, clears
 * the buffers and renders. Surface creation sets fixed GL state and loads textures. Surface
 * changes set a projection built from the controller's updated screen values.
 */
package com.calreza.CatBasket.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer {
	/**
	 * Static, so frame timing is shared by every renderer instance; 0 means no frame has run yet.
	 */
	static long m_gameTimer = 0;
	static int m_timerLoopMS = 17;
	
	ViewManager controller;
	
	private void initGL(GL10 gl) {
        /*
         * One-time OpenGL state: texturing, client arrays and premultiplied alpha blending
         */
         gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
         
         gl.glEnable(GL10.GL_TEXTURE_2D);

         gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         
         gl.glEnable(GL10.GL_BLEND);
         gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

         gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
	
	public OpenGLRenderer(Context context) {
		controller = ViewManager.getInstance();
		// GameShared must exist before controller.init, which runs on the new gameData.
		controller.gameData = new GameShared(context);
		controller.init();
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		long currentTime = SystemClock.uptimeMillis();
		if (m_gameTimer == 0) {
			// The first frame acts as if exactly one loop interval has passed.
			m_gameTimer = currentTime - m_timerLoopMS;
		}
		// Sleeps 1 ms at a time until at least m_timerLoopMS has passed since the last frame.
		while (m_gameTimer > currentTime - m_timerLoopMS) {
			SystemClock.sleep(1);
			currentTime = SystemClock.uptimeMillis();
		}
		// Clamps long gaps, so a 200 ms stall still gives a 0.05 second step.
		if (currentTime - m_gameTimer > 50) {
			m_gameTimer = currentTime - 50;
		}
		
		// Milliseconds become seconds, so 17 ms gives 0.017.
		controller.update((currentTime - m_gameTimer) * 0.001f);
		
		m_gameTimer = currentTime;
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		controller.render(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Dimensions are updated first, so the projection below uses the values they set.
		controller.updateDimensions(width, height);
		// The top edge is fixed at 450; with screenMaxY 320, Y runs from 130 to 450.
		gl.glOrthof(controller.gameData.screenLeft, controller.gameData.screenLeft + controller.gameData.screenMaxX,
				450f - controller.gameData.screenMaxY, 450f, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		initGL(gl);
		// Textures are loaded after GL state on each surface creation.
		controller.gameData.loadTextures(gl);
	}
}
