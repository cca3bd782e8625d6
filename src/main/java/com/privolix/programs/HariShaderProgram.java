package com.privolix.programs;

import android.content.Context;

/**
 * The base of the model programs; it adds nothing to ShaderProgram yet.
 */
public class HariShaderProgram extends ShaderProgram 
{
	public HariShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) 
	{
		super(context, vertexShaderResourceId, fragmentShaderResourceId);
	}
}
