/*
 * Renders the scene on the GL thread. onSurfaceCreated builds the shader programs, meshes,
 * textures, fixed camera matrices and the particle shooter. onSurfaceChanged sets the viewport,
 * rebuilds every projection for the new aspect ratio, rereads the preferences and reloads the
 * background texture. onDrawFrame draws the skybox, then the model set chosen by the anim
 * preference, then, if enabled, the particles. handleTouchDrag accumulates into xRotation, which
 * each draw method applies about the Y axis. The scratch matrices are rebuilt from identity by
 * every draw method, so none carries a value between calls.
 */
package com.privolix.saraswati_4d;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.privolix.objects.Large;
import com.privolix.objects.ParticleShooter;
import com.privolix.objects.ParticleSystem;
import com.privolix.objects.Skybox;
import com.privolix.objects.StageGold;
import com.privolix.objects.StageGreen;
import com.privolix.objects.Talent;
import com.privolix.objects.TalentForStage;
import com.privolix.programs.NarasimhaShaderProgram;
import com.privolix.programs.ParticleShader;
import com.privolix.programs.SkyboxShaderProgram;
import com.privolix.util.Geometry;
import com.privolix.util.MatrixHelper;
import com.privolix.util.TextureHelper;
import com.privolix.util.TextureHelperEtc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KRenderer implements GLSurfaceView.Renderer 
{	
	private final Context context;
	
	/**
	 * One projection per scene part, each with its own field of view and far plane; all are
	 * recomputed in onSurfaceChanged.
	 */
	private final float[] projectionMatrixCircle = new float[16];
	private final float[] projectionMatrixLarge = new float[16];
	private final float[] projectionMatrixStage = new float[16];
	private final float[] projectionMatrixGrass = new float[16];
	private final float[] projectionMatrixSkyBox = new float[16];
	private final float[] projectionMatrixParticle = new float[16];
	/**
	 * Shared by drawSkybox and drawParticle, each of which resets them before use.
	 */
	private final float[] viewMatrix = new float[16];		
	private final float[] viewProjectionMatrix = new float[16];
	private final float[] mModelMatrix = new float[16];
	/**
	 * Fixed cameras set once per surface: each looks straight along -Z from a point on +Z at the
	 * same height it aims at, so the view stays level.
	 */
	private final float[] mViewMatrixCircle = new float[16];
	private final float[] mViewMatrixStage = new float[16];
	private final float[] mViewMatrixLarge = new float[16];
	private final float[] mMVPMatrix = new float[16];

	/**
	 * Accumulated drag angle in degrees about Y, with no wrap or limit.
	 */
	private float xRotation;
	
	private SkyboxShaderProgram skyboxProgram;
	private Skybox skybox;
	private int skyboxTexture;
	
	private NarasimhaShaderProgram jagganathProgram;
	private Talent talent;
		
	private Large large;
	private StageGreen stageGreen;
	private StageGold stageGold;
	private TalentForStage talentForStage;
	/**
	 * GL texture names; each model pairs a colour map for unit 0 with an alpha map sent to the
	 * occlusion sampler on unit 1.
	 */
	private int talentColor;
	private int talentAlpha;
	private int stageGreenColor;
	private int stageGreenAlpha;
	private int stageGoldColor;
	private int stageGoldAlpha;
					
	private ParticleShader particleProgram;
    private ParticleSystem particleSystem;
    /**
     * Reference point in nanoseconds for the particle clock.
     */
    private long globalStartTime;
    
    private int texture;
    private ParticleShooter particleShooter;
    
    /**
     * Keys into the default shared preferences; bg and anim hold numbers stored as strings.
     */
    private static final String TAG = "Narasimha";
    private static final String BACKGROUND = "bg";
    private static final String ANIMATION = "anim";
    private static final String ROTATE = "rotate";
    private static final String PARTICLE = "particle";
    
    private int bgOption;
    private int animOption;
    private boolean rotate;
    private boolean particle;
	
	public KRenderer(Context context) 
	{
		this.context = context;
	}
	
	public void handleTouchDrag(float deltaX, float deltaY) 
	{		
		// Only horizontal drag counts: a deltaX of 160 adds 10 degrees, and deltaY is ignored.
		xRotation += deltaX / 16f;
	}	
	
	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) 
	{
		// Transparent black clear colour with depth testing, so the models hide whatever lies
		// behind them, including the skybox drawn first.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);	
		
		skyboxProgram = new SkyboxShaderProgram(context);
		skybox = new Skybox(context);		
		jagganathProgram = new NarasimhaShaderProgram(context);
		talent = new Talent(context);
		large = new Large(context);
		talentForStage = new TalentForStage(context);
		stageGreen = new StageGreen(context);
		stageGold = new StageGold(context);
		particleProgram = new ParticleShader(context);
        particleSystem = new ParticleSystem(3000);        
        globalStartTime = System.nanoTime();
        
        // Zero makes the first glDeleteTextures in onSurfaceChanged a no-op, because GL ignores
        // texture name 0.
        skyboxTexture = 0;
        talentColor = TextureHelperEtc.loadTexture(context, R.raw.collage05);               
        talentAlpha = TextureHelperEtc.loadTexture(context, R.raw.collage05_alpha);
        stageGreenColor = TextureHelperEtc.loadTexture(context, R.raw.tree06);
        stageGreenAlpha = TextureHelperEtc.loadTexture(context, R.raw.tree06_alpha);
        stageGoldColor = TextureHelperEtc.loadTexture(context, R.raw.gold);
        stageGoldAlpha = TextureHelperEtc.loadTexture(context, R.raw.gold_alpha);
        // The particle sprite comes from a drawable through a different loader than the
        // raw-resource model textures.
        texture = TextureHelper.loadTexture(context, R.drawable.red_flower);
        
        // Eye heights 4.8, 4.2 and 2.4 at distances 38, 46 and 34 frame the circle, stage and
        // large sets.
        Matrix.setLookAtM(mViewMatrixCircle, 0, 0, 4.8f, 38f, 0, 4.8f, 0, 0, 1, 0);
        Matrix.setLookAtM(mViewMatrixStage, 0, 0, 4.2f, 46f, 0, 4.2f, 0, 0, 1, 0);
        Matrix.setLookAtM(mViewMatrixLarge, 0, 0, 2.4f, 34f, 0, 2.4f, 0, 0, 1, 0);
        
        Geometry.Vector particleDirection = new Geometry.Vector(0f, -0.5f, 0f);
        // Emits white particles from the origin, heading down along -0.5 on Y.
        particleShooter = new ParticleShooter(
        		new Geometry.Point(0f, 0f, 0f), particleDirection, Color.WHITE, 30f, 1f);
	}
	
	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) 
	{
		// Every projection is rebuilt here because the aspect ratio changes with the surface size,
		// e.g. 1080x1920 gives 0.5625.
		GLES20.glViewport(0, 0, width, height);
		
        MatrixHelper.perspectiveM(projectionMatrixCircle, 38, (float) width / (float) height, 1f, 150f);
        // A 12° view with far plane 35 and the camera at z 34 keeps depth down to about z -1 on
        // the axis, enough to cover a model centred on the origin.
        MatrixHelper.perspectiveM(projectionMatrixLarge, 12, (float) width / (float) height, 1f, 35f);
        MatrixHelper.perspectiveM(projectionMatrixStage, 35, (float) width / (float) height, 1f, 150f);
        MatrixHelper.perspectiveM(projectionMatrixGrass, 30, (float) width / (float) height, 1f, 150f);
        MatrixHelper.perspectiveM(projectionMatrixParticle, 25, (float) width / (float) height, 1f, 100f);
        MatrixHelper.perspectiveM(projectionMatrixSkyBox, 80, (float) width / (float) height, 1f, 150f);
        
        // Preferences are read only here, so a change shows when the surface is recreated or
        // resized; a stored string that is not a number makes parseInt throw.
        bgOption = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(BACKGROUND, "0"));
        animOption = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(ANIMATION, "0"));
        rotate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ROTATE, true);
        particle = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PARTICLE, true);
        
		// Option 0 and any unknown value use the sea background. Option 3 narrows the skybox field
		// of view to 50°. The skybox texture loaded for the last surface is freed first.
		GLES20.glDeleteTextures(1, new int[] {skyboxTexture}, 0);
		switch(bgOption) 
        {
        	default:
        		skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.sea);
        		break;
        	case 1:
        		skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.diwali);
        		break;
        	case 2:
        		skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.bokeh);
        		break;
        	case 3:
        		skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.g2);
        		MatrixHelper.perspectiveM(projectionMatrixSkyBox, 50, (float) width / (float) height, 1f, 150f);
        		break;        		
        	case 4:
        		skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h1);
        		break;
        }
        // Animation 2 overrides whatever background was chosen: the texture just loaded is freed
        // and g2 is loaded with the 50° skybox view, as background 3 does.
        if(animOption == 2)
        {
        	GLES20.glDeleteTextures(1, new int[] {skyboxTexture}, 0);
        	skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.g2);
    		MatrixHelper.perspectiveM(projectionMatrixSkyBox, 50, (float) width / (float) height, 1f, 150f);
        }
	}
	
	@Override
	public void onDrawFrame(GL10 glUnused) 
	{
		// Depth must be cleared each frame, or last frame's depths would hide the new geometry.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		drawSkybox();
		
		// Options 2 and 3 draw the stage, then an extra layer; 0 and any unknown value draw the
		// circle set.
		switch(animOption) 
        {        	
        	case 1:
        		drawLarge();
        		break;
        	case 2:
        		drawStage();
        		drawJungle();
        		break;
        	case 3:
        		drawStage();
        		drawGold();
        		break;
        	default:
        		drawCircle();
        		break;
        }
		// Last, because particles turn off depth writes and add their colour; opaque geometry
		// already in the depth buffer still hides particles behind it.
		if(particle) drawParticle();
	}
	
	/**
	 * Model = rotate(xRotation) then the time-driven spin, both about Y; the result goes through
	 * the circle camera and projection.
	 */
	private void drawCircle()
	{
	    Matrix.setIdentityM(mModelMatrix, 0);
	    
	    Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
	    
	    if(rotate)
	    {
			// The remainder stays below 100000, so the int cast is exact and the model turns once
			// every 100 s; 25000 ms into a cycle gives -90°.
			int time = (int)(SystemClock.uptimeMillis() % 100000L);        	
			float angleInDegrees = (-360.0f / 100000.0f) * time;
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
	    }

	    // Set the ModelViewProjection matrix in the shader.
	    Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixCircle, 0, mModelMatrix, 0);	
		// The program must be in use before setUniforms and the texture setters, which write to
		// the current program.
		jagganathProgram.useProgram();
		
		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixCircle, 0, mMVPMatrix, 0);
		jagganathProgram.setUniforms(mMVPMatrix);
		jagganathProgram.setColorTexture(talentColor);
		jagganathProgram.setOcclusion(talentAlpha);
		
		// bindData wires the mesh's vertex arrays to this program's attribute locations before the
		// draw.
		talent.bindData(jagganathProgram);
		talent.draw();
	}
	
	/**
	 * Same steps as drawCircle, but with the large camera and its narrow 12° projection, applied
	 * to the large mesh.
	 */
	private void drawLarge()
	{
	    Matrix.setIdentityM(mModelMatrix, 0);
	    Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f); 
	    
	    if(rotate)
	    {
			int time = (int)(SystemClock.uptimeMillis() % 100000L);        	
			float angleInDegrees = (-360.0f / 100000.0f) * time;
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
	    }

	    // Set the ModelViewProjection matrix in the shader.
	    Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixLarge, 0, mModelMatrix, 0);	
		jagganathProgram.useProgram();
		
		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixLarge, 0, mMVPMatrix, 0); 
		jagganathProgram.setUniforms(mMVPMatrix);
		jagganathProgram.setColorTexture(talentColor);
		jagganathProgram.setOcclusion(talentAlpha);
		
		large.bindData(jagganathProgram);
		large.draw();
	}
	
	/**
	 * Turns once every 120 s: 30000 ms into a cycle gives -90°.
	 */
	private void drawStage()
	{
	    Matrix.setIdentityM(mModelMatrix, 0);
        
	    Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f); 

	    if(rotate)
	    {
			int time = (int)(SystemClock.uptimeMillis() % 120000L);   	
			float angleInDegrees = (-360.0f / 120000.0f) * time;
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
	    }

	    // Set the ModelViewProjection matrix in the shader.
	    Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixStage, 0, mModelMatrix, 0);	
		jagganathProgram.useProgram();
		
		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixStage, 0, mMVPMatrix, 0); 
		jagganathProgram.setUniforms(mMVPMatrix);
		jagganathProgram.setColorTexture(talentColor);
		jagganathProgram.setOcclusion(talentAlpha);
		
		talentForStage.bindData(jagganathProgram);
		talentForStage.draw();		
	}
	
	/**
	 * Uses the same transform and camera as drawStage, so the gold layer turns in step with the
	 * stage; only its mesh and textures differ.
	 */
	private void drawGold()
	{
	    Matrix.setIdentityM(mModelMatrix, 0);
        
	    Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f); 
	    
		if(rotate)
	    {
			int time = (int)(SystemClock.uptimeMillis() % 120000L);   	
			float angleInDegrees = (-360.0f / 120000.0f) * time;
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
	    }

	    // Set the ModelViewProjection matrix in the shader.
	    Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixStage, 0, mModelMatrix, 0);	
		jagganathProgram.useProgram();
		
		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixStage, 0, mMVPMatrix, 0); 
		jagganathProgram.setUniforms(mMVPMatrix);
		jagganathProgram.setColorTexture(stageGoldColor);
		jagganathProgram.setOcclusion(stageGoldAlpha);
		
		stageGold.bindData(jagganathProgram);
		stageGold.draw();
	}
	
	/**
	 * Stage camera with the 30° grass projection instead of 35°, so this layer looks slightly
	 * larger than the stage around it.
	 */
	private void drawJungle()
	{
	    Matrix.setIdentityM(mModelMatrix, 0);        
        
	    Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f); 

	    if(rotate)
	    {
			int time = (int)(SystemClock.uptimeMillis() % 120000L);   	
			float angleInDegrees = (-360.0f / 120000.0f) * time;
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
	    }

	    // Set the ModelViewProjection matrix in the shader.
	    Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixStage, 0, mModelMatrix, 0);	
		jagganathProgram.useProgram();
		
		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixGrass, 0, mMVPMatrix, 0); 
		jagganathProgram.setUniforms(mMVPMatrix);
		jagganathProgram.setColorTexture(stageGreenColor);
		jagganathProgram.setOcclusion(stageGreenAlpha);
		
		stageGreen.bindData(jagganathProgram);
		stageGreen.draw();
	}
		
	/**
	 * View has rotation only, with no translation, so the camera stays at the centre of the skybox
	 * whichever way it turns.
	 */
	private void drawSkybox() 
	{
		// Set up the view matrix		
		Matrix.setIdentityM(viewMatrix, 0);
		// Turns half as far as the models for the same drag, and the opposite way.
		Matrix.rotateM(viewMatrix, 0, -xRotation/2, 0f, 1f, 0f);
	    
	    if(rotate)
	    {
			int time = (int)(SystemClock.uptimeMillis() % 120000L);
			// Same 120 s period as the stage, but with a positive sign, opposite to the models'
			// spin.
			float angleInDegrees = (360.0f / 120000.0f) * time;
			Matrix.rotateM(viewMatrix, 0, angleInDegrees, 0f, 1f, 0f);
	    }

		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixSkyBox, 0, viewMatrix, 0);
		
		skyboxProgram.useProgram();
		skyboxProgram.setUniforms(viewProjectionMatrix, skyboxTexture);
		skybox.bindData(skyboxProgram);
		skybox.draw();
	}	
	
	private void drawParticle()
	{
		Matrix.setIdentityM(viewMatrix, 0);
		// Moves the scene 10 units up and 1 toward the viewer, so particles emitted at the origin
		// appear up from the centre of the frame.
		Matrix.translateM(viewMatrix, 0, 0f, 10f, 1f);

		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixParticle, 0, 
			viewMatrix, 0);

		// Seconds as a float, e.g. 2.5e9 ns elapsed gives 2.5.
		float currentTime = (System.nanoTime() - globalStartTime) / 1000000000.0f;
		particleShooter.addParticles(particleSystem, currentTime, 1);

		// Depth writes are off so particles do not hide one another. GL_ONE, GL_ONE adds their
		// colours, so overlaps brighten.
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

		particleProgram.useProgram();
		particleProgram.setUniforms(viewProjectionMatrix, currentTime, texture);
		particleSystem.bindData(particleProgram);
		particleSystem.draw();
		
		// Restored because the next frame's skybox and models need depth writes and opaque output.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(true);
	}
}
