package com.privolix.objects;

import android.content.Context;

import com.privolix.saraswati_4d.R;

// The model that stands on the stage.
public class TalentForStage extends Mesh 
{
	public TalentForStage(Context context) 
	{
		super(context, R.raw.talent_for_stage);
	}
}
