/*
 * Turns the accelerometer into a live seismograph screen: each reading becomes a deviation from
 * Earth's gravity, which moves a needle, scrolls a trace and is mapped to an intensity level that
 * is logged once shaking stops. onCreate builds the layout, then a background task reads the
 * screen size and sensor service, and its onPostExecute adds the custom view and sets isCreate.
 * onResume waits for isCreate before it registers the sensor listener and starts the refresh
 * runnable on the handler. onSensorChanged writes the shared fields (gForce, rotationAngle, peakG,
 * minG), and the 40 ms refresh loop and the graph only read them. onPause undoes the wake lock,
 * the listener and the loop.
 */
package it.softwares.tuttopro;

import android.app.Activity;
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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class sismografo extends Activity implements SensorEventListener {
	/**
	 * Read from globali in onCreate; when false, the refresh loop reveals the gpro button after 12
	 * seconds.
	 */
	private boolean PRO;
    /**
     * Screen size in pixels, filled by the background task in onCreate; the view height and all
     * graph geometry are derived from these.
     */
    private int dispX = 0, dispY = 0;
    private SensorManager sensorManager;
    private PowerManager.WakeLock mWakeLock;
    private grafica canvas;
    /**
     * Volatile because it is set on the UI thread in onPostExecute and polled from a background
     * thread in onResume.
     */
    private volatile boolean isCreate = false;
    /**
     * Rolling samples of rotationAngle for the scrolling trace; the graph uses only the first
     * dispX/2 entries.
     */
    private float[] history;
    /**
     * When true, onSensorChanged swaps the x and y axes of each reading.
     */
    private boolean isTab = false;

    private final float gradi = 0;

    private boolean proHintShown = false;
    private long startTime = 0;
    
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run there and may update views.
     */
    private final Handler handler = new Handler();// gestione view

    /**
     * Reset to an empty vector in calibra.
     */
    private Vector<String> name = new Vector<String>();

       @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // g analytics
        this.tracker = GoogleAnalyticsTracker.getInstance();
		// The session opened here is stopped in onDestroy.
		tracker.startNewSession("UA-00000000-0", 10, this);
		tracker.trackPageView("/Sismografo");

        setContentView(R.layout.sismografo);      
       
       //Animazione su tutta la view per intero
 		View contentView = findViewById(android.R.id.content);
 		funzioni.Anim(contentView,R.anim.fade_in,sismografo.this);

        // PAY VERSION
		globali.getInstance().open(getApplicationContext());
		this.PRO=globali.getInstance().getPro();

			// admob
			boolean AD=globali.getInstance().getAD();
			// Loads a smart banner into the ads container, or hides the container entirely when
			// ads are off.
			if(AD){
				ADS ad=new ADS();
		        ad.LoadAD(this,(LinearLayout)findViewById(R.id.ads),AdSize.SMART_BANNER);	
			}
			
			else {
				LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
				layout.setVisibility(LinearLayout.GONE);
			}

			 globali.getInstance().open(getApplicationContext());
		     isTab=globali.getInstance().getIsTab();
		     
		     
		     final Context activity = this;
			 // Runs the display and sensor-service lookups off the UI thread; onPostExecute then
			 // runs on the UI thread, where the view can be added.
			 AsyncTask<Void, Void, String> sync = new AsyncTask<Void, Void, String>() {

			        @Override
			        protected String doInBackground(Void... arg0) {
			        	//IMPOSTO PRIORITY
			        	 android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY); 

			        	DisplayMetrics metrics = new DisplayMetrics();
			            getWindowManager().getDefaultDisplay().getMetrics(metrics);
			            dispX = metrics.widthPixels;
			            dispY = metrics.heightPixels;

			            // Assigned before onPostExecute sets isCreate, so onResume, which waits
			            // for isCreate, always finds it set.
			            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);  

			            return null;
			        }

			        protected void onPostExecute(String result) {

			        	  final LinearLayout tr = (LinearLayout)findViewById(R.id.linl);

				            canvas = new grafica(activity);
				           
				            // The graph is as wide as the screen and dispY/2.8 tall, e.g. 1920 px
				            // high gives 685 px.
				            canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, (int) (dispY/2.8f)));
				            
				            tr.addView(canvas);

				  			// Set last so the wait in onResume ends only after canvas exists,
				  			// which the refresh runnable invalidates.
				  			isCreate = true;
			        }
			    };
			    sync.execute();

		 final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	     // A screen-dim wake lock keeps the display on while the activity is in front; it is
	     // acquired in onResume and released in onPause.
	     mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"Sismo");
	     
	     final TextView tg  =(TextView)findViewById(R.id.txG);
	     final TextView tgp =(TextView)findViewById(R.id.txGp);
	     final TextView tgm =(TextView)findViewById(R.id.txGm);
  
	     final TextView tl =(TextView)findViewById(R.id.txL);
	        /**
	         * il thread che gestisce in particolare la view
	         */
	       thread = new Thread(){

	             @Override
	             public void run() {
	            	
	                  // Triggers grafica.onDraw, which reads the current rotationAngle.
	                  canvas.invalidate();
	                  
	                  if(!PRO)
	    	            {
	                	  
	                	  if (startTime == 0) {
	                          startTime = Calendar.getInstance().getTimeInMillis();
	                      }
	                      // startTime is taken on the first run, so the hint appears 12 seconds
	                      // after the loop first runs and only once.
	                      if(Calendar.getInstance().getTimeInMillis() - startTime > 12000){
	                          if(!proHintShown){
	                              final ImageButton gp = (ImageButton)findViewById(R.id.gpro);
	                              // 0 is View.VISIBLE.
	                              gp.setVisibility(0); // make v1 visible
	                              proHintShown = true;
	                          }
	                      }
	                
	    	            }
	                  
	                  
	                  tg.setText(String.format("%.2f", gForce).concat(" G")) ;
	                  tgp.setText(String.format("%.2f", peakG).concat(" G")) ;
	                  tgm.setText(String.format("%.2f", minG).concat(" G")) ;
	              
	                  // The checks are not chained with else, so the last threshold passed wins:
	                  // gForce 0.05 passes 0.0017, 0.014 and 0.039 and ends at level 5. Levels 1
	                  // and 2 are never produced, and negative gForce gives 0.
	                  if(gForce<0.0018f)
	                	  level=0;

	                  if(gForce>0.0017f)
	                	  level=3;
	                  if(gForce>0.014f)
	                	  level=4;
	                  if(gForce>0.039f)
	                	  level=5;
	                   if(gForce>0.092f)
	                	  level=6;
	                  if(gForce>0.18f)
	                	  level=7;
	                  if(gForce>0.34f)
	                	  level=8;
	                  if(gForce>0.65f)
	                	  level=9;
	                  if(gForce>1.24f)
	                	  level=10;

	                   // The label changes only when the level rises above the last shown one, so
	                   // a strong shake keeps its peak on screen.
	                   if(level>previousLevel){
	                	   
	                	   if(Scale==0)
	                		   tl.setText("Level ".concat(String.valueOf(level)).concat(" "));
	                	   else if (Scale==1){
	                		   
	                		   // Converts the level to a Richter-like value; from level 6 upward
	                		   // each step adds 0.5.
	                		   if(level==0)
	                			   levelRichter=0;
	                		   else if(level==3)
	                			   levelRichter=3;
	                		   else if (level==4)
	                			   levelRichter=4;
	                		   else if (level==5)
	                			   levelRichter=5;
	                		   else if (level==6)
	                			   levelRichter=5.5F;
	                		   else if (level==7)
	                			   levelRichter=6;
	                		   else if (level==8)
	                			   levelRichter=6.5F;
	                		   else if (level==9)
	                			   levelRichter=7; 
	                		   else if (level==10)
	                			   levelRichter=7.5f; 
	                		   tl.setText("Level ".concat(String.valueOf(levelRichter)).concat(" "));
	                	   }
	                	   previousLevel=level;
	                	   
	                	   // Marks the time of the latest rise; the quiet check below measures
	                	   // from it.
	                	   lastLevelTime=System.currentTimeMillis();
	                   }
	                   
	                   // Logs an entry once at least 3 s have passed since the last rise, the
	                   // current level is 0 and a non-zero level was shown.
	                   if((System.currentTimeMillis()-lastLevelTime)>3000){
	         	     	   
	         	     	  if(level==0){
	         	     		  if(previousLevel>0){
	         	     		  
	         	     		  // A far-future time makes the elapsed difference negative, so this
	         	     		  // block does not run again until a new rise resets lastLevelTime.
	         	     		  lastLevelTime=99999999999999L;
	         	     	  
	         	     			 SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	         	     		      String currentDate = sdf.format(new Date());
	
	         	     		      SimpleDateFormat sdf1 = new SimpleDateFormat("HH.mm.ss");
	         	     		      String currentTime = sdf1.format(new Date());
	                 			// The level scale logs the peak level itself; the Richter scale
	                 			// logs levelRichter, the value computed at the last rise.
	                 			if(Scale==0)
	         	     		  AddT(previousLevel+" ",currentTime,currentDate,true);
	                 			if(Scale==1)
	                 				AddT(levelRichter+" ",currentTime,currentDate,true);	
	         	     		  
	         	     		 // With -1 any next level, including 0, counts as a rise and is shown.
	         	     		 previousLevel=-1;
	         	     		  }
	         	     	  }
	                   
	         	    }
	                  
	                  handler.postDelayed(this, 40);

	             }

	        };

	        // Allocated before onCreate returns, so it already exists when the posted
	        // onPostExecute creates the graph that reads it.
	        this.history=new float[1999];
	    }

        
        /**
         * Relative deviation from gravity, 0 when the change is within the noise range; peakG and
         * minG start at 0 and are only widened by onSensorChanged.
         */
        private float gForce;
        private float peakG;
        private float minG;
       
        private int level=0;
        private int previousLevel;
        private float levelRichter;
        private long lastLevelTime;

    /**
     * Selected by setScaleM and setScaleR; read by the refresh loop when showing and logging
     * levels.
     */
    private int Scale=0;//0=level;1=richter scale
	   
    
    @Override
    public void onDestroy() {
      super.onDestroy();
      sensorManager.unregisterListener(this);
      tracker.stopSession();
  }
      
    
    
    @Override
	protected void onResume() {
		super.onResume();
		
		mWakeLock.acquire();
		final Context activity = this;
		AsyncTask<Void, Void, String> sync = new AsyncTask<Void, Void, String>() {

	        @Override
	        protected String doInBackground(Void... arg0) {
	        	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY); 
	        	// Spins until onCreate's task has created the view and obtained the sensor
	        	// manager.
	        	while (!isCreate) {
	    			// do nothing
	    		}
	        	// SENSOR_DELAY_GAME delivers readings faster than the 40 ms refresh, so the screen
	        	// shows the latest value.
	        	sensorManager.registerListener((SensorEventListener) activity, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
	        	
	        	// Removing first keeps a single pending copy of the loop when the activity is
	        	// resumed more than once.
	        	handler.removeCallbacks(thread);
	        	handler.postDelayed(thread,0);
	                
	            return null;
	        }

	        protected void onPostExecute(String result) {

	            return;
	        }
	    };
	    sync.execute();
	}
    
    
	@Override
	protected void onPause() {
		super.onPause();
		// Balances the acquire in onResume.
		mWakeLock.release();
		sensorManager.unregisterListener(this);
		// Stops the refresh loop until the next onResume posts it again.
		handler.removeCallbacks(thread);
		}
	
	 @Override
	 public boolean onCreateOptionsMenu(final Menu menu) {    
	   // Returning false means no options menu is shown.
	   return false;
	 }
	 
	 
	 /**
	  * Restarts noise calibration: with the count at 0, the next 150 readings set noiseRange. The
	  * event log and its list adapter are cleared as well.
	  */
	 public void calibra(final View v){
		 calibrationCount=0;
		 noiseRange=0;
		 name= new Vector<String>();
	 	 ((ListView)findViewById(R.id.listView1)).setAdapter(null);
		 mylist.clear();
		 
	 }
	 
	 
	 private GoogleAnalyticsTracker tracker;
	 
	 /**
	  * Click handler; the two radio buttons are kept exclusive by hand, and Scale picks the level
	  * display.
	  */
	 public void setScaleM(View v){
		 
		 RadioButton r1=(RadioButton)findViewById(R.id.radioButton1);
		 RadioButton r2=(RadioButton)findViewById(R.id.radioButton2);
		 r2.setChecked(false);
		 r1.setChecked(true);
		 
		 Scale=0;
		 
	 }
	 
public void setScaleR(View v){
		 
		RadioButton r1=(RadioButton)findViewById(R.id.radioButton1);
		 RadioButton r2=(RadioButton)findViewById(R.id.radioButton2);
		 r1.setChecked(false);;
		 r2.setChecked(true);
		 
		 Scale=1;
		 
	 }
	 
       @Override
       public void onAccuracyChanged(Sensor sensor, int accuracy) {
       }

	       // calibration
	   	private int calibrationCount = 150;
	   	private float accelX;
	    private float accelY;
	    private float accelZ;
	    
	   	private float gravityMagnitude;
	    private float previousGravity;
	    /**
	     * Largest change between consecutive magnitudes seen during calibration; smaller changes
	     * are treated as noise.
	     */
	    private float noiseRange;

	    /**
	     * Needle and trace angle in degrees: 18 per m/s² above gravity, e.g. magnitude 10.31 gives
	     * (10.31 - 9.80665) * 18, about 9.1.
	     */
	    private float rotationAngle;
	    private Thread thread;//handler
	    
	 	@Override
	 	public void onSensorChanged(SensorEvent event) {
	       int type = event.sensor.getType();
	 		try{
	        if (type == Sensor.TYPE_ACCELEROMETER) {
	            if (isTab) {
	                //x=1,0
	                accelX = event.values[1];
	                //y=0,-1
	                accelY = -event.values[0];
	                accelZ = event.values[2];
	            } else {
	                accelX = event.values[0];
	                accelY = event.values[1];
	                accelZ = event.values[2];
	            }
	            // Vector length of the reading; the negated x squares to the same value as x
	            // itself.
	            gravityMagnitude = (float) Math.sqrt(-accelX * -accelX + accelY * accelY + accelZ * accelZ);

	            // During calibration each sample can only raise noiseRange.
	            if (calibrationCount < 150) {
	                if (Math.abs(gravityMagnitude - previousGravity) > noiseRange) {
	                    noiseRange = Math.abs(gravityMagnitude - previousGravity);
	                }
	                ++calibrationCount;
	            }

	            // G force = (current acceleration - normal acceleration) / normal acceleration
	            if (Math.abs(gravityMagnitude - previousGravity) > noiseRange) {
	                this.rotationAngle = (gravityMagnitude - SensorManager.GRAVITY_EARTH) * 18.f;
	                // Drops below zero when the magnitude is under gravity, which is what lowers
	                // minG.
	                this.gForce = ((gravityMagnitude - noiseRange) / SensorManager.GRAVITY_EARTH) - 1;

	                if (this.gForce < this.minG) {
	                    this.minG = this.gForce;
	                }
	                if (this.gForce > this.peakG) {
	                    this.peakG = this.gForce;
	                }

	            } else {
	                this.rotationAngle = 0;
	                this.gForce = 0;
	            }
	            // Updated on every sample, so the noise test always compares two consecutive
	            // readings.
	            previousGravity = gravityMagnitude;

	        }}
	 		catch(Exception e){
				// Any exception while handling a reading is passed to funzioni.SendBug instead of
				// stopping the listener.
				funzioni.SendBug(e);
			}
	 	}
		
		 private final ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
		 /**
		  * Inserts the new row at index 0, so the newest event is shown first; the adapter is
		  * rebuilt on every call, and add=false only refreshes the list. Keys l, tl and t map to
		  * the row's LAP, TIMEL and TIME views.
		  */
		 private void AddT(final String L,final String nT, final String T,final boolean add){
	 			
	 			final ListView list=(ListView)findViewById(R.id.listView1);
	 			 
	 			if(add){
	 			HashMap<String, String> map = new HashMap<String, String>();
	 			map.put("l", L);
	 			map.put("tl", nT);
	 			map.put("t",T );
	 			mylist.add(0, map);
	 			}
	 			   mSchedule = new SimpleAdapter(this, mylist, R.layout.row1, new String[]{"l","tl","t" }, new int[]{R.id.LAP,R.id.TIMEL,R.id.TIME });
	 			  
	 			list.setAdapter(mSchedule);
	 			list.setOnItemClickListener(
	 			      new android.widget.AdapterView.OnItemClickListener() {
	 			      public void onItemClick(AdapterView parent, View v, int position, long id) {
	 			      }
	 			    });	
	 		}
		 private SimpleAdapter mSchedule;
		 
		 
		 
		 /**
		  * Drawn at the size set in onPostExecute; each frame clears to white and hands the canvas
		  * to MyGraph.
		  */
		 public class grafica extends View{

				private MyGraph graph = null;
	
				
				 long  ft ,ot; 
				public grafica(Context context) {
					super(context);
					
					graph = new MyGraph(0,0);
					
				}
	
				
				
				@Override
				public void onDraw(Canvas canvas) {
					canvas.drawColor(Color.WHITE);
					 ft = System.currentTimeMillis();
					
					graph.draw(canvas);

					 ot=ft;
				}
	
			}
		 

			/**
			 * Geometry comes from dispX and dispY; the static background is painted once into
			 * mBitmap and blitted on later frames, while the needle and trace are redrawn each
			 * frame.
			 */
			public class MyGraph {

				private Paint paintTXT = null,paintTXTb = null,paintSf = null,paintSfd = null,paintSf2 = null,paintBrushYellow= null,paintBrushW= null,paintBrushG= null;
				private final int x, y,radius;
				private boolean firstDraw = true;
				
				final float[] points =new float[8];
				final Path path = new Path();
				final BitmapFactory.Options opt = new BitmapFactory.Options();
				float cgValue = 0;
				float cgRo;
				float ngValue;
				int luxint;
				/**
				 * Needs dispX and dispY already set, which holds because grafica is created in
				 * onPostExecute after doInBackground fills them.
				 */
				private final Bitmap mBitmap = Bitmap.createBitmap(dispX,dispY, Bitmap.Config.ARGB_8888);
					public MyGraph(final int x, final int y) {
					
					this.x = x;
					this.y = y;
					this.radius = 50;
		    		 
		    		 // Triangle points as fractions of half the width; for a 1080 px screen, x
		    		 // runs from 523.8 to 556.2.
		    		 points[0] = (dispX/2)*0.97f;
		    		 		points[1] = (dispX/2)*0.93f;
		    		 		points[2] = (dispX/2)*1.03f;
		    		 		points[3] = (dispX/2)*0.93f;
		    		 		points[4] = (dispX/2);
		    		 		points[5] = (dispX/2)*0.88f;
		    		 
		    		 		path.moveTo(points[0],points[1]);
		    		 		path.lineTo(points[2],points[3]);
		    		 		path.lineTo(points[4],points[5]);
		    		 
		    		 		paintTXT=new Paint();
		    		 		paintTXT.setColor(Color.argb(255, 30, 30, 30));
		    		 		
		    		 		paintTXT.setAntiAlias(true);
		    		 		paintTXT.setDither(true);
		    		 		// Integer division: 1080 / 30 gives a 36 px text size.
		    		 		paintTXT.setTextSize(dispX/30);
		    		 		 paintTXT.setTextAlign(Paint.Align.CENTER); 
		    		 		 
		    		 		 paintTXTb=new Paint();
		    		 		paintTXTb.setColor(Color.argb(255, 255, 170, 0));
		    		 		
		    		 		paintTXTb.setAntiAlias(true);
		    		 		paintTXTb.setDither(true);
		    		 		paintTXTb.setTextSize(dispX/8);
		    		 		 paintTXTb.setTextAlign(Paint.Align.CENTER); 
		    		 		
		    		 		RadialGradient gr2 = new RadialGradient(dispX/2, 0, (dispX/2)*0.9f,
		    		 	               new int[] { 0xDDCCCCCC, 0xDD8F8F8F, 0xDD999999 },
		    		 	               new float[] {0.88f,0.93f,1f,},
		    		 	               Shader.TileMode.CLAMP);
		    		 		
		    		 		 paintSfd=new Paint();
		    		 		 paintSfd.setColor(Color.argb(255, 33, 33,33));
		    		 		 
		    		 		 paintSfd.setShader(gr2);
		    		 		 
		    		 		 paintSfd.setAntiAlias(true);
		    		 		 paintSfd.setDither(true);
		    		 		 paintSfd.setStrokeWidth(dispX*0.05f);
		    		 		 paintSfd.setStyle(Paint.Style.STROKE);
		    		 		 
		    		 		 paintSfd.setTextAlign(Paint.Align.CENTER); 
		    		 		 
		    		 		 
		    		 		 //Box ext
		    		 		 
		    		 		 paintSf=new Paint();
		    		 		 paintSf.setColor(Color.argb(255, 50, 50, 50));
		    		 		 paintSf.setAntiAlias(true);
		    		 		 paintSf.setDither(true);
		    		 		
		    		 		 paintSf.setTextAlign(Paint.Align.CENTER); 
		    		 		 paintSf.setStrokeWidth(4);
		    		 		 paintSf.setStyle(Paint.Style.STROKE);
		    		 		 
		    		 		 
		    		 		 //box int
		    		 		 
		    		 		 paintSf2=new Paint();
		    		 		 paintSf2.setColor(Color.argb(255, 235, 235, 235));
		    		 		 paintSf2.setAntiAlias(true);
		    		 		 paintSf2.setDither(true);
		    		 		 
		    		 		 paintBrushYellow=new Paint();
		    		 		 paintBrushYellow.setColor(Color.argb(255,255, 255, 0));
		    		 		 paintBrushYellow.setAntiAlias(true);
		    		 		 paintBrushYellow.setDither(true);
		    		 		 paintBrushYellow.setStrokeWidth(2);
		    		 		 
		    		 		 paintBrushW=new Paint();
		    		 		 paintBrushW.setColor(Color.argb(255,50,50,50));
		    		 		 paintBrushW.setAntiAlias(true);
		    		 		 paintBrushW.setDither(true);
		    		 		 paintBrushW.setStrokeWidth(3);
		    		 		 
		    		 		 paintBrushG=new Paint();
		    		 		 paintBrushG.setColor(Color.argb(255,99,99,99));
		    		 		 
		    		 		
		    		 		 paintBrushG.setAntiAlias(true);
		    		 		 paintBrushG.setDither(true);
		    		 		 paintBrushG.setStrokeWidth(1);
		    		 		 
		    		 	opt.inScaled = false;
		                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    		 		 
		        }
				
		        public void draw(Canvas canvas) {
		        	canvas.save();
		            //draw graph
		            if(!firstDraw)
		           canvas.drawBitmap(mBitmap, 0, 0, null);
		            
		           if(firstDraw){
		        	   final Canvas c=new Canvas(mBitmap);
		           
		           c.drawRect(0,0,dispX,dispY/2.8f,paintSf2);
		           
		           c.drawLine(0,dispY/2.8f, dispX,dispY/2.8f, paintSf);
		           
		           // The dial is centred on the right edge at mid-height with a radius of half the
		           // view height; the yellow hub has a fifteenth of the height.
		           c.drawCircle(dispX, dispY/2.8f/2,dispY/2.8f/2, paintBrushW);
		               
		           c.drawCircle(dispX, dispY/2.8f/2,dispY/2.8f/15, paintBrushYellow);
		           
		           c.drawBitmap(mBitmap, 0, 0, null);
		           
		           firstDraw = false;
		           }

		             	// Shown while calibra's 150 readings are still being collected.
		             	if(calibrationCount < 150)
		             		 canvas.drawText("CALIBRATION...", dispX/2.f, paintTXT.getTextSize()+3,paintTXT);        
			            
		                // Rotates around the dial centre so the horizontal needle drawn next
		                // points by rotationAngle; restore undoes this before the trace is drawn.
		                canvas.rotate(rotationAngle, dispX, dispY/2.8f/2);
		                canvas.drawLine(dispX, dispY/2.8f/2,dispX-(dispY/2.8f/2),dispY/2.8f/2, paintBrushYellow);
		            	
		                canvas.restore();

		            long cl=0;

		        	 // Each frame shifts the samples left by one and stores the newest angle last,
		        	 // so the trace scrolls one sample per frame. Indexing up to dispX/2 - 1
		        	 // requires dispX to be at most 3999.
		        	 for (int i=0;i<(Math.abs(dispX/2));i++){
				        	if (i!=Math.abs(dispX/2)-1)
				        	 history[i] = history[i+1];
				        	else
			 				 history[i]=rotationAngle;
				        	 
				            if(i>0){
				            	// 50 degrees maps to half the view height; with a 685 px view, 9.1
				            	// degrees lands about 62 px above the centre line.
				            	float p=history[i]*(((  (dispY/2.8f)/2))/50f);
				            	float po=history[i-1]*(((  (dispY/2.8f)/2))/50f);
				            	
					            // Two pixels per sample, shifted left by half the height, so the
					            // newest point ends next to the needle tip at dispX minus half the
					            // height.
					            canvas.drawLine((i-1)*2 -(dispY/2.8f)/2,(dispY/2.8f)/2+(-po), (i)*2 -(dispY/2.8f)/2,(dispY/2.8f)/2+(-p), paintBrushW);
					            // A grey vertical grid line is drawn every 23 samples, i.e. every
					            // 46 px.
					            if(cl==23){
					            	
					            	canvas.drawLine((i)*2 -(dispY/2.8f)/2,0, (i)*2 -(dispY/2.8f)/2,(dispY/2.8f), paintBrushG);
									
					            	cl=0;
					            }
					            cl++;
				            }
		        	 }
		        }
		    }   

	       /**
	        * Opens the store page for the app; a failure such as no app to handle the intent is
	        * reported through funzioni.SendBug.
	        */
	       public void getpro(final View v){
	        	
	        	try{
	        		startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=it.softwares.tuttopro")));
	        		}

	        		catch(Exception e){
	    				funzioni.SendBug(e);
	    			}
	       	}
}
