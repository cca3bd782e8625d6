/*
 * Records, as static state shared across a test run, the GL calls needed to check what was drawn:
 * texture bindings per unit, the last 4x4 uniform matrix, blend and depth-mask state, and the last
 * attribute buffer. Each glDrawArrays snapshots that state into a Draw. Each compressed upload is
 * stored under the texture bound to the active unit. Tests clear draws themselves, and uploads are
 * removed only when their texture is deleted.
 */
package com.privolix.saraswati_4d;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the GPU: records the draw calls, with the state they draw with, and the
 * compressed textures uploaded and not yet deleted.
 */
@Implements(GLES20.class)
public class ShadowGPU extends ShadowGLES20 
{
	static class Draw 
	{
		int mode, count, texture, secondTexture;
		float[] matrix;
		boolean additive, depthWrites;
	}
	
	static class Upload 
	{
		int width, height;
		byte[] blocks;
	}
	
	static final List<Draw> draws = new ArrayList<>();
	static final Map<Integer, Upload> uploads = new HashMap<>();
	/** The buffer last given to glVertexAttribPointer. */
	static Buffer attributes;
	
	/**
	 * This is indexed by unit minus GL_TEXTURE0, so only GL_TEXTURE0 and GL_TEXTURE1 may be made
	 * active.
	 */
	private static final int[] bound = new int[2];
	private static int unit;
	private static float[] matrix;
	private static boolean blend, one, depthWrites = true;
	
	@Implementation
	protected static void glActiveTexture(int texture) 
	{
		unit = texture - GLES20.GL_TEXTURE0;
	}
	
	@Implementation
	protected static void glBindTexture(int target, int texture) 
	{
		bound[unit] = texture;
	}
	
	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) 
	{
		// A fresh copy per call means a Draw keeps the matrix it captured even when the caller
		// reuses its array.
		matrix = Arrays.copyOfRange(value, offset, offset + 16);
	}
	
	@Implementation
	protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, 
		Buffer pointer) 
	{
		attributes = pointer;
	}
	
	@Implementation
	protected static void glEnable(int capability) 
	{
		// Only GL_BLEND is tracked; any other capability leaves blend unchanged.
		blend |= capability == GLES20.GL_BLEND;
	}
	
	@Implementation
	protected static void glDisable(int capability) 
	{
		blend &= capability != GLES20.GL_BLEND;
	}
	
	@Implementation
	protected static void glBlendFunc(int source, int destination) 
	{
		one = source == GLES20.GL_ONE && destination == GLES20.GL_ONE;
	}
	
	@Implementation
	protected static void glDepthMask(boolean flag) 
	{
		depthWrites = flag;
	}
	
	@Implementation
	protected static void glCompressedTexImage2D(int target, int level, int format, int width, int height, 
		int border, int imageSize, Buffer data) 
	{
		Upload upload = new Upload();
		upload.width = width;
		upload.height = height;
		upload.blocks = new byte[imageSize];
		((ByteBuffer) data).duplicate().get(upload.blocks);
		uploads.put(bound[unit], upload);
	}
	
	@Implementation
	protected static void glDeleteTextures(int n, int[] textures, int offset) 
	{
		for (int i = 0; i < n; i++) uploads.remove(textures[offset + i]);
	}
	
	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) 
	{
		Draw draw = new Draw();
		draw.mode = mode;
		draw.count = count;
		draw.texture = bound[0];
		draw.secondTexture = bound[1];
		draw.matrix = matrix;
		// A draw counts as additive only when blending is on and the last blend function was
		// GL_ONE, GL_ONE.
		draw.additive = blend && one;
		draw.depthWrites = depthWrites;
		draws.add(draw);
	}
}
