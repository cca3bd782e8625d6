/*
 * Wraps the shader program used for the textured models. The field initializers run after the
 * superclass constructor returns, so they look up each uniform and attribute location once, on the
 * program that constructor set. The setters write an MVP or model-view matrix, or bind a texture
 * to unit 0 or 1 and point the matching sampler at it. The getters hand attribute locations to
 * callers that bind vertex data. The uniform setters only reach the program currently in use, so
 * callers switch to it first, as KRenderer does with useProgram before setUniforms.
 */
package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.saraswati_4d.R;

public class NarasimhaShaderProgram extends HariShaderProgram
{   
    /**
     * Any name the linked shaders do not keep active yields -1, and GL silently ignores uniform
     * writes to location -1.
     */
    private final int uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
	private final int mMVPMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
	private final int mMVMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVMatrix");
    private final int mLightPosHandle = GLES20.glGetUniformLocation(program, "u_LightPos");
    private final int mLightRimPosHandle = GLES20.glGetUniformLocation(program, "u_LightPosRim");	
    private final int mLightColorAHandle = GLES20.glGetUniformLocation(program, "u_LightColorA");
    
    private final int mPositionHandle = GLES20.glGetAttribLocation(program, "a_Position");
    private final int mNormalHandle = GLES20.glGetAttribLocation(program, "a_Normal");
    private final int mTextureCoordinateHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
    
    private final int mTextureUniformHandle = GLES20.glGetUniformLocation(program, "u_Texture");
    private final int mOcclusionUniformHandle = GLES20.glGetUniformLocation(program, "u_Occlusion");
    private final int mKTextureUniformHandle = GLES20.glGetUniformLocation(program, "k_Texture");
	
	public NarasimhaShaderProgram(Context context) 
	{
		// Both ids name raw resources holding the vertex and fragment shader source, handed to the
		// superclass to build the program.
		super(context, R.raw.jaganath_vertex_shader_nrm, R.raw.jaganath_fragment_shader_nrm);
	}
		
	/**
	 * Writes u_MVMatrix as one column-major 4x4 matrix (transpose must be false in GLES 2.0).
	 */
	public void setModelViewMatrix(float[] matrix)
	{		
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, matrix, 0);
	}
	
	public void setUniforms(float[] matrix)
	{		
		 // Expects the full projection * view * model product; KRenderer builds it into mMVPMatrix
		 // before each call.
		 GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, matrix, 0);
	}
	
	public void setColorTexture(int textureId)
	{
        // The colour map goes on unit 0 and the occlusion map on unit 1, so both stay bound for
        // the same draw call.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mKTextureUniformHandle, 0);
	}
	
	public void setOcclusion(int textureId)
	{
		// Binding to unit 1 changes the active unit, so a later bind meant for unit 0 must select
		// GL_TEXTURE0 again, as setColorTexture does.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	    GLES20.glUniform1i(mOcclusionUniformHandle, 1);
	}	
	
	public int getPositionAttributeLocation()
	{
		return mPositionHandle;
	}
	
	public int getNormalAttributeLocation()
    {
        return mNormalHandle;
    }
	
	public int getTextureCoordinateAttributeLocation()
    {
        return mTextureCoordinateHandle;
    }
}
