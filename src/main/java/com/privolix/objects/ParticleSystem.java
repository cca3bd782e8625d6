/*
 * Packs particles ten floats each into one direct float buffer and draws them as GL points.
 * bindData points four attributes into that shared buffer, so it must run with the particle
 * program in use before draw.
 */
package com.privolix.objects;

import static com.privolix.saraswati_4d.Constants.BYTES_PER_FLOAT;

import android.graphics.Color;
import android.opengl.GLES20;

import com.privolix.programs.ParticleShader;
import com.privolix.util.Geometry.Point;
import com.privolix.util.Geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A ring of particles: once full, each new particle takes the place of the oldest.
 */
public class ParticleSystem 
{
	// Position, colour, direction: 3 floats each; start time: 1.
	private static final int TOTAL_COMPONENT_COUNT = 10;
	private static final int STRIDE = TOTAL_COMPONENT_COUNT * BYTES_PER_FLOAT;
	
	private final FloatBuffer particles;
	private final int maxParticleCount;
	private int currentParticleCount;
	private int nextParticle;
	
	public ParticleSystem(int maxParticleCount) 
	{
		particles = ByteBuffer.allocateDirect(maxParticleCount * STRIDE)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.maxParticleCount = maxParticleCount;
	}
	
	public void addParticle(Point position, int color, Vector direction, float particleStartTime) 
	{
		// This is the slot's start in floats: particle slot 2 begins at float 20.
		particles.position(nextParticle * TOTAL_COMPONENT_COUNT);
		particles.put(position.x).put(position.y).put(position.z);
		// Colour channels are stored as 0–1 floats: 255 becomes 1 and 51 becomes 0.2.
		particles.put(Color.red(color) / 255f).put(Color.green(color) / 255f).put(Color.blue(color) / 255f);
		particles.put(direction.x).put(direction.y).put(direction.z);
		particles.put(particleStartTime);
		
		// With capacity 2, three adds leave the count at 2 and nextParticle at 1, because the
		// third particle replaced the first in slot 0.
		currentParticleCount = Math.min(currentParticleCount + 1, maxParticleCount);
		nextParticle = (nextParticle + 1) % maxParticleCount;
	}
	
	public void bindData(ParticleShader program) 
	{
		setVertexAttribPointer(0, program.getPositionAttributeLocation(), 3);
		setVertexAttribPointer(3, program.getColorAttributeLocation(), 3);
		setVertexAttribPointer(6, program.getDirectionVectorAttributeLocation(), 3);
		setVertexAttribPointer(9, program.getParticleStartTimeAttributeLocation(), 1);
	}
	
	private void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount) 
	{
		// Moving the position to the attribute's float offset is what makes the pointer start
		// there. GL then steps STRIDE bytes to reach each next particle.
		particles.position(dataOffset);
		GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, STRIDE, particles);
		GLES20.glEnableVertexAttribArray(attributeLocation);
	}
	
	public void draw() 
	{
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);
	}
}
