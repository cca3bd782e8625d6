package com.privolix.util;

import android.opengl.Matrix;

public class MatrixHelper 
{
	/**
	 * A perspective projection with a vertical field of view, written from offset 0.
	 */
	public static void perspectiveM(float[] m, float yFovInDegrees, float aspect, float near, float far) 
	{
		Matrix.perspectiveM(m, 0, yFovInDegrees, aspect, near, far);
	}
}
