/*
 * Wraps the particle shader program by looking up its matrix, time and texture uniforms and its
 * four per-particle attribute locations once, when the object is built. setUniforms must run while
 * this program is in use. It takes the combined view-projection matrix, the current time and the
 * texture that each particle is drawn with. The getters give the attribute slots that the particle
 * data is bound to.
 */
package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.saraswati_4d.R;

public class ParticleShader extends ShaderProgram 
{

    private final int uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
    private final int uTimeLocation = GLES20.glGetUniformLocation(program, "u_Time");
    private final int uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

    private final int aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
    private final int aColorLocation = GLES20.glGetAttribLocation(program, "a_Color");
    private final int aDirectionVectorLocation = GLES20.glGetAttribLocation(program, 
        "a_DirectionVector");
    private final int aParticleStartTimeLocation = GLES20.glGetAttribLocation(program, 
        "a_ParticleStartTime");
	    
	public ParticleShader(Context context) 
	{
		super(context, R.raw.particle_vertex, R.raw.particle_fragment);
	}
	
	/**
	 * KRenderer passes elapsedTime in seconds since surface creation, the same clock it uses when
	 * adding particles, so the shader can compare the two values directly.
	 */
	public void setUniforms(float[] matrix, float elapsedTime, int textureId) 
	{
        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

        // Pass in the elapsed time.
        GLES20.glUniform1f(uTimeLocation, elapsedTime);
        
        // The particle texture uses unit 0, so it replaces any model texture bound there earlier
        // in the frame.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    public int getPositionAttributeLocation() 
    {
        return aPositionLocation;
    }
    
    public int getColorAttributeLocation() 
    {
        return aColorLocation;
    }

    public int getDirectionVectorAttributeLocation()
    {
        return aDirectionVectorLocation;
    }

    public int getParticleStartTimeAttributeLocation() 
    {
        return aParticleStartTimeLocation;
    }
}
