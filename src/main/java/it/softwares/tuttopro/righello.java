/*
 * An on-screen ruler activity. It converts the display's pixel size into physical units using the
 * pixel density and a saved calibration ratio, then draws tick marks, the user's touch points and
 * the measured distances on a custom view. onCreate reads the saved settings, and a background
 * task computes the screen size in inches and builds the drawing view, which is attached on the UI
 * thread. Touches store up to two pointer positions in xy and request a redraw. MyGraph.draw reads
 * xy, the mode in CurRigh and the unit fields ftt, divCm, div5mm and un on every frame. The public
 * methods taking a View switch mode, unit and offset, and most of them invalidate the view so the
 * next frame shows the change.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.util.Calendar;

public class righello extends Activity {

/**
 * Held only between onResume and onPause, so the screen stays on, dimmed, while the ruler is in
 * front.
 */
private PowerManager.WakeLock mWakeLock;
    /**
     * Pixel size of the display, filled by the background task and zero until it runs.
     */
    private int dispX = 0;
    private int dispY = 0;
    private boolean PRO;
    /**
     * Pixels per inch for x and y; both are replaced by one value when funzioni.getDPI() returns a
     * positive number.
     */
    private final float[] dpi = new float[2];
    /**
     * dispH and dispW are the physical height and width in inches times the calibration ratio.
     * dispWb keeps the uncalibrated width, so the calibration box can derive a new ratio from it.
     */
    private float dispH = 0;
    private float dispW = 0;
    private float dispWb = 0;
    /**
     * Ruler mode: 1 measures from the left edge to one pointer, 2 measures between two pointers,
     * and 3 uses a vertical and a horizontal pointer with an area readout.
     */
    private int CurRigh = 1;
    /**
     * Ticks per whole unit and the index of the medium tick: 10 and 5 for millimetres, 8 and 4 for
     * eighths of an inch.
     */
    private int divCm = 10;
    private int div5mm = 5;
    /**
     * Factor from inches to the shown unit, 2.54 for cm and 1 for inches; un is the matching
     * label.
     */
    private float ftt = (float) 2.54; 
    private String un="cm";
    private grafica canvas;
    /**
     * Indexed by pointer id (0 or 1), then x or y, in view pixels.
     */
    private float[][] xy = new float[2][2];
    /**
     * Never started as a thread; the Runnable is posted on handler and so runs on the main thread.
     */
    private Thread thread;
    /**
     * Time of the first poll that found mode 2 or 3; it is set once and never reset.
     */
    private long ts = 0;
    private final Handler handler = new Handler();
    private GoogleAnalyticsTracker tracker;
    /**
     * Last measurement texts built by draw, read back by share.
     */
    private String tt,tx,ty;
   
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession("UA-0000000-0", 10, this);
			tracker.trackPageView("/Righello");
        setContentView(R.layout.righello);
        funzioni.Anim(findViewById(android.R.id.content),R.anim.fade_in,this);
        // Must be opened before getPro, getAD, getIsMetric and getCalR are read.
        globali.getInstance().open(getApplicationContext());
        
		
		 PRO = globali.getInstance().getPro();
		 boolean AD = globali.getInstance().getAD();
		 if (AD){
			
			 ADS ad = new ADS();
			 ad.LoadAD(this,(LinearLayout)findViewById(R.id.ads),AdSize.SMART_BANNER);
        }else{
			LinearLayout l_ad = (LinearLayout)findViewById(R.id.ads);
			 l_ad.setVisibility(View.GONE); 
		 }
       
        globali.getInstance().open(getApplicationContext());
        // This runs before canvas exists. setinch updates the unit fields and the saved setting
        // before it reaches canvas.invalidate, and its own catch covers that call on a null
        // canvas.
        if(!globali.getInstance().getIsMetric()){

			 RadioButton cbm=(RadioButton)findViewById(R.id.rbm);
			 RadioButton cbi=(RadioButton)findViewById(R.id.rbi);
	    	setinch(null);
	    	cbm.setChecked(false);
	    	cbi.setChecked(true);
		}
		// Toggles the settings panel from its layout visibility, closing the selector first if it
		// is open.
		getsett(null);
        final LinearLayout l   = (LinearLayout)findViewById(R.id.linl);
        l.setOnTouchListener(new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent m) {
			// Returning true keeps this listener receiving the rest of the gesture.
			handleTouch(m);
			return true;

		}
		});
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"Luce");
        // Kept so the anonymous task can pass the activity to grafica's constructor.
        final righello righello = this;
        AsyncTask<Void, Void, String> caricamenti = new AsyncTask<Void, Void, String>(){
		
		@Override
    	protected String doInBackground(Void... params) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
         	    		
			final DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The size fields must be set before new grafica, because MyGraph's constructor and
            // field initializers read dispX and dispWb. For example, 1080 px at 420 dpi gives
            // 2.571 in, and a ratio of 1.072 makes dispW 2.756 in, shown as 7.00 cm.
            dispX = metrics.widthPixels;
            dispY = metrics.heightPixels; 
            dpi[0]=metrics.xdpi;
    		dpi[1]=metrics.ydpi;
    		float dp=funzioni.getDPI();
    		if(dp>0){
    			dpi[0]=dp;
    			dpi[1]=dp;
    		}
            dispH=(dispY/dpi[1])*globali.getInstance().getCalR();
            dispW=(dispX/dpi[0]);
            dispWb=dispW;
            dispW=(dispW)*globali.getInstance().getCalR();
             canvas = new grafica(righello);
            canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, dispY));
			return null;
		}

@Override
    protected void onPostExecute(String result) {
    	// onPostExecute runs on the UI thread, so the view is attached and the width box is filled
    	// there, once the sizes are known.
    	l.addView(canvas);
    	  setDW();
	}

	};
	 caricamenti.execute();
	 
	 thread = new Thread() {
            @Override
            public void run() {
                   // Polls every 333 ms while resumed. Without PRO, once mode 2 or 3 has been seen
                   // for over 3.5 s since the first such poll, the gpro button becomes visible and
                   // stays visible.
                   if (!PRO){
                	   if(CurRigh>1){
                		  
                		   if(ts==0){ts=Calendar.getInstance().getTimeInMillis();}
                		   if((Calendar.getInstance().getTimeInMillis()-ts)>3500){
                           	 ImageButton igp=(ImageButton)findViewById(R.id.gpro);
                           	 	igp.setVisibility(View.VISIBLE);
                               }
                		   }
                   }
            	// Reposting itself keeps the loop alive until onPause removes it.
            	handler.postDelayed(this, 333);
            }};
        final EditText dw=(EditText)findViewById(R.id.dispW);
		
		dw.setOnKeyListener(new View.OnKeyListener(){

		public boolean onKey(View v, int keyCode, KeyEvent event) { try{
			// Derives the calibration ratio from the width the user types in the current unit: 7.0
			// cm on a 2.571 in screen gives 7.0/2.54/2.571 ≈ 1.072. Unparsable text throws inside
			// the try, so the ratio stays unchanged.
			float n=(Float.parseFloat(dw.getText().toString()))/ftt/dispWb;
			globali.getInstance().setCalR(n);
          	globali.getInstance().save();
           dispH=(dispY/dpi[1])*globali.getInstance().getCalR();
           dispW=(dispX/dpi[0])*globali.getInstance().getCalR();
         
		}catch(Exception e){}

			// Returning false lets the EditText still handle the key itself.
			return false;
		}});
    }
    
    
   

@Override
public void onDestroy() {

    super.onDestroy();
    // Closes the session opened in onCreate.
    tracker.stopSession();
    
}
    
    void handleTouch(MotionEvent m) {
    			
        /* Invalidate the canvas, once the background task has built it */
    	
        if(canvas!=null) canvas.invalidate();
         // The invalidate above only schedules a redraw, so draw sees the positions stored below.
         // Every pointer is read, but only ids 0 and 1 fit in xy, and a lifted pointer keeps its
         // last position. The action switch has empty branches, so every action updates xy the
         // same way.
         for (int i = 0, n = m.getPointerCount(); i < n; i++) {
             int x=(int)m.getX(i);
             int y=(int)m.getY(i);
             final int id = m.getPointerId(i);
             final int action = m.getAction();
             if(id<2){
                xy[id][0]=x;
                xy[id][1]=y;
             }
        	 switch (action) {
        	case MotionEvent.ACTION_DOWN:
        	{    			 
        		
        	}
        	break;

        	case MotionEvent.ACTION_MOVE: 
        	{
         
                                         
        	}
        	break; 

        	case MotionEvent.ACTION_UP: 
        	{

        		
        	}
        	break;
        	}
         }
         
    }
    
    	
    /**
     * A View that clears to transparent and hands each frame to a MyGraph built in its
     * constructor; it is created in the background task with the activity as context.
     */
    public class grafica extends View {
		private MyGraph graph=null;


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
 * Holds the paints for the ruler and draws one frame from the activity's fields.
 */
public class MyGraph {
    	
		private Paint paintTXT=null;
		private Paint paintTXTg=null;
		private Paint paintTXTs=null;
		private Paint paintSf=null;
		private Paint paintSfb=null;
		private Paint paintSf2=null;
		private Paint paintBrushYellow=null;
		private Paint paintBrushW=null;
		private Paint paintBrushB=null;
		private final int x;
		private final int y;
		private final int radius;
		 
    	public MyGraph(int x,int y) {
				this.x = x;
				this.y = y;
	            radius = 50;
	            paintTXT= new Paint();
	            paintTXT.setColor(Color.argb(180, 0, 0, 0));
	            paintTXT.setAntiAlias(true);
	            paintTXT.setDither(true);
	            // dispX/dispWb equals the x pixels per inch, so each text size is a fixed fraction
	            // of an inch (here 1/8.5) whatever the calibration; at 420 dpi this is about 49
	            // px.
	            paintTXT.setTextSize(((dispX/8.5f)/dispWb));
	            paintTXT.setTextAlign(Paint.Align.RIGHT);
	            
	            paintTXTg= new Paint();
	            paintTXTg.setColor(Color.argb(170, 0, 0, 0));
	            paintTXTg.setAntiAlias(true);
	            paintTXTg.setDither(true);
	            paintTXTg.setTextSize(((dispX/6.5f)/dispWb));
	            paintTXTg.setTextAlign(Paint.Align.CENTER);
	            
	            paintTXTs= new Paint();
	            paintTXTs.setColor(Color.argb(100, 50, 50, 50));
	            paintTXTs.setAntiAlias(true);
	            paintTXTs.setDither(true);
	            paintTXTs.setTextSize(((dispX/5.0f)/dispWb));
	            paintTXTs.setTextAlign(Paint.Align.CENTER);
	            
	            
	            Shader gr = new RadialGradient(dispX/2,dispX*0.3f,(200),Color.WHITE ,Color.rgb(153, 153, 153),Shader.TileMode.CLAMP);
	            Shader gr2 = new RadialGradient(dispX/2,dispX*0.3f,(dispX/2)*0.8f,Color.WHITE ,Color.rgb(153, 153, 153),Shader.TileMode.CLAMP);
	            // Translucent fill for the measured region.
	            paintSf= new Paint();
	            paintSf.setColor(Color.argb(50, 30, 30, 30));
	            paintSf.setAntiAlias(true);
	            paintSf.setDither(true);
	            paintSf.setTextAlign(Paint.Align.CENTER);
	            paintSfb= new Paint();
	            paintSfb.setColor(Color.argb(230,180, 180, 180));
	            paintSfb.setAntiAlias(true);
	            paintSfb.setDither(true);
	            paintSfb.setShader(gr2);
	            paintSfb.setTextAlign(Paint.Align.LEFT);
	            paintSfb.setStrokeWidth(dispX*0.05f);
	            paintSfb.setStyle(Paint.Style.STROKE);
	            paintSf2= new Paint();
	            paintSf2.setColor(Color.argb(70, 255, 255, 255));
	            paintSf2.setShader(gr);
	            paintSf2.setAntiAlias(true);
	            paintSf2.setDither(true);
	            
	            // Pointer lines: paintBrushYellow for vertical pointers and paintBrushB for mode
	            // 3's horizontal one; paintBrushW draws the ticks.
	            paintBrushYellow = new Paint();
	            paintBrushYellow.setColor(Color.argb(180,255, 50, 50));
	            paintBrushYellow.setAntiAlias(true);
	            paintBrushYellow.setDither(true);
	            paintBrushYellow.setStrokeWidth(3);
	            paintBrushB = new Paint();
	            paintBrushB.setColor(Color.argb(180,50, 50, 255));
	            paintBrushB.setAntiAlias(true);
	            paintBrushB.setDither(true);
	            paintBrushB.setStrokeWidth(3);
	            
	            paintBrushW= new Paint();
	            paintBrushW.setColor(Color.argb(180,0, 0, 0));
	            paintBrushW.setAntiAlias(true);
	            paintBrushW.setDither(true);
	            paintBrushW.setStrokeWidth(2);
	          
	            
	    	}
    	
    	int mv = (int) Math.floor(((dispX/2-100)/9.81)+0.5);
    	float mag=0,gZr=0;
    	/**
    	 * Looked up once, when MyGraph is built, so draw reads the offset box without a lookup per
    	 * frame.
    	 */
    	final EditText to=(EditText)findViewById(R.id.toff);
    	int luxint;
		
    	public void draw(Canvas canvas) {
				
				// Physical screen size in the current unit, drawn faintly behind the ruler.
				canvas.drawText((String.format("%.1f",dispW*ftt)+un+" x "+String.format("%.1f",dispH*ftt)+un),dispX/2,dispY/1.5f,paintTXTs);
				
				float off=0;
				try{
				// The offset counts ticks (millimetres or eighths) and is ignored in mode 2. A
				// blank box leaves it at 0, and a parse failure is reported through
				// funzioni.SendBug with off still 0.
				if(CurRigh!=2){if(to.getText().toString().length()>0){off=Integer.parseInt(to.getText().toString());}}
				}catch(Exception r){ 
							 funzioni.SendBug(r);

				}			    
			    
			    int np=1;
			    
				// Modes 2 and 3 draw two pointer lines.
				if(CurRigh>1){np=2;}
			    String s=Integer.toString((int)off);
			    
				// Takes the offset's ticks past its last whole unit so the tick counter starts in
				// phase with whole units; with an offset of 23 mm the counter starts at 3, so the
				// first numbered tick falls seven ticks later, at 30 (in inches, 8 ticks a unit).
				int toff=((int)off%divCm+divCm)%divCm;
					// c counts ticks since the last whole-unit mark and
					// reaching divCm means a labelled long tick.
					int c=toff;
					
				
					// i runs over tick numbers from the offset to the offset plus the ticks that
					// fit across the screen. Each tick sits at (i - off) ticks times
					// dispX/(dispW*ftt*divCm) pixels, about 16.5 px per mm for a 1080 px screen
					// that is 6.53 cm wide at ratio 1. Long ticks are 0.12 of the screen height,
					// medium ones 0.08 and short ones 0.05.
					for(int i=(int)off;i<(int)(dispW*ftt*divCm)+1+(int)off;i++){
						float molt;
							if(c<divCm){
								if(c==div5mm){molt=0.08f;}else{molt=0.05f;}												
								
							}else{
								molt=0.12f;
								// The label is the whole unit count, placed just left of its tick
								// because paintTXT is right-aligned.
								canvas.drawText(""+i/divCm,((i-(int)off)*(dispX/((dispW*ftt)*divCm)))-(dispX*0.001f),(dispY*molt)*1.01f,paintTXT);
								c=0;
							}
							canvas.drawLine((dispX/((dispW*ftt)*(divCm)))*(i-off),0,(dispX/((dispW*ftt)*(divCm)))*(i-off),dispY*molt, paintBrushW);
							
						
					c++;
						}
				if(CurRigh==3){
					
					
					// Starting c at divCm makes the top edge, tick 0, a labelled long tick; no
					// offset applies vertically.
					c=divCm;
					for(int i=0;i<(int)(dispH*ftt*divCm)+1;i++){
						float molt;
							if(c<divCm){
								if(c==div5mm){molt=0.08f;}else{molt=0.05f;}												
								
							}else{
								molt=0.12f;
								
								// These ticks are half as long as the horizontal ruler's and
								// measured as a fraction of the width, so they extend in from the
								// left edge.
								canvas.drawText(""+i/divCm,(dispX*(molt/2))*1.03f,(i*(dispY/((dispH*ftt)*divCm)))-(dispY*0.001f),paintTXT);
								c=0;
							}
							canvas.drawLine(0,(dispY/((dispH*ftt)*(divCm)))*i,(dispX)*(molt/2),(dispY/((dispH*ftt)*(divCm)))*i, paintBrushW);
							
						
					c++;
						}
				}
				
				
				// In mode 3 the second pointer is a horizontal line at its y; otherwise each
				// pointer is a full-height vertical line.
				for(int i=0;i<np;i++){
					if(CurRigh==3&&i==1){
						canvas.drawLine(0,xy[i][1],dispX,xy[i][1],paintBrushB );
					}else{
						canvas.drawLine(xy[i][0],0,xy[i][0],dispY,paintBrushYellow );
						}
				}
				
				// Converts the offset from ticks to units, so 23 mm adds 2.3 cm to the readouts.
				off=off/divCm;
				// Mode 2 shows the distance between the two pointers; the other modes show the
				// distance from the left edge plus the offset. Pixels divided by dpi give inches,
				// times the calibration ratio k that the ticks use, and multiplying by ftt (2.54 or
				// 1) gives the shown unit.
				float k=globali.getInstance().getCalR();
				// For example, x = 540 px at 420 dpi with k 1.072 gives 540/420×1.072×2.54 ≈ 3.50
				// cm.
				if(CurRigh==2){tx=(String.format("%.2f",Math.abs((xy[0][0] - xy[1][0]) / (dpi[0])) * k * (ftt)+off)+un);}
				else{tx=(String.format("%.2f",Math.abs(xy[0][0]) / (dpi[0]) * k * (ftt)+off)+un);}
				// ty uses the second pointer's y with no offset; tt multiplies it by the
				// offset-adjusted x to give an area with a squared unit label.
				ty=(String.format("%.2f",Math.abs(((xy[1][1]) / (dpi[1])) * k * (ftt)))+un);
				tt=(String.format("%.2f",Math.abs(((xy[1][1]) / (dpi[1])) * k * (ftt))*(Math.abs((xy[0][0])) / (dpi[0]) * k * (ftt)+off))+un+"2");
				float pos=0;
				// Label x position: halfway to the pointer in mode 1, the midpoint of the two
				// pointers in mode 2, and in mode 3 half the text width past the pointer, so the
				// centred text starts at it.
				if(CurRigh==1){pos=xy[0][0]/2;}
				else if(CurRigh==2){pos=(xy[0][0]-(xy[0][0]-xy[1][0])/2);}
				else if(CurRigh==3){pos=(xy[0][0]+paintTXTg.measureText(tx)/2);}
					// Clamps the centred label. If it would run off the left edge, it is centred
					// at half its own width; otherwise, if it would pass the right edge, it moves
					// left by its width.
					if(((xy[0][0]+xy[1][0]-paintTXTg.measureText(tx))<0)&&CurRigh==2){
						pos=paintTXTg.measureText(tx)/2;}
					else if((xy[0][0]-paintTXTg.measureText(tx))<0&&CurRigh==1){
						pos=paintTXTg.measureText(tx)/2;}
					else if((xy[0][0]+paintTXTg.measureText(tx))>dispX){
						pos=pos-paintTXTg.measureText(tx);}
					
				if(CurRigh!=3){canvas.drawText(tx,pos,(dispY/2),paintTXTg);}
				if(CurRigh==3){
					// Mode 3 stacks the x, y and area lines below the horizontal pointer, or three
					// line heights higher when they would pass the bottom. They appear only once
					// both pointers are past 1 px.
					float pos2=xy[1][1]+(paintTXTg.getTextSize())/1.8f;
					if((xy[1][1]+(paintTXTg.getTextSize())*3*1.05f)>dispY){
						pos2=pos2-(paintTXTg.getTextSize())*3*1.05f;}
					if(xy[0][0]>1&&xy[1][1]>1){	
				
					pos2=pos2+(paintTXTg.getTextSize())/2*1.05f;
					paintTXTg.setColor(Color.argb(170, 50, 0, 0));
					canvas.drawText(tx,pos,pos2,paintTXTg);
					pos2=pos2+(paintTXTg.getTextSize())*1.05f;
					paintTXTg.setColor(Color.argb(170, 0, 0, 50));
					canvas.drawText(ty,pos,pos2,paintTXTg);
					pos2=pos2+(paintTXTg.getTextSize())*1.05f;
					// Restoring the constructor's colour matters because the same paint draws the
					// next frame's label.
					paintTXTg.setColor(Color.argb(170, 0, 0, 0));
					canvas.drawText(tt,pos,pos2,paintTXTg);
					}
					
				
				}
				// Shades the measured region: from the left edge to the pointer, the span between
				// pointers (nothing when they are equal), or the rectangle from the top-left
				// corner to pointer 0's x and pointer 1's y.
				if(CurRigh==1){

					canvas.drawRect(0, 0, xy[0][0], dispY, paintSf);

				}
				else if(CurRigh==2){
					if(xy[0][0]>xy[1][0]){

				    	  canvas.drawRect(xy[1][0], 0, xy[0][0], dispY, paintSf);}
			          if(xy[1][0]>xy[0][0]){
					
				    	  canvas.drawRect(xy[0][0], 0, xy[1][0], dispY, paintSf);
			        }

				}else if(CurRigh==3){

					
					
					canvas.drawRect(0, 0, xy[0][0], xy[1][1], paintSf);
				
				}		
			}
		
	      
    };

    /**
     * Toggles the mode selector panel.
     */
    public void setrigh(View v){
    	RelativeLayout rt=(RelativeLayout)findViewById(R.id.selrigh);
			if(rt.getVisibility()==View.VISIBLE){
				 rt.setVisibility(View.GONE);
				}else{
					rt.setVisibility(View.VISIBLE);
				}
    }
    
    public void reset(View v){
    	// Zeroing both pointers puts their lines at the edges and the readouts at the offset;
    	// canvas must already exist.
    	xy = new float[2][2];
    	canvas.invalidate();
    }
    
    /**
     * Each mode button sets CurRigh and toggles the selector, which closes it when open. No redraw
     * is requested, so the new mode appears at the next touch or invalidate.
     */
    public void righ1(View v){
    		
    		CurRigh=1;
    		setrigh(null);	
    	
    }
    
    public void righ2(View v){
    	
    		CurRigh=2;
    		setrigh(null);	
    	
    }
    public void righ3(View v){
    	
    		CurRigh=3;
    		setrigh(null);	
    	
    }
    /**
     * Closes the selector first so the two panels are never both open, then toggles settings.
     */
    public void getsett(View v){
    	 RelativeLayout r=(RelativeLayout)findViewById(R.id.selrigh);
			 if(r.getVisibility()==View.VISIBLE){
				 setrigh(null);
				} 
    	 RelativeLayout rt=(RelativeLayout)findViewById(R.id.setrigh);
    	 if(rt.getVisibility()==View.VISIBLE){
			 rt.setVisibility(View.GONE);
			}else{
				rt.setVisibility(View.VISIBLE);
			}		 
    }
    
	/**
	 * Raises the offset by one tick, treating an empty box as 0.
	 */
	public void piuo(View v){
    	EditText to=(EditText)findViewById(R.id.toff);
    	if(to.getText().toString().length()==0){
			to.setText("0");}
    	int va=Integer.parseInt(to.getText().toString());
    	va++;
    	to.setText(""+va);
        canvas.invalidate();
    	
    	
    }
    public void meno(View v){
    	EditText to=(EditText)findViewById(R.id.toff);
        if(to.getText().toString().equals("")){
			to.setText("0");}
    	int va=Integer.parseInt(to.getText().toString());
        // Lowering stops at 0.
        if(va>0){
    	   va--;
    	   }
    	
    	to.setText(""+va);
    	 canvas.invalidate();
    	
    }
    
    void setDW(){
    	try{
    		EditText dw=(EditText)findViewById(R.id.dispW);
    		// Locale.US keeps a '.' decimal separator, so Float.parseFloat in the key listener can
    		// read the value back.
    		dw.setText(String.format(java.util.Locale.US,"%.2f",dispW*ftt));
    	}catch(Exception e){
    		
    	}
    }
    public void setmm(View v){
    	try{
    		RadioButton cbm=(RadioButton)findViewById(R.id.rbm);
    		RadioButton cbi=(RadioButton)findViewById(R.id.rbi);
		
		if(cbm.isChecked()){cbm.setChecked(true);;cbi.setChecked(false);}else{cbm.setChecked(false);cbi.setChecked(true);}
    	// Metric: 10 ticks per cm with the medium tick at 5 mm, and inches converted by 2.54. The
    	// choice is saved and the width box refreshed; exceptions, such as canvas still being
    	// null, are swallowed.
    	ftt=(float) 2.54;
    	divCm=10;
    	div5mm=5;
    	un="cm";
    	globali.getInstance().setIsMetric(true);
    	globali.getInstance().save();
    	setDW();
    	 canvas.invalidate();
    	}catch(Exception e){
    		
    	}
    }
    public void setinch(View v){
    	try{
    		RadioButton cbm=(RadioButton)findViewById(R.id.rbm);
    		RadioButton cbi=(RadioButton)findViewById(R.id.rbi);
		if(cbi.isChecked()){	cbm.setChecked(false);	cbi.setChecked(true);	}else{	cbm.setChecked(true); cbi.setChecked(false);}
        // Inches: 8 ticks per inch with the medium tick at 4/8 and no conversion factor.
        ftt=1;
        divCm=8;
    	div5mm=4;
    	un="inch";
    	globali.getInstance().setIsMetric(false);
    	globali.getInstance().save();
    	setDW();
    	canvas.invalidate();
    	}catch(Exception e){
    	
    	}
    	
    }
    
    @Override
    protected void onResume() {
            super.onResume();
            // Posting with no delay starts the poll loop. onPause removes it and releases the wake
            // lock, keeping acquire and release paired.
            mWakeLock.acquire();
            handler.postDelayed(thread, 0);
        }

    @Override
    protected void onPause() {
            super.onPause();
            mWakeLock.release();
            handler.removeCallbacks(thread);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean re;
	    // Back closes the selector, then the settings panel, before the default back handling;
	    // repeated key events skip this.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    	 RelativeLayout r=(RelativeLayout)findViewById(R.id.selrigh);
			 if(r.getVisibility()==View.VISIBLE){
				 setrigh(null);
					return true;
				}else{
					 RelativeLayout rt=(RelativeLayout)findViewById(R.id.setrigh);
			    	 if(rt.getVisibility()==View.VISIBLE){
					 rt.setVisibility(View.GONE);
					 return true;
					}
					re=super.onKeyDown(keyCode, event);
					return re;
					
				}		
	    }else{
	        re=super.onKeyDown(keyCode, event);
	     
	    }
	    return re;
	}
	
	public void getpro(View v){
		try{
			// Opens the app's store page; a failure, such as no app handling the link, is
			// reported.
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=it.softwares.tuttopro"))); 
		 }catch(Exception e){
			funzioni.SendBug(e);
		 }
		
  }
	public void share(View view){
		// Shares the last texts draw produced: mode 1 sends only X, mode 2 adds Y and mode 3 also
		// adds the area.
		String s = null;
		if(CurRigh==1){s="X: "+tx;}
		else if(CurRigh==2){s="X: "+tx+"\nY: "+ty;}
		else if(CurRigh==3){s="X: "+tx+"\nY: "+ty+"\nTot: "+tt;}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	  shareIntent.setType("text/plain");
	  shareIntent.putExtra(Intent.EXTRA_TEXT, s);
	  startActivity(Intent.createChooser(shareIntent, "Share..."));
	}
	
}
