/*
 * Full-screen page that loads the address from the "url" extra into a JavaScript-enabled WebView
 * over a red frame. After the frame's first layout, it adds a close control in the top-right
 * corner. The control is a drawn circle image with a text view stacked on it, both sized from the
 * frame width, and tapping the text finishes the activity.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InInterstitial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final FrameLayout fl = new FrameLayout(this);
		fl.setBackgroundColor(Color.RED);
		setContentView(fl);

		WebView wv = new WebView(this);
		wv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));

		// getExtras() must be non-null, so this activity has to be started with the "url" extra.
		String url = getIntent().getExtras().getString("url");
		wv.getSettings().setJavaScriptEnabled(true);

		wv.loadUrl(url);

		fl.addView(wv);

		// This vertical layer sits over the web view, and its only child fills the layer's height
		// through weight 100.
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		View v = new View(this);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));

		ll.addView(v);
		fl.addView(ll);

		fl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// Holds the frame passed in through setView, because an anonymous class cannot
					// take constructor arguments.
					FrameLayout v;

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first so that its body runs only once; the
						// removal method has a different name before JELLY_BEAN.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							v.getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						else
							v.getViewTreeObserver().removeGlobalOnLayoutListener(
									this);

						TextView cerrar = new TextView(InInterstitial.this);
						cerrar.setText("\u2715");

						Bitmap fondoCerrar = getFondoCerrar();

						// Sizes follow the frame width. On a 1080 px frame the square is 72 px,
						// the gap from the top and right edges is 24 px (x = 1080 - 72 - 24 =
						// 984), and the text is 49 px.
						cerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getWidth() / 22);
						cerrar.setGravity(Gravity.CENTER);
						cerrar.setTextColor(Color.BLACK);

						FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
								v.getWidth() / 15, v.getWidth() / 15);
						cerrar.setX(v.getWidth() - v.getWidth() / 15 - v.getWidth() / 45);
						cerrar.setY(v.getWidth() / 45);

						cerrar.setLayoutParams(fllp);
						cerrar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						
						// The circle gets the same bounds as the text and is added first, so the
						// text is drawn on top of it.
						ImageView fondo = new ImageView(InInterstitial.this);
						fondo.setImageBitmap(fondoCerrar); 
						FrameLayout.LayoutParams fllp1 = new FrameLayout.LayoutParams(
								v.getWidth() / 15, v.getWidth() / 15);
						fondo.setX(v.getWidth() - v.getWidth() / 15 - v.getWidth() / 45);
						fondo.setY(v.getWidth() / 45);
						
						fondo.setLayoutParams(fllp1);
						v.addView(fondo);

						v.addView(cerrar);


					}

					public ViewTreeObserver.OnGlobalLayoutListener setView(FrameLayout view) {
						v = view;
						return this;
					}

				}.setView(fl));
	}

	/**
	 * Draws a 100x100 badge: a gray circle of radius 48, shifted 2 px right and down, under a
	 * white circle of radius 47, which leaves a shadow edge. The ImageView scales the badge into
	 * the button square.
	 */
	public Bitmap getFondoCerrar() {
		Bitmap output = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setColor(Color.GRAY);

		// Alpha 0 keeps the area around the circles transparent.
		canvas.drawARGB(0, 0, 255, 0);
		canvas.drawCircle(50+2, 50+2, 48, paint2);
		canvas.drawCircle(50, 50, 47, paint);
		return output;
	}
	


}
