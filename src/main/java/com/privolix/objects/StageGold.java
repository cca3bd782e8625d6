package com.privolix.objects;

import android.content.Context;

import com.privolix.saraswati_4d.R;

// The gold behind the stage.
public class StageGold extends Mesh 
{
	public StageGold(Context context) 
	{
		super(context, R.raw.stage_gold);
	}
}
