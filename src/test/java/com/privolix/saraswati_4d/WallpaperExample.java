package com.privolix.saraswati_4d;

import android.opengl.GLES20;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example: plays Android's part and the GL thread's for the wallpaper, and prints what
 * each frame drew as the GPU stand-in recorded it. Run: mvn -q test -Dtest=WallpaperExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLThread.class, ShadowGPU.class})
public class WallpaperExample 
{
	/** Binds the service, creates its engine and shows it, and gives GL a phone-sized surface. */
	static WallpaperService.Engine showWallpaper() 
	{
		WallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().bind().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		ShadowGLThread.last.renderer.onSurfaceCreated(null, null);
		ShadowGLThread.last.renderer.onSurfaceChanged(null, 1080, 1920);
		return engine;
	}
	
	/** Draws a frame as the GL thread would and returns its draw calls. */
	static List<ShadowGPU.Draw> drawFrame() 
	{
		ShadowGPU.draws.clear();
		ShadowGLThread.last.renderer.onDrawFrame(null);
		return new ArrayList<>(ShadowGPU.draws);
	}
	
	@Test
	public void run() 
	{
		WallpaperService.Engine engine = showWallpaper();
		for (int frame = 1; frame <= 4; frame++) 
		{
			if (frame == 4) 
			{
				engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
				engine.onTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 260, 900, 0));
				System.out.println("dragged 160 px");
			}
			System.out.println("frame " + frame + ":");
			for (ShadowGPU.Draw draw : drawFrame()) 
			{
				System.out.println("  " + (draw.mode == GLES20.GL_POINTS ? "points" : "triangles") 
					+ ", " + draw.count + " vertices, textures " + draw.texture + " and " + draw.secondTexture
					+ (draw.additive ? ", additive" : ""));
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		engine.onVisibilityChanged(false);
		System.out.println("hidden: GL paused = " + ShadowGLThread.last.paused);
		engine.onDestroy();
		System.out.println("destroyed: GL thread ended = " + ShadowGLThread.last.ended);
	}
}
