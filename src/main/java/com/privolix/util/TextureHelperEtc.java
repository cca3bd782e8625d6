package com.privolix.util;

import android.content.Context;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextureHelperEtc 
{
	private static final String TAG = "TextureHelperEtc";
	private static final int HEADER_SIZE = 16;
	
	/**
	 * Uploads a raw ETC1 .pkm file as a compressed 2D texture and returns its id, or 0 if the file
	 * is no PKM. The header is read here rather than by ETC1Util, whose checks are native.
	 */
	public static int loadTexture(Context context, int resourceId) 
	{
		final int width, height;
		final ByteBuffer blocks;
		try (DataInputStream stream = new DataInputStream(context.getResources().openRawResource(resourceId))) 
		{
			final byte[] header = new byte[HEADER_SIZE];
			stream.readFully(header);
			if (!new String(header, 0, 6, "US-ASCII").equals("PKM 10")) 
			{
				Log.w(TAG, "Resource " + resourceId + " is not a PKM file.");
				return 0;
			}
			// Big-endian shorts: the size padded to whole 4x4 blocks at bytes 8 and 10, the image's
			// own width and height at 12 and 14. Each block takes 8 bytes.
			final ByteBuffer fields = ByteBuffer.wrap(header);
			width = fields.getShort(12) & 0xFFFF;
			height = fields.getShort(14) & 0xFFFF;
			final byte[] data = new byte[(fields.getShort(8) & 0xFFFF) / 4 * ((fields.getShort(10) & 0xFFFF) / 4) * 8];
			stream.readFully(data);
			blocks = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
			blocks.put(data).position(0);
		} 
		catch (IOException e) 
		{
			Log.w(TAG, "Resource " + resourceId + " is too short for a PKM file.", e);
			return 0;
		}
		
		// ETC1 textures carry no mipmaps, so the minifying filter must not ask for them.
		final int texture = TextureHelper.createBoundTexture(GLES20.GL_LINEAR);
		GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width, height, 0, 
			blocks.capacity(), blocks);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return texture;
	}
}
