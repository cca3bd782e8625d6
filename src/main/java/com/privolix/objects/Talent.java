package com.privolix.objects;

import android.content.Context;

import com.privolix.saraswati_4d.R;

// The model of the circle scene.
public class Talent extends Mesh 
{
	public Talent(Context context) 
	{
		super(context, R.raw.talent);
	}
}
