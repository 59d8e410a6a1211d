/*
 * Shows a light meter: onSensorChanged stores the light sensor's reading in lux, a Runnable
 * reposted every 50 ms on the main handler maps it to two label indexes and invalidates the custom
 * view, and MyGraph draws a gradient bar, a marker placed by the square root of the reading, the
 * value and the label for the current mode. onResume acquires the dim wake lock, registers the
 * listener and starts the loop; onPause undoes all three, so these must stay paired. The sensor
 * callback, the loop and drawing all run on the main thread, so the shared fields need no locking.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

public class luxmeter extends Activity implements SensorEventListener {

	private grafica			canvas;
	private Thread			thread;
	private SensorManager	sensorManager;
	private GoogleAnalyticsTracker tracker;
	private PowerManager.WakeLock mWakeLock;

	private int				dispX		= 0;
	private int				dispY		= 0;

	/**
	 * lux is written only by onSensorChanged and read by the loop and by MyGraph.draw.
	 */
	private float			lux, luxo;
	private boolean			IsPortrait	= true;
	private boolean         luxn        =true;
	/**
	 * Mode 1 shows a valA label and Mode 2 a valC label; any other value leaves the last label on
	 * screen.
	 */
	private int             Mode        =1;
	private final String[]  valA = new String[5];
	private final String[]  valC = new String[5];
	String[]                valL = new String[5];
	/**
	 * Indexes into valA and valC, recomputed on each loop tick while luxn is true.
	 */
	private int cValA, cValC;
	int cValL;
	private boolean         hL          = true;
	
	private final Handler	handler		= new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X", 10, this);
		tracker.trackPageView("/Luxmeter");

		setContentView(R.layout.luxmeter);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);



		globali.getInstance().open(getApplicationContext());
		globali.getInstance().getPro();
		boolean AD    = globali.getInstance().getAD();
		
		if (AD){
			ADS a = new ADS();
			a.LoadAD(this, (LinearLayout)findViewById(R.id.ads), AdSize.SMART_BANNER);
		}else{
			((LinearLayout)findViewById(R.id.ads)).setVisibility(LinearLayout.GONE);
		}
		
		PowerManager pm     = (PowerManager)getSystemService(Context.POWER_SERVICE);
		mWakeLock           = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Luce");


		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispX = metrics.widthPixels;
		dispY = metrics.heightPixels;

		// When hL is false a dialog is shown, but the screen still registers for the sensor and
		// draws.
		hL = globali.getInstance().gethLux();

		if (!hL) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getResources().getText(R.string.nolux));
			alert.show();
		}
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			IsPortrait = false;

		LinearLayout tr = (LinearLayout) findViewById(R.id.linl);

		canvas = new grafica(this);
		// The view is square, dispX by dispX, because every size in MyGraph is a fraction of the
		// screen width.
		canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, dispX));
		tr.addView(canvas);
		
		valA[0] = getString(R.string.chiuso);
    	valA[1] = getString(R.string.chiusolux);
    	valA[2] = getString(R.string.amblux);
    	valA[3] = getString(R.string.extern);
    	valA[4] = getString(R.string.externlux);
		
    	valC[0] = getString(R.string.pf1);
    	valC[1] = getString(R.string.pf2);
    	valC[2] = getString(R.string.pf3);
    	valC[3] = getString(R.string.pf4);
    	
 		// This Thread is never started; it is only posted to handler as a Runnable, so run
 		// executes on the main thread where invalidate is allowed.
 		thread = new Thread() {
			@Override
			public void run() {
				// While paused, neither the redraw nor the indexes change, but the loop keeps
				// reposting itself.
				if(luxn){
				    canvas.invalidate();
                    
				    // Bands for valA: below 8 (darkness included) gives 0, up to 59 gives 1, up to
				    // 1200 gives 2, up to 5000 gives 3, above 5000 gives 4.
				    if (lux<8)
                        cValA=0;
				    else if (lux>7 &&lux<60)
				        cValA=1;
				    else if (lux>59 &&lux<1201)
				        cValA=2;
				    else if (lux>1200 &&lux<5001)
				        cValA=3;
				    else if (lux>5000)
				        cValA=4;
				    
				    // Bands for valC: a reading of 25000 satisfies the third test and gives index
				    // 2; anything above 150000 gives 3.
				    if (lux<3750)
				        cValC=0;
				    else if(lux>=3750 &&lux<20000)
				        cValC=1;
				    else if(lux>=20000 &&lux<=150000)
				        cValC=2;
				    else if(lux>150000)
				        cValC=3;
				    
				}
				
			// Reposting keeps the loop going until onPause removes it.
			handler.postDelayed(this, 50);
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is already removed in onPause; unregistering again here does no harm.
		sensorManager.unregisterListener(this);
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_GAME);
		// Removing first ensures at most one copy of the loop is queued.
		handler.removeCallbacks(thread);
		handler.postDelayed(thread, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
		sensorManager.unregisterListener(this);
		handler.removeCallbacks(thread);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	public void setM1(View view) {
	    Mode=1;
	}
	
	public void setM2(View view) {
	    Mode=2;
	}
	
	/**
	 * Toggles updating on and off; the button shows play while paused and pause while running.
	 */
	public void pp(View v) {
	    ImageButton ib = (ImageButton)findViewById(R.id.plpa);
	    if(luxn){
	        ib.setImageResource (R.drawable.play);
	        luxn=false;
	    }else{
	        ib.setImageResource (R.drawable.pause);
	        luxn=true;
	    }
    }
	public class grafica extends View {
		private MyGraph graph = null;

		public grafica(Context context) {
			super(context);
			graph = new MyGraph(0, 0);
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			graph.draw(canvas);
		}
	}

	public class MyGraph {
		private Paint	paintLinear		= null;
		private Paint	paintBrushGreen	= null;
		private Paint	paintBrushYellow= null;
		private Paint	txt1			= null;
		private Paint	txt2			= null;
		private Paint	paintSf3	    = null;
		private final int	x;
		private final int	y;
		private final int	radius;
		RectF[]        rectangle;
		int    luxint;
		String vl;

		public MyGraph(int x, int y) {
			this.x      = x;
			this.y      = y;
			this.radius = 50;
			
			
			// Black-to-white gradient, rotated to run horizontally
			Matrix m = new Matrix();
			m.setRotate(-90, 0, 0);
			
			// The gradient runs from black at y 0 to white at y dispX; rotating it by -90 degrees
			// maps (0, dispX) to (dispX, 0), so it runs from black on the left to white at the
			// right edge.
			Shader gradient = new LinearGradient(0, 0, 0, dispX, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
			
			gradient.setLocalMatrix(m);

			// Set the paint to use this shader (linear interpolation).
			paintLinear = new Paint();
			paintLinear.setShader(gradient);
			paintLinear.setAntiAlias(true);
			paintLinear.setDither(true);

			txt1 = new Paint();
			txt1.setColor(Color.argb(180, 255, 240, 0));
			txt1.setAntiAlias(true);
			txt1.setDither(true);
			txt1.setTextSize(dispX / 10);
			txt1.setTextAlign(Paint.Align.CENTER);
			
			txt2 = new Paint();
			txt2.setColor(Color.argb(230, 95, 218, 67));
			txt2.setAntiAlias(true);
			txt2.setDither(true);
			txt2.setTextSize(dispX / 20);
			txt2.setTextAlign(Paint.Align.CENTER);
			
			paintSf3 = new Paint();
			paintSf3.setColor(Color.argb(110,50, 50, 50));
			paintSf3.setAntiAlias(true);
			paintSf3.setDither(true);
			
			paintBrushGreen = new Paint();
			paintBrushGreen.setColor(Color.GREEN);
			paintBrushGreen.setAntiAlias(true);
			paintBrushGreen.setDither(true);
			
			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.argb(130, 255, 90, 0));
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);

			// Index 0 is the bar (5% to 95% of the width, 5% to 50% down), index 1 a translucent
			// panel over its top half for the text, index 2 the marker, 5% wide and slightly
			// taller than the bar; luxint is still 0 here, so draw repositions it.
			rectangle = new RectF[] {
					new RectF(dispX * 0.05f, dispX * 0.05f, dispX * 0.95f, dispX * 0.5f),
					new RectF(dispX * 0.05f, dispX * 0.05f, dispX * 0.95f, dispX * 0.27f),
					new RectF(dispX * 0.05f + luxint, dispX * 0.04f, dispX * 0.1f + luxint, dispX * 0.51f)

			};
		}

		public void draw(Canvas canvas) { 
		    canvas.drawRoundRect(rectangle[0], 10, 10, paintLinear);
		    canvas.drawRoundRect(rectangle[1], 10, 10, paintSf3);
		    
		    // The cast applies before the multiplication: a reading of 100 gives sqrt 10, rounded
		    // to 10, times 5, a 50 px offset.
		    luxint = (int) Math.floor( Math.sqrt((double)lux) + 0.5) * 5;
		    // Caps the offset so the marker, which starts 5% into the width and is 5% wide, ends
		    // at the bar's right end (95%); on a 1080 px screen the cap is 918.
		    if (luxint>dispX*0.85f) luxint=(int)(dispX*0.85f);
		    // move the level marker to the current reading
		    rectangle[2].set(dispX * 0.05f + luxint, dispX * 0.04f, dispX * 0.1f + luxint, dispX * 0.51f);
		    
		    canvas.drawRoundRect(rectangle[2], 10, 10, paintBrushYellow);
		    // The value's baseline sits one and a tenth text heights below the panel's top edge.
		    canvas.drawText(String.format("%.2f", lux)+ " lux", dispX/2, dispX * 0.05f + txt1.getTextSize()*1.1f, txt1);
		    
		    if (Mode==1)
		        vl=valA[cValA];
		    else if (Mode==2)
		        vl=valC[cValC];
		    
		    // The label's baseline sits 1.3 of its own text heights below the value's.
		    canvas.drawText(vl, dispX/2, dispX * 0.05f + txt1.getTextSize()*1.1f + txt2.getTextSize()*1.3f, txt2);
		}
	}



	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only light events are accepted, so no other sensor's values can reach lux.
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			lux     = event.values[0];
			luxo    = lux;
		}
	}

}
