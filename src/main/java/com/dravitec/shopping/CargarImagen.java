/*
 * Starts a camera capture or a gallery pick from a host Activity and, once the host forwards its
 * activity result, turns the chosen image into a Bitmap. The constructor creates a folder under
 * the external storage root and a "_temp" sibling, then launches the intent; a camera capture is
 * written to a timestamped JPEG in the temp folder, and its path is kept in fullFilename. The host
 * must then pass its onActivityResult arguments to one of the result handlers, which decode by
 * power-of-two subsampling, by screen-size scaling with EXIF rotation, or by an exact resize to a
 * maximum side. When the object goes through a Parcel, the Activity is carried in the static ctx
 * field, so writeToParcel must run before the Parcel constructor in the same process.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Clase para cargar imagenes desde la camara o la galeria
 */
public class CargarImagen implements Parcelable{
	/**
	 * Set by writeToParcel and read by the Parcel constructor; being static, it is shared by every
	 * instance and holds whichever was written last.
	 */
	static Context ctx;
	/**
	 * Request code for camera intents; gallery picks use 0, and the result handlers branch on
	 * these two values.
	 */
	private static final int CAMERA_REQUEST = 1244;

	/**
	 * The constructor acts only on "camara" or "galeria"; carpeta is a folder name relative to the
	 * external storage root.
	 */
	String decision, carpeta;
	/**
	 * Camera output path, or, after a gallery pick, the file path looked up for the picked uri.
	 */
	String fullFilename;
	String RUTA_FOTOS;
	Activity actividad;
	/**
	 * Set when a handler sees resultadoMalo and never reset afterwards.
	 */
	boolean cargaCancelada = false;
	/**
	 * Camera output uri; gallery branches fall back to it when the result Intent is null.
	 */
	Uri urimantenida;
	
    /**
     * prepararLaCarga must run first because cargarDesdeCamara builds its output path from
     * RUTA_FOTOS; any other camOgal value only creates the folders, and a null one throws at
     * equals.
     */
    public CargarImagen(Activity a, String camOgal, String carpetaGuardado){
        actividad = a;
        decision = camOgal;
        carpeta = carpetaGuardado;       
        prepararLaCarga();
        if(camOgal.equals("camara")){
            cargarDesdeCamara();
        } else if(camOgal.equals("galeria")){
            cargarDesdeGaleria();
        }
    }
    
  	/**
  	 * Reads the four strings in the order writeToParcel wrote them; urimantenida and
  	 * cargaCancelada are not carried and start as null and false.
  	 */
  	public CargarImagen(Parcel in) {
  		try{
  			String[] data = new String[4];
  	        in.readStringArray(data);
  	        decision = data[0];
  	        carpeta = data[1];
  	        fullFilename = data[2];
  	        RUTA_FOTOS = data[3];
  	        // If ctx is not an Activity the cast throws, and the catch only shows a toast.
  	        actividad = (Activity) ctx;
  		}catch(Exception e){
  			try{
              Toast.makeText(ctx, "Failed to load image", Toast.LENGTH_LONG).show();
              } catch(Exception ex){}
  		}
  	}
    
    @Override
	public int describeContents() {
		return 0;
	}
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // Array order is the contract with the Parcel constructor's indices 0 to 3.
        dest.writeStringArray(new String[] {decision,
        		carpeta, fullFilename, RUTA_FOTOS});
        // La actividad no se puede parcelar; se guarda para recuperarla al reconstruir
        ctx = actividad;
	}
    
    @SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR =
	        new Parcelable.Creator() {
	            public CargarImagen createFromParcel(Parcel in) {
	                return new CargarImagen(in); 
	            }

	            public CargarImagen[] newArray(int size) {
	                return new CargarImagen[size];
	            }
	        };
    
    /**
     * Example: carpeta "Fotos" gives <root>/Fotos and <root>/Fotos_temp; mkdir makes one level
     * only and its result is not checked.
     */
    public void prepararLaCarga(){
        RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + carpeta;
        // This local shadows the carpeta field and is reused for the temp folder at the next step.
        File carpeta = new File(RUTA_FOTOS);
        if(!carpeta.exists())
        	carpeta.mkdir();
        carpeta = new File(RUTA_FOTOS + "_temp");
        if(!carpeta.exists())
        	carpeta.mkdir();
    }
    
    public boolean isCargaCancelada(){
    	return cargaCancelada;
    }
    
    public void cargarDesdeGaleria(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 0 is what the result handlers test to recognise a gallery result.
        actividad.startActivityForResult(photoPickerIntent, 0);
    }
    
    public void cargarDesdeCamara(){
    	try{
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Current milliseconds plus ".jpg", e.g. 123456789.jpg inside RUTA_FOTOS + "_temp/".
            String filename= System.currentTimeMillis() + ".jpg";
            fullFilename = RUTA_FOTOS + "_temp/" + filename;
            File f = new File(fullFilename);
            urimantenida = Uri.fromFile(f);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            // If no app handles the intent, the exception is caught and only a toast is shown.
            actividad.startActivityForResult(cameraIntent, CAMERA_REQUEST);
    	} catch(Exception e){
    		try{
            // If showing the toast throws, the inner catch swallows the error.
            Toast.makeText(actividad, "Failed to load image", Toast.LENGTH_LONG).show();
            } catch(Exception ex){}
    	}
    }
    
    /**
     * Loads the full-size image and rotates it by its EXIF orientation. Any exception while
     * loading yields null.
     */
    public static Bitmap loadBitmap(Uri uri, Context ctx) {
        Bitmap bitmap = null;
        try{
            File f= new File(uri.getPath());
            Bitmap bmp = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
            bitmap = applyOrientation(bmp, resolveBitmapOrientation(f));
        }catch(Exception e){}
        return bitmap;
    }
    
    /**
     * Only images at least max_width wide and max_height tall are touched; smaller ones come back
     * as decoded, with no rotation.
     */
    public static Bitmap loadBitmap(Uri uri, Context ctx, int max_width, int max_height) {
        Bitmap bmp = null;
        try{
                File f = new File(uri.getPath());
                bmp = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
                if(bmp.getHeight() >= max_height&&bmp.getWidth() >= max_width){
                    float proporcion = (float)bmp.getWidth()/(float)bmp.getHeight();
                    // Equal dimensions skip scaling but are still rotated. Landscape fixes the
                    // height: 4000x3000 with bounds 1920x1920 gives ratio 1.333 and 2560x1920, so
                    // the longer side may stay above its bound; portrait 3000x4000 fixes the width
                    // and gives 1920x2560.
                    if(bmp.getHeight() > max_height||bmp.getWidth() > max_width){
                        if(bmp.getWidth() > bmp.getHeight()){
                            bmp = Bitmap.createScaledBitmap(bmp,(int)(max_height*proporcion),max_height, false);
                        } else {
                            bmp = Bitmap.createScaledBitmap(bmp, max_width, (int) (max_width / proporcion), false);
                        }

                    }
                bmp = applyOrientation(bmp, resolveBitmapOrientation(f));
                }
        }catch(Exception e){
                bmp =null;
        }
        return bmp;
    }
    
    /**
     * Two passes: a bounds-only decode reads the size without pixels, then a decode with
     * inSampleSize reads the pixels subsampled.
     */
    private Bitmap decodeUri(Uri selectedImage, Context ctx, int TamMax) throws IOException {

        // Decode image size
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        InputStream bounds = ctx.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(bounds, null, boundsOptions);
        bounds.close();
 
        // Find the correct scale value. It should be the power of 2.
        int maxDimension = 1000;
        int scale = 1;
        int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
        // Halves while both halves stay at least 1000: 4000x3000 halves once to 2000x1500, then
        // stops because 1500/2 is 750, so scale is 2.
        while (true) {
            if (width_tmp / 2 < maxDimension || height_tmp / 2 < maxDimension) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
 
        // Decode with inSampleSize
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        // The stream is opened again because the bounds pass consumed the first one.
        InputStream image = ctx.getContentResolver().openInputStream(selectedImage);
        Bitmap bitmap = BitmapFactory.decodeStream(image, null, decodeOptions);
        image.close();
        return bitmap;
    }
    
    /**
     * Reads EXIF by file path, so it only applies to uris that map to a real file. A missing tag,
     * or a uri with no such file, gives ORIENTATION_NORMAL.
     */
    private static int resolveBitmapOrientation(File bitmapFile) {  
        try {
            ExifInterface exif = new ExifInterface(bitmapFile.getAbsolutePath());  
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }  
    
    /**
     * Only the three pure rotation tags map to degrees; mirrored or unknown values leave the
     * bitmap as it is.
     */
    private static Bitmap applyOrientation(Bitmap bitmap, int orientation) {  
        int rotate = 0;
        switch (orientation) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                rotate = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                rotate = 180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                rotate = 270;  
                break;  
        }  
        if (rotate != 0) {  
            int w = bitmap.getWidth();  
            int h = bitmap.getHeight();  
      
            // Re-create the bitmap
            Matrix mtx = new Matrix();  
            mtx.postRotate(rotate);  
            // A 90 or 270 degree turn swaps width and height in the new bitmap; true enables
            // filtering while rotating.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);  
        }  
        return bitmap;  
    }
    
    /**
     * Each axis is scaled on its own, so the output is exactly newWidth x newHeight and keeps the
     * aspect ratio only if the caller passes matching sizes, e.g. 2000x1000 to 800x400 uses 0.4
     * for both.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // Create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // Resize the bitmap
        matrix.postScale(scaleWidth, scaleHeight);

        // Recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
    
    /**
     * To be called from the host Activity's onActivityResult. Camera results decode fullFilename
     * and gallery results (request 0) decode the picked uri, both through decodeUri. Returns null
     * when no branch matched, the picked uri names no file, or decoding failed. A resultCode equal
     * to resultadoMalo marks the load as cancelled.
     */
    public Bitmap localOnActivityResultMaxTam(int requestCode, int resultCode, Intent data, int resultadoBueno, int resultadoMalo, Context ctx, int tamMax){ 
        Bitmap bitmap = null;
        if (requestCode == CAMERA_REQUEST && resultCode == resultadoBueno){
            try {
                    File f = new File(fullFilename);
                    Uri uriFoto = Uri.fromFile(f);

                    bitmap = decodeUri(uriFoto, ctx, tamMax);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        // A failed path lookup returns null at once, before decoding and before the cancel check
        // below.
        if(requestCode == 0 && resultCode == resultadoBueno){
            Uri uri;
            if(data != null){
                uri = data.getData();
                try{ fullFilename = getRealPathFromURI(ctx, uri); } catch(Exception e){ return null; }
            } else{
                uri = urimantenida;
            }
                
                try {
                bitmap = decodeUri(uri, ctx, tamMax);

                    } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        // Tested regardless of requestCode, so a cancelled result for any request sets the flag.
        if(resultCode == resultadoMalo){
            cargaCancelada = true;
        }
        return bitmap;
    }
    
    /**
     * Same dispatch as localOnActivityResultMaxTam, but bounded by the display's longer side.
     */
    public Bitmap localOnActivityResult(int requestCode, int resultCode, Intent data, int resultadoBueno, int resultadoMalo, Context ctx){
        Bitmap bitmap = null;
        if (requestCode == CAMERA_REQUEST && resultCode == resultadoBueno){
            try {
                    File f = new File(fullFilename);
                    Uri uriFoto = Uri.fromFile(f);
                    
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // On a 1080x1920 display this gives 1920 for both bounds, so loadBitmap scales
                    // only images at least 1920 in both dimensions.
                    int width = Math.max(size.x, size.y);

                    bitmap = loadBitmap(uriFoto, ctx, width, width);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
        }
        if(requestCode == 0 && resultCode == resultadoBueno){
            Uri uri;
            if(data != null){
                uri = data.getData();
                try{ fullFilename = getRealPathFromURI(ctx, uri); } catch(Exception e){ return null; }
            } else{
                uri = urimantenida;
            }
                
                try {
                
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = Math.max(size.x, size.y);
                
                bitmap = loadBitmap(uri, ctx, width, width);

                    } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        if(resultCode == resultadoMalo){
            cargaCancelada = true;
        }
        return bitmap;
    }
    
    /**
     * Decodes at full size through actividad's resolver, so actividad must be set, then fits the
     * longer side to max_size.
     */
    public Bitmap localOnActivityResult(int requestCode, int resultCode, Intent data, int resultadoBueno, int resultadoMalo, Context ctx, int max_size){
        Bitmap bitmap = null;
        if (requestCode == CAMERA_REQUEST && resultCode == resultadoBueno){
            try {
                    File f = new File(fullFilename);
                    Uri uriFoto = Uri.fromFile(f);
                    // A camera decode failure is swallowed and leaves bitmap null.
                    bitmap = MediaStore.Images.Media.getBitmap(actividad.getContentResolver(), uriFoto);
                    } catch (Exception e) {}
        }
        if(requestCode == 0 && resultCode == resultadoBueno){
            Uri uri;
            if(data != null){
                uri = data.getData();
                try{ fullFilename = getRealPathFromURI(ctx, uri); } catch(Exception e){ return null; }
            } else{
                uri = urimantenida;
            }
                
                try {
                bitmap = MediaStore.Images.Media.getBitmap(actividad.getContentResolver(), uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        if(resultCode == resultadoMalo){
            cargaCancelada = true;
        }
        
        // Since cargaCancelada is never cleared, after one cancellation later results from this
        // object come back unresized. Example: 3000x2000 with max_size 1000 gives factor 1.5 and
        // 1000x666; 2000x3000 gives 666x1000; a square goes to the else branch and becomes
        // 1000x1000; smaller images are scaled up.
        if(!cargaCancelada && bitmap != null){
            float factor = (float)bitmap.getWidth()/(float)bitmap.getHeight();
            if(factor > 1){
                bitmap = getResizedBitmap(bitmap,max_size,(int) (max_size/factor));
            } else{
                bitmap = getResizedBitmap(bitmap,(int) (max_size*factor),max_size);
            }
        }
        return bitmap;
    }
    
    /**
     * A null cursor, a missing DATA column or an empty result (getString before any row) all
     * throw; the result handlers catch this and return null, and finally closes the cursor in
     * every case.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try { 
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * The side is the smaller dimension and the offset centres the crop on the longer axis:
     * 400x300 gives a 300x300 crop at x 50; 300x400 gives one at y 50; the negative offset is
     * clamped to 0, and with an odd difference such as 401x300 the extra column is dropped on the
     * right.
     */
    public static Bitmap cropToSquare(Bitmap bitmap){
        int width  = bitmap.getWidth();      
        int height = bitmap.getHeight(); 
        int newWidth = (height > width) ? width : height; 
        int newHeight = (height > width)? height - ( height - width) : height; 
        int cropW = (width - height) / 2; 
        cropW = (cropW < 0)? 0: cropW; 
        int cropH = (height - width) / 2; 
        cropH = (cropH < 0)? 0: cropH; 
        Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight); 
        return cropImg; 
    }
}
