package com.privolix.objects;

import android.content.Context;

import com.privolix.saraswati_4d.R;

// A box around the eye, drawn behind every scene.
public class Skybox extends Mesh 
{
	public Skybox(Context context) 
	{
		super(context, R.raw.skybox);
	}
}
