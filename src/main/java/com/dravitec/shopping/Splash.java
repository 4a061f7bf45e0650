/*
 * Shows a full-screen start screen with no title bar and turns each of its two buttons into a
 * one-way step: one starts Menu, the other MenuFoto. In both cases Splash finishes itself, so Menu
 * and MenuFoto come back here only by starting Splash anew.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

/**
 * Start screen: opens the shopping lists or the photo editor, and sets the ads going.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The title bar has to be turned off before setContentView; Android refuses a window
		// feature requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		// This runs on every creation of Splash, including each return from Menu or MenuFoto.
		new Common().inicializar(this);

		findViewById(R.id.start).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Splash.this, Menu.class);
				startActivity(i);
				finish();
			}
		});

		findViewById(R.id.start_foto).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Splash.this, MenuFoto.class);
				startActivity(i);
				finish();
			}
		});
	}
}
