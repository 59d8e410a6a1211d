/*
 * Shows the phone's acceleration as a live G-meter. Accelerometer events arrive in
 * onSensorChanged. There they are offset by a base reading, mapped to screen axes, averaged in
 * small batches and turned into text readouts and min/max extremes. Each event then invalidates
 * the grafica view, whose onDraw has MyGraph draw a grid, a trail of recent positions, a min/max
 * diamond and the current point. All of these share the activity's fields, and MyGraph reads
 * dispX, so the view must be built in onCreate after dispX is set. onResume registers the listener
 * and takes the wake lock, onPause undoes both, and calibra clears the base, the averages, the
 * extremes and the trail.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

public class gmeter extends Activity implements SensorEventListener {

	 /**
	  * Padding put in front of each live readout: two tabs for values of zero or more, none for
	  * negative ones, so the digits line up with the minus sign.
	  */
	 private String sp;	
	 private PowerManager.WakeLock mWakeLock;
	
	/**
	 * Side length in pixels for the graph. onCreate sets it to the smaller screen dimension, and
	 * all drawing scales from it.
	 */
	private int dispX=0;
	private int dispY=0;
	private boolean isTab=false;
	private SensorManager sensorManager;
	private Thread thread;

	/**
	 * Largest and smallest averaged values seen since the last calibra, in raw sensor units. They
	 * are divided by 9.81 only when shown, and also give the corners of the red diamond.
	 */
	private float gmax;
	private float gmay;
	private float gmaz;
	private float gmix;
	private float gmiy;
	private float gmiz;
	/**
	 * Base reading subtracted from every sample. All three at zero means no base yet, and the next
	 * event captures one.
	 */
	private float bx;
	private float by;
	private float bz;
	/**
	 * Averaged offsets, updated once per batch in onSensorChanged. They drive the readouts, the
	 * extremes and the drawn point.
	 */
	private float gx;
	private float gy;
	private float gz;
	/**
	 * Latest single offset reading after axis mapping, before averaging.
	 */
	private float gxg;
	private float gyg;
	private float gzg;

	/**
	 * Running sums for the current batch. They are cleared each time an average is taken.
	 */
	private float gxo;
	private float gyo;
	private float gzo;


	private GoogleAnalyticsTracker tracker;


	private final Handler handler = new Handler();;



	private grafica canvas;

	/**
	 * Position within the averaging batch, see onSensorChanged.
	 */
	private int cnt=0;

	// History of points saved for drawing the "train"
	private float hx[] = new float[500];
	private float hy[] = new float[500];	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();
		// Opens the analytics session that onDestroy closes with stopSession.
		tracker.startNewSession("UA-XXXXXXXX-X", 10, this);
		tracker.trackPageView("/Gmeter");

		setContentView(R.layout.gmeter);

		funzioni.Anim(findViewById(android.R.id.content),R.anim.fade_in,this);
		//AD
		globali.getInstance().open(getApplicationContext());
		globali.getInstance().getPro();
		// With the ad flag set, a smart banner is loaded into the ads layout. Otherwise that
		// layout is hidden so it takes no space.
		boolean AD=globali.getInstance().getAD();
		if(AD){
			ADS pubb=new ADS();
			LinearLayout rl = (LinearLayout)findViewById(R.id.ads);
			pubb.LoadAD(this,rl,AdSize.SMART_BANNER);
		}else{
			LinearLayout rl = (LinearLayout)findViewById(R.id.ads);
			rl.setVisibility(View.GONE); 

		}



		// Grab the "is-tablet" value from the globals - false means phone
		globali.getInstance().open(getApplicationContext());
		isTab=globali.getInstance().getIsTab();


		// Get the screen dimensions
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispX = metrics.widthPixels;
		dispY = metrics.heightPixels;

		// Uses the smaller side so the square-based graph fits in either orientation. Afterwards
		// dispX == dispY means the screen was landscape or square, which onSensorChanged uses to
		// choose the axis mapping.
		if (dispX > dispY) {
			dispX = dispY;

		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// Keep the screen on while the meter is visible
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"Luce");


		// Create the view that draws the graph
		LinearLayout tr = (LinearLayout)findViewById(R.id.linl); 	
		canvas= new grafica(this);    


		// Height is two thirds of the width, using integer division: dispX 720 gives 240*2 = 480,
		// and dispX 1000 gives 333*2 = 666. MyGraph repeats the same expression for its frame.
		canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, ((dispX/3*2))));
		tr.addView(canvas); 

		// The LCD font is applied to the nine readouts: three live values and six min/max values.
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/lcd.ttf");

		TextView tx=(TextView)findViewById(R.id.statox);
		TextView ty=(TextView)findViewById(R.id.statoy);
		TextView tz=(TextView)findViewById(R.id.statoz);
		TextView tmax=(TextView)findViewById(R.id.gmaxX);
		TextView tmay=(TextView)findViewById(R.id.gmaxY);
		TextView tmaz=(TextView)findViewById(R.id.gmaxZ);
		TextView tmix=(TextView)findViewById(R.id.gminX);
		TextView tmiy=(TextView)findViewById(R.id.gminY);
		TextView tmiz=(TextView)findViewById(R.id.gminZ);
		tx.setTypeface(tf);
		ty.setTypeface(tf);
		tz.setTypeface(tf);
		tmax.setTypeface(tf);
		tmay.setTypeface(tf);
		tmaz.setTypeface(tf);
		tmix.setTypeface(tf);
		tmiy.setTypeface(tf);
		tmiz.setTypeface(tf);



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
		tracker.stopSession();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fastest rate, so samples arrive often enough to fill the three-sample averaging batches
		// quickly.
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);

		mWakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);

		mWakeLock.release();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}


	/**
	 * Button handler. Zeroing the base makes the next sensor event capture the current reading as
	 * the new base.
	 */
	public void calibra(View v) {

		// Reset the calibration base
		bx = 0;
		by = 0;
		bz = 0;
		// get the text views
		TextView tmax=(TextView)findViewById(R.id.gmaxX);
		TextView tmay=(TextView)findViewById(R.id.gmaxY);
		TextView tmaz=(TextView)findViewById(R.id.gmaxZ);
		TextView tmix=(TextView)findViewById(R.id.gminX);
		TextView tmiy=(TextView)findViewById(R.id.gminY);
		TextView tmiz=(TextView)findViewById(R.id.gminZ);


		// Ripulisce i valori min/max
		tmax.setText("0.0 G");
		tmay.setText("0.0 G");
		tmaz.setText("0.0 G");
		tmix.setText("0.0 G");
		tmiy.setText("0.0 G");
		tmiz.setText("0.0 G");

		gmax = 0;
		gmay = 0;
		gmaz = 0;
		gmix = 0;
		gmiy = 0;
		gmiz = 0;       
		// The last figure and the running average, from the old base, would otherwise set min/max
		// again: the average restarts as at the start.
		gx = 0; gy = 0; gz = 0;
		cnt = 0; gxo = 0; gyo = 0; gzo = 0;
		// Fresh arrays drop the trail drawn from the old base.
		hx = new float[500];
		hy = new float[500];
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}



	/**
	 * View whose only job is to give MyGraph a canvas on each redraw triggered by invalidate.
	 */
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
		private Paint paintTXT = null;
		private Paint paintSf = null;
		private Paint paintSf2 = null;
		private Paint paintSfb = null;

		private Paint paintBrushYellow = null;
		private Paint paintBrushRED = null;	
		private Paint paintBrushW = null;
		int luxint;
		/**
		 * Pixels per sensor unit, fixed when MyGraph is built. With dispX 720, mv = 18, so gx =
		 * 9.81 moves the point 176.6 px from centre, close to the 1G label at 720/20*5 = 180.
		 */
		final float mv =(float)Math.floor(dispX/40f);
		private final int x;
		private final int y;
		/**
		 * x, y and radius are stored but not read by draw.
		 */
		private final int radius;


		public MyGraph(int x, int y) {
			this.x = x;
			this.y = y;
			this.radius = 50;		

			paintTXT = new Paint();
			paintTXT.setColor(Color.argb(255, 200, 200, 200));
			paintTXT.setAntiAlias(true);
			paintTXT.setDither(true);
			paintTXT.setTextSize(23);	
			paintTXT.setTextAlign(Paint.Align.CENTER);	

			paintSf = new Paint();
			paintSf.setColor(Color.argb(120, 255, 90, 0));
			paintSf.setAntiAlias(true);
			paintSf.setDither(true);
			paintSf2 = new Paint();
			paintSf2.setColor(Color.argb(150, 255, 0, 0));
			paintSf2.setAntiAlias(true);
			paintSf2.setDither(true);

			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.argb(255, 255, 240, 0));
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);
			paintBrushYellow.setStrokeWidth(3f);
			paintBrushYellow.setStyle(Paint.Style.STROKE);


			paintBrushRED = new Paint();
			paintBrushRED.setColor(Color.argb(255, 255, 10, 10));
			paintBrushRED.setAntiAlias(true);
			paintBrushRED.setDither(true);
			paintBrushRED.setStrokeWidth(3f);
			paintBrushRED.setStyle(Paint.Style.STROKE);


			paintBrushW = new Paint();
			paintBrushW.setColor(Color.argb(255, 200, 200, 200));
			paintBrushW.setAntiAlias(true);
			paintBrushW.setDither(true);
			paintBrushW.setStrokeWidth(1f);
			paintBrushW.setStyle(Paint.Style.STROKE);

			paintSfb = new Paint();
			paintSfb.setColor(Color.argb(220, 255, 183, 0));
			paintSfb.setAntiAlias(true);
			paintSfb.setDither(true);
			paintSfb.setTextAlign(Paint.Align.LEFT);
			// Stroke width scales with the graph: 720 * 0.033 gives about 24 px.
			paintSfb.setStrokeWidth(dispX * 0.033f);
			paintSfb.setStyle(Paint.Style.STROKE);


		}
		public void draw(Canvas canvas) {

			// Grid lines for the levels of each G.
			for (float k = 0; k < 18; k += 2){
				// k runs 0, 2, ..., 16, giving nine lines each way, one eighth of the height or
				// width apart.
				canvas.drawLine(0,(dispX/3f*2/16)*k,dispX,(dispX/3f*2/16)*k,paintBrushW); 				
				canvas.drawLine((dispX/16f)*k, 0, (dispX/16f)* k,(dispX/3f*2),paintBrushW); 				
			}

			// Yellow frame plus the horizontal and vertical centre lines, which mark zero on each
			// axis.
			canvas.drawLine(0,(dispX/3*2)/2,dispX,(dispX/3*2)/2,paintBrushYellow);
			canvas.drawLine(0,(dispX/3*2),dispX,(dispX/3*2),paintBrushYellow);
			canvas.drawLine(0,0,dispX,0,paintBrushYellow);

			canvas.drawLine(dispX/2,0,dispX/2,(dispX/3*2),paintBrushYellow);

			canvas.drawLine(0,0,0,(dispX/3*2),paintBrushYellow);
			canvas.drawLine(dispX,0,dispX,(dispX/3*2),paintBrushYellow);

			// Axis labels are placed at fractions of the half-width that roughly match mv.
			// Vertical positions carry the same 0.65 factor used when y values are plotted.
			canvas.drawText("1.5G", (dispX/20f)*2.5f, ((((dispX/3*2))/2)-10), paintTXT);
			canvas.drawText("1.5G", (dispX/20f)*17.5f, ((((dispX/3*2))/2)-10), paintTXT);
			canvas.drawText("1G", (dispX/20f)*5, ((((dispX/3*2))/2)-10), paintTXT);
			canvas.drawText("1G", (dispX/20f)*15, ((((dispX/3*2))/2)-10), paintTXT);
			canvas.drawText("0.5G", (dispX/20f) *7.5f, ((((dispX/3*2))/2)-10), paintTXT);
			canvas.drawText("0.5G", (dispX/20f) * 12.5f, ((((dispX/3*2))/2)-10), paintTXT);

			canvas.drawText("1.5G", (dispX/2)-10, (((dispX/3*2))/20f)*2.5f, paintTXT);
			canvas.drawText("1.5G", (dispX/2)-10, (((dispX/3*2))/20f)*17.5f, paintTXT);
			canvas.drawText("1G", (dispX/2)-10, (((dispX/3*2))/20f)*5, paintTXT);
			canvas.drawText("1G", (dispX/2)-10, (((dispX/3*2))/20f)*15, paintTXT);
			canvas.drawText("0.5G", (dispX/2)-10, (((dispX/3*2))/20f) *7.5f, paintTXT);
			canvas.drawText("0.5G", (dispX/2)-10, (((dispX/3*2))/20f) * 12.5f, paintTXT);


			// The trail moves on once per draw, not once per sensor event. Each slot shifts left,
			// and slot 499 gets the current point, so the trail holds the last 500 frames.
			for(int i=0; i<500; i++) {

				if(i != 499) {
					// Shift each point
					hx[i] = hx[i + 1];
					hy[i] = hy[i + 1];
				}
				else {
					// Set the new point
					hx[i] = (dispX/2)+(-gx*mv);
					// The y offset is scaled by 0.65 because the graph is only two thirds as tall
					// as it is wide. With mv 18, gy = 9.81 gives 114.8 px against a half-height of
					// 240 for dispX 720.
					hy[i] = ((dispX/3*2)/2)+(gy*mv)*0.65f;	

				}

				// Draw the point
				canvas.drawCircle(hx[i], hy[i], (dispX/150), paintSf);
			}


			Path MM = new Path();
			// Draw the shape joining the min/max values
			MM.moveTo(dispX/2,((((dispX/3*2))/2)+(gmiy*mv)*0.65f));
			MM.lineTo(((dispX/2)+(-(gmax*mv))),(((dispX/3*2))/2));
			MM.lineTo(dispX/2,((((dispX/3*2))/2)+(gmay*mv)*0.65f));
			MM.lineTo(((dispX/2)+(-(gmix*mv))),(((dispX/3*2))/2));	
			MM.close();
			canvas.drawPath(MM, paintBrushRED);

			// The large circle's radius grows by 3 px per unit of gz. For example, gz = 9.81 adds
			// about 29 px to dispX/10.
			canvas.drawCircle(dispX/2+(-gx*mv), ((((dispX/3*2))/2)+(gy*mv)*0.65f), (dispX/10)+(gz*3), paintSf);
			canvas.drawCircle(dispX/2+(-gx*mv), ((((dispX/3*2))/2)+(gy*mv)*0.65f), (dispX/36), paintSf2);
		}	
	}



	@Override
	public void onSensorChanged(SensorEvent event) {

		final Sensor sensor = event.sensor;

		// Process the new x, y, z values from the accelerometer
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Assign to b as the "base" for subtraction later
			if (bx == 0 && by == 0 && bz == 0) {
				bx = event.values[0];
				by = event.values[1];
				bz = event.values[2];
			}



			// Choosing the mapping: for tablets in portrait and phones in landscape, the sensor's
			// x and y are swapped and the new x negated. The other cases keep the sensor axes. z
			// is always negated relative to its base.
			if (isTab) {

				if (dispX == dispY) {

					gxg = event.values[0] - bx;
					gyg = event.values[1] - by; 
					gzg = -event.values[2] + bz; 
				}
				else {

					gxg = -event.values[1] + by;
					gyg = event.values[0] - bx; 
					gzg = -event.values[2] + bz; 


				}
			}
			else {

				if (dispX == dispY) {
					gxg = -event.values[1] + by;
					gyg = event.values[0] -bx;
					gzg = -event.values[2] + bz; 

				}
				else {

					gxg = event.values[0] - bx ;
					gyg = event.values[1] - by ;
					gzg = -event.values[2] + bz;

				}

			}

			// After a batch, cnt is reset to 0 and then incremented to 1, so counts 1 to 3 add
			// three samples. At count 4 those sums are divided by cnt-1 = 3, and that event's own
			// reading is not added. Right after start or calibra, cnt begins at 0, so the first
			// batch sums four samples.
			if(cnt<=3){
				gxo=gxo+gxg;
				gyo=gyo+gyg;
				gzo=gzo+gzg;
			}else{
				// Average the accumulated samples
				gx=gxo/(cnt-1);
				gy=gyo/(cnt-1);
				gz=gzo/(cnt-1);
				cnt=0;
				gxo=0;
				gyo=0;
				gzo=0;

			}


			cnt++;

			// get the text views
			TextView tmax=(TextView)findViewById(R.id.gmaxX);
			TextView tmay=(TextView)findViewById(R.id.gmaxY);
			TextView tmaz=(TextView)findViewById(R.id.gmaxZ);
			TextView tmix=(TextView)findViewById(R.id.gminX);
			TextView tmiy=(TextView)findViewById(R.id.gminY);
			TextView tmiz=(TextView)findViewById(R.id.gminZ);

			TextView tx=(TextView)findViewById(R.id.statox);
			TextView ty=(TextView)findViewById(R.id.statoy);
			TextView tz=(TextView)findViewById(R.id.statoz);
			// check to see if we need to re-write the max G values
			if (gx > gmax) {
				tmax.setText(String.format("%.1f",(gx / 9.81)).concat(" G"));
				gmax = gx;
			}
			if (gy > gmay) {
				tmay.setText(String.format("%.1f",(gy / 9.81)).concat(" G"));
				gmay = gy;
			}
			if (gz > gmaz) {
				tmaz.setText(String.format("%.1f",(gz / 9.81)).concat(" G"));
				gmaz = gz;
			}
			if (gx < gmix) {
				tmix.setText(String.format("%.1f",(gx / 9.81)).concat(" G"));
				gmix = gx;
			}
			if (gy < gmiy) {
				tmiy.setText(String.format("%.1f",(gy / 9.81)).concat(" G"));
				gmiy = gy;
			}
			if (gz < gmiz) {
				tmiz.setText(String.format("%.1f",(gz / 9.81)).concat(" G"));
				gmiz = gz;
			}	
			// Live readouts are refreshed on every event, even though gx, gy and gz change only
			// once per batch.
			if(gx>=0){sp="\t\t";}
			else{sp="";}
			tx.setText("X"+sp+String.format("%.1f",(gx / 9.81)).concat(" G"));
			if(gy>=0){sp="\t\t";}
			else{sp="";}
			ty.setText("Y"+sp+String.format("%.1f",(gy / 9.81)).concat(" G"));
			if(gz>=0){sp="\t\t";}
			else{sp="";}
			tz.setText("Z"+sp+String.format("%.1f",(gz / 9.81)).concat(" G"));

			// Invalidate the canvas (basically resets and calls onDraw() in
			// the canvas class)
			canvas.invalidate();

		}

	}



}
