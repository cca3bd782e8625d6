/*
 * Reads vertex and fragment shader sources from raw resources, compiles each into a shader object,
 * attaches both to a new program and links it. useProgram then makes that program current. Every
 * call here needs a current GL context on the calling thread.
 */
package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.util.TextResourceReader;

public class ShaderProgram 
{
	/**
	 * Set before the subclasses' field initializers run, which look up their locations in it.
	 */
	protected final int program;
	
	protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) 
	{
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, 
			TextResourceReader.readTextFileFromResource(context, vertexShaderResourceId)));
		GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, 
			TextResourceReader.readTextFileFromResource(context, fragmentShaderResourceId)));
		GLES20.glLinkProgram(program);
	}
	
	private static int compileShader(int type, String source)
	{
		final int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
	
	public void useProgram() 
	{
		GLES20.glUseProgram(program);
	}
}
