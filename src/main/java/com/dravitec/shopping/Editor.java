/*
 * Shows a photo, passed in as a file path, behind a drawing layer so the user can mark it up, then
 * saves, shares or turns the result. The first layout pass loads the photo, caps its size and fits
 * it to cover the card view, cropping evenly on the side that overflows; girarFondo repeats that
 * fit after each turn. The pen and marker buttons switch the drawing layer between two stroke
 * setups, and a pair of flags keeps exactly one of them active. guardar captures the card view
 * into a timestamped JPEG, and compartir shares the file that guardar returns.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * State here is shared by onCreate's listeners and the save, share and turn methods; bmpFoto stays
 * null until the first layout pass has read the photo, and stays null if that read fails.
 */
public class Editor extends Activity {
	public ImageView fondo, rotu, pincel;
	/**
	 * Exactly one of these is true at a time; it marks the active tool, and a tap on the tool that
	 * is already active is ignored.
	 */
	boolean lapiz_pulsado, rotu_pulsado;
	int angulo = 0, indice;
	Bitmap bmpFoto;
	FrameLayout contenedor;
	/**
	 * The layout listener stays registered and fires on every layout pass, so this flag makes the
	 * photo load and get added only once.
	 */
	public boolean fondoCargado = false;
	String img;
	View tarjeta;
	/**
	 * Saved images go here: the external storage root plus the slug string. onCreate creates the
	 * folder if it is missing.
	 */
	String RUTA_FOTOS;

	private DrawView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editor);

		InPubli.cargarBanner((ViewGroup) findViewById(R.id.banner));
		InPubli.cargarInter();

		rotu_pulsado = false;
		lapiz_pulsado = true;

		// getExtras() must be non-null, so this activity has to be started with extras; a missing
		// "indice" reads as 0 and so becomes -1.
		indice = getIntent().getExtras().getInt("indice") - 1;

		tarjeta = findViewById(R.id.tarjeta);
		pincel = (ImageView) findViewById(R.id.pincel);
		rotu = (ImageView) findViewById(R.id.rotu);

		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getString(R.string.slug);
		File carpeta = new File(RUTA_FOTOS);
		// mkdir creates only the last folder level; if it fails, creating a file in guardar later
		// throws and shows the error toast.
		if (!carpeta.exists())
			carpeta.mkdir();

		findViewById(R.id.home).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Editor.this, MenuFoto.class);
				startActivity(i);
				finish();
			}
		});

		// Each save writes a new file, because the name contains the current time in milliseconds.
		findViewById(R.id.guardar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guardar();
				InPubli.cargarInter();
			}
		});

		// Sharing saves first, so every share also leaves a file in the folder.
		findViewById(R.id.compartir).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						compartir();
						InPubli.cargarInter();
					}
				});

		findViewById(R.id.girar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				girarFondo();
			}
		});

		contenedor = (FrameLayout) findViewById(R.id.contenedor);

		// View sizes are only known after layout, so loading and fitting the photo wait for this
		// callback instead of running directly in onCreate.
		findViewById(R.id.contenedor).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout( ) {

						if (fondoCargado == false) {
							fondoCargado = true;
							int contW = tarjeta.getWidth();
							int contH = tarjeta.getHeight();
							// The card's aspect ratio is compared with the photo's to decide which
							// side the photo fills.
							float contProp = (float)contW / (float)contH;

							img = getIntent().getExtras().getString("img");
							fondo = new ImageView(Editor.this);
							Uri uriFoto = Uri.fromFile(new File(img));

							try {
								bmpFoto = MediaStore.Images.Media.getBitmap(
										getContentResolver(), uriFoto);

								bmpFoto = reescalarBitmap(bmpFoto);

								fondo.setImageBitmap(bmpFoto);

								int fotoW = bmpFoto.getWidth();
								int fotoH = bmpFoto.getHeight();
								float fotoProp = (float)fotoW / (float)fotoH;

								// Cover fit: the photo takes the card height and its extra width
								// is cut evenly off both sides. Card 1000x1500 (0.667), photo
								// 2000x1000 (2.0): width 1500*2 = 3000, x = -(3000-1000)/2 =
								// -1000.
								if (fotoProp > contProp){  // Si la imagen es más ancha proporcionalmente
									int nuevoAncho = (int) ((float) contH * fotoProp);
									FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
											nuevoAncho, contH);
									
									fondo.setLayoutParams(flp);
									int nuevoX = -(nuevoAncho - contW) / 2;
									
									fondo.setX(nuevoX);
									fondo.setY(0);
									
									fondo.setScaleType(ScaleType.FIT_CENTER);
									contenedor.addView(fondo);
								}
								else{ // Si la imagen es más estrecha proporcionalmente
									// Otherwise the photo takes the card width and overflows
									// vertically; a 1000x2000 photo (0.5) in a 1000x1500 card gets
									// height 2000 and y = -(2000-1500)/2 = -250.
									int nuevoAlto = (int) ((float) contW / fotoProp);
									FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
											contW, nuevoAlto);
									
									fondo.setLayoutParams(flp);
									int nuevoY = -(nuevoAlto - contH) / 2;
									
									fondo.setY(nuevoY);
									fondo.setX(0);
									
									fondo.setScaleType(ScaleType.FIT_CENTER);
									contenedor.addView(fondo);
								}
							}catch (IOException e) {
								// After a read failure nothing is added and bmpFoto stays null, so
								// girarFondo returns early.
								Log.e("","aaa: Error in folder: \"" + img + " \". " + e.toString());
							}
						}
					}
				});

		LinearLayout contenido = (LinearLayout) findViewById(R.id.contenido);
		// get dimensions of the content layout
		int contentWidth = contenido.getWidth();
		int contentHeight = contenido.getHeight();

		// generate the draw view with the given dimensions
		view = new DrawView(this, contentWidth, contentHeight);
		contenido.addView(view);

		// Starts on the pen, with stroke size 10 and this colour, to match the flags set above.
		view.setStrokeSize(10);
		view.nuevoPaint(Color.parseColor("#336295"));

		findViewById(R.id.pincel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lapiz_pulsado == false) {
					view.setStrokeSize(10);
					view.nuevoPaint(Color.parseColor("#336295"));

					pincel.setImageResource(R.drawable.boli_on);
					rotu.setImageResource(R.drawable.rotu_off);

					rotu_pulsado = false;
					lapiz_pulsado = true;
				}
			}
		});

		findViewById(R.id.rotu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The marker uses stroke size 50 and nuevoPaintRotu in place of nuevoPaint.
				if (rotu_pulsado == false) {
					view.setStrokeSize(50);
					view.nuevoPaintRotu(Color.parseColor("#ffff09"));

					pincel.setImageResource(R.drawable.boli_off);
					rotu.setImageResource(R.drawable.rotu_on);

					rotu_pulsado = true;
					lapiz_pulsado = false;
				}
			}
		});

		ImageView deshacer = (ImageView) findViewById(R.id.deshacer);
		deshacer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.deshacer();
			}
		});
	}

	/**
	 * Caps a bitmap so that its long side is 2000 while keeping its aspect ratio; bitmaps with
	 * both sides under 2000 come back unchanged. 4000x3000 (ratio 1.333) becomes 2000x1500, and
	 * 3000x4000 (ratio 0.75) becomes 1500x2000.
	 */
	public Bitmap reescalarBitmap(Bitmap b) {		
		// Controlar tamaño máximo 2000px
		if (b.getHeight() >= 2000 || b.getWidth() >= 2000) {
			if (b.getWidth() > b.getHeight()) { // La foto es más ancha que
												// alta
				float proporcion = (float) b.getWidth() / (float) b.getHeight();
				b = getResizedBitmap(b, 2000, (int) (2000 / proporcion));
			} else { // La foto es más alta que ancha
				// Square photos also take this branch: 2500x2500 becomes 2000x2000.
				float proporcion = (float) b.getWidth() / (float) b.getHeight();
				b = getResizedBitmap(b, (int) (2000 * proporcion), 2000);
			}
		}

		return b;
	}

	/**
	 * Scales bm to exactly newWidth by newHeight using separate x and y factors, so a pair that
	 * does not match the source ratio stretches the image; false turns off filtering.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

		// Get Bitmap constants
		int width = bm.getWidth();
		int height = bm.getHeight();

		// Compute scale factors
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// Create a Matrix for manipulation
		Matrix matrix = new Matrix();
		// Resize the bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		// Create a Bitmap with the new size
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		// Return the resized Bitmap
		return resizedBitmap;
	}

	/**
	 * Captures tarjeta as a JPEG at quality 95 and returns the path of the new file. If any file
	 * step throws IOException, it shows the error toast and returns null instead.
	 */
	public String guardar() {
		// Create Bitmap
		Bitmap bmp = getBitmapFromView(tarjeta);
		// Convert to byte array
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, bytes);

		// Build the file path
		String rutaFoto = RUTA_FOTOS + File.separator + "saved_"
				+ System.currentTimeMillis() + ".jpg";
		// Write the file
		File f = new File(rutaFoto);
		FileOutputStream fo;
		try {
			f.createNewFile();
			fo = new FileOutputStream(f);
			// The finally block closes the stream even when write throws; the exception still
			// reaches the catch below.
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			// Show toast

			Toast.makeText(this, R.string.ok_saving, Toast.LENGTH_LONG).show();

			// Añadir la imagen a la galería

			MediaScannerConnection.scanFile(this, new String[] { rutaFoto }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						// Nothing is done after the scan; the scan itself lets gallery apps see
						// the new file.
						public void onScanCompleted(String path, Uri uri) {
						}
					});

		} catch (IOException e1) {
			Toast.makeText(this, R.string.error_saving, Toast.LENGTH_LONG)
					.show();
			return null;
		}
		return rutaFoto;
	}

	/**
	 * Saves a fresh copy and offers it to the system share chooser as a file URI; if the save
	 * fails, it stops after guardar's toast.
	 */
	public void compartir() {
		String ruta = guardar();
		if (ruta == null)
			return;

		Uri imagen = Uri.parse("file://" + ruta);
		// Share image
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, imagen);
		startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Paints the background, or white when there is none, and then the view into a new bitmap of
	 * the view's current size. Width and height must be positive, so the view has to be laid out
	 * already.
	 */
	public static Bitmap getBitmapFromView(View view) {
    	Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

	/**
	 * Turns the photo 90 degrees clockwise on each call and redoes the cover fit against
	 * contenedor's size, because a turn swaps the photo's width and height.
	 */
	public void girarFondo() {
		// Nothing to turn before the photo is loaded, or when it could not be read.
		if (bmpFoto == null)
			return;
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		angulo += 90;
		// Passing true enables filtering. The result replaces bmpFoto, so successive turns build
		// on each other.
		bmpFoto = Bitmap.createBitmap(bmpFoto, 0, 0, bmpFoto.getWidth(),
				bmpFoto.getHeight(), matrix, true);
		fondo.setImageBitmap(bmpFoto);

		int fotoW = bmpFoto.getWidth();
		int fotoH = bmpFoto.getHeight();
		float fotoProp = (float)fotoW / (float)fotoH;

		int contW = contenedor.getWidth();
		int contH = contenedor.getHeight();
		float contProp = (float)contW / (float)contH;
		
		// Turning a 2000x1000 photo gives 1000x2000 (0.5); in a 1000x1500 container that takes the
		// else branch, with height 2000 and y -250.
		if (fotoProp > contProp){  // Si la imagen es más ancha proporcionalmente
			int nuevoAncho = (int) ((float) contH * fotoProp);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					nuevoAncho, contH);
			
			fondo.setLayoutParams(flp);
			int nuevoX = -(nuevoAncho - contW) / 2;
			
			fondo.setX(nuevoX);
			fondo.setY(0);
			
			fondo.setScaleType(ScaleType.FIT_CENTER);
			
		}
		else{ // Si la imagen es más estrecha proporcionalmente
			int nuevoAlto = (int) ((float) contW / fotoProp);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					contW, nuevoAlto);
			
			fondo.setLayoutParams(flp);
			int nuevoY = -(nuevoAlto - contH) / 2;
			
			fondo.setY(nuevoY);
			fondo.setX(0);
			
			fondo.setScaleType(ScaleType.FIT_CENTER);
			
		}
	}

	/**
	 * Back works like the home button: it opens MenuFoto and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Editor.this, MenuFoto.class);
		startActivity(i);
		finish();
	}
}
