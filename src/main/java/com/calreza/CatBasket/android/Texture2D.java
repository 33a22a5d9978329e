/*
 * Decodes one drawable resource and uploads it as level 0 of a new texture in the calling thread's
 * current GL context, with linear filtering, keeping the GL name in name.
 */
package com.calreza.CatBasket.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D {
	public int name;
	public float textureMatrixScale = 1.0f;

	public Texture2D(int resourceId, GL10 gl, Context context, boolean mipmap, boolean repeat) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turns off density scaling so the bitmap keeps the resource's own pixel size.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		name = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels into GL, so the bitmap is freed at once.
		bitmap.recycle();
	}
}
