package com.privolix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class TextureHelper 
{
	private static final String TAG = "TextureHelper";
	
	/**
	 * Uploads a drawable as a mipmapped 2D texture and returns its id, or 0 if it can't be decoded.
	 */
	public static int loadTexture(Context context, int resourceId) 
	{
		// Density scaling would resize the image, so it is decoded as stored.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		if (bitmap == null) 
		{
			Log.w(TAG, "Resource " + resourceId + " could not be decoded.");
			return 0;
		}
		
		final int texture = createBoundTexture(GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		bitmap.recycle();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return texture;
	}
	
	/**
	 * Makes a texture, binds it to GL_TEXTURE_2D and sets its filters.
	 */
	static int createBoundTexture(int minFilter) 
	{
		final int[] textureObjectIds = new int[1];
		GLES20.glGenTextures(1, textureObjectIds, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjectIds[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		return textureObjectIds[0];
	}
}
