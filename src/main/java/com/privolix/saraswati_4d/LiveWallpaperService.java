package com.privolix.saraswati_4d;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService 
{
	@Override
	public Engine onCreateEngine() 
	{
		return new GLEngine();
	}
	
	public class GLEngine extends Engine 
	{
		private WallpaperGLSurfaceView glSurfaceView;
		private KRenderer renderer;
		private float previousX;
		private float previousY;
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView(LiveWallpaperService.this);
			glSurfaceView.setEGLContextClientVersion(2);
			renderer = new KRenderer(LiveWallpaperService.this);
			glSurfaceView.setRenderer(renderer);
			setTouchEventsEnabled(true);
		}
		
		/**
		 * Pausing lets GL drop its surface; on resume it gives the renderer a new one, which is
		 * when the renderer reads the preferences again.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			super.onVisibilityChanged(visible);
			if (visible) 
			{
				glSurfaceView.onResume();
			} 
			else 
			{
				glSurfaceView.onPause();
			}
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) 
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE) 
			{
				final float deltaX = event.getX() - previousX;
				final float deltaY = event.getY() - previousY;
				// The renderer runs on the GL thread, so the drag is handed over to it.
				glSurfaceView.queueEvent(() -> renderer.handleTouchDrag(deltaX, deltaY));
			}
			// ACTION_DOWN starts a drag from its point.
			previousX = event.getX();
			previousY = event.getY();
			super.onTouchEvent(event);
		}
		
		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			glSurfaceView.onDestroy();
		}
		
		/**
		 * Draws into the engine's surface: GLSurfaceView registers its callbacks with getHolder().
		 */
		class WallpaperGLSurfaceView extends OverGLSurface 
		{
			WallpaperGLSurfaceView(Context context) 
			{
				super(context);
			}
			
			@Override
			public SurfaceHolder getHolder() 
			{
				return getSurfaceHolder();
			}
			
			/**
			 * The view is never attached to a window, so detaching it by hand ends its GL thread.
			 */
			public void onDestroy() 
			{
				super.onDetachedFromWindow();
			}
		}
	}
}
