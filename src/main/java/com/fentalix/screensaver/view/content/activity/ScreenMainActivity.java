/*
 * Welcome screen that takes "goToClass" from the launch extras, draws a background decoded from an
 * asset image, and wires a news button and a start button to listeners that both receive the
 * extras bundle and that target.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.fentalix.tool.ResourceUtil;

import java.io.InputStream;

public class ScreenMainActivity extends Activity {

	
	private Bitmap backgroundBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		

		
		setContentView(ResourceUtil.getLayoutId(this, "activity_screen_main"));

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras bundle and target are handed unchanged to both click listeners below.
		String goToClass = bundle.getString("goToClass");
		
		// If the asset cannot be opened or decoded, the stack trace is printed and the layout
		// keeps its own background.
		try{
			InputStream in = this.getAssets().open("welcome/image_main_bg.jpg");
			backgroundBitmap = BitmapFactory.decodeStream(in);
			in.close();
			
			@SuppressWarnings("deprecation")
			BitmapDrawable bd = new BitmapDrawable(backgroundBitmap);
			
			findViewById(ResourceUtil.getViewId(this, "screen_main_layout")).setBackgroundDrawable(bd);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		
		
		findViewById(ResourceUtil.getViewId(this, "screen_main_image_look_for_news")).setOnClickListener(new 
				LookForUpdatesClickListener(this, bundle, goToClass));

		
		findViewById(ResourceUtil.getViewId(this, "screen_main_image_start")).setOnClickListener(new 
				OpenTargetClickListener(this, goToClass, bundle));
		
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		
		// The bitmap is kept in a field only so it can be recycled here, and only if decoding
		// produced one that is not already recycled.
		if (backgroundBitmap != null && ! backgroundBitmap.isRecycled()){
			backgroundBitmap.recycle();
		}
	}
	

}
