/*
 * Shows a barometer screen: pressure sensor readings are smoothed into lux, and a custom View,
 * invalidated every 100 ms by a Handler loop, paints a large pressure dial, two small altitude
 * dials (one derived from pressure, one from location fixes) and a small dial for fine pressure.
 * onCreate builds the view and both repeating runnables, and starts a background task that picks
 * the initial location provider and then sets LOADED. onResume waits on LOADED before it registers
 * the pressure listener, starts both loops and requests location updates; onPause undoes each of
 * these steps. Location fixes fill fields that the drawing code reads, converted to feet when the
 * metric flag is off. These fields are written from sensor callbacks and AsyncTask background
 * threads and read during drawing on the UI thread.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class barometer extends Activity implements SensorEventListener, LocationListener {
	
	/**
	 * Screen size in pixels, read in onCreate before the view is built; the drawing geometry in
	 * MyGraph is scaled from dispX, so the dials stay square and fit the width.
	 */
	private int dispX = 0;
    private int dispY = 0;
    private boolean IsPortrait = true;
        
  	protected PowerManager.WakeLock mWakeLock; 
  	
  	/**
  	 * Toggled by pp; when false the redraw loop keeps reposting itself but skips invalidate, so
  	 * the gauges freeze until it is switched back.
  	 */
  	private boolean running = true;

  	/**
  	 * Used only as a Runnable posted on handler, so run executes on the thread that owns handler,
  	 * not on a thread of its own.
  	 */
  	private Thread thread;
  	
    private grafica canvas;

    private int Mode = 1;
    private final String[] valA = new String[5];
    private final String[] valC = new String[5];
    private int cValA;
    private int cValC;
    
    String[] valL = new String[5];
    int cValL;
    
    private String cInd;
    
    private static GeomagneticField gmf = null;
    
	private Geocoder geocoder;
    
	/**
	 * Set on the main thread when the startup task finishes; onResume's background task spins on
	 * it, and volatile makes that write visible to the spinning thread.
	 */
	private volatile boolean LOADED = false;
	/**
	 * Set by onPause and cleared by onResume, so a resume task that finishes after a pause can
	 * tell it must undo what it started.
	 */
	private boolean paused = false;
	
	/**
	 * Two handlers keep the redraw loop and the provider re-check separate, so each can be removed
	 * without touching the other.
	 */
	private final Handler handler = new Handler();
	private final Handler handlerg = new Handler();

	private Thread gpsRunnable;
	
	// The Location Manager manages location providers
    private LocationManager locationManager;    

	/**
	 * Both providers are written by background tasks and read by onLocationChanged and by the icon
	 * choice in draw.
	 */
	private String previousProvider;
	private String bestProvider;
		
	private double cLat;
	private double cLon;
	private double currentAltitude;
	private double currentSpeed;
	private double currentAccuracy;

	private Long cTime;
    private String cTimeS;
    
  	/**
  	 * Holds the smoothed pressure reading in hPa despite its name; hasLux is true when a pressure
  	 * sensor exists, and previousLux is the last smoothed value.
  	 */
  	private float lux;
    private boolean hasLux = true;
    private float previousLux;
    
    private GoogleAnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		
		//Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession( "UA-0000000-0", 10, this );
        tracker.trackPageView("/Barometer");
        
		setContentView(R.layout.barometer);
		
		funzioni.Anim(findViewById(android.R.id.content),R.anim.fade_in,barometer.this);
	
		// The globals are opened with the application context before the pro, ad and metric flags
		// are read from them.
		globali.getInstance().open(getApplicationContext());
		globali.getInstance().getPro();
		boolean ShowAD = globali.getInstance().getAD();
		this.isMet = globali.getInstance().getIsMetric();
		
		
	    if (ShowAD){
		      ADS ads = new ADS();
		      ads.LoadAD(barometer.this, (LinearLayout)barometer.this.findViewById(R.id.ads),AdSize.SMART_BANNER);
		    } else {
		      LinearLayout lads = (LinearLayout)barometer.this.findViewById(R.id.ads);
		      lads.setVisibility(View.GONE);
		    }
				
		// Ottengo la dimensione dello schermo
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		dispX = metrics.widthPixels;
		dispY = metrics.heightPixels;
		// Without a pressure sensor a dialog is shown but setup goes on; no reading ever arrives,
		// so lux stays 0 and draw shows 0.1 for the averaged pressure.
		this.hasLux = ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
		
		if (this.hasLux == false){
			AlertDialog alert = new AlertDialog.Builder(this).create();  
			alert.setMessage(getResources().getText(R.string.nolux));  
			alert.show();  
		}
		
		this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		int currentOrientation = getResources().getConfiguration().orientation;
		
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
			this.IsPortrait = false;
		}

		LinearLayout tr = (LinearLayout) this.findViewById(R.id.linl);
		
		// MyGraph is built inside this constructor from dispX, so the screen size must already be
		// measured; the view takes the full screen size.
		canvas = new grafica(this);
		canvas.setLayoutParams(new ViewGroup.LayoutParams(this.dispX, this.dispY));
		tr.addView(canvas);
		
		// Reposts itself every 100 ms whatever running says, so removeCallbacks in onPause is the
		// only thing that stops it.
		thread = new Thread() {
  			  @Override
  			  public void run() {

  			    if (running){
  			    	 canvas.invalidate();
  			    }
  			    handler.postDelayed(this, 100);
  			  }
  			};

  			
  			
  			// Criando accuracy GPS
    		
    		// Get the location manager
    		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    		
    		// Read once and shared by the startup task and the periodic re-check for their
    		// fallback choices.
    		final List<String> providers = locationManager.getAllProviders();
    		
    		// Create a criteria object to retrieve provider
            final Criteria criteria = new Criteria();

            // Find the name of the provider with best possible accuracy
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
  			
            // Re-evaluates the best provider every 5 seconds
  			gpsRunnable = new Thread() {
  				@Override
  				public void run() {
          		      new AsyncTask<Void, Void, String>() {
  						@Override
  						protected String doInBackground(Void... params) {
  							previousProvider = bestProvider;
  	          			    // Return the name of provider which has best accuracy according to criteria
  	          			    bestProvider = locationManager.getBestProvider(criteria, false);
  	          			    if (bestProvider==null) {
  	          			    	if (providers.contains("gps")) { //if gps is available
  	          			    		bestProvider = "gps";
  	          			        }  else { // otherwise fall back to network
  	          			            bestProvider = "network";
  	          			    	}
  	          			    }
  								return null;
  						}
  						@Override
  						protected void onPostExecute(final String string) {
  						}
     			  		}.execute();
  					
      			  		// Reposts itself without waiting for the task it just launched to finish.
      			  		handlerg.postDelayed(this, 5000);
  			  	}
  				
  			};
  			
  			
  			// Picks "network" if listed, else the first provider, only to seed gmf, cLat and cLon
  			// from the last known fix; it then sets bestProvider to "gps" if listed, else
  			// "network", which is the provider onResume requests updates from.
  			new AsyncTask<Void, Void, String>() {

  				@Override
  				protected String doInBackground(Void... params) {
  					
  					//Imposto una priorità alta (URGENT_DISPLAY) per questo thread
  		    		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
  						
  			        if (providers.contains("network")){
  			        	bestProvider = "network";
  			        } else {
  			        	bestProvider = providers.get(0);
  			        }
  			        
		        	try{
				 		 // Any exception here, such as one from the location service, is handed to
				 		 // funzioni.SendBug and the task goes on, so LOADED is still set.
				 		 Location cl = locationManager.getLastKnownLocation(bestProvider);
				  	     if (cl!=null) {
				  	    	    gmf = new GeomagneticField((float)cl.getLatitude(), (float)cl.getLongitude(), (float)cl.getAltitude(), cl.getTime());
				  	    		cLat = cl.getLatitude();
				  	    	    cLon = cl.getLongitude();
				  	     } else {
				  	    	Log.d("LAST","NO");
				  	     }
				  	     
				  	} catch(Exception ex){
		      			funzioni.SendBug(ex);
				  	}
  			        
  			        
  			        
  			      // Prefer gps, otherwise fall back to network
  			      if (providers.contains("gps")) { //if gps is available
  			       bestProvider = "gps";
  			      } else {
  			       bestProvider = "network";
  			      }
  			      
  			      return null;
  				}
  				@Override
  				protected void onPostExecute(final String string) {
  					// Runs on the main thread after doInBackground, so bestProvider already holds
  					// its final value when LOADED becomes true.
  					LOADED = true;
  				}
  	  		}.execute();
  		
		
		
  			
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The listener is also removed here, and the analytics session started in onCreate is
		// ended.
		sensorManager.unregisterListener(this);
		tracker.stopSession();
				
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    paused = false;
	    
  		// The background part waits for the startup task, registers the pressure listener at UI
  		// rate and restarts both loops, redraw at once and provider re-check after 2.5 s; removing
  		// each runnable before posting it keeps a single copy queued across repeated resumes.
  		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				
				//Imposto una priorità alta (URGENT_DISPLAY) per questo thread
	    		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
	    		
	    		// Attendo il termine del caricamento iniziale
	    		while (LOADED == false) {};
	    		
	    		sensorManager.registerListener(barometer.this, sensorManager.getDefaultSensor(
				        Sensor.TYPE_PRESSURE),SensorManager.SENSOR_DELAY_UI);
	    		
	    		
	    		handler.removeCallbacks(thread);
				handler.postDelayed(thread, 0);

				// The provider re-check starts 2.5 s after resume. Like the redraw loop it is
				// removed first, and onPause stops it.
				handlerg.removeCallbacks(gpsRunnable);
				handlerg.postDelayed(gpsRunnable, 2500);
				
				return null;
			}
			// On the main thread: undo everything when paused in the meantime, otherwise request
			// updates from bestProvider every 1250 ms with no minimum distance.
			@Override
			protected void onPostExecute(final String string) {
				
				// When the screen was paused before this task ended, what it started is stopped.
				if (paused) {
					sensorManager.unregisterListener(barometer.this);
					handler.removeCallbacks(thread);
					handlerg.removeCallbacks(gpsRunnable);
					return;
				}
				// Start location updates
		   		locationManager.requestLocationUpdates(bestProvider, 1250, 0, barometer.this);
				
			}
  		}.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set before anything is removed, so a resume task still running sees it in onPostExecute
		// and stops what it started.
		paused = true;
		sensorManager.unregisterListener(this);
		handler.removeCallbacks(thread);
		handlerg.removeCallbacks(gpsRunnable);
		locationManager.removeUpdates(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   // Returning false means no options menu is shown.
	   return false;
	}
	
	public void setM1(View view){
       
		Mode = 1;
	
	}
	
	public void setM2(View view){
	       
		Mode = 2;
	
	}
	
	private SensorManager sensorManager;
	private boolean isMet;
	
	/**
	 * Holds the paints, needle paths, icon bitmaps and the moving-average window; draw paints a
	 * whole frame from the activity's shared fields.
	 */
	public class MyGraph {
		
		private Paint sfBox = null;
		private Paint colPunt = null;
		private Paint colSeg = null;
		private Paint txtA = null;
		private Paint txtAsf = null;
		private Paint txtMb = null;
		private Paint txtMt = null;
		private Paint paintBrushYellow = null;
		private Paint txt2 = null;
		private Paint paintSf3 = null;
		
		float valueRatio = 1;

		/**
		 * Pressure samples, one per frame; trimmed to 8 after each average, so it never holds more
		 * than 9.
		 */
		ArrayList<Float> pressureWindow = new ArrayList<Float>();
		
		private float windowSum = 0;

		/**
		 * PRESS is the 8-frame average and stays 0 until 9 samples exist; pressureOffset is in
		 * dial degrees, default 250, and is recomputed from altitude.
		 */
		private float PRESS = 0;
		private float pressureOffset = 250;
		
		private final int x;
		private final int y;
	    private final int radius;
	    
	    String unit = "meters";
	    
	    Bitmap bsun,bsmo,brain,bgps,bnet;
	    
	    // Triangolo puntatore
	    Path puntA;
	    
	    // Triangolo puntatore
	    Path puntB;
	    
	    // Triangolo puntatore
	    Path puntD;
	    
	    String valueLabel;
	    int luxint;
	    
		/**
		 * Every size comes from dispX; for dispX = 1080 the readout text is 1080/13 = 83 px and
		 * the scale numbers 1080/30 = 36 px, using integer division.
		 */
		public MyGraph(int x, int y){
			
			//Conf
		    this.x = 0;
		    this.y = y;
		    this.radius = 50;
		    
			//Testo Millibar
			this.txt2 = new Paint();
			this.txt2.setColor(Color.argb(255, 100, 100, 100));
			this.txt2.setAntiAlias(true);
			this.txt2.setDither(true);
			this.txt2.setTextSize(dispX / 33);
			this.txt2.setTextAlign(Paint.Align.CENTER);		
			
			// Sfondo Scuro - paintSf
			sfBox = new Paint();
			sfBox.setColor(Color.argb(255, 230, 230, 230));
			sfBox.setAntiAlias(true);
			sfBox.setDither(true);
			sfBox.setStyle(Paint.Style.FILL);
			
			// Colore punti
			colPunt = new Paint();
			colPunt.setColor(Color.argb(255, 30, 30, 30));
			colPunt.setAntiAlias(true);
			colPunt.setDither(true);
			colPunt.setStyle(Paint.Style.FILL);
			
			// Colore segmenti
			colSeg = new Paint();
			colSeg.setColor(Color.argb(255, 30, 30, 30));
			colSeg.setAntiAlias(true);
			colSeg.setDither(true);
			colSeg.setStrokeWidth(dispX*0.0015f);
			colSeg.setStyle(Paint.Style.STROKE);
			
			// Numeri scala
			txtA = new Paint();
			txtA.setColor(Color.argb(255,50,50,50));
			txtA.setAntiAlias(true);
			txtA.setDither(true);
			txtA.setTextSize(dispX / 30);
			txtA.setTextAlign(Paint.Align.CENTER);	
			
			// Numeri Circolari SF
			txtAsf = new Paint();
			txtAsf.setColor(Color.argb(255,100,100,100));
			txtAsf.setAntiAlias(true);
			txtAsf.setDither(true);
			txtAsf.setTextSize(dispX / 26);
			txtAsf.setTextAlign(Paint.Align.CENTER);	
			
			//Testo Millibar
			this.txtMb = new Paint();
			this.txtMb.setColor(Color.argb(255, 60, 60, 60));
			this.txtMb.setAntiAlias(true);
			this.txtMb.setDither(true);
			this.txtMb.setTextSize(dispX / 13);
			this.txtMb.setTextAlign(Paint.Align.CENTER);
			
			//Testo valori scale piccole
			this.txtMt = new Paint();
			this.txtMt.setColor(Color.argb(255, 60, 60, 60));
			this.txtMt.setAntiAlias(true);
			this.txtMt.setDither(true);
			this.txtMt.setTextSize(dispX / 23);
			this.txtMt.setTextAlign(Paint.Align.CENTER);
			
			paintSf3 = new Paint();
			paintSf3.setColor(Color.argb(110,50,50,50));
			paintSf3.setAntiAlias(true);
			paintSf3.setDither(true);

			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.argb(130,255,90,0));
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);

	    	this.valueRatio = 950/(dispX*0.9f); 
	    	
            //Triangolo puntatore A
			puntA = new Path();
			// A thin needle with its base at dispX/2.5 and its tip at 0.95·dispX on the centre
			// line; rotated about the dial centre it marks pressure. For 1080 the base spans 529.2
			// to 550.8 at y 432 and the tip is at (540, 1026).
			puntA.moveTo(((dispX / 2) - (dispX * 0.01f)), dispX / 2.5f);
			puntA.lineTo(((dispX / 2) + (dispX * 0.01f)), dispX / 2.5f);
			puntA.lineTo((dispX / 2), ((dispX) - (dispX * 0.05f)));
			puntA.close();
			
			//Triangolo puntatore B
			puntB = new Path();
			// Its tip reaches dispX/2 + 0.95·dispX/5, just inside the small dials' radius dispX/5;
			// for 1080 that is 745.2.
			puntB.moveTo(((dispX / 2) - (dispX * 0.005f)), (dispX * 0.43f));
			puntB.lineTo(((dispX / 2) + (dispX * 0.005f)), (dispX * 0.43f));
			puntB.lineTo((dispX / 2), ((dispX / 2.0f) + (((dispX / 5.0f) * 0.95f))));
			puntB.close();
			
			//Triangolo puntatore D
			puntD = new Path();
			// Sized the same way for the fine pressure dial, whose radius is dispX/7.
			puntD.moveTo(((dispX / 2) - (dispX * 0.006f)), (dispX * 0.46f));
			puntD.lineTo(((dispX / 2) + (dispX * 0.006f)), (dispX * 0.46f));
			puntD.lineTo((dispX / 2), ((dispX / 2.0f) + (((dispX / 7.0f) * 0.95f))));
			puntD.close();
			
			bsun = ((BitmapDrawable)(getResources().getDrawable(R.drawable.bar_sunny))).getBitmap();
			bsmo = ((BitmapDrawable)(getResources().getDrawable(R.drawable.bar_smooth))).getBitmap();
			brain = ((BitmapDrawable)(getResources().getDrawable(R.drawable.bar_rain))).getBitmap();
			bgps = ((BitmapDrawable)(getResources().getDrawable(R.drawable.gps))).getBitmap();
			bnet = ((BitmapDrawable)(getResources().getDrawable(R.drawable.net))).getBitmap();
		
			// Only the label changes here; the altitude value is already converted in
			// onLocationChanged.
			if (isMet == false){
				unit = "feet";
			}
			
		}
		
		
		public void draw(Canvas canvas) {

			// The smoothed pressure reading (hPa, kept in lux) is added every frame, so the gauge
			// shows pressure smoothed over frames.
			this.pressureWindow.add(lux);

			// Media mobile sulle ultime 8 letture
			if (this.pressureWindow.size() > 8){

				for (int i=0; i<8; i++){
					this.windowSum += this.pressureWindow.get( this.pressureWindow.size() - (i + 1));
				}
				
				PRESS = this.windowSum/8;
				
				// windowSum is a field, so it must be cleared or the next average would include
				// this frame's total.
				this.windowSum = 0;
				
				this.pressureWindow.remove(0);
			} 
			
			// Until the first average exists, PRESS is 0, and it is replaced with 0.1.
			if (PRESS == 0) {
				PRESS = (float) 0.1;
			}
			
			// Altitude estimated from pressure at 9.87 per hPa below 1013.25; PRESS 1000 gives
			// 13.25 × 9.87 = 130.8.
			float MtP =  (1013.25f - PRESS)*9.87f;
			
			
			// The weather icon ring follows the main scale's 0.5° per hPa. For 100 m the metric
			// branch gives (1013.25 − 10.13 − 500)/2 = 251.6°, while the imperial branch first
			// turns feet back into meters. At altitude 0 the last offset is kept, and the default
			// of 250 matches 1000 hPa.
			if (barometer.this.currentAltitude != 0){
				
				if (barometer.this.isMet == true){
					this.pressureOffset = (1013.25f-((float)barometer.this.currentAltitude/9.87f)-500f)/2f;
				} else {
					this.pressureOffset = (1013.25f-(((float)barometer.this.currentAltitude/3.2808f)/9.87f)-500f)/2f;
				}
			}
			
			// Sfondo
			canvas.save();
			// The number under the dial is the raw smoothed lux, not the 8-frame PRESS that drives
			// the needle.
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 2)*0.95f, sfBox);
			canvas.drawText(String.format("%.1f", lux), dispX / 2, dispX*0.93f, txtMb);
			
			canvas.save();
			// The rain, smooth and sun icons sit 23° and then 25° apart, starting at −190° plus
			// the altitude offset, so they shift with the expected pressure.
			canvas.rotate(-190 + this.pressureOffset, (dispX / 2), (dispX / 2) );
			
			canvas.drawBitmap(brain.copy(Bitmap.Config.ARGB_8888, true), dispX / 2, dispX*0.15f, null);
			
			canvas.rotate(23, (dispX / 2), (dispX / 2) );
			
			canvas.drawBitmap(bsmo.copy(Bitmap.Config.ARGB_8888, true), dispX / 2, dispX*0.15f, null);
			
			canvas.rotate(25, (dispX / 2), (dispX / 2) );
					
			canvas.drawBitmap(bsun.copy(Bitmap.Config.ARGB_8888, true), dispX / 2, dispX*0.15f, null);
			
			canvas.restore();

			
			canvas.save();
			
			// The provider icon shows while sGps counts down from the 150 set per fix; at one
			// decrement per 100 ms frame that is about 15 s after the last fix.
			if (bestProvider != null){
				if (bestProvider.matches("gps") && sGps > 0){
					canvas.drawBitmap(bgps.copy(Bitmap.Config.ARGB_8888, true), dispX*0.03f, dispX*0.03f, null);
					sGps--;
				} else if (bestProvider.matches("network") && sGps > 0){
					canvas.drawBitmap(bnet.copy(Bitmap.Config.ARGB_8888, true), dispX*0.03f, dispX*0.03f, null);
					sGps--;
				}
			}
			
			canvas.restore();
			
			
			//****** DISEGNO SCALA BAROMETRICA
			
			canvas.save();

			// The scale has 241 ticks 1.25° apart, spanning 300°. Every 10th tick is long and
			// labelled, from 500 by 25 up to 1100, which is 12.5° per 25 hPa, or 0.5° per hPa.
			int cp = 500;
			
			int d = 10;
			canvas.rotate(210, (dispX / 2), (dispX / 2) );
			
			for (int i=0; i<241;i++){
				
				// Se il contatore ha raggiunto 10 disegno la tacca
				if (d == 10){
					
					// Disegno la linea larga
					canvas.drawLine(dispX / 2, dispX*0.025f, dispX / 2, dispX*0.065f, colSeg);
					
					// Disegno il valore
					canvas.drawText(cp+"", dispX / 2.0f, dispX*0.095f, txtA);
					
					// Incremento contatore numeri.
					cp = cp + 25;
					
					// Resetto contatore ciclo
					d = 0;
					
				} else {
					
					// Disegno la linea corta
					canvas.drawLine(dispX / 2, dispX*0.025f, dispX / 2, dispX*0.05f, colSeg);

				}
				
				// Incremento contatore
				d++;
				
				// Rotazione step
				canvas.rotate(1.25f, (dispX / 2), (dispX / 2) );
			}
			
			canvas.restore();
			canvas.save();
			
			//****** FINE DISEGNO SCALA BAROMETRICA
			
			//******* Disegno scala piccola ALTITUDINE
			
			canvas.translate(-dispX/4, dispX/1.5f);
			
			//Sfondo piccolo
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 5), sfBox);
			
			//Valore
			canvas.drawText(String.format("%.1f", MtP), dispX / 2, (((dispX / 2)-(dispX / 5)))*2.05f, txtMt);
		
			int d1 = 10;
			int cp1 = 0;
			
			canvas.rotate(180, (dispX / 2), (dispX / 2) );
			
			for (int i=0; i<100; i++){
						
				// Se il contatore ha raggiunto 10 disegno la tacca
				if (d1 == 10){
					
					// Disegno la linea larga
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 5))), dispX / 2, (dispX / 2 - ((dispX / 5)*0.9f)), colSeg);
					
					// Disegno il valore
					canvas.drawText(cp1+"", dispX / 2.0f, dispX / 2 - ((dispX / 5)*0.76f), txtA);
					
					// Incremento contatore numeri.
					cp1 = cp1 + 10;
					
					// Resetto contatore ciclo
					d1 = 0;
					
				} else {
					
					// Disegno la linea corta
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 5))), dispX / 2, (dispX / 2 - ((dispX / 5)*0.95f)), colSeg);

				}
						
				// Incremento contatore
				d1++;
				
				// Rotazione step
				canvas.rotate(3.6f, (dispX / 2), (dispX / 2) );
			}
			
			canvas.restore();
			canvas.save();
			
			//****** FINE DISEGNO SCALA PICCOLO - ALTITUDINE
			
			//******* Disegno scala piccola ALTITUDINE GPS
			
			canvas.translate(+dispX/4, dispX/1.5f);
			
			//Sfondo piccolo
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 5), sfBox);
			
			//Valore
			canvas.drawText(String.format("%.1f", barometer.this.currentAltitude), dispX / 2, (((dispX / 2)-(dispX / 5)))*2.05f, txtMt);
		
			d1 = 10;
			cp1 = 0;
			
			canvas.rotate(180, (dispX / 2), (dispX / 2) );
			
			for (int i=0; i<100; i++){
						
				// Se il contatore ha raggiunto 10 disegno la tacca
				if (d1 == 10){
					
					// Disegno la linea larga
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 5))), dispX / 2, (dispX / 2 - ((dispX / 5)*0.9f)), colSeg);
					
					// Disegno il valore
					canvas.drawText(cp1+"", dispX / 2.0f, dispX / 2 - ((dispX / 5)*0.76f), txtA);
					
					// Incremento contatore numeri.
					cp1 = cp1 + 10;
					
					// Resetto contatore ciclo
					d1 = 0;
					
				} else {
					
					// Disegno la linea corta
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 5))), dispX / 2, (dispX / 2 - ((dispX / 5)*0.95f)), colSeg);

				}
						
				// Incremento contatore
				d1++;
				
				// Rotazione step
				canvas.rotate(3.6f, (dispX / 2), (dispX / 2) );
			}
			
			canvas.restore();
			canvas.save();
			
			//****** FINE DISEGNO SCALA PICCOLO - ALTITUDINE GPS
			
			//******* Disegno scala piccola PRESSIONE
						
			canvas.translate(0, dispX * 0.20f);
			
			d1 = 10;
			cp1 = 0;
			
			canvas.rotate(180, (dispX / 2), (dispX / 2) );
			
			for (int i=0; i<50; i++){
						
				// Se il contatore ha raggiunto 10 disegno la tacca
				if (d1 == 10){
					
					// Disegno la linea larga
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 7))), dispX / 2, (dispX / 2 - ((dispX / 7)*0.9f)), colSeg);
					
					// Disegno il valore
					canvas.drawText(cp1+"", dispX / 2.0f, dispX / 2 - ((dispX / 7)*0.68f), txtA);
					
					// Incremento contatore numeri.
					cp1 = cp1 + 5;
					
					// Resetto contatore ciclo
					d1 = 0;
					
				} else if (d1 % 2 == 0) {
					
					// Disegno la linea corta
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 7))), dispX / 2, (dispX / 2 - ((dispX / 7)*0.95f)), colSeg);

				} else {
					// Disegno la linea corta
					canvas.drawLine(dispX / 2, (dispX / 2 - ((dispX / 7))), dispX / 2, (dispX / 2 - ((dispX / 7)*0.97f)), colSeg);
				}
						
				// Incremento contatore
				d1++;
				
				// Rotazione step
				canvas.rotate(7.2f, (dispX / 2), (dispX / 2) );
			}
			
			canvas.restore();
			canvas.save();
			
			//****** FINE DISEGNO SCALA PICCOLO - PRESSIONE
		
			
			//** Scala Barometrica
			
			canvas.drawText("PRESSURE", dispX / 2, dispX / 2.7f, txtAsf);
			canvas.drawText("Millibar/hPa", dispX / 2, (dispX / 2.7f) + txt2.getTextSize()*1.2f, txtAsf);
			
			// Needle angle is 30 + (PRESS − 500)/2, so 500 hPa lines up with the first labelled
			// tick; 1013.25 gives 286.6°.
			canvas.rotate(30 + (PRESS-500)/2, (dispX / 2), (dispX / 2) );
			canvas.drawPath(puntA, colPunt);
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 2)*0.035f, colPunt);
			canvas.restore();
			canvas.save();
			
			//*** FINE Scala Barometrica
			
			
			//** Variometrica ALTITUDINE
			
			canvas.translate(-dispX/4, dispX/1.5f);
			
			canvas.drawText("ALTITUDE", dispX / 2, (float) (dispX / 2 - (dispX / 10) ), txt2);
			canvas.drawText("PRESSURE - meters", dispX / 2, (dispX / 2 - (dispX / 10)) + txt2.getTextSize()*1.2f, txt2);
			
			canvas.rotate(3.6f * MtP, (dispX / 2), (dispX / 2) );
			canvas.drawPath(puntB, colPunt);
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 2)*0.025f, colPunt);
			canvas.restore();
			canvas.save();
			
			//** Variometrica ALTITUDINE GPS
			
			canvas.translate(dispX/4, dispX/1.5f);
			
			canvas.drawText("ALTITUDE", dispX / 2, (float) (dispX / 2 - (dispX / 10) ), txt2);
			canvas.drawText("GPS - " + unit, dispX / 2, (dispX / 2 - (dispX / 10)) + txt2.getTextSize()*1.2f, txt2);
			
			// currentAltitude is in feet for imperial units, as the label's unit says.
			canvas.rotate((float)barometer.this.currentAltitude * 3.6f, (dispX / 2), (dispX / 2) );
			canvas.drawPath(puntB, colPunt);
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 2)*0.025f, colPunt);
			canvas.restore();
			canvas.save();
			
			//** Variometrica
			
			canvas.translate(0, dispX * 0.20f);
					
			// At 14.4° per hPa one turn covers 25 hPa, so this needle shows PRESS modulo 25;
			// 1012.5 gives 14580°, which is 180°, or 12.5 on the scale.
			canvas.rotate(PRESS * 14.4f, (dispX / 2), (dispX / 2) );
			canvas.drawPath(puntD, colPunt);
			canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 2)*0.02f, colPunt);
			canvas.restore();
			
			canvas.save();
			
			
			
		}
	}	
	
	/**
	 * View whose onDraw hands the canvas to one MyGraph made at construction; the redraw loop
	 * triggers it through invalidate.
	 */
	public class grafica extends View {
		private MyGraph graph = null;
		public grafica(Context context) {
		  super(context);
		  this.graph = new MyGraph(0,0);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			 canvas.drawColor(Color.TRANSPARENT);
			 graph.draw(canvas);
		}
	}

	/**
	 * Swaps the button to play when freezing and to pause when resuming the gauges.
	 */
	public void pp(View v){
		ImageButton ib = (ImageButton)findViewById(R.id.plpa);
		if(running){
			ib.setImageResource(R.drawable.play);
			running = false;
		} else {
			ib.setImageResource(R.drawable.pause);
			running = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Frame countdown for the provider icon, reset to 150 on each fix; the formatter gives the
	 * text fix time.
	 */
	private int sGps = 0;
	private final SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// Only the pressure sensor is registered, so only TYPE_PRESSURE (hPa) is handled.
		switch (event.sensor.getType()) {
        case Sensor.TYPE_PRESSURE:
            // Each reading is averaged with the previous smoothed value. Readings of 1002 after
            // 1000 give 1001. The first reading is averaged with 0, so 1010 starts at 505 and
            // climbs to 757.5, then 883.75, as readings repeat.
            this.lux = (event.values[0] + previousLux) / 2;
            this.previousLux = this.lux;
            break;
		}
		
	}


	@Override
	public void onLocationChanged(final Location location) {
		
	    		// The fields are written on a background thread and read by draw on the UI thread.
	    		new AsyncTask<Void, Void, String>() {
	
	   				@Override
	  				protected String doInBackground(Void... params) {
	   					try{
		    				    
		    				    // When the provider changed since the last re-check, or none was
		    				    // recorded, the fix is relabelled with bestProvider.
		    				    if (previousProvider == null || previousProvider.equals(bestProvider) == false){
		    				    	location.setProvider(bestProvider);
		    				    }

		    				    cLat = location.getLatitude();
		    				    cLon = location.getLongitude();
		    				    currentAltitude = location.getAltitude();
		    				    cTime = location.getTime();
		    				    currentAccuracy = location.getAccuracy();
		    				    currentSpeed = location.getSpeed();
		    					// The field is built from the raw meter values, before any
		    					// imperial conversion below.
		    					gmf = new GeomagneticField((float)location.getLatitude(), (float)location.getLongitude(), (float)location.getAltitude(), location.getTime());
		    		    	            	    	    
		    		            // The "HH" pattern gives a 24-hour clock.
		    		            cTimeS = s.format(new Date(cTime));
		    		            
		    		            sGps = 150;
		    		            
		    				   // Altitude and accuracy are multiplied by 3.2808, so 100 m becomes
		    				   // 328.08; speed is multiplied by 0.621371192.
		    				   if (isMet == false){
		    					   currentAltitude = (currentAltitude*3.2808);
		    					   currentSpeed = (currentSpeed*0.621371192);
		    					   currentAccuracy = (currentAccuracy*3.2808);
		    				   }
		    				   
		    				} catch (Exception ex){
		    					ex.printStackTrace();
		    	       			funzioni.SendBug(ex);
		    				}
	   						return "";
	   						
	   					}
	
			@Override
			protected void onPostExecute(final String string) {
			
			}
	 		}.execute();
	        
	}

	
	/**
	 * Provider changes reach bestProvider only through the 5-second re-check.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}


	@Override
	public void onProviderEnabled(String provider) {
	
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	
	}	

}
