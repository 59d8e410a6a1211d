/*
 * Shows a magnetic-field meter. onSensorChanged turns each magnetometer sample into a scaled,
 * smoothed value in lux and tracks its running minimum and maximum. A Runnable reposted every 100
 * ms on the UI handler prints lux minus the calibration offset cal, picks a band label and
 * vibration rate, copies the seek bar into SENS and invalidates the grafica view. grafica hands
 * drawing to MyGraph, which plots a rolling history and a 150-degree gauge with needles for the
 * current, minimum and maximum values. onResume registers the sensor, starts the loop and takes
 * the wake lock, and onPause undoes all three.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

public class metal extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	private int dispX=0,dispY=0;

	private boolean IsPortrait = true;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Zero offset subtracted before any value is shown; it is set by calibra, and when h is true
     * it is loaded from globali in onCreate.
     */
    private float cal;
    /**
     * lux is the current smoothed reading on the sensor's own scale, with cal not yet subtracted;
     * luxo keeps the previous value for the two-sample average in onSensorChanged.
     */
    private float lux,luxo;
	private grafica canvas;
	private boolean luxn = true;
	/**
	 * Ticks left before the next vibration; the UI loop decrements it every 100 ms and vibrates
	 * only once it is zero or below.
	 */
	private int hv=0; 
	private final Handler handler = new Handler();
	/**
	 * start() is never called on it: it is only posted to handler as a Runnable, so run() executes
	 * on the UI thread and can touch views directly.
	 */
	private Thread thread;
	private boolean h=false;
	/**
	 * Sensitivity multiplier used in onSensorChanged; it is refreshed from the seek bar on each UI
	 * tick, so a new setting takes effect within 100 ms.
	 */
	public int SENS=30;
	/**
	 * Running extremes of lux; calibra and rst reset them to the current reading, and
	 * onSensorChanged keeps them between cal and cal+250.
	 */
	private float lmax=0,lmin=2500;
    private GoogleAnalyticsTracker tracker;
    
	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Analytics________________________________________________________________________
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X",10,this);
		tracker.trackPageView("/Metal");
		//_________________________________________________________________________________

		setContentView(R.layout.metal);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
		//Carica ADS__________________________________________________________________
		globali.getInstance().open(this.getApplicationContext());
		globali.getInstance().getPro();
		boolean AD = globali.getInstance().getAD();
		// With ads off, the banner container is set to GONE, so it takes no layout space.
		if (AD == true){
			ADS ads = new ADS();			
			LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
			ads.LoadAD(this,layout,AdSize.SMART_BANNER);
		}else{
			LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
			layout.setVisibility(View.GONE);
		}
		
		//Load Preferences_____________________________________________________________
		globali.getInstance().open(this.getApplicationContext());
		// h decides whether the calibration offset is persisted; when it is false, cal starts at 0
		// and calibra keeps it only in memory.
		h = globali.getInstance().getEmfH();
	    if (h==true) {cal = globali.getInstance().getEmfHv();}
		//_____________________________________________________________________________

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispX = metrics.widthPixels;
		dispY = metrics.heightPixels;
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Tutto");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {IsPortrait = false;}
		
		LinearLayout tr = (LinearLayout) findViewById(R.id.linl);
		canvas = new grafica(this);
		// Both width and height are set to the screen width, giving the square area that MyGraph
		// lays out from dispX alone.
		canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, dispX));
		tr.addView(canvas);
		

		final TextView tv = (TextView) findViewById(R.id.value);
		final TextView te = (TextView) findViewById(R.id.txemf);

		//Stringhe multilingua
		final String lemf[] = {getResources().getText(R.string.met1).toString(),getResources().getText(R.string.met2).toString(),getResources().getText(R.string.met3).toString(),getResources().getText(R.string.met4).toString()};
		Typeface tf = Typeface.createFromAsset(this.getAssets(),"fonts/lcd.ttf");
	    tv.setTypeface(tf);
		
		//Vibra
		final Vibrator v = (Vibrator) metal.this.getSystemService(Context.VIBRATOR_SERVICE);

		final SeekBar ts =(SeekBar) findViewById(R.id.sensMetal);
		
		// Body of the UI loop; it reschedules itself at the end, so one post from onResume keeps
		// it running until onPause removes the callback.
		thread = new Thread(){
			@Override public void run() {
	        	
	        	canvas.invalidate();
	            // Shows the offset-corrected value rounded to whole units; lux 57.6 with cal 20
	            // prints "38 uT".
	            tv.setText(String.format("%.0f",(lux-cal))+" uT");

	            // The bands test raw lux, not lux-cal, so after calibration the label and
	            // vibration can differ from the number shown.
	            if(lux<=63){
	            	te.setText(lemf[0]);
	            }else if(lux>63 && lux<=100){
	        		if (hv <=0){
		    			v.vibrate(15);
		    			// Trace for this band: vibrate sets hv to 5, the end of the tick makes it
		    			// 4, and the next ticks count 3, 2, 1, 0. The pulse therefore repeats
		    			// every 5 ticks (500 ms), and the bands below repeat every 3 and 2 ticks
		    			// (300 and 200 ms).
		    			hv=5;
					}
	            	te.setText(lemf[1]);
	            }else if (lux>100 && lux<=200){
	        		if (hv <=0){
		    			v.vibrate(20);
		    			hv=3;
					}
	            	te.setText(lemf[2]);
	            }else if (lux>200){
	        		if (hv <=0){
		    			v.vibrate(50);
		    			hv=2;
					}
	            	te.setText(lemf[3]);
	            }
	        	// This also runs in the lowest band, so hv goes negative there and the first tick
	        	// in a higher band vibrates at once.
	        	hv--;
	        	SENS=ts.getProgress();
        		
	            handler.postDelayed(this,100);
	        }
		};				
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// The listener is also unregistered in onPause; the tracker session started in onCreate is
		// closed here.
		sensorManager.unregisterListener(this);
		tracker.stopSession();
	}
	
	@Override protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_UI);
	    // Removing before posting leaves exactly one pending copy of the loop, so it cannot run
	    // twice per 100 ms.
	    handler.removeCallbacks(thread);
	    handler.postDelayed(thread, 0);
		// Acquired here and released in onPause, so the screen is kept on, at least dimmed, only
		// while the meter is in the foreground.
		mWakeLock.acquire();
	}

	@Override protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	    handler.removeCallbacks(thread);
		mWakeLock.release();
	}

	/**
	 * Makes the current reading the zero point and restarts min and max from it; the new offset is
	 * saved only when h is set.
	 */
	public void calibra(View v) {
		cal=lux;
		luxn = true;
		lmax=lux;
		lmin=lux;
	    if (h==true) {
	  	  globali.getInstance().setEmfHv(cal);
	  	  globali.getInstance().save();
	  	  }
	}
	
	/**
	 * Moves the min and max needles to the current reading without changing the calibration.
	 */
	public void rst(View v) {
		luxn = true;
		lmax=lux;
		lmin=lux;
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}


	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Takes the field magnitude m of the three axes and maps it as (3m-100)/150*SENS; m=50
            // and SENS=30 give (150-100)/150*30 = 10.
            lux = (((float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2])*3)-100)/150*(float)SENS;
	        
            // The extremes come from this unsmoothed value, before the averaging below.
            if (lux>lmax) lmax=lux;
            if (lux<lmin) lmin=lux;
            // The minimum cannot fall below the zero point and the maximum cannot exceed cal+250,
            // the top of the gauge.
            if (lmin<(cal+0)) lmin=(cal+0);
            if (lmax>(cal+250)) lmax=(cal+250);
            // Averages with the previous output as a simple low-pass filter: a raw 30 after a 10
            // gives 20.
            lux=(lux+luxo)/2;
            // Readings below the zero point are shown as 0, which keeps lux-cal from going
            // negative here.
            if ((lux-cal) <0) lux=(0 +cal);
            luxo=lux;
		}
	}
	
	public class grafica extends View {

		private MyGraph graph = null;

		public grafica(Context c) {
			super(c);
			// getWidth and getHeight still return 0 before layout, so MyGraph positions everything
			// from dispX instead of these values.
			graph = new MyGraph(getWidth(), getHeight());
		}

		public void onDraw(Canvas canvas) { 
			canvas.drawColor(Color.TRANSPARENT); 
		    graph.draw(canvas); 
		}
	}

	public class MyGraph {

		private final int x; 
		private final int y; 
		private Paint paintLinear = null;
		private Paint paintBrushGreen = null;
		private Paint paintBrushYellow = null;
		private Paint paintBrushR = null;
		private Paint paintBrushB = null;
		private Paint paintBrushW = null;
		private Paint paintBrushGR = null;
		private Paint paintTXT = null;
		private Paint paintTXTg = null;
		private final int radius;

		float mag = 0;
		RectF[] rectangle = null;
		/**
		 * Last 100 values of lux-cal, oldest at index 0; one sample is appended on each draw.
		 */
		final float his[]=new float[100];
		int luxint;
		
		public MyGraph(int x, int y) {
		    this.x = x; 
		    this.y = y;
		    radius = 50;
			Matrix m = new Matrix();
		    m.setRotate(0, 0, 0);
		    // The gradient runs down the lower half of the square, from pink at dispX/2 to near
		    // white at dispX, and fills the history panel.
		    Shader mShader = new LinearGradient(0, dispX/2, 0, dispX,Color.argb(255, 255, 190, 190),Color.argb(255, 250, 250, 250), Shader.TileMode.CLAMP);
		    mShader.setLocalMatrix(m);
		    
			paintLinear = new Paint();
			paintLinear.setShader(mShader);
			paintLinear.setAntiAlias(true);
			paintLinear.setDither(true);

			paintBrushGreen = new Paint();
			paintBrushGreen.setColor(Color.argb(255, 255, 50, 0));
			paintBrushGreen.setAntiAlias(true);
			paintBrushGreen.setDither(true);
			paintBrushGreen.setStrokeWidth((float) 1.3);

			paintBrushGR = new Paint();
			paintBrushGR.setColor(Color.GREEN);
			paintBrushGR.setAntiAlias(true);
			paintBrushGR.setDither(true);

			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.argb(180, 255,90, 0));
			paintBrushYellow.setStrokeCap(Paint.Cap.ROUND);
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);
			paintBrushYellow.setStrokeWidth(13);

			paintBrushR = new Paint();
			paintBrushR.setColor(Color.argb(255, 255, 30, 30));
			paintBrushR.setAntiAlias(true);
			paintBrushR.setDither(true);
			paintBrushR.setTextSize(dispX/21);
			paintBrushR.setTextAlign(Paint.Align.CENTER);
			paintBrushR.setStrokeWidth(1);

			paintBrushB = new Paint();
			paintBrushB.setColor(Color.argb(255, 30, 30, 255));
			paintBrushB.setAntiAlias(true);
			paintBrushB.setDither(true);
			paintBrushB.setTextSize(dispX/21);
			paintBrushB.setTextAlign(Paint.Align.CENTER);
			paintBrushB.setStrokeWidth(1);

			paintBrushW = new Paint();
			paintBrushW.setColor(Color.argb(255, 33, 33, 33));
			paintBrushW.setAntiAlias(true);
			paintBrushW.setDither(true);
			paintBrushW.setStrokeWidth(3);

			paintTXT = new Paint();
			paintTXT.setColor(Color.argb(255, 55, 55, 55));
			paintTXT.setAntiAlias(true);
			paintTXT.setDither(true);
			paintTXT.setTextSize(80);
			paintTXT.setTextAlign(Paint.Align.CENTER);
			paintTXTg = new Paint();
			paintTXTg.setColor(Color.argb(255, 33, 33, 33));
			paintTXTg.setAntiAlias(true);
			paintTXTg.setDither(true);
			paintTXTg.setTextSize(dispX/24);
			paintTXTg.setTextAlign(Paint.Align.CENTER);
						
			// Two rounded rectangles over the lower half: the first is a dark frame, and the
			// second, inset by about 0.3% of dispX, is the gradient panel drawn over it.
			rectangle = new RectF[] {
					new RectF(0.052F*dispX, 0.552F*dispX, 0.947F*dispX, (float) dispX),
					new RectF(0.055F*dispX, 0.555F*dispX, 0.945F*dispX, 0.995F*dispX)};
		}
	 
		public void draw(Canvas canvas) {
		     
			// Max label at top right in red and min label at top left in blue, both relative to
			// cal.
			canvas.drawText(String.format("%.0f",(lmax-cal))+" uT",0.85F * dispX,0.05F * dispX, paintBrushR);
			canvas.drawText(String.format("%.0f",(lmin-cal))+" uT",0.15F * dispX,0.05F * dispX, paintBrushB);
			canvas.drawRoundRect(rectangle[0],0.05F*dispX,0.05F*dispX,paintTXT);
			canvas.drawRoundRect(rectangle[1],0.05F*dispX,0.05F*dispX,paintLinear);
			for(int i= 0; i < 100; i++){
		      
				// Shifts the history left by one slot and puts the newest lux-cal in slot 99, so
				// with the 100 ms loop the trace covers about ten seconds.
				if (i!=99) {his[i]=his[i+1];} else {his[i]=lux-cal;}          

				// Only positive samples from index 1 on are drawn, each joined to the previous
				// slot, whose value may be zero.
				if (his[i]>0 && i>0) {        
					// Maps a value to a height: with dispX=1000 and his=100, p=950-100=850, and
					// larger values rise toward the top.
					float p=(his[i]*10*-(0.0001F*dispX))+(0.95F*dispX);
					//l'utlimo valore della barra uno in meno
					float po=(his[i-1]*10*-(0.0001F*dispX))+(0.95F*dispX);
					// Caps the trace at 0.575*dispX, the panel's upper edge; with dispX=1000 that
					// is reached at a value of 375.
					if (p<((dispX/2)*1.15F)) p=(dispX/2)*1.15F;
					if (po<((dispX/2)*1.15F)) po=(dispX/2)*1.15F;
					
					// x steps by the integer dispX/105 from 0.07*dispX; with dispX=1000 the step
					// is 9 and slot 99 sits at 961.
					canvas.drawCircle((dispX/105)*i+0.07F*dispX, p, (dispX/100)/7, paintBrushGreen);
					canvas.drawLine((dispX/105)*(i-1)+0.07F*dispX, po, (dispX/105)*i+0.07F*dispX, p, paintBrushGreen);
				}
		     
			}

			int cnt=20,cn=1;
			canvas.save();
			// Starts the scale at -75 degrees; 101 ticks 1.5 degrees apart sweep 150 degrees, up
			// to +75.
			canvas.rotate(-75, dispX / 2, dispX / 2);
			for (int i = 0; i < 101; i++) {
				paintBrushW.setStrokeWidth(1);
				mag=0.1F;
				// cn alternates tick lengths, because a tick runs from (0.1+mag) to 0.25 of the
				// half width: even ticks use 0.1 and odd ticks use the shorter 0.12.
				if(cn>1){mag=0.12F; cn=0;}
				cn++;
				// cnt starts at 20, so ticks 0, 20, 40, 60, 80 and 100 get the labels 0, 50, 100,
				// 150, 200 and 250 and the longest mark (mag 0.05).
				if(cnt>=20) {
					canvas.drawText(String.format("%.0f",i*2.5), dispX/2, dispX/2*0.40F, paintTXTg);
					mag=0.05F;
					cnt=0;
				}
				cnt++;
				canvas.drawLine(dispX / 2, dispX / 2 * (0.1F + mag), dispX / 2,dispX / 2 * 0.25F, paintBrushW);
				// inclinazione della lancetta ed rotazione in senso orario della
				// traccia
				canvas.rotate(1.5F , dispX / 2 , dispX / 2);
			}
			//se passa la scala ricomincia da zero non si sa perche!
			if (lux>=250+cal) lux=250+cal;					final float luxt=lux;
			// Undoes the scale's rotation, saved before the ticks; the needle rotations below undo
			// themselves with an inverse rotate.
			canvas.restore();
		
			// Needle angle is value/1.66666-75 degrees, 0.6 degree per unit: 0 points at -75, 125
			// points straight up and 250 points at +75, matching the scale labels.
			canvas.rotate((luxt-cal)/1.66666F-75, dispX / 2 , dispX / 2);
			canvas.drawLine(dispX / 2, dispX * 0.05F, dispX / 2 , dispX * 0.46F, paintBrushYellow);
			// The hub colour grows with the value: from 0 to 250, alpha goes from 5 to 255 and red
			// from 130 to 255.
			paintBrushGR.setColor(Color.argb((int) (luxt-cal) + 5, (int)(luxt-cal)/2 +130, 50, 0));
			canvas.drawCircle(dispX / 2, dispX / 2, dispX * 0.04F, paintBrushGR);
			// The inverse rotation returns the canvas to upright before the next needle.
			canvas.rotate(-(luxt-cal)/1.66666F+75, dispX / 2 , dispX / 2);
			
			canvas.rotate((lmin-cal)/1.66666F-75, dispX / 2 , dispX / 2);
			canvas.drawLine(dispX / 2, dispX * 0.05F, dispX / 2 , dispX * 0.46F, paintBrushB);
			canvas.rotate(-(lmin-cal)/1.66666F+75, dispX / 2 , dispX / 2);
			
			final float lmaxt;
			// Clamps the max needle's value; the final rotation is left in place because nothing
			// is drawn after it.
			if (lmax>(2500+cal)){
				lmaxt=(2500+cal);
			}else{
				lmaxt=lmax;
			}
			canvas.rotate((lmaxt-cal)/1.66666F-75, dispX / 2 , dispX / 2);
			canvas.drawLine(dispX / 2, dispX * 0.05F, dispX / 2 , dispX * 0.46F, paintBrushR);
		}
	}

}
