/*
 * Lists the shopping lists stored in default shared preferences, one tappable row each, labelled
 * with that list's first product. Lists are numbered from 1 under the keys "Listas_size",
 * "<n>_Productos_size", "<n>_Productos_<k>" and "<n>_Comprado_<k>". A tap opens Lista with the
 * row's number. A confirmed long press calls eliminaLista, which moves every later list down one
 * slot, commits, and restarts this activity so the rows are rebuilt. A hint about long press is
 * shown once per process, unless the user has turned it off for good.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class Menu extends Activity {
	TextView ing1;
	Typeface tipografia;
	SharedPreferences mSharedPreference1;
	ScrollView ScrollIngredientes;
	LinearLayout parent;
	TextView titulo;
	Vibrator vib;
	public static final String PREFS_NAME = "MyPrefsFile1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);

		//Banner
		InPubli.cargarBanner((ViewGroup) findViewById(R.id.banner));
		InPubli.cargarInter();

		//Para que los botones vibren
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		//Para guardar y cargar productos
		mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(this);
		// Zero when nothing has been saved, in which case the loop adds no rows and the hint is
		// skipped.
		final int numListas = mSharedPreference1.getInt("Listas_size", 0);


		//Para la tipografía
		tipografia = Typeface.createFromAsset(getAssets(), "bernadette.ttf");

		//Para el titulo
		titulo = (TextView) findViewById(R.id.my_lists);
		titulo.setTypeface(tipografia);

		//Para el scroll dentro del layout
		ScrollIngredientes = (ScrollView)findViewById(R.id.ScrollIngredientes);
		//Creo el layout parent. Todos los layout (los de cada lista) se ponen como child de este parent
		//Luego esto lo meto como child del scrollview
		parent = new LinearLayout(this);
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.setOrientation(LinearLayout.VERTICAL);
		// Each list row and spacer below goes into parent, the single vertical child, since a
		// ScrollView holds only one direct child.
		ScrollIngredientes.addView(parent);


		//Creo un linearlayout auxiliar para guardar un margen encima de la primera lista
		LinearLayout layoutProductoAux = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins((int)getResources().getDimension(R.dimen.tam20), (int)getResources().getDimension(R.dimen.tam20), (int)getResources().getDimension(R.dimen.tam20), (int)getResources().getDimension(R.dimen.tam20));
		layoutProductoAux.setLayoutParams(params);
		layoutProductoAux.setOrientation(LinearLayout.HORIZONTAL);
		// Empty row whose only role is to carry tam20 margins above the first list.
		parent.addView(layoutProductoAux);


		//La variable i es la posición de cada lista (empieza en 1)
		//Bucle para ir creando todas las listas
		for(int i=1; i<=numListas; i++){


			//Creo el layout de la lista actual, que contendrá su nombre
			LinearLayout layoutProducto = new LinearLayout(this);
			layoutProducto.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			layoutProducto.setOrientation(LinearLayout.HORIZONTAL);
			parent.addView(layoutProducto);

			View raya = new View(this);
			raya.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.tam10)));
			parent.addView(raya);

			ing1 = new TextView(this);

			// Copies the layout params of the ingrediente1 view from the menu layout, so every
			// generated row is sized like it.
			ing1.setLayoutParams(findViewById(R.id.ingrediente1).getLayoutParams());
			// The label is the list's first product; if that key is absent, the null gives an
			// empty label.
			String strAux = mSharedPreference1.getString(i + "_Productos_0", null);
			ing1.setText(strAux);
			ing1.setPadding(0, 15, 0, 15);
			ing1.setBackgroundResource(R.drawable.arriba);
			ing1.setTextColor(Color.parseColor("#9AC7C2"));
			ing1.setTypeface(tipografia);
			ing1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tam13));
			ing1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

			ing1.setOnClickListener(new View.OnClickListener() {
				// The anonymous class cannot capture the loop counter because it changes, so
				// setPos copies it into this field and returns the listener for chaining.
				int pos;
				@Override
				public void onClick(View v)
				{
					//Al pulsar en el textview se abre la lista seleccionada
					Intent i = new Intent(Menu.this, Lista.class);
					// Lista receives the 1-based slot number, the same n used in the preference
					// keys.
					i.putExtra("lista_seleccionada", pos);
					startActivity(i);
					finish();
				}
				public OnClickListener setPos (int p) {
					pos = p;
					return this;
				}
			}.setPos(i));

			//Con long click se pregunta si eliminar la lista
			ing1.setOnLongClickListener(new View.OnLongClickListener() {
				int pos;
				@Override
				public boolean onLongClick(View v) {
					vib.vibrate(100);

					new AlertDialog.Builder(Menu.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.x_lista_title))
							.setMessage(getString(R.string.x_lista_text))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Deletion ends by restarting this activity, which rebuilds
									// all rows from the updated preferences.
									eliminaLista(pos);
								}

							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							})
							.show();

					// Returning true consumes the long press, so the tap handler does not also
					// open the list.
					return true;
				}
				public OnLongClickListener setPos (int p) {
					pos = p;
					return this;
				}
			}.setPos(i));
			layoutProducto.addView(ing1);
		}

		findViewById(R.id.nueva_lista).setOnClickListener(new OnClickListener() {
														   @Override
														   public void onClick(View v) {
															   Intent i = new Intent(Menu.this,ListaNueva.class);
															   startActivity(i);
															   finish();
														   }
													   });

		findViewById(R.id.home).setOnClickListener(new OnClickListener() {
														public void onClick(View v) {
															Intent i = new Intent(Menu.this,Splash.class);
															startActivity(i);
															finish();
														}
													});

		//Si hay alguna lista, aviso de que hay que darle long press para borrarla
		if(!VariablesGlobales.avisoMostrado && numListas > 0){
			avisoLongPress();
			VariablesGlobales.avisoMostrado = true;
		}
	}



	public void avisoLongPress(){
		// 0, the default, means the hint is enabled; ticking the dialog's checkbox stores 1 and
		// stops it permanently.
		int avisoHabilitado = mSharedPreference1.getInt("avisoHabilitado",0);

		if (avisoHabilitado == 0) {
			AlertDialog.Builder adb=new AlertDialog.Builder(this);
			LayoutInflater adbInflater = LayoutInflater.from(this);
			View checkboxLayout = adbInflater.inflate(R.layout.checkbox, null);
			// Kept in a field so the OK handler can read the checkbox state when it runs.
			dontShowAgain = (CheckBox)checkboxLayout.findViewById(R.id.skip);
			adb.setView(checkboxLayout);
			adb.setTitle(R.string.long_title);
			adb.setMessage(R.string.long_text);
			adb.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//Acciones al pulsar Ok
					if (dontShowAgain.isChecked()) {
						SharedPreferences.Editor mEdit2	= mSharedPreference1.edit();
						mEdit2.putInt("avisoHabilitado", 1);
						mEdit2.commit();
					}
				}
			});

			adb.show();
		}	
	}

	public CheckBox dontShowAgain;



	//Para eliminar una lista con long click
	public void eliminaLista(int lista){

		SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();
		int numListas = mSharedPreference1.getInt("Listas_size", 0);

		// Moves lists lista+1..numListas down one slot. For example, with three lists and lista=2,
		// step i=2 clears list 2's items, then writes list 3's items and size into slot 2.
		// Deleting the last list skips the loop and only lowers the count.
		for(int i = lista; i < numListas; i++){
			//En cada paso elimino los valores de la lista actual
			int nProds = mSharedPreference1.getInt(i + "_Productos_size",0);
			for(int j = 0; j<nProds; j++){
				// Within one editor, a later put to the same key overrides this remove. Indexes
				// that the next list refills keep the new value, and only the surplus ones are
				// dropped. For example, when 2 items replace 5, indexes 2 to 4 are removed.
				mEdit1.remove(i + "_Productos_" + j);
				mEdit1.remove(i + "_Comprado_" + j);
			}

			//Obtengo el tamaño de la lista siguiente
			int listaSiguiente = i+1;
			int nProdsSiguiente = mSharedPreference1.getInt(listaSiguiente + "_Productos_size",0);

			//Guardo la lista siguiente en un array
			String[] arrayProductosAux = new String[nProdsSiguiente];
			Integer[] arrayCompradosAux = new Integer[nProdsSiguiente];

			for(int k = 0; k< arrayProductosAux.length; k++){
				arrayProductosAux[k] = mSharedPreference1.getString(listaSiguiente + "_Productos_" + k, null);
				arrayCompradosAux[k] = mSharedPreference1.getInt(listaSiguiente + "_Comprado_" + k, 0);

				//Añado ya la siguiente lista
				mEdit1.putString(i + "_Productos_" + k, arrayProductosAux[k]);
				mEdit1.putInt(i + "_Comprado_" + k, arrayCompradosAux[k]);
			}
			mEdit1.remove(i + "_Productos_size");
			// The last slot keeps its old keys; it falls out of range once Listas_size is lowered
			// below.
			mEdit1.putInt(i + "_Productos_size", nProdsSiguiente);

		}

		mEdit1.remove("Listas_size");
		mEdit1.putInt("Listas_size", numListas-1);
		// commit writes synchronously, so the restarted activity reads the shifted data.
		mEdit1.commit();

		Intent i = new Intent(Menu.this,Menu.class);
		startActivity(i);
		finish();


	}



	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(Menu.this, Splash.class);
		startActivity(i);
		// Back goes to Splash, like the home button, and closes this screen.
		finish();

	}
}
