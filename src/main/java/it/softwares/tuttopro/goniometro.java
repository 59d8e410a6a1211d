/*
 * Draws a rotating 360-degree protractor dial whose angle follows the device's sensors, and lets
 * the user touch the screen to measure angles from the dial's centre. onCreate reads settings,
 * then a background task fills the display size and sensor manager and finally adds the dial view.
 * onResume waits for that task, registers the sensors and starts a self-reposting 200 ms check on
 * the main thread. onSensorChanged updates heading from the gyroscope, from a compass built from
 * gravity and magnetic readings, or from accelerometer tilt. The periodic check shows a camera
 * preview behind the dial while the device is held upright, and hides it after 10 s for non-PRO
 * users. MyGraph.draw reads heading and the stored touch points on every frame.
 */
package it.softwares.tuttopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Calendar;

public class goniometro  extends Activity implements SensorEventListener
{
	private SensorManager sensorManager;
	private static SurfaceView preview=null;
	private Preview mPreview;
	
	private GoogleAnalyticsTracker tracker;
	private boolean isTab=false;
	/**
	 * Dial rotation in degrees, read by MyGraph.draw on every frame. The gyro integration, the
	 * compass average, calibra and the periodic runnable all write it; the runnable copies
	 * tiltAngle into it when the camera turns on.
	 */
	private float heading=0;
	
	/**
	 * Each lowPass call moves the filtered value 10% of the way to the new reading: from 0 toward
	 * a steady 10 it gives 1.0, then 1.9.
	 */
	private static final float ALPHA = 0.1f; 
	
	private static float[] orientation = new float[3];
    /**
     * The orientation step in onSensorChanged runs only once both arrays are non-null, and clears
     * them afterwards, so each pair of readings is used once.
     */
    float[]   mGravity;
    float[]   mGeomagnetic;
	

	/**
	 * These flags are static, so values read from globali survive into later instances.
	 * gyroEnabled decides whether heading follows the gyroscope or the compass while the camera is
	 * off.
	 */
	private static boolean gyroEnabled = true;
	private static boolean orientationEnabled = true;
	private static boolean magnetometerEnabled = true;    
	
	private float gyroZ;
	private Calendar calendar;
	private float lastCompassAngle;
	private float compassAngle;
	private float calibrationOffset;
	/**
	 * Tilt in degrees computed from accelerometer or gravity readings.
	 */
	private float tiltAngle;
	private boolean calibrated=true;
	private grafica canvas;
	/**
	 * Written on the main thread when onCreate's task finishes and polled in a loop from
	 * onResume's background thread, which is why it is volatile.
	 */
	private volatile boolean isCreate=false;
	
	private Camera mCamera;
	private int numberOfCameras;
	private int cameraCurrentlyLocked;
	private int defaultCameraId;
	/**
	 * Counts runnable ticks while switching is set, giving a debounce between camera on and off.
	 */
	private int switchCounter=0;
	private int dispX=0;
	private int dispY=0;
	private boolean PRO = false;
	private float sensorX;
	private float sensorY;
	private float sensorZ;
	/**
	 * A value of 0 means the non-PRO camera timer is not running.
	 */
	private long proTimerStart = 0;
	
	/**
	 * Row i holds [x, y] for pointer id i (ids 0 and 1 only). count tells draw() how many rows to
	 * use.
	 */
	private final float xy[][] = new float[2][2];
	private int count=0;
	private long gyroTime;
	private long lastGyroTime;
	
	
	private final Handler handler = new Handler();
	/**
	 * Used only as a Runnable posted to handler, so run() executes on the main thread every 200 ms
	 * rather than on a thread of its own.
	 */
	private Thread thread;
	private boolean cameraActive=false;
    private boolean SCAM;
    
    //variabili media mobile
    private float sumAccumulator=0;
	private float sumX=0;
	private float sumY=0;
	private float sumZ=0;
    private int sampleCounter=0;
    /**
     * Starts at 1 so that counts 1 to 10 fill the sums before the first average.
     */
    private int tiltSampleCount=1;
    
	private boolean switching=false;
	
	 @SuppressLint("NewApi")
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.goniometro);
	        funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
	        boolean ads1[]=new boolean[1];

    		globali.getInstance().open(getApplicationContext());
    		this.PRO=globali.getInstance().getPro();
    	    ads1[0]=globali.getInstance().getAD();
    	    SCAM=globali.getInstance().getGsCam();
    	    
    	    if(ads1[0]==true)
    	    {
        		ADS adsView=new ADS();
        	  	adsView.LoadAD(this, (LinearLayout) findViewById(R.id.ads), AdSize.SMART_BANNER);
        	}else{
        		((LinearLayout) findViewById(R.id.ads)).setVisibility(View.GONE);
        	}
    	    
    	   final LinearLayout tr = (LinearLayout) findViewById(R.id.linl);    	    
    	    
    	    
    	    final Activity activity = this;
    	    // The background part reads settings, screen size and the sensor manager.
    	    // onPostExecute, on the main thread, then builds the dial. onResume's task waits on
    	    // isCreate, so sensors are never registered before this has run.
    	    new AsyncTask<Void, Void, String>()
    		{
    			@Override
    			protected String doInBackground(Void... arg0) 
    			{
    				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
    	        	tracker = GoogleAnalyticsTracker.getInstance();
    	        	tracker.startNewSession("UA-XXXXXXX-X", 10, activity);
    	        	tracker.trackPageView("/Goniometro");
    	        	
    				DisplayMetrics metrics = new DisplayMetrics(); 
    		    	isTab			=	globali.getInstance().getIsTab();
    		    	gyroEnabled		=	globali.getInstance().gethGon();
    		    	magnetometerEnabled	=	globali.getInstance().gethMag();
    		    	getWindowManager().getDefaultDisplay().getMetrics(metrics); 
    		    	dispX=metrics.widthPixels;
    		    	dispY=metrics.heightPixels;
    		    	sensorManager	= (SensorManager)getSystemService(SENSOR_SERVICE);
    				return null;
    			}
    			@Override
    			protected void onPostExecute(String result)
    			{
    				
    				isCreate=true;
    				// Without a gyroscope, heading comes from the compass path in onSensorChanged
    				// instead.
    				if(gyroEnabled==false){
    					AlertDialog alert = new AlertDialog.Builder(activity).create();
    		        	alert.setMessage(getResources().getText(R.string.nogiro));
    		        	alert.setCanceledOnTouchOutside(true);
    		        	alert.show();
    		        	orientationEnabled = globali.getInstance().gethOri();
    		        }
    		        canvas = new grafica(activity);
    		        // The dial view takes the full display size, because MyGraph draws in display
    		        // coordinates.
    		        canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, dispY));
    				tr.addView(canvas);
    				
    			}
    		}.execute();
    	    
    	    
    	 
    	    try{
    	            preview = (SurfaceView) findViewById(R.id.PREVIEW);
    	            mPreview = new Preview(this, preview);
    	            
    	            
		            numberOfCameras = 1;
		            defaultCameraId = 0;
		            
    	    }catch (Exception e) {
				funzioni.SendBug(e);
    	    }
    	    
    	    
    	    
    	    
    	    // Each run does three things: it advances the switching debounce, enforces the 10 s
    	    // camera limit for non-PRO users, and switches the camera preview on or off by device
    	    // posture.
    	    thread  = new Thread(){
                @Override
                public void run() {
                	// runs periodically through the handler

                	if(switching){
                		switchCounter++;
                		// With 200 ms between runs, switching stays set for 21 runs, about 4.2 s,
                		// so the camera cannot toggle again during that time.
                		if(switchCounter>20){
                			switching=false;
                			switchCounter=0;
                		}
                	}
                	
                	// The limit hides the dial layout, shows the gpro button and stops the
                	// preview. The else branch undoes this once the camera is off again and resets
                	// the timer.
                	if(!PRO && cameraActive){
                		if(proTimerStart==0)proTimerStart=Calendar.getInstance().getTimeInMillis();
                		if(Calendar.getInstance().getTimeInMillis()-proTimerStart>10000){
        		        		ImageButton gp = (ImageButton) findViewById(R.id.gpro);
        		        		gp.setVisibility(View.VISIBLE);
        		        		tr.setVisibility(View.INVISIBLE);
        		        		if(mCamera!=null) mCamera.stopPreview();
        		        		
        		        		
        		            	
        		        }
        				
                	}else if (!PRO && !cameraActive && proTimerStart>0){
        					ImageButton gp = (ImageButton) findViewById(R.id.gpro);
    		        		gp.setVisibility(View.GONE);
                			tr.setVisibility(View.VISIBLE);
    		        		proTimerStart=0;
                	}
                	
                	// A Z reading strictly between -4 and 4 means gravity lies mostly in the
                	// screen plane, so the device is held near upright. SCAM must also be enabled.
                	if(sensorZ<4 && sensorZ>-4 && SCAM){
                    	
                    	if((sensorY < -90) || (sensorY >90)){
                    		// Reflects values outside plus or minus 90: for example, 100 becomes
                    		// 180-100-360 = -280.
                    		sensorY = 180.0f-sensorY-360.0f;
                    	}
                    	
        				if(!cameraActive && !switching){
        					try{
        						// The dial starts camera mode from the current tilt instead of the
        						// compass value.
        						heading=tiltAngle; 
        						ImageButton zb = (ImageButton) findViewById(R.id.bzero);
                				zb.setVisibility(View.GONE);
        			            preview.setVisibility(View.VISIBLE);
        			            	
        		            	
        		    	    	mPreview.switchCamera(mCamera);	
        						mCamera.startPreview();	
        						cameraActive=true;

        					}catch (Exception e) {
    							e.printStackTrace();
    							funzioni.SendBug(e);
    						}finally{
    							// switching is set even when opening the preview fails, so a retry
    							// waits for the debounce.
    							switching=true;
    						}
        				}
                	}else{
                		// Leaving the upright posture turns the camera off and shows the zero
                		// button, but only outside the debounce.
                		if(cameraActive && !switching){
    			        		ImageButton zb = (ImageButton) findViewById(R.id.bzero);
    			        		zb.setVisibility(View.VISIBLE);
    			            	// The camera may not have come back after a resume.
    			            	if(mCamera!=null) mCamera.stopPreview();
    			        		preview.setVisibility(View.INVISIBLE);
    			        		
    			        		cameraActive=false;
    			        		switching=true;
                		}

                	}
                	 
                    // Re-posting itself keeps the 200 ms cycle going until onPause removes it.
                    handler.postDelayed(this, 200);
                }
            };	
            
            // At this point compassAngle is still 0, so this only zeroes heading and marks the
            // dial as calibrated.
            calibra(null);
            
            // Returning true consumes ACTION_DOWN, so the view keeps receiving the move and up
            // events of the gesture.
            tr.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {

            	 handleTouch(event);
            	 
                 return true;
             }
         });
           
	    }

	 @Override
	 public void onDestroy() {
	  super.onDestroy();
	  
	  // Exceptions are ignored here, for example when sensorManager or tracker is still null
	  // because onCreate's task has not finished.
	  try
	  {
		  	sensorManager.unregisterListener(this);
	        tracker.stopSession();
	        if (mCamera != null) {
	            mCamera.release();
	        }
	  }catch(Exception e)
	  {
	   
	  }
	 }
	 
	

	 @Override
	    protected void onResume() {
	        super.onResume();
	        final goniometro activity = this;
	        new AsyncTask<Void, Void, String>()
    		{
    			@Override
    			protected String doInBackground(Void... arg0) 
    			{
    				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
    				while (isCreate==false);
    						if(gyroEnabled)
    				    	{
    				    		sensorManager.registerListener(activity, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI);
    				    	}
    				    	if(magnetometerEnabled)
    				    	{
    				    		sensorManager.registerListener(activity, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    				    	}	
    				    	if(globali.getInstance().gethGra()){
    				    		// This gravity-or-accelerometer choice matches the gethGra test in
    				    		// onSensorChanged, which applies filtering only to accelerometer
    				    		// readings.
    				    		sensorManager.registerListener(activity,sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
    				    	}else{
    				    		sensorManager.registerListener(activity, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    				    	}
	        
			    	// Removing any pending post first keeps a single self-reposting chain. The
			    	// first run comes 1 s later.
			    	handler.removeCallbacks(thread);
			        handler.postDelayed(thread, 1000);
    				return null;
    			}
    			@Override
    			protected void onPostExecute(String result)
    			{
    				// The camera is reopened on every resume because onPause releases it. If
    				// camera mode was on before the pause, the preview is restarted.
    				stCam();
	        
		        if (cameraActive){
				        try {
				    	    mPreview.switchCamera(mCamera);	
							mCamera.startPreview();	
				                   
				        } catch (Exception e){
				              funzioni.SendBug(e);
				        }
				}
    			}
        }.execute();
	    }//fine onresume
	 

	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	        final goniometro activity = this;
	        
	        // All the work happens in onPostExecute on the main thread, after onPause has already
	        // returned.
	        new AsyncTask<Void, Void, String>()
    		{
    			@Override
    			protected String doInBackground(Void... arg0) 
    			{
    				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
    				
    				return null;
    			}
    			@Override
    			protected void onPostExecute(String result)
    			{
    				sensorManager.unregisterListener(activity);
    		        handler.removeCallbacks(thread);
    		        
    		        if (mCamera != null) {
    		            // Preview drops its reference before release, and mCamera is nulled so
    		            // onDestroy does not release the camera a second time.
    		            mPreview.setCamera(null);
    		            mCamera.release();
    		            mCamera = null;
    		        }
    				
    			}
        }.execute();
	        
	        
	    }
	 
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Returning false means no options menu is shown.
	        return false;
	    }
		
	 
	 
	 
		/**
		 * Calibration accumulates: compassAngle already has the old offset subtracted. Example: a
		 * raw reading of 30 with offset 0 gives compassAngle 30; after calibra the offset is 30,
		 * so the same raw reading now gives 0. Also usable as a click handler, since view is not
		 * read.
		 */
		public void calibra(View view){
			

			calibrationOffset+=compassAngle;
			heading=0;
			calibrated=true;

		}
	    
	    
		 /**
		  * Stores the first two pointer positions for MyGraph.draw and sets count to the pointer
		  * count. The overlay stays visible until the last finger lifts.
		  */
		 void handleTouch(MotionEvent m)
	    {
	    		int pointerCount = m.getPointerCount();
	    		count = pointerCount;
	        for (int i = 0; i < pointerCount; i++)
	        {
	            int x = (int) m.getX(i);
	            int y = (int) m.getY(i);
	            int id = m.getPointerId(i);
	            // getAction is not masked, so only the plain ACTION_UP matches. That happens when
	            // the last finger lifts, and it sets count to 0, which hides the overlay.
	            int action = m.getAction();

	            // Pointer ids of 2 or more are ignored because xy has only two rows.
	            if(id<2){
	            	xy[id][0] = x;
	            	xy[id][1] = y;
	            }

	            switch (action)
	            {
		            case MotionEvent.ACTION_UP:
		            	count = 0;
		                break;

		            default:
		            break;

	            }
	        }
	        


	    }
	    
	    
		
		private void stCam(){
		try{
			// Opens the default camera. Failures here, or on any later step, go to
			// funzioni.SendBug and leave the preview size unchanged.
			mCamera = Camera.open();		
	        cameraCurrentlyLocked = defaultCameraId;
	        mPreview.setCamera(mCamera);
	        
	        
	        Camera.Parameters p = mCamera.getParameters();
	        ArrayList<Camera.Size> previews = (ArrayList<Camera.Size>) p.getSupportedPreviewSizes();
	        
	        ViewGroup.LayoutParams lp = preview.getLayoutParams();
	        
	        // Width and height are passed swapped relative to the display.
	        Camera.Size optimalPreviewSize = funzioni.getOptimalSize(previews, dispY, dispX);
		    float aspectRatio = optimalPreviewSize.width / (float) optimalPreviewSize.height;
	
		    int new_width = dispX;
		    // The preview fills the display width and keeps the camera aspect. Example: a 1280x720
		    // size with dispX 720 gives an aspect of 1.777 and a height of 1280.
		    int new_height = (int)(new_width*aspectRatio);
		    
		    lp.width = new_width;
		    lp.height = new_height;
		    preview.setLayoutParams(lp);
	
		    p.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
	        mCamera.setParameters(p);
		}catch(Exception e){
			funzioni.SendBug(e);
		}

	}
	    
	    /**
	     * Full-screen view that delegates each frame to one MyGraph.
	     */
	    public class grafica extends View
		{
			private MyGraph graph = null;
			
			public grafica(Context context) 
			{
				super(context);
				
				graph = new MyGraph(0, 0);
			}

			@Override
			public void onDraw(Canvas canvas) 
			{
				canvas.drawColor(0x00000000);
				graph.draw(canvas);
			}
		}

	    /**
	     * Draws the dial around the point (dispX/2, 0) at the top centre, so half the dial hangs
	     * down into view. Static rings are cached in mBitmap; the ticks, labels, touch lines and
	     * angle text are redrawn every frame.
	     */
	    public class MyGraph
		{
			private final int x;
			private final int y;
	
			private Paint paintTXT = null;
			private Paint paintTXTb = null;
			private Paint paintSf = null;
			private Paint paintSfd = null;
			private Paint paintSf2 = null;
			private Paint paintBrushYellow = null;
			private Paint paintBrushW = null;
			private boolean firstDraw = true;
			float currentAngle = heading;
			final float points[] = new float[8];
			final Path path = new Path();
			
			
			int luxint;
			/**
			 * Sized to the whole display and filled once on the first draw.
			 */
			private final Bitmap mBitmap = Bitmap.createBitmap(dispX, dispY, Bitmap.Config.ARGB_8888);
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			float prevGradi;
			private final int radius;
			float displayAngle;
			
	
			public MyGraph(int x, int y) 
			{
				this.x = x;
				this.y = y;
	
				radius = 50;
	
				// Points of a small marker triangle below the dial centre, in units of dispX/2.
				// Its base runs from x 0.97 to 1.03 at y 0.93, and its apex is at (1.0, 0.88).
				points[0] = dispX/2*0.97f; 
				points[1] = dispX/2*0.93f; 
				points[2] = dispX/2*1.03f; 
				points[3] = dispX/2*0.93f;
				points[4] = dispX/2; 
				points[5] = dispX/2*0.88f;
	
				path.moveTo(points[0], points[1]);
				path.lineTo(points[2], points[3]);
				path.lineTo(points[4], points[5]);
	
				// --- text ---
				paintTXT = new Paint();
				paintTXT.setColor(Color.argb(255, 255, 255, 255));
				paintTXT.setAntiAlias(true);
				paintTXT.setDither(true);
				paintTXT.setTextSize(dispX/30);
	
				paintTXT.setTextAlign(Paint.Align.CENTER);
	
				
				//display angolo corretto
				paintTXTb = new Paint();
				paintTXTb.setColor(Color.argb(255, 255, 170, 0));
				paintTXTb.setAntiAlias(true);
				paintTXTb.setDither(true);
				paintTXTb.setTextSize(dispX/8);
	
				paintTXTb.setTextAlign(Paint.Align.CENTER);
	
				
				
				// --- fill shadow ---
				RadialGradient radialgradient = new RadialGradient(
						dispX/2, 0, dispX/2*0.9f
						, new int[]{
								0xddcccccc
								, 0xdd8f8f8f
								, 0xdd999999
							}
							, new float[]{0.88f, 0.93f, 1f}
							, Shader.TileMode.CLAMP);
	
				paintSfd = new Paint();
				paintSfd.setColor(Color.argb(255, 33, 33, 33));
				paintSfd.setShader(radialgradient);
				paintSfd.setAntiAlias(true);
				paintSfd.setDither(true); // make it smooth color area
				// A stroke of dispX*0.05 is 0.1 of the half-width. Drawn at radius 0.85, it spans
				// 0.80 to 0.90, exactly between the two thin rings.
				paintSfd.setStrokeWidth(dispX*0.05f); // make area wider to hide line
				paintSfd.setStyle(Paint.Style.STROKE);
				
	
				paintSfd.setTextAlign(Paint.Align.CENTER);
	
				paintSf = new Paint();
				paintSf.setColor(Color.argb(255, 50, 50, 50));
				paintSf.setAntiAlias(true);
				paintSf.setDither(true);
	
				paintSf.setTextAlign(Paint.Align.CENTER);
				paintSf.setStrokeWidth(1.0f);
				paintSf.setStyle(Paint.Style.STROKE);
	
				paintSf2 = new Paint();
				paintSf2.setColor(Color.argb(255, 188, 188, 188));
				paintSf2.setAntiAlias(true);
				paintSf2.setDither(true);
	
	
				paintBrushYellow = new Paint();
				paintBrushYellow.setColor(Color.argb(255, 255, 255, 0));
				paintBrushYellow.setAntiAlias(true);
				paintBrushYellow.setDither(true);
				paintBrushYellow.setStrokeWidth(2.0f);
	
				paintBrushW = new Paint();
				paintBrushW.setColor(Color.argb(255, 50, 50, 50));
				
				paintBrushW.setAntiAlias(true);
				paintBrushW.setDither(true);
				paintBrushW.setStrokeWidth(3.0f);
	
				opt.inScaled = false;
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	
	
			}
	
			public void draw(Canvas canvas) 
			{
				canvas.save();
				// This check runs before the bitmap is filled below, so the cached rings appear
				// from the second frame on.
				if(firstDraw==false){

					canvas.drawBitmap(this.mBitmap, 0, 0, null); // 0, 0 is left top position
				
				}
			
			
				currentAngle = heading;
				prevGradi=currentAngle;
	
				if(firstDraw)
				{
					Canvas c = new Canvas(this.mBitmap);
					
					c.drawCircle(dispX/2, 0, dispX/2*0.04f, paintSf2);
					c.drawCircle(dispX/2, 0, dispX/2*0.9f, paintSf);
					c.drawCircle(dispX/2, 0, dispX/2*0.8f, paintSf);
					c.drawCircle(dispX/2, 0, dispX/2*0.85f, paintSfd);
	
					c.drawBitmap(this.mBitmap, 0, 0, null);
	
	
					firstDraw = false;
				}
	
				
	
				// All tick marks rotate together with heading around the dial centre.
				canvas.rotate(currentAngle, dispX/2, 0 );
	
				byte i,ri;
				// 36 ticks 10 degrees apart. Each step after the first turns the canvas a further
				// -10 degrees.
				for(i=0; i<36;i++){
					// Labels mirror past 180: i = 27 gives ri = 9, so the label reads 90, and i =
					// 35 reads 10.
					if(i>18){
						ri=(byte) Math.abs(i - 36);
					}else{
						ri=i;
					}
					
					if(i!=0)canvas.rotate(-10,dispX/2, 0 );
	
					paintBrushW.setStrokeWidth(1.0f);
					paintTXT.setTextSize(dispX/40);
	
					// Ticks at 0, 90, 180 and the second 90 get a larger red label and a thicker,
					// longer line. All other ticks get a short thin line.
					if(i!=0 && i!=27 && i!=18 && i!=9){ 						
						canvas.drawText(String.valueOf(ri* 10), dispX/2, dispX/2*0.7f, paintTXT); 						
						canvas.drawLine(dispX/2, (dispX/2)*0.9f,  
								dispX/2 , (dispX/2)*0.8f, paintBrushW);
	
					}else{ 
	
						paintBrushW.setStrokeWidth(3.0f);
						paintTXT.setTextSize(dispX/15);	
						// i = 0 is always a major tick, so this dark grey is set before any minor
						// label is drawn in a frame.
						paintTXT.setColor(Color.argb(170, 255, 0, 0));  	
						canvas.drawText(String.valueOf(ri*  10), dispX/2, dispX/2*0.65f, paintTXT); 
						paintTXT.setColor(Color.argb(170, 30, 30, 30));
						
						// The zero tick's line reaches much closer to the centre (0.2) and acts as
						// the dial's pointer.
						if(i==0){
							canvas.drawLine(dispX/2, (dispX/2)*0.9f, 
									dispX/2 , (dispX/2)*0.2f, paintBrushW);
							
							
						}else{
							canvas.drawLine(dispX/2, (dispX/2)*0.9f,  
									dispX/2 , (dispX/2)*0.7f, paintBrushW);
						}
						
	
					}     
				}  
	
				paintBrushW.setStrokeWidth(2.0f);
				paintTXT.setTextSize(dispX/15);	
				paintTXT.setColor(Color.argb(150, 40, 40, 40));
	
				canvas.restore();
				canvas.save();
				// A second pass places 45-degree marks halfway between the major ticks.
				canvas.rotate(45, dispX/2, 0 );
				canvas.rotate(currentAngle,dispX/2, 0 );
	
				// i takes the values 1, 3, 5, 7, giving ri of 1, 3, 3, 1, so the labels read 45,
				// 135, 135, 45.
				for(i=1; i<8;i+=2){
	
					if(i>4){
						ri=(byte) Math.abs(i - 8);
					}else{
						ri=i;
					}
	
					canvas.rotate(-90,dispX/2, 0 );
					canvas.drawText(String.valueOf(ri* 45), dispX/2, dispX/2*0.65f, paintTXT);
	
					canvas.drawLine(dispX/2, (dispX/2)*0.9f,  
							dispX/2 , (dispX/2)*0.7f, paintBrushW); 
				}
	
				canvas.restore();
	
				paintBrushW.setStrokeWidth(1.0f);
				float angle1;
				float angle2;
				// Draws a yellow line and dot from the dial centre to each of up to two touch
				// points.
				for(i=0; i< count && i<=1;i++){
					canvas.drawLine(dispX/2, 0, xy[i][0], xy[i][1], paintBrushYellow);
					canvas.drawCircle(xy[i][0], xy[i][1], dispX/50, paintBrushYellow);
					
					// Angle from the vertical through the centre, taken as dy over |dx|+dy scaled
					// to 90. dx 0 gives 0, dy 0 gives 90, and dx = dy gives 45. dx 100 with dy 173
					// gives 33.0.
					angle1=90-(90/(Math.abs(dispX/2-xy[0][0])+xy[0][1])*xy[0][1]);
					angle2=90-(90/(Math.abs(dispX/2-xy[1][0])+xy[1][1])*xy[1][1]);
					
					if(i==0 && count==1){
						
						canvas.drawText(String.format("%.1f", (angle1)).concat(" "), (dispX/2)-((dispX/2-xy[0][0])/2), dispY*0.85f, paintTXT);
					}
	
					// With two fingers, the sum is the angle between the two touch lines when they
					// are on opposite sides of the vertical.
					if(i==1){
						canvas.drawText(String.format("%.1f", (angle1+angle2)).concat(" "), (dispX/2), dispY*0.88f, paintTXT);
	
					} 
				} 
				// Two touches are joined by a line. One touch is joined to a fixed dot at 75% of
				// the screen height.
				if(count==2){
					canvas.drawLine(xy[0][0],xy[0][1],xy[1][0],xy[1][1], paintBrushW);
				}else if(count==1){
					canvas.drawLine(xy[0][0],xy[0][1],(dispX/2), dispY*0.75f, paintBrushW);
					canvas.drawCircle((dispX/2), dispY*0.75f, dispX/50, paintBrushYellow);
				}
				
				canvas.drawLine(dispX/2,0, dispX/2, dispY, paintBrushYellow);
	
				canvas.drawPath(path, paintBrushYellow); 
	
	
				// Shows the distance from 0 either way: heading 350 is shown as 10.
				if(heading>180){
					displayAngle = Math.abs(heading - 360);
				}else{
					displayAngle = Math.abs(heading);
				}
	
				canvas.drawText(String.format("%.1f", (displayAngle)).concat(" "), dispX/2, dispY/5, paintTXTb);
	
	
	
	
			}
		}
		
	    @Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
	    {

		}
	    /** Move the low frequency components of x into y
	     */
	    float[] lowPass(float[] x, float[] y) {
	      if (y != null) {
	        for (int i = 0; i < x.length; i++) {
	          y[i] += ALPHA * (x[i] - y[i]);
	        }
	        // Returns y itself, so the caller's filteredValues array is updated in place.
	        x = y;
	      }
	      return x;
	    }
	    
	    /**
	     * Starts at zero, so filtered readings ramp up from 0 over the first events.
	     */
	    private float[] filteredValues = new float[3];
	    
		@Override
		public void onSensorChanged(SensorEvent event) 
		{

			if(gyroEnabled)
			{
				if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
				{
					try {
						
						gyroZ = event.values[2] ;
						
						calendar=Calendar.getInstance();
						gyroTime=calendar.getTimeInMillis();
						if(cameraActive==false){
							// Gyro Z is in rad/s and the elapsed time in ms. Example: 0.5 rad/s is
							// about 28.65 degrees per second, so over 200 ms heading gains 5.73.
							heading += ( Math.toDegrees(gyroZ)/1000 * (gyroTime-lastGyroTime) );
							canvas.invalidate();
							// Wraps into 0..360 keeping the step: 361 becomes 1 and -1 becomes 359.
							if(heading>360)heading-=360;
							if(heading<0)heading+=360;
						}
						
						calendar=Calendar.getInstance();
						// Updated on every event, even with the camera on, so the next integration
						// step covers only one event interval.
						lastGyroTime=calendar.getTimeInMillis();
					}catch (Exception e) {
						funzioni.SendBug(e);
					}
				}
			}
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_GRAVITY){ 
				try {
				// On tablets the X and Y axes are swapped, and the new Y is negated.
				if(isTab){
					sensorX=event.values[1];
					sensorY=-event.values[0];
					sensorZ=event.values[2];
				}else{
					sensorX=event.values[0];
					sensorY=event.values[1];
					sensorZ=event.values[2];
				}
				
				
				
				// Raw accelerometer readings are low-pass filtered and then averaged in blocks of
				// ten. Gravity sensor readings are used directly in the else branch.
				if(globali.getInstance().gethGra()==false){
					
					filteredValues=lowPass(new float[]{sensorX,sensorY,sensorZ},filteredValues);
					sensorX=filteredValues[0];
					sensorY=filteredValues[1];
					sensorZ=filteredValues[2];
					
					// Counts 1 through 10 are summed, ten samples in all; on the eleventh call
					// the sums are averaged and the count starts again at 1.
					if(tiltSampleCount<=10){
						sumX += sensorX;
						sumY += sensorY;
						sumZ += sensorZ;
					}else{
						
						// Divides by tiltSampleCount-1, which is 10 here, the number of samples
						// added. Example: ten readings of 1.0 give 1.0.
						sensorX = sumX/(tiltSampleCount-1);
						sensorY = sumY/(tiltSampleCount-1);
						sensorZ = sumZ/(tiltSampleCount-1);
					
						tiltSampleCount=0;
	
						sumX = 0;
						sumY = 0;
						sumZ = 0;
	
						
							if(sensorY<0){
								
								// Example: x 0, y -9.80665, z 0 gives 2*9.80665*4.5887, about 90.
								tiltAngle=(SensorManager.STANDARD_GRAVITY - sensorX + -sensorY)*4.5887f - Math.abs(sensorZ);
								
							}else{
								
								tiltAngle=360-(SensorManager.STANDARD_GRAVITY - sensorX +sensorY)*4.5887f - Math.abs(sensorZ);
								
							}
					}
					// Between averages, tilt creeps toward the formula value of the current
					// filtered reading: 0.01 per event when Y is negative, 0.1 otherwise.
					if(sensorY<0){
						if( tiltAngle - ((SensorManager.STANDARD_GRAVITY - sensorX + -sensorY)*4.5887f - Math.abs(sensorZ))<0 ){
							tiltAngle+=0.01f;	
						}else{
							tiltAngle-=0.01f;
						}
					}else{
						if( tiltAngle - (360-(SensorManager.STANDARD_GRAVITY - sensorX + sensorY)*4.5887f - Math.abs(sensorZ) )<0 ){
							tiltAngle+=0.1f;
						}else{
							tiltAngle-=0.1f;
						}
					}
					
					tiltSampleCount++;

				}else{
					if(sensorY<0){
						
						tiltAngle=(SensorManager.STANDARD_GRAVITY - sensorX + -sensorY)*4.5887f - Math.abs(sensorZ);
						
					}else{
						
						tiltAngle=360-(SensorManager.STANDARD_GRAVITY - sensorX +sensorY)*4.5887f - Math.abs(sensorZ);
						
					}
				}
				
			    }catch (Exception e) {
					funzioni.SendBug(e);
				}
			}
			
			if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ||  event.sensor.getType() == Sensor.TYPE_GRAVITY ){
		            mGravity = event.values;
	        }
			
			if ( event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
	            mGeomagnetic = event.values;
	        }	
	        
	     
	        if( (mGravity != null) && (mGeomagnetic != null) ){
	     		 float[] rotationMatrix = new float[9];//R
	     		 float[] remappedR      = new float[9];
	     		 float[] I 				= new float[9];
	     		 // When no rotation matrix can be computed, both readings are kept and the next
	     		 // event tries again.
	     		 boolean success = SensorManager.getRotationMatrix(rotationMatrix, I, mGravity, mGeomagnetic);
	     		 if(success == true){
	 		  
	     			 // AXIS_X with AXIS_Y keeps the device's own axes.
	     			 SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedR);
	
	     			 SensorManager.getOrientation(remappedR, orientation);
	        	
					try {
						if (!cameraActive) {
							if (gyroEnabled) {
								// Returning here skips the reset of mGravity and mGeomagnetic
								// below, so the gyroscope alone drives heading.
								return;
							}
		        		
							// Azimuth -30 degrees gives |390| % 360 = 30, and azimuth 30 gives
							// 330. The calibration offset is then subtracted.
							compassAngle = ((Math.abs(360 - (float) Math
									.toDegrees(orientation[0]))) % 360.0f - calibrationOffset);
						} else if (isTab) {
							// In camera mode, pitch drives the dial, with tablets shifted by -90.
							compassAngle = (float) Math.toDegrees(orientation[1]) - 90;
						} else {
							compassAngle = (float) Math.toDegrees(orientation[1]);
						}
						
						// A jump of more than 200 degrees, such as 359 to 2, restarts the history
						// so the average does not blend values across the wrap.
						if(Math.abs(compassAngle-heading)>200){
							angleHistory.clear();
							heading=compassAngle;
						}

						angleHistory.add(compassAngle);
						
						// At eight entries, the seven newest are averaged and the oldest is
						// removed, so the history stays at seven. Until then, heading takes the
						// raw value.
						if (angleHistory.size()>7) {
							for(int index=0;index<7;index++){
								sumAccumulator += angleHistory.get(angleHistory.size()
										- index - 1);
							}
							heading = (sumAccumulator / (7)) % 360;
							canvas.invalidate();
							sumAccumulator=0;
							angleHistory.remove(0);
			            
						} else {
							heading = compassAngle;
							canvas.invalidate();	
						}
	        		
	        		// On phones, a negative X gravity mirrors heading: 30 becomes 150.
	        		if (mGravity[0]<0 && !isTab) {
	        			heading = 180-heading;
	        		}

	        		
	        		lastCompassAngle=compassAngle;
					} catch (Exception e) {
						e.printStackTrace();
						funzioni.SendBug(e);
					}
	        		// Clearing both forces the next orientation to wait for a fresh pair of
	        		// readings.
	        		mGravity = null;
	        		mGeomagnetic = null;

	     		}
	        }

		}
		
		   /**
		    * Recent compass angles for the seven-sample moving average in onSensorChanged.
		    */
		   ArrayList<Float> angleHistory = new ArrayList<Float>();
		   
		    /**
		     * Opens this app's store page. Any failure, for example with no app able to handle the
		     * link, is sent to funzioni.SendBug.
		     */
		    public void getpro(View v){
		    	
		    	try{
		    		startActivity(new Intent(Intent.ACTION_VIEW, 
		            		Uri.parse("market://details?id=it.softwares.tuttopro")));
		    
		    	}catch (Exception e) {
					funzioni.SendBug(e);
				}

			
		    }



}
