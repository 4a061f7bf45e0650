/*
 * Shows one stored shopping list as a screen of checkable rows and keeps it in the default
 * SharedPreferences under keys prefixed by the list index. For list L, "L_Productos_size" counts
 * entries including the title, "L_Productos_0" is the title, and "L_Productos_k"/"L_Comprado_k" (k
 * ≥ 1) hold each product and its 0/1 bought flag. onCreate reads those keys into arrays and builds
 * the rows. Adding or deleting a product, or deleting the list, rewrites the keys and then
 * restarts this screen or returns to Menu, so the rows are always rebuilt from storage. Saving and
 * sharing render the scroll content to a JPEG on external storage.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Lista extends Activity {

	/**
	 * Default SharedPreferences; it is shared by every list, so each key carries the list index as
	 * prefix.
	 */
	SharedPreferences mSharedPreference1;
	ScrollView ScrollIngredientes;
	/**
	 * Product texts for keys 1..size-1; element i holds key i+1 because key 0 is the title.
	 */
	String[] arrayProductos;
	/**
	 * Bought flags aligned with arrayProductos: 1 means bought, anything else shows the row as
	 * free.
	 */
	Integer[] arrayComprados;

	ImageView guardar, compartir, eliminar_lista, add_product, check1, abrir_view_add;
	View lista_a_guardar, espacio;
	TextView ing1;
	/**
	 * Row TextViews by array index, so the click listeners can change the strike-through of their
	 * own row.
	 */
	TextView[] textArrayProductos;
	LinearLayout parent, vista_add_producto;
	private EditText producto_nuevo;
	String  RUTA_FOTOS;
	/**
	 * numProductos mirrors the stored size and eliminarItem decrements it; productoNuevo is
	 * size+1, so productoNuevo-1 is the key a newly added product gets.
	 */
	int productoNuevo, numProductos, listaSeleccionada;
	TextView titulo, texto_oculto;
	boolean check1pulsado = false;
	Typeface tipografia;
	Vibrator vib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lista);

		InPubli.cargarBanner((ViewGroup) findViewById(R.id.banner));
		InPubli.cargarInter();

		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 

		// The caller must pass this extra; it picks the key prefix for every read and write below.
		listaSeleccionada = getIntent().getExtras().getInt("lista_seleccionada");

		// Folder where guardar writes its JPEG captures; it is created here if absent.
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.slug);

		File carpeta = new File(RUTA_FOTOS);
		if (!carpeta.exists()){
			carpeta.mkdir();
		}

		eliminar_lista = (ImageView) findViewById(R.id.eliminar);

		tipografia = Typeface.createFromAsset(getAssets(), "bernadette.ttf");

		titulo = (TextView) findViewById(R.id.titulo_lista);
		titulo.setTypeface(tipografia);
		titulo.setFocusable(false);

		mSharedPreference1= PreferenceManager.getDefaultSharedPreferences(this);
		// Stored size includes the title, so a list with a title and two products reads 3.
		int size = mSharedPreference1.getInt(listaSeleccionada+"_Productos_size",0);
		productoNuevo = size + 1;
		numProductos = size;

		if(size>0){
			titulo.setText(mSharedPreference1.getString(listaSeleccionada+"_Productos_0", null));
		}

		// With size 3 the arrays get 2 slots, for keys 1 and 2.
		arrayProductos = new String[size-1];
		arrayComprados = new Integer[size-1];

		for(int i=0; i<arrayProductos.length; i++){
			arrayProductos[i] = mSharedPreference1.getString(listaSeleccionada+"_Productos_"+(i+1), null);
			arrayComprados[i] = mSharedPreference1.getInt(listaSeleccionada+"_Comprado_"+(i+1), 0);
		}

		textArrayProductos = new TextView[arrayProductos.length];

		findViewById(R.id.home).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Lista.this,  Menu.class);
				startActivity(i);
				finish();
			}
		});

		eliminar_lista.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(Lista.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.x_lista_title))
				.setMessage(getString(R.string.x_lista_text))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						eliminaLista();
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
					}
				})
				.show();

			}
		});

		// Tapping the title makes it editable and shows the confirm button editarTexto.
		titulo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				titulo.setFocusable(true);
				titulo.setFocusableInTouchMode(true);
				titulo.requestFocus();

				showSoftKeyboard(v);

				findViewById(R.id.editarTexto).setVisibility(View.VISIBLE);
			}
		});

		// Confirm saves the edited title to key 0 and copies it to the hidden capture title.
		findViewById(R.id.editarTexto).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {

				String strAux = titulo.getText().toString();

				// Empty text or the literal "null" is not saved, and the title stays in edit mode.
				if(strAux!=null && !strAux.isEmpty() && !strAux.equals("null")){
					titulo.setFocusable(false);
					findViewById(R.id.editarTexto).setVisibility(View.GONE);

					hideSoftKeyboard();

					// SharedPreferences applies removals before puts at commit, so the
					// remove-then-put pairs here and below still leave the new value stored.
					SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();
					mEdit1.remove(listaSeleccionada+"_Productos_0"); 
					mEdit1.putString(listaSeleccionada+"_Productos_0", titulo.getText().toString());

					mEdit1.commit();
					texto_oculto.setText(strAux);
				}

			}
		});

		ScrollIngredientes = (ScrollView)findViewById(R.id.ScrollIngredientes);

		//Primer LinearLayout: cada cosa debajo de lo anterior, fila por fila 
		parent = new LinearLayout(this);
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		parent.setOrientation(LinearLayout.VERTICAL);
		ScrollIngredientes.addView(parent);

		//Segundo LinearLayout: contiene el título oculto que solo se muestra en la captura
		LinearLayout layoutProductoAux = new LinearLayout(this); 
		layoutProductoAux.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		layoutProductoAux.setOrientation(LinearLayout.VERTICAL);
		parent.addView(layoutProductoAux);

		// Title copy that stays GONE except while guardar or compartir capture the screen, so the
		// image carries the list name.
		texto_oculto = new TextView(this);
		texto_oculto.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		texto_oculto.setText(mSharedPreference1.getString(listaSeleccionada+"_Productos_0", null));
		texto_oculto.setTextColor(Color.parseColor("#ff8b92"));
		texto_oculto.setTypeface(tipografia);
		texto_oculto.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tam10));
		texto_oculto.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		texto_oculto.setBackgroundResource(R.drawable.fondo_titulo);
		texto_oculto.setVisibility(View.GONE);

		layoutProductoAux.addView(texto_oculto);

		for(int i=0; i<arrayProductos.length; i++){

			LinearLayout layoutProducto = new LinearLayout(this); 
			layoutProducto.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			layoutProducto.setOrientation(LinearLayout.HORIZONTAL);
			parent.addView(layoutProducto);
			layoutProducto.setBackgroundResource(R.drawable.arriba);

			ing1 = new TextView(this);
			// Layout params are borrowed from the template views ingrediente1 and checkbox1 in the
			// layout, so each row matches them.
			ing1.setLayoutParams(findViewById(R.id.ingrediente1).getLayoutParams());
			ing1.setText(arrayProductos[i]);
			ing1.setTextColor(Color.parseColor("#444444"));
			ing1.setTypeface(tipografia);
			ing1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tam10));
			ing1.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

			textArrayProductos[i] = ing1;

			check1 = new ImageView(this); 
			check1.setAdjustViewBounds(true);
			check1.setLayoutParams(findViewById(R.id.checkbox1).getLayoutParams());
			check1.setImageResource(R.drawable.libre);


			// Rows already stored as bought start struck through with the bought icon.
			if(arrayComprados[i]==1){
				textArrayProductos[i].setPaintFlags(ing1.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
				check1.setImageResource(R.drawable.comprado);
			}


			//Comprobar
			check1.setOnClickListener(new OnClickListener() {	
				// Array index of this row, set by setPos; the loop variable i cannot be captured
				// by the anonymous class, so it is passed in this way.
				int pos;
				@Override
				public void onClick(View v) {
					ImageView check = (ImageView) v;
					SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();

					// The current state is read from the icon: if it shares a constant state with
					// the comprado drawable the row is bought and gets unchecked, otherwise it
					// gets checked.
					if (check.getDrawable().getConstantState().equals(ContextCompat.getDrawable(Lista.this, R.drawable.comprado).getConstantState())) {
						textArrayProductos[pos].setPaintFlags(textArrayProductos[pos].getPaintFlags()
								&~Paint.STRIKE_THRU_TEXT_FLAG);

						check.setImageResource(R.drawable.libre);

						// The flag is written to key pos+1, since array index 0 is stored at key
						// 1.
						mEdit1.remove(listaSeleccionada+"_Comprado_"+(pos+1));
						mEdit1.putInt(listaSeleccionada+"_Comprado_"+(pos+1), 0);
						arrayComprados[pos]=0;
					}else{
						textArrayProductos[pos].setPaintFlags(ing1.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

						check.setImageResource(R.drawable.comprado);

						mEdit1.remove(listaSeleccionada+"_Comprado_"+(pos+1));
						mEdit1.putInt(listaSeleccionada+"_Comprado_"+(pos+1), 1);
						arrayComprados[pos]=1;
					}

					mEdit1.commit();
				}

				// Stores the index and returns the listener, so it can be set up and registered in
				// one expression.
				public OnClickListener setPos(int position){

					this.pos = position;
					return this;
				}

			}.setPos(i));

			//Borrar
			ing1.setOnLongClickListener(new OnLongClickListener() {
				int pos;

				@Override
				public boolean onLongClick(View v) {

					// A long press vibrates for 100 ms, then asks for confirmation before
					// eliminarItem removes the row.
					vib.vibrate(100);

					new AlertDialog.Builder(Lista.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.exit_title))
					.setMessage(getString(R.string.exit_text))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							eliminarItem(pos);
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();

					return true;
				}

				// Same pattern as the check listener: binds this row's array index.
				public OnLongClickListener setPos(int position){

					this.pos = position;
					return this;
				} 

			}.setPos(i));

			layoutProducto.addView(check1);
			layoutProducto.addView(ing1);
		}


		add_product = (ImageView) findViewById(R.id.add_product);
		producto_nuevo = (EditText) findViewById(R.id.producto_nuevo);

		add_product.setOnClickListener(new OnClickListener() {	

			@Override
			public void onClick(View v) {
				// The field is cleared before the check, so an empty entry just leaves the panel
				// empty.
				String item = producto_nuevo.getText().toString();
				producto_nuevo.setText("");

				if(!item.equals("")){
					// The stored text gets a leading space.
					item = " "+item;

					SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();

					// Example: with stored size 3 the size becomes 4 and the product goes to key 3
					// with flag 0.
					mEdit1.remove(listaSeleccionada+"_Productos_size");
					mEdit1.putInt(listaSeleccionada+"_Productos_size", productoNuevo);

					mEdit1.remove(listaSeleccionada+"_Productos_"+(productoNuevo-1));
					mEdit1.putString(listaSeleccionada+"_Productos_"+(productoNuevo-1), item);

					mEdit1.remove(listaSeleccionada+"_Comprado_"+(productoNuevo-1));
					mEdit1.putInt(listaSeleccionada+"_Comprado_"+(productoNuevo-1), 0);


					mEdit1.commit();

					// The screen restarts itself with the same list index, so onCreate rebuilds
					// the rows from storage including the new product.
					Intent i = new Intent(Lista.this,Lista.class);
					i.putExtra("lista_seleccionada", listaSeleccionada);
					startActivity(i);
					finish();
				}
			}
		});

		abrir_view_add = (ImageView) findViewById(R.id.abrir_view_add);
		vista_add_producto = (LinearLayout) findViewById(R.id.vista_add_product);

		// Toggles the add panel, showing or hiding the keyboard with it.
		abrir_view_add.setOnClickListener(new OnClickListener() {	

			@Override
			public void onClick(View v) {
				if(vista_add_producto.getVisibility() == View.VISIBLE){
					vista_add_producto.setVisibility(View.GONE);
					hideSoftKeyboard();
				}else{
					vista_add_producto.setVisibility(View.VISIBLE);
					showSoftKeyboard(v);
				}

			}
		});

		guardar= (ImageView) findViewById(R.id.guardar);
		compartir = (ImageView) findViewById(R.id.compartir);
		lista_a_guardar = findViewById(R.id.lista);

		guardar.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The hidden title and the white overlay are shown first, and the capture runs 100
				// ms later so they are on screen when the view is drawn into the bitmap.
				texto_oculto.setVisibility(View.VISIBLE);
				findViewById(R.id.pantallazo_blanco).setVisibility(View.VISIBLE);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						guardar();
						texto_oculto.setVisibility(View.GONE);
						findViewById(R.id.pantallazo_blanco).setVisibility(View.GONE);
						InPubli.cargarInter();
					}
				}, 100);
			}
		});

		// Same timed capture as guardar, but the saved image is then offered to other apps.
		compartir.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				texto_oculto.setVisibility(View.VISIBLE);
				findViewById(R.id.pantallazo_blanco).setVisibility(View.VISIBLE);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						compartir();
						texto_oculto.setVisibility(View.GONE);
						findViewById(R.id.pantallazo_blanco).setVisibility(View.GONE);
						InPubli.cargarInter();
					}
				}, 100);
			}
		});

		// A stored size of 1 means only the title exists, so the add panel is toggled at once.
		if(size==1){
			if(vista_add_producto.getVisibility() == View.VISIBLE){
				vista_add_producto.setVisibility(View.GONE);
				hideSoftKeyboard();
			}else{
				vista_add_producto.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Saves a capture first and gives up if guardar returned null after an IO error.
	 */
	public void compartir(){

		String ruta = guardar();
		if(ruta == null)
			return;

		Uri imagen = Uri.parse("file://"+ruta);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, imagen);
		startActivity(Intent.createChooser(intent,"Share"));
	}

	/**
	 * Renders the scroll content to a JPEG in RUTA_FOTOS and returns its path, or null when
	 * writing fails.
	 */
	public String guardar(){
		int totalHeight = ScrollIngredientes.getChildAt(0).getHeight();
		int totalHeightAux = findViewById(R.id.auxView).getHeight();
		int totalWidth = ScrollIngredientes.getChildAt(0).getWidth();

		// The taller of the scroll content and auxView sets the bitmap height, so a short list
		// still gets an image at least as tall as auxView.
		if(totalHeightAux>totalHeight){
			totalHeight = totalHeightAux;
		}

		Bitmap bmp = getBitmapFromView(ScrollIngredientes, totalWidth, totalHeight);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Compressed in memory at JPEG quality 95 before the file is opened.
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, bytes);

		// The millisecond timestamp gives each save its own file name.
		String rutaFoto = RUTA_FOTOS + File.separator
				+ "saved_"+System.currentTimeMillis()+".jpg"; 

		File f= new File(rutaFoto);

		try {
			f.createNewFile();

			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			
			Toast.makeText(Lista.this, "Picture saved!", Toast.LENGTH_LONG).show();
			
			// The media scanner is told about the new file so it is listed with other images; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(Lista.this, new String[] { rutaFoto },
					null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						};
					});
			
			
		} catch (IOException e) {
			Toast.makeText(Lista.this, "Error saving picutre", Toast.LENGTH_LONG).show();
			// A failure shows a toast and returns null, which compartir checks.
			return null;
		}
		
		return rutaFoto;
	}

	/**
	 * Draws the view's background onto a new ARGB_8888 bitmap of the given size, or plain white if
	 * it has none, then the view itself.
	 */
	public static Bitmap getBitmapFromView(View view, int width, int height) {
		Bitmap returnedBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);
		Drawable bgDrawable =view.getBackground();
		if (bgDrawable!=null) 
			bgDrawable.draw(c);
		else 
			c.drawColor(Color.WHITE);
		view.draw(c);
		return returnedBitmap;
	}

	/**
	 * Deletes the current list by shifting every later list down one index and lowering
	 * "Listas_size" by one.
	 */
	public void eliminaLista() {
		SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();

		int numListas = mSharedPreference1.getInt("Listas_size", 0);

		// Example: with Listas_size 3 and list 1 deleted, list 2 is copied into 1, then an empty
		// list 3 is copied into 2, and Listas_size becomes 2.
		for(int i = listaSeleccionada; i<numListas; i++){
			int nProds=mSharedPreference1.getInt(i+"_Productos_size",0);

			for(int j=0;j<nProds; j++){
				mEdit1.remove(i+"_Productos_"+j); 
				mEdit1.remove(i+"_Comprado_"+j);
			}

			// Reads the next list's entries from committed values, so earlier edits in this same
			// editor do not affect them.
			int nProdsSiguiente=mSharedPreference1.getInt((i+1)+"_Productos_size",0);
			String[] arrayProductosAux = new String[nProdsSiguiente];
			Integer[] arrayCompradosAux = new Integer[nProdsSiguiente];

			for(int k = 0; k<arrayProductosAux.length; k++){

				arrayProductosAux[k] = mSharedPreference1.getString((i+1)+"_Productos_"+k, null);
				arrayCompradosAux[k] = mSharedPreference1.getInt((i+1)+"_Comprado_"+k, 0);

				// Writes the next list's data under index i; these puts outlast the removals
				// queued above for the same keys.
				mEdit1.putString((i)+"_Productos_"+k, arrayProductosAux[k]);
				mEdit1.putInt((i)+"_Comprado_"+k, arrayCompradosAux[k]);
			}


			// Index i takes the size of the list that moved into it.
			mEdit1.remove(i+"_Productos_size");
			mEdit1.putInt(i+"_Productos_size", nProdsSiguiente);

		}

		// The count drops by one and Menu opens, because this list index may now hold another list
		// or none.
		mEdit1.remove("Listas_size"); 
		mEdit1.putInt("Listas_size", (numListas-1));

		mEdit1.commit();

		Intent i = new Intent(this,Menu.class);
		startActivity(i);
		finish();
	}

	/**
	 * Removes the product at array index p (key p+1) by copying each later product down one key
	 * and writing a size one smaller, then restarts the screen.
	 */
	public void eliminarItem(int p) {
		numProductos--;

		SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();

		mEdit1.remove(listaSeleccionada+"_Productos_size");
		mEdit1.putInt(listaSeleccionada+"_Productos_size", numProductos);

		// Example: size 4 with p = 0 sets the size to 3, and the loop writes key 1 from
		// arrayProductos[1] (old key 2) and key 2 from arrayProductos[2] (old key 3).
		for(int i = p+1; i<numProductos; i++){

			mEdit1.remove(listaSeleccionada+"_Productos_"+(i));
			mEdit1.putString(listaSeleccionada+"_Productos_"+(i), arrayProductos[i]);

			// The flag is reread from storage at key i+1 and then written to key i in the same
			// step.
			arrayComprados[i] = mSharedPreference1.getInt(listaSeleccionada+"_Comprado_"+((i+1)), 0); 

			mEdit1.remove(listaSeleccionada+"_Comprado_"+(productoNuevo-1));
			mEdit1.putInt(listaSeleccionada+"_Comprado_"+(productoNuevo-1), 0);


			mEdit1.remove(listaSeleccionada+"_Comprado_"+(i));
			mEdit1.putInt(listaSeleccionada+"_Comprado_"+(i), arrayComprados[i]);

		}

		mEdit1.commit();

		Intent i = new Intent(this,Lista.class);
		i.putExtra("lista_seleccionada", listaSeleccionada);
		startActivity(i);
		finish();
	}

	/**
	 * Uses the focused view's window token; with nothing focused it does nothing.
	 */
	public void hideSoftKeyboard() {
		if(getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Focuses the view first so the keyboard is shown for it.
	 */
	public void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		view.requestFocus();
		imm.showSoftInput(view, 0);
	}

	/**
	 * Back opens Menu and finishes this screen, the same as the home button.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this,Menu.class);
		startActivity(i);
		finish();
	}





}
