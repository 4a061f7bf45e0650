/*
 * A finger-drawing view that keeps each filed stroke as a Path with its own Paint and color in
 * three parallel lists, matched by index. Touch down and move extend the live path; lifting the
 * finger calls nuevoPaint, which files the live path and starts a new path and brush in the same
 * color. onDraw replays the stored strokes in order and then the live one. deshacer pops from all
 * three lists together, and borrar empties them. The main constructor also builds a storage path
 * from the app label and seeds one empty entry.
 */
package com.dravitec.shopping;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawView extends View {

  private Paint      brush = new Paint();
  private Path       path  = new Path();
  private float           strokeSize = 8;

private Bitmap bmp;
private Bitmap bmp2;
private int colorante;
/**
 * bitmapShader is applied only to brushes built by nuevoPaint for one specific color.
 */
private BitmapShader bitmapShader;

  private String APP_NAME;
  private String RUTA_FOTOS;

  private Context ctx;

  // Store the points for each Path of a shape
  private ArrayList<Path> graphics = new ArrayList<Path>();

  private ArrayList<Paint> paintList = new ArrayList<Paint>();
  
  private ArrayList<Integer> colores = new ArrayList<Integer>();
  
  public DrawView(Context context, int w, int h) {

    super(context);
    
    ctx = context;
    APP_NAME = context.getString(context.getApplicationInfo().labelRes);
    RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + APP_NAME;
    this.setDrawingCacheEnabled(true);
   
    brush.setAntiAlias(true);
    brush.setColor(Color.BLACK);
    brush.setStyle(Paint.Style.STROKE);
    brush.setStrokeJoin(Paint.Join.ROUND);
    brush.setStrokeWidth(strokeSize);

    // Seeds the lists with the empty starting path so getColorActual has an entry; deshacer drops
    // such empty entries.
    nuevoPaint(Color.BLACK);
  }
  
  
  
 /**
  * This constructor and the next leave ctx, APP_NAME and RUTA_FOTOS unset and seed no stroke, so
  * getColorActual gives the brush's color until a stroke ends.
  */
 public DrawView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
 
 public DrawView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDraw(Canvas canvas) {
	// iIndex pairs each path with the Paint at the same position in paintList.
	int iIndex = 0;
    // With alpha 0 under the default blending, this leaves the canvas as it is.
    canvas.drawARGB(0, 255, 255, 255);

    for (Path path : graphics) {
      Paint currentPaintObject = paintList.get(iIndex);
      canvas.drawPath(path, currentPaintObject);
      iIndex++;
    }

    canvas.drawPath(path, brush);
    
    this.setDrawingCacheEnabled(true);
    
  }
  

@Override
  public boolean onTouchEvent(MotionEvent event) {

    // Get the current coordinates when the user touches the screen
    float pointX = event.getX();
    float pointY = event.getY();
    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          path.moveTo(pointX, pointY);
          // Returning true on ACTION_DOWN is what lets the view receive the following move and up
          // events.
          return true;
        case MotionEvent.ACTION_MOVE:
          path.lineTo(pointX, pointY);
          break;
        case MotionEvent.ACTION_UP:
            // The color read back includes any alpha, so a half-transparent brush stays
            // half-transparent for the next stroke.
            nuevoPaint(brush.getColor());
          break;
        default:
          return false;
    }
    postInvalidate();
    return false;
  }
  
  public int getColorActual(){
	  // With no stroke stored (after borrar or undoing them all) the live brush has the color.
	  if(colores.isEmpty())
		  return brush.getColor();
	  // The last entry is the color passed to the latest nuevoPaint or nuevoPaintRotu, which is
	  // also the live brush's color.
	  return colores.get(colores.size() - 1);
  }
  
  public void nuevoPaint(int color){
	  if(color==-15584170){
	      colores.add(color);
	      // The Paint filed in paintList is the same object that becomes the live brush, so the
	      // filed path is replayed with the paint built in this call.
	      graphics.add(path);
	      path = new Path();
	      brush = new Paint();
	      brush.setDither(false);
	      brush.setShader(bitmapShader);
	      brush.setColor(color);
	      brush.setStyle(Paint.Style.STROKE);
	      brush.setStrokeJoin(Paint.Join.ROUND);
	      brush.setStrokeCap(Paint.Cap.ROUND);
	      brush.setStrokeWidth(strokeSize);
	      paintList.add(brush);
	  } else{
	      colores.add(color);
	      graphics.add(path);
	      path = new Path();
	      brush = new Paint();
	      brush.setDither(false);
	      brush.setColor(color);
	      brush.setStyle(Paint.Style.STROKE);
	      brush.setStrokeJoin(Paint.Join.ROUND);
	      brush.setStrokeCap(Paint.Cap.ROUND);
	      brush.setStrokeWidth(strokeSize);
	      paintList.add(brush);
	  }
  }
  /**
   * Files strokes like nuevoPaint but at alpha 125 of 255 and without the shader.
   */
  public void nuevoPaintRotu(int color){
	  colores.add(color);
	      graphics.add(path);
	      path = new Path();
	      brush = new Paint();
	      brush.setDither(false);
	      brush.setColor(color);
          brush.setAlpha(125);
	      brush.setStyle(Paint.Style.STROKE);
	      brush.setStrokeJoin(Paint.Join.ROUND);
	      brush.setStrokeCap(Paint.Cap.ROUND);
	      brush.setStrokeWidth(strokeSize);
	      paintList.add(brush);
  }
  
  /**
   * Example: [A, B, empty] drops the empty entry and then B. If every entry is empty, the lookup
   * at index -1 throws, the catch ends the undo, and the lists are left empty. The live path is
   * not affected.
   */
  public void deshacer(){
	  try{
		  // Se descartan primero los trazos vacios
		  if(graphics.get(graphics.size() - 1).isEmpty()){
			  while(graphics.get(graphics.size() - 1).isEmpty()){
				  graphics.remove(graphics.size() - 1);
				  paintList.remove(paintList.size() - 1);
				  colores.remove(colores.size() - 1);
			      postInvalidate();
			  }
		  }
		  graphics.remove(graphics.size() - 1);
		  paintList.remove(paintList.size() - 1);
		  colores.remove(colores.size() - 1);
	      postInvalidate();
	  }catch(Exception e){}
  }
  
  public void borrar(){
	  // The live path is kept, so a stroke in progress is still drawn.
	  graphics.clear();
	  paintList.clear();
	  colores.clear();
      postInvalidate();
  }
  
  /**
   * Only brushes built after this call use the new width; the current brush keeps its own.
   */
  public void setStrokeSize(float strokesize){
	  strokeSize = strokesize;
  }
  
  public void vaciarBMP(){
	  // The reference is kept after recycling, so a second call recycles the same bitmap again.
	  if(bmp != null)
		  bmp.recycle();
  }
  
  /**
   * Inserts a MediaStore row that points at an existing file, with the current time as date taken
   * and a JPEG MIME type; the file itself is not copied.
   */
  public static void addImageToGallery(final String filePath, final Context context) {

	    ContentValues values = new ContentValues();

	    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    values.put(MediaStore.MediaColumns.DATA, filePath);

	    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
