package com.privolix.saraswati_4d;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Test stand-in for GLSurfaceView's GL thread, which gets no EGL display in Robolectric: it keeps
 * the renderer and runs queued events at once, and the caller calls the renderer as GL would.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView 
{
	/** The view that was last given a renderer. */
	static ShadowGLThread last;
	
	GLSurfaceView.Renderer renderer;
	boolean paused;
	boolean ended;
	
	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) 
	{
		this.renderer = renderer;
		last = this;
	}
	
	@Implementation
	protected void queueEvent(Runnable event) 
	{
		event.run();
	}
	
	@Override
	@Implementation
	protected void onPause() 
	{
		paused = true;
	}
	
	@Override
	@Implementation
	protected void onResume() 
	{
		paused = false;
	}
	
	@Implementation
	protected void onDetachedFromWindow() 
	{
		ended = true;
	}
}
