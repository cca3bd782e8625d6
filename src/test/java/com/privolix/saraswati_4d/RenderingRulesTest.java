/*
 * Robolectric tests, with ShadowGPU standing in for GLES20, of two rendering rules. A full
 * ParticleSystem overwrites its oldest slot. TextureHelperEtc hands GL the PKM image size and
 * block bytes, and returns 0 for a resource that is not a PKM file.
 */
package com.privolix.saraswati_4d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.privolix.objects.ParticleSystem;
import com.privolix.programs.ParticleShader;
import com.privolix.util.Geometry.Point;
import com.privolix.util.Geometry.Vector;
import com.privolix.util.TextureHelperEtc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGPU.class)
public class RenderingRulesTest 
{
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Test
	public void fullParticleSystemOverwritesItsOldestParticle() 
	{
		ParticleSystem particleSystem = new ParticleSystem(2);
		for (int time = 1; time <= 3; time++) 
		{
			particleSystem.addParticle(new Point(time, 0f, 0f), Color.rgb(255, 0, 51), new Vector(0f, -1f, 0f), time);
		}
		particleSystem.bindData(new ParticleShader(context));
		ShadowGPU.draws.clear();
		particleSystem.draw();
		
		// Ten floats a particle: position, colour, direction, start time.
		float[] stored = new float[20];
		((FloatBuffer) ShadowGPU.attributes).position(0).get(stored);
		// Three adds into two slots: particle 3 overwrote slot 0 and particle 2 kept slot 1. The
		// blue channel of 51 is stored as 0.2.
		assertArrayEquals(new float[] {3, 0, 0, 1, 0, 0.2f, 0, -1, 0, 3, 2, 0, 0, 1, 0, 0.2f, 0, -1, 0, 2}, 
			stored, 1e-6f);
		assertEquals(2, ShadowGPU.draws.get(0).count);
	}
	
	@Test
	public void etcTextureHandsGlThePkmSizeAndBlocksAndRefusesOtherFiles() 
	{
		int texture = TextureHelperEtc.loadTexture(context, R.raw.g2);
		ShadowGPU.Upload upload = ShadowGPU.uploads.get(texture);
		assertEquals(8, upload.width);
		assertEquals(8, upload.height);
		// An 8x8 image is 2x2 blocks of 8 bytes each, which gives 32 bytes.
		assertEquals(32, upload.blocks.length);
		
		// The talent resource holds mesh text, so loadTexture refuses it and returns 0.
		assertEquals(0, TextureHelperEtc.loadTexture(context, R.raw.talent));
	}
}
