package com.dravitec.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

/**
 * Photo editor menu: takes a picture with the camera or picks one from the gallery through
 * CargarImagen, and opens it in Editor.
 */
public class MenuFoto extends Activity {

	CargarImagen cargarImagen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu_foto);

		// The camera's file name must outlive a re-creation while the camera is open.
		if(savedInstanceState != null){
			cargarImagen = savedInstanceState.getParcelable("cargarImagen");
		}

		findViewById(R.id.foto).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cargarImagen = new CargarImagen(MenuFoto.this, "camara", getString(R.string.slug));
			}
		});

		findViewById(R.id.gal).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cargarImagen = new CargarImagen(MenuFoto.this, "galeria", getString(R.string.slug));
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cargarImagen", cargarImagen);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancel or an unreadable picture gives null, and MenuFoto stays as it is.
		if(cargarImagen.localOnActivityResultMaxTam(requestCode, resultCode, data,
				RESULT_OK, RESULT_CANCELED, this, 2000) != null){
			Intent i = new Intent(MenuFoto.this, Editor.class);
			i.putExtra("img", cargarImagen.fullFilename);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(MenuFoto.this, Splash.class);
		startActivity(i);
		finish();
	}
}
