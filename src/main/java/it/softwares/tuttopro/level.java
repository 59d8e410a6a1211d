/*
 * Shows a bubble level. Sensor readings are turned into tilt angles held in the activity's fields,
 * and an inner view draws them as a bubble on a round dial, or in a horizontal tube above the dial
 * when the device is held steeply. onResume registers one sensor type, chosen from the stored
 * settings, and onSensorChanged subtracts a calibration base, works out tiltX, tiltY and tiltZ,
 * then invalidates the view. The base is loaded from the shared globali settings at creation, set
 * back to the -1 sentinel by calibra, and taken again from the next reading. plpa pauses and
 * resumes the updates.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

public class level extends Activity implements SensorEventListener {

	private SensorManager sensorManager;

	private Thread thread;
	private grafica myGraph;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Screen size in pixels, read in onCreate before the view is built; every drawing coordinate
	 * and moveScale comes from these.
	 */
	private int dispX = 0;
	private int dispY = 0;
	/**
	 * When false, onSensorChanged returns at once, so the tilts and the drawing freeze; plpa
	 * toggles it.
	 */
	private boolean IsRunning=true;
	private final Handler handler = new Handler();
	/**
	 * Tilts in degrees after calibration. tiltZ is a fixed 4 for the orientation sensor and the
	 * absolute z acceleration otherwise, and draw uses it to pick the tube mode.
	 */
	private float tiltX;
	private float tiltY;
	private float tiltZ;
	String prefKey;
	private boolean levelSaved =false;
	/**
	 * Calibration base. When all three equal -1, the next sensor event becomes the base; with no
	 * saved level they stay at zero.
	 */
	private float baseX;
	private float baseY;
	private float baseZ;
	/**
	 * Swaps which sensor values drive tiltX and tiltY in onSensorChanged.
	 */
	private boolean isTab=false;
	
	// called onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-0000000-0", 10, this);
		tracker.trackPageView("/Level");
		this.setContentView(R.layout.level);
		funzioni.Anim((View)findViewById(android.R.id.content),R.anim.fade_in,this);
		globali.getInstance().open(getApplicationContext());
	
		globali.getInstance().getPro();

		boolean mostraAD=globali.getInstance().getAD();
		
		
			// With ads on, a smart banner is loaded into the ads layout; otherwise GONE removes
			// that layout from the page.
			if (mostraAD)
			{
				ADS myads=new ADS();
				LinearLayout lin=(LinearLayout)findViewById(R.id.ads);
				myads.LoadAD(this, lin,com.google.android.gms.ads.AdSize.SMART_BANNER);
			}else
			{
				LinearLayout lin=(LinearLayout)findViewById(R.id.ads);
				lin.setVisibility(View.GONE);
			}

			globali.getInstance().open(getApplicationContext());
			levelSaved= globali.getInstance().getLevelH();
			if (levelSaved)
			{
				// The saved base is three floats joined by @, in the order baseX, baseY, baseZ, as
				// onSensorChanged writes it.
				String[] myparams=globali.getInstance().getLevelHv().split("@");
				baseX=Float.parseFloat(myparams[0]);
				baseY=Float.parseFloat(myparams[1]);
				baseZ=Float.parseFloat(myparams[2]);
			}
			isTab=globali.getInstance().getIsTab();
		
			
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		dispX = metrics.widthPixels;
		dispY = metrics.heightPixels;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		LinearLayout linearMain = (LinearLayout) findViewById(R.id.linl);
		myGraph = new grafica(this);
		// Height is the square dial plus a third of the space left for the tube; for example,
		// 1080x1920 gives 1080 + 280 = 1360.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dispX,
				dispX + ((dispY - dispX) / 3));
		myGraph.setLayoutParams(params);
		linearMain.addView(myGraph);
		// runnable that reschedules itself every 10 seconds
		thread = new Thread() {
			@Override
			public void run() {
				if (IsRunning) {
				}
				handler.postDelayed(this, 10000);
			}
		};

		
	}

	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
		tracker.stopSession();
	};

	// called when the activity is resumed
	@Override
	protected void onResume() {
		super.onResume();
		
		// Orientation has priority, then gravity, with the accelerometer as the fallback; only one
		// listener is registered.
		if (globali.getInstance().gethOri())
		{			
			sensorManager.registerListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		} else
		{
			if (globali.getInstance().gethGra())
			{
				sensorManager.registerListener(this, sensorManager
						.getDefaultSensor(Sensor.TYPE_GRAVITY),
						SensorManager.SENSOR_DELAY_UI);
			}else
			{
				sensorManager.registerListener(this, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
			}
			
		}
		// Removing the runnable first stops repeated resumes from queueing it twice.
		handler.removeCallbacks(thread);
		handler.postDelayed(thread, 0);
	}

	// called when the activity is paused
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the listener here means no readings or redraws arrive while the activity is
		// hidden.
		sensorManager.unregisterListener(this);
		handler.removeCallbacks(thread);
	}

	public class grafica extends View {
		private MyGraph graph = null;

		public grafica(Context context) {
			super(context);
			graph = new MyGraph(0, 0);

		}

		public void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			graph.draw(canvas);
		}

	}

	public class MyGraph {

		float offsetY;
		float offsetX;
		
		private Paint paintTXT = null;
		private Paint paintSf = null;
		private Paint paintSf2 = null;
		private Paint paintSf3 = null;
		private Paint paintBrushYellow = null;
		private Paint paintBrushB = null;
		private Paint paintSfb = null;
		/**
		 * Pixels of bubble travel per degree of tilt. For dispX 1080: 540/90 = 6 in integer
		 * division, then 6*0.9+0.5 = 5.9, which floors to 5.
		 */
		final int moveScale = (int) Math.floor(((double) ((dispX / 2) / 90)) * 0.90 + 0.5);
		boolean far=false;
		private final int x;
		private final int y;
		private final int radius;

		public MyGraph(int x, int y) {
			this.x = x;
			this.y = y;
			this.radius = 50;
			
			// The gradient has the dial's centre and 0.9 of its half-width as radius, so its
			// colour stops fall across the thick ring that paintSfb strokes.
			final RadialGradient shader = new RadialGradient(dispX / 2, dispX/ 2, dispX/2*0.9f,
					new int[] { 0xddeeeeee, 0xddbbbbbb, 0xddf1f1f1 }, 
					new float[] { 0.88f, 0.93f, 1.0f },
					Shader.TileMode.CLAMP);			paintSfb = new Paint();
			paintSfb.setColor(Color.argb(255, 180, 180, 180));
			paintSfb.setAntiAlias(true);
			paintSfb.setDither(true);
			paintSfb.setShader(shader);

			paintSfb.setTextAlign(Paint.Align.LEFT);
			paintSfb.setStrokeWidth(dispX * 0.1f);
			paintSfb.setStyle(Paint.Style.STROKE);
			
			
			
			paintTXT = new Paint();
			paintTXT.setColor(Color.argb(255, 33, 33, 33));
			paintTXT.setAntiAlias(true);
			paintTXT.setDither(true);
			paintTXT.setTextSize(43);
			paintTXT.setTextAlign(Paint.Align.CENTER);
			paintSf = new Paint();
			paintSf.setColor(Color.argb(150, 248, 252, 197));
			paintSf.setAntiAlias(true);
			paintSf.setDither(true);
			paintSf2 = new Paint();
			paintSf2.setColor(Color.argb(100,147,150,40));
			paintSf2.setAntiAlias(true);
			paintSf2.setDither(true);
			paintSf3 = new Paint();
			paintSf3.setColor(Color.argb(220, 236, 247, 66));
			paintSf3.setAntiAlias(true);
			paintSf3.setDither(true);
			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.YELLOW);
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);
			paintBrushYellow.setStyle(Paint.Style.STROKE);
			paintBrushB = new Paint();
			paintBrushB.setColor(Color.argb(150, 50, 50, 50));
			paintBrushB.setAntiAlias(true);
			paintBrushB.setDither(true);
			paintBrushB.setStrokeWidth(3);
			paintBrushB.setStyle(Paint.Style.STROKE);
		}

		public void draw(Canvas canvas) {
			// The tube strip spans 10% to 90% of the width and runs from a tenth of the strip
			// height h = (dispY-dispX)/3 down to h.
			RectF rect = new RectF(dispX * 0.1f, (dispY - dispX) / 3 * 0.1f,
					dispX * 0.9f, (dispY - dispX) / 3);
		
			canvas.drawRoundRect(rect, 10, 10, paintBrushB);
			canvas.drawRoundRect(rect, 10, 10, paintSf3);
			canvas.drawRoundRect(rect, 10, 10, paintSf2);
			canvas.drawLine(dispX / 2 -(dispX/16), (dispY - dispX) / 3 * 0.1f, dispX / 2 -(dispX/16),
					(dispY - dispX) / 3, paintBrushYellow);
			canvas.drawLine(dispX / 2 +(dispX/16), (dispY - dispX) / 3 * 0.1f, dispX / 2 + (dispX/16),
					(dispY - dispX) / 3, paintBrushYellow);
			// From here the origin is below the strip, so the dial's square starts at y = 0.
			canvas.translate(0, (dispY - dispX) / 3);
			canvas.drawCircle(dispX / 2, (dispX / 2), dispX / 2*0.8f,
					paintSfb);
			canvas.drawCircle(dispX / 2, (dispX / 2), dispX / 2*0.8f,
					paintSf3);
			canvas.drawCircle(dispX / 2, (dispX / 2), dispX / 2*0.8f,
					paintSf2);
			canvas.drawCircle(dispX / 2, (dispX / 2), dispX / 2*0.9f,
					paintBrushB);
			offsetY=(tiltZ-tiltY);
			
			// Both readouts show magnitudes only, to one decimal place, near the dial's lower
			// corners.
			canvas.drawText("X " + String.format("%.1f", Math.abs(tiltX)),
					dispX * 0.1f, dispX * 0.9f, paintTXT);
			canvas.drawText("Y " + String.format("%.1f", Math.abs(tiltY)), dispX * 0.9f,
					dispX * 0.9f, paintTXT);
			// The bubble starts as a faint orange. When one axis is within 0.9 degrees, it grows
			// more opaque as that axis nears zero; for example, tiltY 0.5 gives alpha 127.
			paintSf.setColor(Color.argb(25, 255, 128, 0));	
		
			if (Math.abs(tiltY)<0.9)
			{
				paintSf.setColor(Color.argb((int) (255-(Math.abs(tiltY)*255)), 255,128,0));
			}else
			{
				if (Math.abs(tiltX)<0.9)
				{
					paintSf.setColor(Color.argb((int) (255-(Math.abs(tiltX)*255)), 255,128,0));
				}
			}
					
			// When both axes are within 0.9 degrees, the bubble turns red. For example, tiltX 0.4
			// and tiltY -0.2 average to 0.1, which gives alpha 255-23 = 232.
			if (Math.abs(tiltY)<0.9&&Math.abs(tiltX)<0.9)
			{
				paintSf.setColor(Color.argb((int) (255-((Math.abs((tiltX+tiltY)/2))*230)), 255,0,0));
			}
			
			// The tube mode uses hysteresis: it starts above 60 degrees of tiltY or when tiltZ is
			// below 4, and it ends below 25 degrees or when tiltZ is above 8. With the orientation
			// sensor, tiltZ is always 4, so only tiltY decides.
			if ((Math.abs(tiltY)>60)||tiltZ<4)
			{
				far =true;
				
			}
			if (far)
			{
				// Clearing the flag takes effect on the next frame; this frame is still drawn in
				// the tube.
				if ((Math.abs(tiltY)<25)||tiltZ>8)
					far=false;
				// Subtracting h undoes the translate, so the bubble sits at 0.55h inside the strip
				// and moves only with tiltX.
				canvas.drawCircle((dispX / 2) - (-tiltX * moveScale), (dispY - dispX) / 3 * 0.55f - (dispY - dispX) / 3, dispX/16,
						paintSf);
				canvas.drawCircle((dispX / 2) - (-tiltX * moveScale), (dispY - dispX) / 3 * 0.55f - (dispY - dispX) / 3, dispX/20,
						paintSf3);
			}else
			{
				// Each degree moves the bubble moveScale pixels from the dial centre, rightward
				// for positive tiltX and downward for positive tiltY.
				canvas.drawCircle((dispX / 2) - (-tiltX * moveScale), (dispX / 2) - (-tiltY * moveScale), dispX/16,
						paintSf);
				canvas.drawCircle((dispX / 2) - (-tiltX * moveScale), (dispX / 2) - (-tiltY * moveScale), dispX/20,
						paintSf3);
			}
			
			canvas.drawLine(dispX * 0.1f, dispX / 2, dispX * 0.9f, dispX/2, paintBrushYellow);
			canvas.drawLine(dispX/ 2, dispX*0.1f, dispX/ 2, dispX*0.9f,paintBrushYellow);
			canvas.drawCircle(dispX/ 2, dispX/ 2, dispX*0.07f, paintBrushB);
			canvas.drawCircle(dispX/ 2, dispX/ 2, dispX*0.18f, paintBrushYellow);
			canvas.drawCircle(dispX/ 2, dispX/ 2, dispX*0.29f, paintBrushYellow);
			canvas.drawCircle(dispX/ 2, dispX/ 2, dispX*0.4f, paintBrushYellow);
			
		
			
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	/**
	 * Only marks the base as unset; the real calibration happens in the next onSensorChanged that
	 * runs while updates are on.
	 */
	public void calibra(View v)
	{
		baseX=-1;
		baseY=-1;
		baseZ=-1;
	}
	public void plpa(View v)
	{
		IsRunning=!IsRunning;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(!IsRunning) return;
		
		myGraph.invalidate();
		
		// The sentinel check captures the current reading as the base, and it is saved only when a
		// saved level already exists. values[2] goes to baseX and values[0] to baseZ.
		if (baseX==-1&&baseY==-1&&baseZ==-1)
		{
			baseX=event.values[2];
			baseY=event.values[1];
			baseZ=event.values[0];
			if (levelSaved)
			{
				globali.getInstance().setLevelHv(baseX+"@"+baseY+"@"+baseZ);
				globali.getInstance().save();
			}
		}
		
		// For the orientation sensor, values[1] is pitch and values[2] is roll in degrees, taken
		// as tilts without trigonometry.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

			if (isTab)
			{
				tiltX = (-event.values[1]-(-baseY));
				tiltY = (event.values[2]-baseX);
				tiltZ = 4f;
			}else
			{
				tiltX = (event.values[2]-baseX);
				tiltY = (event.values[1]-baseY);
				tiltZ = 4f;
			}
			
			// Folds readings past vertical back into range; for example, tiltY -100 becomes -80
			// and tiltY 150 becomes 30.
			if (tiltY<-90)
				tiltY=-(180+tiltY);
			if (tiltY>125)
				tiltY=180-tiltY;			
			if (tiltX>125)
				tiltX=180-tiltX;
		}else
			if ((event.sensor.getType() == Sensor.TYPE_GRAVITY||
					event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)) {
			// Slots 0 to 2 hold the calibrated vector components, and slots 3 and 4 hold the
			// derived angles.
			float[] angles=new float[6];
			
			if (isTab)
			{
				angles[0] = (event.values[0]-baseZ);
				angles[1] = (event.values[1]-baseY);
				angles[2] = (event.values[2]);
			}else
			{
				angles[0] = (event.values[1]-baseY);
				angles[1] = (event.values[0]-baseZ);
				angles[2] = (event.values[2]);
			}
			// For components 0, 4.9 and 8.49, the norm is about 9.8, so angles[4] = asin(0.5) = 30
			// degrees and tiltY becomes -30.
			float norm_Of_g = (float) Math.sqrt(-angles[0] * -angles[0] + angles[1]
					* angles[1] + angles[2] * angles[2]);
			// convert the vector components into tilt angles: the arc sine of each share of g
			angles[3] = (float) Math.toDegrees(Math.asin(angles[0] / norm_Of_g));
			angles[4] = (float) Math.toDegrees(Math.asin(angles[1] / norm_Of_g));
			if (angles[3] > 90) {
				tiltX = angles[3] - 180;
			} else {
				tiltX = angles[3];
			}
			tiltY = -angles[4];
			// The z component tells face-up from upright: about 9.8 when the device lies flat, and
			// it drops toward 0 as the device stands up, which draw compares against 4 and 8.
			tiltZ = Math.abs(angles[2]);
		}
	}

}
