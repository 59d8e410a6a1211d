/*
 * Runs up to 50 countdown timers, each drawn on its own row and mirrored to the bound servizi
 * service. The keypad builds a time in VALt and VAL through SetVal, and add then creates a row,
 * stores its seconds in TIMER and its running flag in STATUS, and registers it with the service. A
 * Runnable posted to the Handler ticks once a second: it counts running timers down and
 * invalidates their views, and MyGraph.draw renders each row and raises the alarm when a running
 * timer reaches zero. Row buttons find their slot by matching the button's parent against
 * viewTobeLoaded. The wake lock and the service binding are held from onResume to onPause.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

public class timer extends Activity {
	
	private int dispX=0;
	private int dispY=0;
	private TableLayout tr;
	private LinearLayout Tast;
	private TextView tTxt;
	private PowerManager.WakeLock mWakeLock;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Running flag per slot. All the 50-slot arrays share one index, and lastid is the next free
	 * slot.
	 */
	private final boolean[] STATUS = new boolean[50];
	/**
	 * Remaining seconds per slot.
	 */
	private final int[] TIMER = new int[50];
	/**
	 * Typed digits, at most six, read by SetVal from the right.
	 */
	private String VALt = "";
	/**
	 * VAL[0] is the total in seconds, and VAL[1], VAL[2] and VAL[3] are seconds, minutes and
	 * hours.
	 */
	private int[] VAL = new int[4];
	/**
	 * Never started as a thread; it is only posted to handler, so run executes on the main thread.
	 */
	private Thread thread;
	private final ViewGroup[] viewTobeLoaded = new ViewGroup[50];
	private final grafica[] canvas = new grafica[50];
    private final Handler handler = new Handler();
	/**
	 * Last orientation seen. It starts at 0, which differs from the portrait and landscape values,
	 * so the first tick reads the display metrics.
	 */
	private int ScO=0;
	/**
	 * Only ever increases; Del leaves its slot filled, so removed slots are not reused.
	 */
	private int lastid=0;
	private int rowHeight;
	int CurTim;
	private servizi service;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-0000000-0", 10, this);
		tracker.trackPageView("/Timer");
		setContentView(R.layout.timer);
		// Volume keys adjust the alarm stream, the same stream the ToneGenerator uses.
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		// START Animazioni Start
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
		// END Animazioni
		// START Impostazioni e Pro
		globali.getInstance().open(getApplicationContext());
		globali.getInstance().getPro();
		boolean AD = globali.getInstance().getAD();
		if(AD){
			ADS ad = new ADS();
			ad.LoadAD(this,(LinearLayout) findViewById(R.id.ads),AdSize.SMART_BANNER);
		} else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ads);
			ll.setVisibility(View.GONE);
		}
		// START Attivazione LUCE sempre accesa
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on, dimmed, while held; acquired in onResume and released in onPause.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"Luce");
		// START ID MainTable // UI bar
		tr = (TableLayout) findViewById(R.id.TimCont);
		Tast = (LinearLayout) findViewById(R.id.input);
		Tast.setVisibility(View.GONE);
		tTxt = (TextView) findViewById(R.id.inputT);
		// Ticks every second: redraws the timers and counts the running ones down
		thread = new Thread() {
			public void run() {
				// Posting itself first makes a one-second loop that lasts until removeCallbacks.
				handler.postDelayed(this, 1000);
				for(int i=0; i<canvas.length; i++){
					// Stops at the first empty slot, because add fills canvas from index 0 upward.
					if (canvas[i]==null) break;
					canvas[i].invalidate() ;
					// Counting stops at 0; a running timer at 0 is then caught by MyGraph.draw,
					// which raises the alarm.
					if(STATUS[i] && TIMER[i] > 0){
						TIMER[i]--;
					}
				}
				// dispX, dispY and rowHeight are refreshed only when the orientation changes, and
				// add and draw both read them.
				if(ScO != getScreenOrientation()){
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					dispX = metrics.widthPixels;   
					dispY = metrics.heightPixels;
					rowHeight = (int) funzioni.convertDpToPixel(150, getApplicationContext());
					ScO = getScreenOrientation();
				}
			}
		};
		// The keypad opens at start so a first time can be entered.
		ins(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
		// Removing the callback first prevents a second loop after repeated resumes; the loop
		// keeps running after onPause and stops only in onDestroy.
		handler.removeCallbacks(thread);
		handler.postDelayed(thread,0);
		Intent intent = new Intent(this, servizi.class);
		// service stays null until onServiceConnected, and add does nothing until then.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
		unbindService(mConnection);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(thread);
		tracker.stopSession();
	}

	public void add(View v){
		// A timer is added only while a slot is free, the typed time is above zero seconds and the
		// service is bound.
		if(lastid!=50 && VAL[0] != 0 && service != null) {
			Tast.setVisibility(View.GONE);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			viewTobeLoaded[lastid] = (ViewGroup) mInflater.inflate(R.layout.b_timer,null);
			canvas[lastid] = new grafica(this,lastid);
			// Rows take the larger screen dimension as their width, so they span the screen in
			// either orientation.
			if(dispX>dispY)
				canvas[lastid].setLayoutParams(new ViewGroup.LayoutParams(dispX, rowHeight));
			else 
				canvas[lastid].setLayoutParams(new ViewGroup.LayoutParams(dispY, rowHeight));
			viewTobeLoaded[lastid].addView(canvas[lastid]);
			tr.addView(viewTobeLoaded[lastid]);
			canvas[lastid].invalidate();
			// For example, typing 1,3,0 gives VAL[0] = 90, and the row starts counting down from
			// 90 seconds.
			TIMER[lastid]= VAL[0];
			STATUS[lastid]= true;
			service.addTimer(lastid, VAL[0], true);
			lastid++;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			servizi.MyBinder b = (servizi.MyBinder) binder;
			// The binder hands back the service instance itself, and its timer is then started.
			service = b.getService();
			service.startTimer();
		}
		public void onServiceDisconnected(ComponentName className) {
			service.stopTimer();
			service = null;
		}
	};

	//////////////////
	// MyGraph
	//////////////////
	public class MyGraph{
		/**
		 * FormatTime output; indices 3, 2 and 1 are drawn as hours, minutes and seconds.
		 */
		String[] timeParts;
		private Paint paintTXT = null;
		private Paint paintTXTm = null;
		final Rect[] bounds = { new Rect(),new Rect(), new Rect(), new Rect() };
		float digitWidth= 0;
		float startX= 0;
		float startY= 0;
		/**
		 * Two white paints: 60dp for the digits and 10dp for the h, m and s labels.
		 */
		public MyGraph(int x, int y) {
			paintTXT = new Paint() {
				{
					setColor(Color.argb(255, 255, 255, 255));
					setAntiAlias(true);
					setDither(true);
					setTextSize(funzioni.convertDpToPixel(60,getApplicationContext()));
					setTextAlign(Paint.Align.LEFT);
				}
			};
			paintTXTm = new Paint() {
				{
					setColor(Color.argb(255, 255, 255, 255));
					setAntiAlias(true);
					setDither(true);
					setTextSize(funzioni.convertDpToPixel(10,getApplicationContext()));
					setTextAlign(Paint.Align.LEFT);
				}
			};
		}

		public void draw(Canvas canvas, int ID) {
			paintTXT.getTextBounds( "00." , 0, 3, bounds[0] );
			paintTXTm.getTextBounds( "h..." , 0, 4, bounds[1] );
			digitWidth = paintTXT.measureText("0", 0, 1);
			// Centers the row using three digit-group widths and three label widths, divided by
			// 2.15 rather than 2.
			startX = ((dispX/2)-(((bounds[0].width()*3)+(bounds[1].width()*3))/2.15f));
			startY = (rowHeight)/1.3f;
			// When the raised labels would sit less than 50dp from the top, the baseline moves
			// down by a factor of 1.25.
			if(startY-digitWidth<funzioni.convertDpToPixel(50,getApplicationContext()))
				startY = startY/0.8f;
			// In the last 255 seconds green and blue equal the seconds left, so the text turns
			// from white to red; 100 seconds gives argb(255,255,100,100).
			if(TIMER[ID]<255)
				paintTXT.setColor(Color.argb(255, 255, TIMER[ID], TIMER[ID]));
			else 
				paintTXT.setColor(Color.argb(255, 255, 255, 255));
			// FormatTime is given milliseconds.
			timeParts = funzioni.FormatTime(TIMER[ID]*1000);
			canvas.drawText(format(timeParts[3]), startX, startY, paintTXT);
			canvas.drawText("h",startX+bounds[0].width(),startY-digitWidth,paintTXTm);
			canvas.drawText(format(timeParts[2]), startX+bounds[0].width()+bounds[1].width(), startY, paintTXT);
			canvas.drawText("m",startX+bounds[0].width()*2+bounds[1].width(),startY-digitWidth,paintTXTm);
			canvas.drawText(format(timeParts[1]), startX+bounds[0].width()*2+bounds[1].width()*2, startY, paintTXT);
			canvas.drawText("s",startX+bounds[0].width()*3+bounds[1].width()*2,startY-digitWidth, paintTXTm);
			// Clearing STATUS makes the alarm fire only once, and child 4 of the row is its
			// play/pause button, which is reset to play.
			if(STATUS[ID] && TIMER[ID] == 0){
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(new long[] {0,150,70,250,70,200,100,300,50,100,50,150},-1);				
				// START BEEP
				try {
					ToneGenerator tn =new ToneGenerator(AudioManager.STREAM_ALARM, 100);
					tn.startTone(ToneGenerator.TONE_CDMA_ABBR_ALERT);
				} catch (Exception e){
				}
				STATUS[ID] = false;
				ImageButton s = (ImageButton) viewTobeLoaded[ID].getChildAt(4);
				s.setImageResource(R.drawable.play_w);

			}
		}
	}

	//////////////////////
	/// GRAFICA CLASS   //
	//////////////////////
	public class grafica extends View {
		private MyGraph graph = null;
		/**
		 * The slot index whose TIMER and STATUS entries this view draws.
		 */
		final int ID;
		public grafica(Context context, int ID) {
			super(context);
			graph = new MyGraph(0,0);
			this.ID=ID;
		}
		@Override
        public void onDraw(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT);
            graph.draw(canvas, ID);
		}
	} 

	///////////////
	// MYITMETHOD//
	///////////////
	void SetVal(int n, boolean m) {
		// Input: the last six typed digits are read as hh mm ss from the right
		if(m){
			// A true m adds a digit while fewer than six are typed; a false m deletes the last
			// digit, or closes the keypad when none are left.
			if(VALt.length()<6) VALt += n;
		} else if(VALt.length()>0) {
			VALt = VALt.substring(0, VALt.length()-1);
		} else {
			Tast.setVisibility(View.GONE);
		}
		// Example: VALt "1234" gives seconds 34, minutes 12 and hours 0, so the display reads
		// 00.12.34 and VAL[0] = 34 + 720 = 754. Pairs are not capped, so "99" counts as 99
		// seconds.
		VAL = new int[4];
		int i = VALt.length();
		if(i == 0) VAL[1] = 0;
		if(i > 0) {
			if(i > 1) VAL[1] = Integer.parseInt(VALt.substring(i-2, i));
			else VAL[1] = Integer.parseInt(VALt.substring(i-1, i));
		}
		if(i > 2) {
			if(i > 3) VAL[2] = Integer.parseInt(VALt.substring(i-4, i-2));
			else VAL[2] = Integer.parseInt(VALt.substring(i-3, i-2));
		}
		if(i > 4) {
			if(i > 5) VAL[3] = Integer.parseInt(VALt.substring(i-6, i-4));
			else VAL[3] = Integer.parseInt(VALt.substring(i-5, i-4));
		}
		tTxt.setText(format(""+VAL[3])+"."+format(""+VAL[2])+"."+format(""+VAL[1]));
		VAL[0] = VAL[1] + VAL[2]*60 + VAL[3]*3600;
	}
	// START INS
	public void ins(View v) {
		// The keypad opens only while a slot is free, and it starts from zero.
		if(lastid!=50){
			Tast.setVisibility(View.VISIBLE);
			tTxt.setText("00.00.00");
			VALt = "";
			VAL = new int[4];
		}
	}
	// START CM
	public void canc(View v) {
		SetVal(0,false);
	}
	// START DEL
	public void Del(View v){
		int i;
		// Finds the slot whose row view is the pressed button's parent.
		for( i=0; i<viewTobeLoaded.length && 
			(viewTobeLoaded[i] == null || viewTobeLoaded[i] != v.getParent());// first found
			i++);
		STATUS[i] = false;
		// The service is told the timer has stopped and is then asked to delete it, before the row
		// leaves the table.
		service.addTimer(i, 0, false); 
		service.delTimer(i); 
		tr.removeView(viewTobeLoaded[i]);
		if(viewTobeLoaded.length==1)
			service.delTimer(-1);
	}
	// START PlayPause
	public void PP(View v){
		int i;
		for( i=0; i<viewTobeLoaded.length && 
			(viewTobeLoaded[i] == null || viewTobeLoaded[i] != v.getParent());// first found
			i++);
		ImageButton ib = (ImageButton) v;
		// Toggles the slot's running state, tells the service the current seconds and flag, and
		// swaps the icon.
		if(!STATUS[i]) {
			STATUS[i] = true;
			service.addTimer(i, TIMER[i], STATUS[i]); 
			ib.setImageResource(R.drawable.pause_w);
		} else {
			STATUS[i] = false;
			service.addTimer(i, TIMER[i], STATUS[i]);
			ib.setImageResource(R.drawable.play_w);
		}
	}
	// START PiN
	public void Piu(View v){
		int i;
		for( i=0; i<viewTobeLoaded.length && 
			(viewTobeLoaded[i] == null || viewTobeLoaded[i] != v.getParent());// first found
			i++);
		// Adds 60 seconds and sends the new total to the service.
		TIMER[i]+=60;
		service.addTimer(i, TIMER[i], STATUS[i]);
	}
	// START PiM
	public void PiuM(View v){
		int i;
		for( i=0; i<viewTobeLoaded.length && 
			(viewTobeLoaded[i] == null || viewTobeLoaded[i] != v.getParent());// first found
			i++);
		// Adds 30 seconds and sends the new total to the service.
		TIMER[i]+=30;
		service.addTimer(i, TIMER[i], STATUS[i]);
	}
	// START RENAME
	public void Name(View v) {
		// Renames only the button's label; empty input leaves the old label.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Rename");
		alert.setMessage("Set new name:");
		final EditText input = new EditText(this);
		final Button b = (Button) v;
		input.setText(b.getText().toString());
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if ( !(input.getText().toString().equals("")) ) {
					b.setText(input.getText().toString());
				}
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		alert.show();
	}
	// START format
	private String format(String s) {
		// Pads a single character to two, so "5" becomes "05".
		return s.length() < 2 ? "0".concat(s) : s ;
	}
	// START SETVALS
	public void A(View v) { SetVal( 1,true); }
	public void B(View v) { SetVal( 2,true); }
	public void C(View v) { SetVal( 3,true); }
	public void D(View v) { SetVal( 4,true); }
	public void E(View v) { SetVal( 5,true); }
	public void F(View v) { SetVal( 6,true); }
	public void G(View v) { SetVal( 7,true); }
	public void H(View v) { SetVal( 8,true); }
	public void I(View v) { SetVal( 9,true); }
	public void L(View v) { SetVal( 0,true); }
	
	/**
	 * Returns the Configuration orientation constant that the tick loop compares with ScO.
	 */
	private int getScreenOrientation() {
		// Scegli Orientamento
		return this.getResources().getConfiguration().orientation;
	}
}
