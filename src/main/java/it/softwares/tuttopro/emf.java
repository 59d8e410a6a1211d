/*
 * Turns the magnetometer into a field-strength meter. onSensorChanged folds each reading into a
 * smoothed magnitude and running min and max. A Runnable reposted on the main-thread handler every
 * 200 ms redraws the dial, writes the number and band text and pulses the vibrator. The inner view
 * hands drawing to MyGraph, which reads the activity's lux, calibration, lmin, lmax and dispX
 * fields directly, so all three share that state. onResume starts the sensor, the redraw loop and
 * the wake lock, and onPause stops them, while button handlers set the zero point, pause or reset
 * tracking and share the readings as text.
 */
package it.softwares.tuttopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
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
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

public class emf extends Activity implements SensorEventListener {

	/**
	 * lux holds the smoothed field magnitude in mG (microtesla times 10), previousLux the last
	 * smoothed value for the two-point average, and calibration the zero point subtracted from
	 * every displayed figure.
	 */
	private float lux,previousLux,calibration;
	private grafica canvas;	
	private SensorManager sensorManager;
	private PowerManager.WakeLock mWakeLock;
	private int dispX=0,dispY=0; 
	/**
	 * running gates only the periodic update; the Runnable keeps rescheduling itself while it is
	 * false, so the display freezes on its last values.
	 */
	private boolean IsPortrait=true,running=true;
	/**
	 * Not started as a thread in this code: it is posted to handler as a Runnable, so run executes
	 * on the main thread, where it may touch the views.
	 */
	private Thread thread;
	/**
	 * Ticks left before the next vibration may fire; decremented once per 200 ms tick in every
	 * band.
	 */
	private int vibrateCountdown=0;
	private final Handler handler = new Handler();
	private GoogleAnalyticsTracker tracker;
	
	private boolean hasSavedCalibration=false;
	private float  lmax,lmin;

	  /** Called when the activity is first created. */
	  @Override public void onCreate(Bundle savedInstanceState) {
	      
		  super.onCreate(savedInstanceState);
	
		  // Start values lie at the far ends of the dial range so the first sensor reading
		  // replaces both; a first reading of 450 sets lmax and lmin to 450.
		  lmax=0;lmin=2500;
		  
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.startNewSession("UA-XXXXXXX-X", 10, this);
	    
	    tracker.trackPageView("/EMF");
	    
	    setContentView(R.layout.emf);
	    funzioni.Anim(findViewById(android.R.id.content),R.anim.fade_in,this); 
	    
	    globali.getInstance().open(getApplicationContext());
	    
	    globali.getInstance().getPro();
	    // Shows the banner only when the stored flag asks for it; otherwise the container is
	    // collapsed so it takes no space.
	    if(globali.getInstance().getAD())
		 {
	    	ADS ad=new ADS();
			ad.LoadAD(this,(LinearLayout)findViewById(R.id.ads),AdSize.SMART_BANNER);	
		 }
		 else
			 ((LinearLayout)findViewById(R.id.ads)).setVisibility(View.GONE);
	  
		globali.getInstance().open(getApplicationContext());
		
		hasSavedCalibration=globali.getInstance().getEmfH();
		
		// With a stored calibration the zero point is restored; otherwise calibration stays 0 and
		// readings show as raw magnitudes.
		if(hasSavedCalibration)
		 {
			calibration=globali.getInstance().getEmfHv();			
		 }
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		     
		dispX=dm.widthPixels;dispY=dm.heightPixels;
		
	    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
	        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	     // Created here but held only between onResume and onPause.
	     mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Luce");
	
	     if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE)
	    	 IsPortrait=false;
	    		 

	canvas=new grafica(this);
	
	LinearLayout tr=(LinearLayout)findViewById(R.id.linl);
	
	// Square view, dispX by dispX: every coordinate in MyGraph is a fraction of dispX, so the dial
	// fills the screen width.
	canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX,dispX));
	
	tr.addView(canvas);
	

  ///////////////////////TEXT
	final TextView tv = (TextView)findViewById(R.id.value);
	final TextView te = (TextView)findViewById(R.id.txemf);
	
	// Band texts indexed by the thresholds in run: 0 up to 700, 1 up to 1000, 2 up to 3500, 3
	// above.
	final String[] lemf={getResources().getText(R.string.emf1).toString(),getResources().getText(R.string.emf2).toString(),
			getResources().getText(R.string.emf3).toString(),getResources().getText(R.string.emf4).toString()};
	
	Typeface tf=Typeface.createFromAsset(getAssets(),
	   	     "fonts/lcd.ttf");
   
		tv.setTypeface(tf);
		
	
		 final Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
  
	
	     thread= new Thread() {
			
			public void run() {
				
				if(running)
				{ 			
				
				canvas.invalidate();	
						tv.setText(String.format("%.0f",lux-calibration)+" mG");	
				
							// Bands compare the raw lux, not lux minus calibration, so the text
							// and vibration do not move with the zero point while the number does.
							if(lux<=700)
							{
								te.setText(lemf[0]);
							}
							else if(lux>700&&lux<=1000)
								{
								// Trace for a reading of 800: countdown 0 triggers a 5 ms buzz and
								// is set to 15, the decrement below makes it 14, and it reaches 0
								// again fifteen ticks later, so one buzz every 3 s. Stronger bands
								// buzz longer and reset lower, down to every 2 ticks (400 ms)
								// above 3500.
								if(vibrateCountdown <= 0)
								{				
									v.vibrate(5);
									vibrateCountdown=15;
								}
									
								te.setText(lemf[1]);	
								}
							else if(lux>1000&&lux<=2000)
								{
								if(vibrateCountdown <= 0)
								{
								 
										   v.vibrate(13);									
										vibrateCountdown = 13;
								}
									
								te.setText(lemf[2]);
								}
							else if(lux>2000&&lux<=3500)
								{
								if(vibrateCountdown <= 0)
								{
									
										   v.vibrate(25);									
										vibrateCountdown = 5;
								}
							
								te.setText(lemf[2]);	
								}
							else if(lux>3500)
								{
								if(vibrateCountdown <= 0)
								{
									
										   v.vibrate(50);									
										vibrateCountdown = 2;
								}
								
								te.setText(lemf[3]);	
								}
						
						
						// Runs on every tick, including the lowest band, so the counter goes below
						// zero there and the first tick in a higher band vibrates at once.
						vibrateCountdown--;
						
				}
			     
				// Rescheduling happens even when running is false, which keeps the loop alive for
				// plpa to resume.
				handler.postDelayed(this, 200);
				}
		};
    	
  }
		
	 public void onDestroy() {
		 
		 super.onDestroy();
		 
			 sensorManager.unregisterListener(this);
			 tracker.stopSession();
			
	  }

	 @SuppressLint("Wakelock") @Override
     protected void onResume() {
		
		 super.onResume();
		
	   	// onSensorChanged only updates fields; the drawing happens on the handler tick.
	   	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	 	
	 	// Removing first keeps a second onResume from starting a second copy of the 200 ms loop.
	 	handler.removeCallbacks(thread);
	 	handler.postDelayed(thread, 0);	 	
	 	
		mWakeLock.acquire();
	 }

	@Override
    protected void onPause() {
	 
		super.onPause();
		 
		mWakeLock.release();
	   	  
	   	sensorManager.unregisterListener(this);	
	   	 
		
	   handler.removeCallbacks(thread);   
	 }

	
    public void calibra(View v)
	{
	    // The current smoothed reading becomes zero, and min and max restart from it, so all three
	    // displayed figures read 0 right after.
	    calibration=lux;	
		lmax=lux;lmin=lux;
		
		// Persists only when a stored calibration was found at start; otherwise the new zero lasts
		// only for this activity instance.
		if(hasSavedCalibration)
		{
			globali.getInstance().setEmfHv(calibration);
			globali.getInstance().save();
		}
    }
	
	public void plpa(View v)
	{
		if(running)
			running=false;
		else
			running=true;	
	}
	
	  public void rst(View v)
		{
		// Restarts the min and max needles at the current reading and unfreezes the display if
		// plpa paused it.
		lmax=lux;lmin=lux;
		running=true;
		}
		
  
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
																	
	        return false;
			
		}

	
	 public void onAccuracyChanged(Sensor sensor, int accuracy) { 	}

	 
	 
	 public void onSensorChanged(SensorEvent event) {
	
	       if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
	        {   
	    	   
	    	   // Magnitude of the three-axis vector in microtesla, times 10 to give milligauss;
	    	   // (30, 40, 0) gives 50 uT, stored as 500.
	    	   lux=(float)Math.sqrt(event.values[0]*event.values[0]+event.values[1]*event.values[1]+event.values[2]*event.values[2])*10;
	    	  
	    	  	  
	    	   // Extremes track the raw magnitude before smoothing, so a single spike can set lmax
	    	   // while the needle, fed the averaged value, moves less.
	    	   if(lux>lmax)
	    	     lmax=lux;
	    	   
	    	   if(lux<lmin)
		    	     lmin=lux;
	    	     
	    	   // A minimum more than 500 below the zero point would put the blue needle past the
	    	   // dial's -500 end, so it is reset to the zero point instead.
	    	   if(lmin<calibration-500)
	    		   lmin=0+calibration;
	    	   
	    	   // Two-point average with the previous smoothed value; readings of 600 then 400 give
	    	   // 500.
	    	   lux=(lux+previousLux)/2.0f;			
		
	    	   // Same floor for the live value: anything under -500 on the dial is shown as 0.
	    	   if(lux-calibration<-500)
	    		   lux=0+calibration;
	    	
	    	   previousLux=lux;
	        }
	}
	
	public void share(View v)
	{
		TextView tv = (TextView)findViewById(R.id.value);
		
		// Min and max are reported relative to the zero point like the on-screen text; the current
		// value is copied from the TextView as already formatted.
		String t="Value EMF: "+tv.getText().toString()+"\nMin: "+String.format("%.0f",lmin-calibration)+" mG\nMax: "+String.format("%.0f",lmax-calibration)+" mG";

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, t);
		startActivity(Intent.createChooser(share, "Share..."));
	}
	
	/**
	 * Built in onCreate; each invalidate from the 200 ms loop leads to onDraw, which hands the
	 * canvas to MyGraph.
	 */
	public class grafica extends View
	{
		private MyGraph graph = null;
		public grafica(Context context) {
			super(context);
			graph = new MyGraph(0,0);
			
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			graph.draw(canvas);
		}
	
	}
	
	/**
	 * Holds the paints and the 100-sample history; it is sized from the activity's dispX, so it
	 * must be built after dispX is set in onCreate.
	 */
	public class MyGraph {

		private Paint paintLinear=null,paintBrushGreen=null,paintBrushYellow=null,paintBrushR=null,paintBrushB=null,paintBrushW=null,paintBrushGR=null;
        private Paint paintTXT = null,paintTXTg=null,BordoGraph=null;
        private final int x;
        private final int y;
        private final int radius;
         float mag=0;
        int luxint;
        RectF[] rectangle;
        /**
         * Recent calibrated readings, oldest at index 0; each draw shifts them left by one and
         * appends the current value.
         */
        final float[] his=new float[100];

		public MyGraph(int x, int y) {
	        this.x = x;
	        this.y = y;
	        this.radius = 50;
	        	      
	        Matrix m = new Matrix();
	        m.setRotate(0, 0, 0);

	        /* background */
	        LinearGradient backgroundSq = new LinearGradient(0, dispX/2, 0, dispX, Color.argb(255, 255, 190, 190), Color.argb(255, 250, 250, 250), android.graphics.Shader.TileMode.CLAMP);
	        backgroundSq.setLocalMatrix(m);
	        this.paintLinear = new Paint();
	        this.paintLinear.setShader(backgroundSq);
	        this.paintLinear.setAntiAlias(true);
	        this.paintLinear.setDither(true);
	        
	        /* graph */
	        this.paintBrushGreen = new Paint();
	        this.paintBrushGreen.setColor(Color.argb(255, 255, 50, 0));
	        this.paintBrushGreen.setAntiAlias(true);
	        this.paintBrushGreen.setDither(true);
	        this.paintBrushGreen.setStrokeWidth((float) 1.3);
	        
	        
	        /* needle hub */
	        this.paintBrushGR = new Paint();
	        this.paintBrushGR.setColor(Color.GREEN);
	        this.paintBrushGR.setAntiAlias(true);
	        this.paintBrushGR.setDither(true);
	        
	        /* ago */
	        this.paintBrushYellow = new Paint();
	        this.paintBrushYellow.setColor(Color.argb(150, 240, 250, 0));
	        this.paintBrushYellow.setAntiAlias(true);
	        this.paintBrushYellow.setDither(true);
	        this.paintBrushYellow.setStrokeCap(Paint.Cap.ROUND);
	        this.paintBrushYellow.setStrokeWidth(13);         
	        
	        /* ago rosso */
	        this.paintBrushR = new Paint();
	        this.paintBrushR.setColor(Color.argb(255, 255, 30, 30));
	        this.paintBrushR.setAntiAlias(true);
	        this.paintBrushR.setDither(true);  
	        this.paintBrushR.setTextSize(dispX/21);
	        this.paintBrushR.setTextAlign(Paint.Align.CENTER);
	        this.paintBrushR.setStrokeWidth((float) 1);  
	        /* ago blu */
	        this.paintBrushB = new Paint();
	        this.paintBrushB.setColor(Color.argb(255, 30, 30, 255));
	        this.paintBrushB.setAntiAlias(true);
	        this.paintBrushB.setDither(true);  
	        this.paintBrushB.setTextSize(dispX/21);
	        this.paintBrushB.setTextAlign(Paint.Align.CENTER);
	        this.paintBrushB.setStrokeWidth((float) 1);
	        /* White */
	        this.paintBrushW = new Paint();
	        this.paintBrushW.setColor(Color.argb(255, 235, 235, 235));
	        this.paintBrushW.setAntiAlias(true);
	        this.paintBrushW.setDither(true);  
	        this.paintBrushW.setStrokeWidth((float) 3);       
	        
	        /* border graph */
	        this.BordoGraph = new Paint();
	        this.BordoGraph.setColor(Color.argb(255, 150, 150, 150));
	        this.BordoGraph.setAntiAlias(true);
	        this.BordoGraph.setDither(true);  
	        this.BordoGraph.setStrokeWidth((float) 3);        
	        /* text */
	        
	        this.paintTXT = new Paint();
	        this.paintTXT.setColor(Color.argb(255, 210, 210, 210));
	        this.paintTXT.setAntiAlias(true);
	        this.paintTXT.setDither(true);
	        this.paintTXT.setTextSize(80);
	        this.paintTXT.setTextAlign(Paint.Align.CENTER);
       
	        
	        /* scale labels */
	        
	        this.paintTXTg = new Paint();
	        this.paintTXTg.setColor(Color.argb(255, 200, 200, 200));
	        this.paintTXTg.setAntiAlias(true);
	        this.paintTXTg.setDither(true);
	        this.paintTXTg.setTextSize(dispX/24);
	        this.paintTXTg.setTextAlign(Paint.Align.CENTER);

	        // The outer rectangle gets the grey border paint and the inner one, inset by a few
	        // thousandths of dispX, the gradient, so a thin border shows around the plot in the
	        // lower half of the square.
	        rectangle = new RectF[] {new RectF(dispX*0.052f,dispX*0.552f,dispX*0.947f,dispX),
	        		new RectF(dispX*0.055f,dispX*0.555f,dispX*0.945f,dispX*0.995f)};       
	        }
       
        public void draw(Canvas canvas) {
        	         
        	 /* Text */
        	 canvas.drawText(String.format("%.0f",lmax-calibration)+" mG", dispX*0.85f,dispX*0.05f ,paintBrushR);	
        	 canvas.drawText(String.format("%.0f",lmin-calibration)+" mG", dispX*0.15f,dispX*0.05f ,paintBrushB);
        
     
       /* graph background */
        canvas.drawRoundRect(this.rectangle[0], dispX*0.05f,dispX*0.05f, this.BordoGraph);
        canvas.drawRoundRect(this.rectangle[1], dispX*0.05f,dispX*0.05f, this.paintLinear);
        
        /* graph */
        for(int i=0;i<100;i++)
		{ 
			// Shift and drawing share one pass: at step i, his[i] already holds its new value and
			// his[i-1] was updated the step before, so each segment joins two current samples.
			if(i!=99)
			{ his[i]=his[i+1];}
			 else
				 his[i]=(lux-calibration);
		
			
			// Non-positive samples and index 0 are not drawn; a segment still starts from his[i-1]
			// even if that sample was not plotted.
			if(his[i]>0&&i>0)
			{
				// Maps a value to y: 0 sits at 0.95 dispX and each mG lifts it 0.0001 dispX; with
				// dispX 1000, 1000 mG is y 850.
				float p=his[i]*-(dispX*0.0001f)+dispX*0.95f;
				float po=his[i-1]*-(dispX*0.0001f)+dispX*0.95f;
				
				// The 0.575 dispX clamp keeps points inside the plot area; it is reached at 3750
				// mG.
				if(p<dispX/2*1.15f) p=dispX/2*1.15f;
				if(po<dispX/2*1.15f) po=dispX/2*1.15f;
				
				// dispX/105 is integer division, so the step is whole pixels; with dispX 1080 it
				// is 10, and sample 99 lands at x 1065.6.
				canvas.drawCircle((dispX/105*i)+dispX*0.07f, p, dispX/100/7,paintBrushGreen);
				
				canvas.drawLine((dispX/105*(i-1))+dispX*0.07f, po, (dispX/105*i)+dispX*0.07f,p,paintBrushGreen);
			}	
		} 
        
       
 
        
        /* Disegno il numero di divisione */
        int cnt=20,cn=1;
        canvas.save();
        // Starting at -90 degrees and turning 1.5 degrees per tick, the 121 ticks cover 180
        // degrees of the half dial.
        canvas.rotate(-90, dispX/2, dispX/2);
         for(int i=0;i<121;i++)
  	  	 {  		 
  	  		
  	  		this.paintBrushW.setStrokeWidth((float)1);mag=0.1f;
  	  		
  	  		 // Odd ticks get mag 0.12 and start further from the edge, so they are shorter than
  	  		 // even ones.
  	  		 if(cn>1){ mag=0.12f;cn=0;} 
  	  		 cn++;
  	  		 
  	  		 // Every 20th tick, starting at i 0, is labelled and drawn longest; at 25 mG per tick
  	  		 // the labels run -500, 0, 500 and so on up to 2500.
  	  		 if(cnt>=20){    
  	  			 /* draw text on image */
  	  			 canvas.drawText(i*25-500+"", dispX/2,dispX/2*0.4f ,paintTXTg);
  	  			 mag=0.05f;
  	  			 cnt=0;
  	  		 	}
  	  		cnt++;
 	  		    	  
  	  		canvas.drawLine(dispX/2, dispX/2*(0.1f+mag),dispX/2,dispX/2*0.25f,paintBrushW);
  	  		canvas.rotate(1.5f, dispX/2, dispX/2);
  	  	 }
        
         /*  Lancetta colorata - ago mobile */
        // The live needle stops at the dial's top label, as the maximum needle does; the reading
        // itself is left for the text.
        final float luxt=lux>=2500+calibration?2500+calibration:lux;
        // Undoes the tick rotations so the needles rotate from upright again.
        canvas.restore();	
        // The scale is 25 mG per 1.5 degrees, 16.6666 mG per degree, minus 60 so that -500 points
        // at -90 degrees; 2500 gives 150 - 60 = 90 degrees.
        canvas.rotate(((luxt-calibration)/16.6666f)-60, dispX/2, dispX/2);
        canvas.drawLine(dispX/2, dispX*0.05f,dispX/2, dispX*0.46f,paintBrushYellow);  
        
        // The hub's alpha and red channel both grow with the calibrated reading; below the zero
        // point the hub fades out.
        paintBrushGR.setColor(Color.argb(Math.max(0,((int)(luxt-calibration)/10)+5), ((int)(luxt-calibration)/20)+130, 50, 0));
        canvas.drawCircle(dispX/2,dispX/2, dispX*0.04f, paintBrushGR);
   	  	
        
         /* Lancetta minore - ago blu */
        canvas.rotate(-((luxt-calibration)/16.6666f)+60, dispX/2, dispX/2);
        // lmin has no cap at 2500 like the other two; its lower end is held by the floor in
        // onSensorChanged.
        canvas.rotate(((lmin-calibration)/16.6666f)-60, dispX/2, dispX/2);
        canvas.drawLine(dispX/2, dispX*0.05f,dispX/2, dispX*0.46f,paintBrushB);  
        canvas.rotate(-((lmin-calibration)/16.6666f)+60, dispX/2, dispX/2);
        
        /* Lancetta maggiore - ago rosso */
        float lmaxt=0;
        // Caps the red needle at the top label, as the live needle is capped.
        if(lmax>2500+calibration)lmaxt=2500+calibration;
        else  lmaxt=lmax; 
        canvas.rotate(((lmaxt-calibration)/16.6666f)-60, dispX/2, dispX/2);
        canvas.drawLine(dispX/2, dispX*0.05f,dispX/2, dispX*0.46f,paintBrushR);  
          
            
        	}
        }

}
