/*
 * Wraps the background shader program. It looks up one matrix uniform, one sampler and three
 * attribute locations when it is built. setUniforms loads the view-projection matrix and binds the
 * background texture as a 2D texture on unit 0.
 */
package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.saraswati_4d.R;

public class SkyboxShaderProgram extends ShaderProgram 
{
	private final int uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
    private final int uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

    private final int aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
    private final int mNormalHandle = GLES20.glGetAttribLocation(program, "a_Normal");
    private final int mTextureCoordinateHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
	
	public SkyboxShaderProgram(Context context) 
	{
		super(context, R.raw.skybox_vertex_shader, R.raw.skybox_fragment_shader);
	}
		
	/**
	 * Call after useProgram, since glUniform writes go to the program in use. matrix carries no
	 * model transform; KRenderer builds it from rotation and projection only.
	 */
	public void setUniforms(float[] matrix, int textureId)
	{
		 GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
		 
		 GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
         GLES20.glUniform1i(uTextureUnitLocation, 0);
	}
	
	public int getPositionAttributeLocation()
	{
		return aPositionLocation;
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
