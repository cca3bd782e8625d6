/*
 * Two immutable three-float value types: Point for positions and Vector for directions, used this
 * way by the particle code.
 */
package com.privolix.util;

public class Geometry 
{
	public static class Point 
	{
		public final float x, y, z;
		
		public Point(float x, float y, float z) 
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}
	
	public static class Vector 
	{
		public final float x, y, z;
		
		public Vector(float x, float y, float z) 
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}
}
