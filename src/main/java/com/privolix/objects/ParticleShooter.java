/*
 * Emits particles into a ParticleSystem from one fixed point and colour, each along a randomly
 * turned and rescaled copy of a base direction. The base direction is stored once in a
 * four-element array whose fourth component stays 0. The rotation matrix and result vector are
 * scratch arrays reused on every call, so one shooter must not be used from two threads at once.
 */
package com.privolix.objects;

import android.opengl.Matrix;

import com.privolix.util.Geometry.Point;
import com.privolix.util.Geometry.Vector;

import java.util.Random;

public class ParticleShooter 
{
	private final Point position;
	private final int color;
	private final float angleVariance;
	private final float speedVariance;
	
	private final Random random = new Random();
	private final float[] rotationMatrix = new float[16];
	private final float[] directionVector = new float[4];
	private final float[] resultVector = new float[4];
	
	public ParticleShooter(Point position, Vector direction, int color, float angleVarianceInDegrees, 
		float speedVariance) 
	{
		this.position = position;
		this.color = color;
		this.angleVariance = angleVarianceInDegrees;
		this.speedVariance = speedVariance;
		
		directionVector[0] = direction.x;
		directionVector[1] = direction.y;
		directionVector[2] = direction.z;
	}
	
	/**
	 * Each particle's direction is turned up to half the angle variance either way about each
	 * axis, and its speed scaled by up to half the speed variance either way.
	 */
	public void addParticles(ParticleSystem particleSystem, float currentTime, int count) 
	{
		for (int i = 0; i < count; i++) 
		{
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, 
				(random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance);
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);
			
			// With speedVariance 1 the factor lies in [0.5, 1.5). A variance above 2 can make it
			// negative and reverse the particle.
			float speedAdjustment = 1f + (random.nextFloat() - 0.5f) * speedVariance;
			Vector direction = new Vector(resultVector[0] * speedAdjustment, resultVector[1] * speedAdjustment, 
				resultVector[2] * speedAdjustment);
			particleSystem.addParticle(position, color, direction, currentTime);
		}
	}
}
