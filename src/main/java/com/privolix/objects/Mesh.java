/*
 * Parses a raw text resource of whitespace-separated floats into a direct, native-order float
 * buffer, then feeds it to GL as a triangle list. The constructor fills the buffer. A bindData
 * overload must run, with its program in use, before draw, because draw takes its vertices from
 * the attribute pointers set there.
 */
package com.privolix.objects;

import static com.privolix.saraswati_4d.Constants.BYTES_PER_FLOAT;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.programs.NarasimhaShaderProgram;
import com.privolix.programs.SkyboxShaderProgram;
import com.privolix.util.TextResourceReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A triangle list read from a raw text resource: x y z, nx ny nz, s t for each vertex.
 */
public class Mesh 
{
	private static final int STRIDE = 8 * BYTES_PER_FLOAT;
	
	private final FloatBuffer vertexData;
	private final int vertexCount;
	
	protected Mesh(Context context, int resourceId) 
	{
		// trim stops leading whitespace from yielding an empty first token, which Float.parseFloat
		// would reject with a NumberFormatException.
		String[] values = TextResourceReader.readTextFileFromResource(context, resourceId).trim().split("\\s+");
		vertexData = ByteBuffer.allocateDirect(values.length * BYTES_PER_FLOAT)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (String value : values) 
		{
			vertexData.put(Float.parseFloat(value));
		}
		// Integer division drops a trailing partial vertex: 50 values give 6 vertices, and the
		// last 2 floats are never drawn.
		vertexCount = values.length / 8;
	}
	
	public void bindData(NarasimhaShaderProgram program) 
	{
		bindData(program.getPositionAttributeLocation(), program.getNormalAttributeLocation(), 
			program.getTextureCoordinateAttributeLocation());
	}
	
	public void bindData(SkyboxShaderProgram program) 
	{
		bindData(program.getPositionAttributeLocation(), program.getNormalAttributeLocation(), 
			program.getTextureCoordinateAttributeLocation());
	}
	
	private void bindData(int positionLocation, int normalLocation, int textureCoordinatesLocation) 
	{
		setVertexAttribPointer(0, positionLocation, 3);
		setVertexAttribPointer(3, normalLocation, 3);
		setVertexAttribPointer(6, textureCoordinatesLocation, 2);
	}
	
	private void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount) 
	{
		// A name the linked shader lacks has location -1, and there is nothing to feed.
		if (attributeLocation < 0) 
		{
			return;
		}
		// The pointer starts at the buffer's position, so the float offset picks the attribute
		// within the first vertex: 0 for position, 3 for normal and 6 for texture coordinates.
		vertexData.position(dataOffset);
		GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, STRIDE, vertexData);
		GLES20.glEnableVertexAttribArray(attributeLocation);
	}
	
	public void draw() 
	{
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}
}
