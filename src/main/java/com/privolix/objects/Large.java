package com.privolix.objects;

import android.content.Context;

import com.privolix.saraswati_4d.R;

// The model of the large scene.
public class Large extends Mesh 
{
	public Large(Context context) 
	{
		super(context, R.raw.large);
	}
}
