package com.privolix.objects;

import android.content.Context;

import com.privolix.saraswati_4d.R;

// The jungle behind the stage.
public class StageGreen extends Mesh 
{
	public StageGreen(Context context) 
	{
		super(context, R.raw.stage_green);
	}
}
