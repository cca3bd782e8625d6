/*
 * Shows the floatingactivity layout in a window without a title bar.
 */
package com.privolix.saraswati_4d;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class FloatingActivity extends Activity
{
	@Override
    protected void onCreate (Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, after which Android refuses window feature requests.
		requestWindowFeature (Window.FEATURE_NO_TITLE);				
		setContentView(R.layout.floatingactivity);
    }
}
