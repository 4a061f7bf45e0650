package com.dravitec.shopping;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Takes the title of a new list, stores the list after the last one and opens it in Lista.
 */
public class ListaNueva extends Activity {

	SharedPreferences mSharedPreference1;
	EditText titulo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lista_nueva);

		mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(this);
		titulo = (EditText) findViewById(R.id.editText);

		findViewById(R.id.button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAux = titulo.getText().toString();

				// As in Lista, an empty entry stores nothing.
				if(!strAux.equals("")){
					// The new list goes after the last one; a size of 1 means only its title.
					int lista = mSharedPreference1.getInt("Listas_size", 0) + 1;

					SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();
					mEdit1.putInt("Listas_size", lista);
					mEdit1.putString(lista+"_Productos_0", strAux);
					mEdit1.putInt(lista+"_Productos_size", 1);
					mEdit1.commit();

					Intent i = new Intent(ListaNueva.this, Lista.class);
					i.putExtra("lista_seleccionada", lista);
					startActivity(i);
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes to Menu, as it does from Lista.
		Intent i = new Intent(this, Menu.class);
		startActivity(i);
		finish();
	}
}
