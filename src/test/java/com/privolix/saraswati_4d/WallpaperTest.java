/*
 * Drives the wallpaper end to end under Robolectric and checks the draw calls each frame records.
 * ShadowGLThread stands in for GL's thread and ShadowGPU for GLES20. Tests write preferences
 * straight to the default shared preferences, then give the renderer a new surface size, because
 * the renderer reads the preferences when its surface changes. Textures are compared by their
 * uploaded block bytes. Matrices are compared with ones rebuilt here from the expected field of
 * view, far plane and eye.
 */
package com.privolix.saraswati_4d;

import static com.privolix.saraswati_4d.WallpaperExample.drawFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLThread.class, ShadowGPU.class})
public class WallpaperTest 
{
	private final Context context = RuntimeEnvironment.getApplication();
	private WallpaperService.Engine engine;
	private ShadowGLThread gl;
	
	private void showWallpaper() 
	{
		engine = WallpaperExample.showWallpaper();
		gl = ShadowGLThread.last;
	}
	
	private void set(String key, String value) 
	{
		// commit writes synchronously, so the value is in place before the next onSurfaceChanged
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
	
	private void set(String key, boolean value) 
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
	
	/** Asserts that the texture was uploaded from the raw .pkm resource's blocks. */
	private void assertTexture(int resourceId, int texture) throws IOException 
	{
		// This reads the 16-byte PKM header plus 32 block bytes, so the check only matches
		// textures whose block data is exactly 32 bytes.
		byte[] file = new byte[48];
		new DataInputStream(context.getResources().openRawResource(resourceId)).readFully(file);
		assertArrayEquals(Arrays.copyOfRange(file, 16, 48), ShadowGPU.uploads.get(texture).blocks);
	}
	
	/** The projection times the view of a camera looking level along -Z at the given height. */
	private static float[] camera(float fov, float far, float eyeY, float eyeZ) 
	{
		float[] projection = new float[16], view = new float[16], product = new float[16];
		// Aspect 1080/1920 and near plane 1 match the surface showWallpaper gives the renderer.
		Matrix.perspectiveM(projection, 0, fov, 1080f / 1920, 1f, far);
		Matrix.setLookAtM(view, 0, 0, eyeY, eyeZ, 0, eyeY, 0, 0, 1, 0);
		Matrix.multiplyMM(product, 0, projection, 0, view, 0);
		return product;
	}
	
	private static float[] skyboxProjection(float fov) 
	{
		float[] projection = new float[16];
		// The far plane is fixed at 150 and no view matrix is applied, because with rotation off
		// and no drag the skybox matrix is expected to be the projection alone.
		Matrix.perspectiveM(projection, 0, fov, 1080f / 1920, 1f, 150f);
		return projection;
	}
	
	private static float[] turnedY(float[] matrix, float degrees) 
	{
		float[] turned = matrix.clone();
		// rotateM multiplies on the right, so the turn happens in model space before the existing
		// transform. The tests expect each frame's change to be exactly such a turn about Y.
		Matrix.rotateM(turned, 0, degrees, 0f, 1f, 0f);
		return turned;
	}
	
	private void assertModel(ShadowGPU.Draw draw, int colour, int alpha, float[] camera) throws IOException 
	{
		assertTexture(colour, draw.texture);
		assertTexture(alpha, draw.secondTexture);
		assertArrayEquals(camera, draw.matrix, 1e-5f);
	}
	
	@Test
	public void wallpaperDrawsSkyboxSceneAndParticlesWhileShownAndStopsWhenDestroyed() throws IOException 
	{
		showWallpaper();
		List<ShadowGPU.Draw> draws = drawFrame();
		
		// The order is skybox, scene model, then particles; the skybox's 36 vertices make 12
		// triangles.
		assertEquals(3, draws.size());
		assertEquals(36, draws.get(0).count);
		assertTexture(R.raw.sea, draws.get(0).texture);
		assertEquals(GLES20.GL_TRIANGLES, draws.get(1).mode);
		assertTexture(R.raw.collage05, draws.get(1).texture);
		assertEquals(GLES20.GL_POINTS, draws.get(2).mode);
		
		engine.onVisibilityChanged(false);
		assertTrue(gl.paused);
		engine.onVisibilityChanged(true);
		assertFalse(gl.paused);
		engine.onDestroy();
		assertTrue(gl.ended);
	}
	
	@Test
	public void backgroundPicksSkyboxTextureAndFieldOfView() throws IOException 
	{
		set("rotate", false);
		set("bg", "3");
		showWallpaper();
		ShadowGPU.Draw skybox = drawFrame().get(0);
		
		// Background 3 selects the g2 texture and a 50° field of view.
		assertTexture(R.raw.g2, skybox.texture);
		assertArrayEquals(skyboxProjection(50), skybox.matrix, 1e-5f);
	}
	
	@Test
	public void sceneRulesFallBackToSeaAndCircleAndStageForcesG2() throws IOException 
	{
		set("rotate", false);
		set("bg", "9");
		set("anim", "7");
		showWallpaper();
		List<ShadowGPU.Draw> draws = drawFrame();
		// The out-of-range options 9 and 7 fall back to the sea background at 80° and to the
		// circle scene's model and camera.
		assertTexture(R.raw.sea, draws.get(0).texture);
		assertArrayEquals(skyboxProjection(80), draws.get(0).matrix, 1e-5f);
		assertModel(draws.get(1), R.raw.collage05, R.raw.collage05_alpha, camera(38, 150, 4.8f, 38));
		
		set("bg", "1");
		set("anim", "2");
		// The surface change must leave as many compressed textures live as before.
		int textures = ShadowGPU.uploads.size();
		gl.renderer.onSurfaceChanged(null, 1080, 1920);
		assertEquals(textures, ShadowGPU.uploads.size());
		draws = drawFrame();
		// Scene 2 is the stage, so g2 is drawn even though background 1 was chosen.
		assertTexture(R.raw.g2, draws.get(0).texture);
		assertArrayEquals(skyboxProjection(50), draws.get(0).matrix, 1e-5f);
	}
	
	@Test
	public void sceneOptionPicksModelsWithTheirTexturesAndCameras() throws IOException 
	{
		set("rotate", false);
		set("anim", "1");
		showWallpaper();
		List<ShadowGPU.Draw> draws = drawFrame();
		// Scene 1 draws a single model between skybox and particles. Scene 2 draws two, and the
		// second uses the tree textures.
		assertEquals(3, draws.size());
		assertModel(draws.get(1), R.raw.collage05, R.raw.collage05_alpha, camera(12, 35, 2.4f, 34));
		
		set("anim", "2");
		gl.renderer.onSurfaceChanged(null, 1080, 1920);
		draws = drawFrame();
		assertEquals(4, draws.size());
		assertModel(draws.get(1), R.raw.collage05, R.raw.collage05_alpha, camera(35, 150, 4.2f, 46));
		// Both stage models share one eye but use different fields of view, 35° and 30°.
		assertModel(draws.get(2), R.raw.tree06, R.raw.tree06_alpha, camera(30, 150, 4.2f, 46));
		
		set("anim", "3");
		gl.renderer.onSurfaceChanged(null, 1080, 1920);
		draws = drawFrame();
		assertModel(draws.get(2), R.raw.gold, R.raw.gold_alpha, camera(35, 150, 4.2f, 46));
	}
	
	@Test
	public void rotateSpinsModelAndSkyboxWithTimeAndOffHoldsThemStill() 
	{
		showWallpaper();
		List<ShadowGPU.Draw> before = drawFrame();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		List<ShadowGPU.Draw> after = drawFrame();
		// The circle turns -3.6° a second, the skybox +3° a second.
		assertArrayEquals(turnedY(before.get(1).matrix, -3.6f), after.get(1).matrix, 1e-4f);
		assertArrayEquals(turnedY(before.get(0).matrix, 3f), after.get(0).matrix, 1e-4f);
		
		set("rotate", false);
		gl.renderer.onSurfaceChanged(null, 1080, 1920);
		before = drawFrame();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		after = drawFrame();
		// The tolerance is zero: with rotation off, elapsed time alone must not change either
		// matrix at all.
		assertArrayEquals(before.get(1).matrix, after.get(1).matrix, 0f);
		assertArrayEquals(before.get(0).matrix, after.get(0).matrix, 0f);
	}
	
	@Test
	public void particlesAreAddedEachFrameAndDrawnAdditivelyUnlessTurnedOff() 
	{
		showWallpaper();
		drawFrame();
		// After two frames the points draw covers 2 particles.
		ShadowGPU.Draw particles = drawFrame().get(2);
		assertEquals(GLES20.GL_POINTS, particles.mode);
		assertEquals(2, particles.count);
		assertTrue(particles.additive);
		assertFalse(particles.depthWrites);
		
		set("particle", false);
		gl.renderer.onSurfaceChanged(null, 1080, 1920);
		List<ShadowGPU.Draw> draws = drawFrame();
		assertEquals(2, draws.size());
		assertEquals(GLES20.GL_TRIANGLES, draws.get(1).mode);
		// Depth writes are back on for the model draw, even though earlier frames turned them off
		// for particles.
		assertTrue(draws.get(1).depthWrites);
	}
	
	@Test
	public void dragTurnsModelAndSkyboxHalfAsFarTheOtherWay() 
	{
		set("rotate", false);
		showWallpaper();
		List<ShadowGPU.Draw> before = drawFrame();
		
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		// ACTION_DOWN only sets the start point; each move then reports 80 px in x.
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 180, 520, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 260, 480, 0));
		List<ShadowGPU.Draw> after = drawFrame();
		
		// 160 px in all: the model turns 10°, the skybox -5°.
		assertArrayEquals(turnedY(before.get(1).matrix, 10f), after.get(1).matrix, 1e-4f);
		assertArrayEquals(turnedY(before.get(0).matrix, -5f), after.get(0).matrix, 1e-4f);
	}
	
	@Test
	public void settingsScreenValuesReachRendererWhenShownAgain() throws IOException 
	{
		showWallpaper();
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		((ListPreference) settings.findPreference("bg")).setValue("2");
		((ListPreference) settings.findPreference("anim")).setValue("3");
		((CheckBoxPreference) settings.findPreference("rotate")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("particle")).setChecked(false);
		
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		gl.renderer.onSurfaceChanged(null, 1080, 1920);
		List<ShadowGPU.Draw> draws = drawFrame();
		
		// With particles off there are three draws: skybox, then the two stage models, with gold
		// second; background 2 selects bokeh.
		assertEquals(3, draws.size());
		assertTexture(R.raw.bokeh, draws.get(0).texture);
		assertModel(draws.get(2), R.raw.gold, R.raw.gold_alpha, camera(35, 150, 4.2f, 46));
	}
	
	@Test
	public void floatingActivityOpensFromLauncherWithoutTitle() 
	{
		// The launcher intent is limited to this package, so the assertion checks that
		// FloatingActivity is the activity resolved for MAIN with the launcher category.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(context.getPackageName());
		assertEquals(FloatingActivity.class.getName(), 
			context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		
		FloatingActivity activity = Robolectric.setupActivity(FloatingActivity.class);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(activity.getWindow().isFloating());
		// The content view's first child is the TextView the activity shows.
		TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(context.getString(R.string.choose_wallpaper), text.getText().toString());
	}
}
