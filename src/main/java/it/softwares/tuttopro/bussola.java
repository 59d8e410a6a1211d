/*
 * Shows a compass screen: a rotating dial drawn on a custom view, with a header of address,
 * coordinates, accuracy, altitude, speed and fix time, plus a camera preview while the device is
 * held upright. Sensor events flow into onSensorChanged, which keeps a smoothed heading (gradi)
 * and tilt angle (oriz). Location fixes flow into onLocationChanged and getInd, which fill the
 * position fields and currentAddress. A 40 ms redraw loop invalidates grafica, whose MyGraph.draw
 * reads all of these plain fields, many of them written from AsyncTask background threads.
 * onCreate's startup task must finish and set LOADED before onResume's task registers sensors and
 * starts the loops; onPause stops everything that task started.
 */
package it.softwares.tuttopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class bussola extends Activity implements SensorEventListener,
		LocationListener {
	/**
	 * SurfaceView that hosts the camera preview; onSensorChanged toggles its visibility between
	 * VISIBLE and INVISIBLE.
	 */
	private static SurfaceView preview = null;
	/**
	 * Lat/lon change threshold in degrees, set by getInd from the current speed before each
	 * comparison.
	 */
	private double limc;
	/**
	 * Built from the last known or newest location; when hCorr is true its declination is
	 * subtracted from the heading.
	 */
	private static GeomagneticField geomagneticField = null;
	private Camera mCamera;
	private int numberOfCameras;
	private int defaultCameraId;
	/**
	 * Written by the startup task's onPostExecute and spun on by onResume's background task, so
	 * volatile keeps that write visible across threads.
	 */
	private volatile boolean LOADED = false;
	/**
	 * True while the camera preview is visible; draw then skips the filled disc and the heading
	 * arc, and turns the pointer by oriz.
	 */
	private boolean cameraShown = false;
	private boolean paused = false;
	private boolean hCorr = true;
	private SensorManager sensorManager;
	private Preview mPreview;
	private PowerManager.WakeLock mWakeLock;
	private GoogleAnalyticsTracker tracker;
	private grafica canvas;
	/**
	 * Screen size in pixels; nearly all geometry scales from dispX, with the dial occupying a
	 * dispX by dispX square.
	 */
	private int dispX = 0;
	private int dispY = 0;
	/**
	 * Filled by SensorManager.getOrientation: index 0 is azimuth and index 1 pitch, both in
	 * radians.
	 */
	private static float[] orientation = new float[3];
	private double cLat, cLon, lLat, lLon, currentSpeed, currentAltitude,
			currentAccuracy;
	private Long cTime;
	/**
	 * gradi is the smoothed heading in degrees that draw reads; oriz is the smoothed angle used to
	 * turn the pointer in camera mode; rawBearing is reused as scratch for both.
	 */
	private float sensorX, sensorY, sensorZ, oriz, rawBearing,gradi;
	private boolean SCAM, isTab = false, isMetric;
	private Geocoder geocoder;
	private String cTimeS, previousProvider, bestProvider, currentAddress;
	private LocationManager locationManager;
	/**
	 * Counts redraw frames while cameraBusy is set, so preview toggles are spaced apart.
	 */
	private int busyTicks = 0;
	private Thread thread;
	private Thread gpsThread;
	/**
	 * handler runs the redraw loop and handlerg the provider refresh; both are created here on the
	 * main thread, so their runnables run there.
	 */
	private final Handler handler = new Handler();
	private final Handler handlerg = new Handler();
	/**
	 * Frames left to show the provider icon: each fix sets 150, and at one decrement per 40 ms
	 * frame the icon stays about 6 seconds.
	 */
	private int sGps = 0;

	@SuppressLint("NewApi") @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", 10, this);
		tracker.trackPageView("/Bussola");
		setContentView(R.layout.bussola);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
		// Stays false when reading the settings throws, so the ad area is then hidden.
		boolean ADD = false;
		try {
			globali.getInstance().open(getApplicationContext());
			globali.getInstance().getPro();
			ADD = globali.getInstance().getAD();
			SCAM = globali.getInstance().getBsCam();
			hCorr = globali.getInstance().getBusReal();
			isMetric = globali.getInstance().getIsMetric();
		} catch (final Exception e) {
			funzioni.SendBug(e);
		}		
		if (ADD) {
			ADS M = new ADS();
			M.LoadAD(bussola.this, (LinearLayout) findViewById(R.id.ads),
					AdSize.SMART_BANNER);
		} else {
			((LinearLayout) findViewById(R.id.ads)).setVisibility(View.GONE);
		}
		globali.getInstance().open(getApplicationContext());
		isTab = globali.getInstance().getIsTab();
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dispX = dm.widthPixels;
		dispY = dm.heightPixels;
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Screen-dim wake lock, acquired in onResume and released in onPause.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Luce");
		preview = (SurfaceView) findViewById(R.id.PREVIEW);
		mPreview = new Preview(this, preview);
		numberOfCameras = 1;
		defaultCameraId = 0;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		final LinearLayout linl = (LinearLayout) findViewById(R.id.linl);
		// Created only after dispX and dispY are read, because MyGraph allocates a dispX by dispY
		// bitmap in its field initialiser and zero sizes would make that allocation fail.
		canvas = new grafica(this);
		canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, dispY));
		linl.addView(canvas);
		// redraw loop; also releases the camera switch lock after about 20 frames
		thread = new Thread() {
			@Override
			public void run() {
				// Although declared as a Thread, this is only ever posted to handler, so it runs
				// on the main thread. Re-posting itself every 40 ms gives about 25 frames per
				// second. The 21st busy frame (about 840 ms) clears cameraBusy.
				canvas.invalidate();
				if (cameraBusy) {
					busyTicks++;
					if (busyTicks > 20) {
						cameraBusy = false;
						busyTicks = 0;
					}
				}
				handler.postDelayed(this, 40);
			}
		};
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		final List<String> providers = locationManager.getAllProviders();
		// Fine-accuracy criteria with cost allowed, consulted by gpsThread every 5 seconds.
		final Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		// Every 5000 ms a background task re-picks bestProvider, passing false so disabled
		// providers also count; on null it falls back to gps, else network. previousProvider keeps
		// the old value so onLocationChanged can detect a switch. The location request made in
		// onResume is not re-registered here.
		gpsThread = new Thread() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, String>() {
					protected String doInBackground(final Void... params) {
						previousProvider = bestProvider;
						bestProvider = locationManager.getBestProvider(
								criteria, false);
						if (bestProvider == null) {
							if (providers.contains("gps")) {
								bestProvider = "gps";
							} else {
								bestProvider = "network";
							}
						}
						return null;
					};
					protected void onPostExecute(final String fl) {
					}
				}.execute();
				handlerg.postDelayed(this, 5000);
			}
		};
		// Startup task: reads the last known fix from network (or the first listed provider) for a
		// quick seed of the position, the geomagnetic field and the address. It then leaves
		// bestProvider as gps when available for the later location request. Setting LOADED in
		// onPostExecute unblocks onResume's task and lets draw leave its loading text.
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(final Void... params) {
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
				if (providers.contains("network")) {
					bestProvider = "network";
				} else {
					bestProvider = providers.get(0);
				}
				try {
					final Location loc = locationManager.getLastKnownLocation(bestProvider);
					if (loc != null) {
						geomagneticField = new GeomagneticField(
								(float) loc.getLatitude(),
								(float) loc.getLongitude(),
								(float) loc.getAltitude(), loc.getTime());
						cLat = loc.getLatitude();
						cLon = loc.getLongitude();
						getInd();
					} else {
						Log.d("LAST", "NO");
					}
				} catch (final Exception e) {
					funzioni.SendBug(e);
				}
				if (providers.contains("gps")) {
					bestProvider = "gps";
				} else {
					bestProvider = "network";
				}
				return null;
			}

			protected void onPostExecute(final String fl) {
				LOADED = true;
			}
		}.execute();
	}

	/**
	 * Holds every paint and a cached dial bitmap; draw repaints the header, dial, pointer and
	 * readouts on each frame from the activity's fields.
	 */
	public class MyGraph {
		private boolean firstDraw = true;
		private Paint paintTXT = null;
		private Paint paintTXTb = null;
		private Paint paintTXTg = null;
		private Paint paintTXTgb = null;
		private Paint paintTXT2 = null;
		private Paint paintSf = null;
		private Paint paintSfb = null;
		private Paint paintSf2 = null;
		private Paint paintSf3 = null;
		private Paint paintBrushYellow = null;
		private Paint paintBrushW = null;
		private Paint paintBrushA = null;
		private final TextPaint txInd = new TextPaint();
		private final TextPaint txDat = new TextPaint();
		int luxint;
		StaticLayout textLayout;
		int maxShift = 0;
		float magnitude = 0;
		/**
		 * Both start from the heading at construction time; draw overwrites bearing from gradi on
		 * every frame.
		 */
		float lastBearing, bearing = gradi;
		Resources res = getResources();
		/**
		 * Screen-sized buffer that receives the static dial on the first loaded frame and is
		 * reused afterwards.
		 */
		private final Bitmap mBitmap = Bitmap.createBitmap(dispX, dispY,
				Bitmap.Config.ARGB_8888);
		private final int x;
		private final int y;
		private final int radius;
		final Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.gps)).getBitmap();
		final Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.net)).getBitmap();

		public MyGraph(final int x, final int y) {
			// Rounds (dispX/2 - 100) / 9.81 to the nearest integer; with dispX 720 that is 260 /
			// 9.81 = 26.5, plus 0.5, floored to 27.
			maxShift = (int) Math.floor(((dispX / 2 - 100) / 9.81) + 0.5); 
			this.x = x;
			this.y = y;
			radius = 50;
			// Text sizes follow screen width: with dispX 720 the address text is 45 px and the
			// data text 30 px.
			txInd.setTextSize(dispX/16);
			txDat.setTextSize(dispX/24);
			txDat.setColor(Color.argb(150, 200,0, 0));
			paintTXT = new Paint();
			paintTXT.setColor(Color.argb(255, 90, 90, 90));
			paintTXT.setAntiAlias(true);
			paintTXT.setDither(true);
			paintTXT.setTextSize(dispX/10);
			paintTXT.setTextAlign(Align.CENTER);
			paintTXTb = new Paint();
			paintTXTb.setColor(Color.argb(255, 255, 255, 255));
			paintTXTb.setAntiAlias(true);
			paintTXTb.setDither(true);
			paintTXTb.setTextSize(dispX/10);
			paintTXTb.setTextAlign(Align.CENTER);
			paintTXTb.setStyle(Style.STROKE);
			paintTXTb.setStrokeWidth(3);
			paintTXT2 = new Paint();
			paintTXT2.setColor(Color.argb(255, 50, 50, 50));
			paintTXT2.setAntiAlias(true);
			paintTXT2.setDither(true);
			paintTXT2.setTextSize(dispX/18);
			paintTXT2.setTextAlign(Align.CENTER);
			paintTXTg = new Paint();
			paintTXTg.setColor(Color.argb(255, 20, 20, 20));
			paintTXTg.setAntiAlias(true);
			paintTXTg.setDither(true);
			paintTXTg.setTextSize(dispX/20);
			paintTXTg.setTextAlign(Align.CENTER);
			paintTXTgb = new Paint();
			paintTXTgb.setColor(Color.argb(255, 230, 230, 230));
			paintTXTgb.setAntiAlias(true);
			paintTXTgb.setDither(true);
			paintTXTgb.setTextSize(dispX/20);
			paintTXTgb.setTextAlign(Align.CENTER);
			paintTXTgb.setStyle(Style.STROKE);
			paintTXTgb.setStrokeWidth(2.5f);
			// Gradient centred on the dial with radius 0.9 of the half width and stops at 88%, 93%
			// and 100%. It is used by paintSfb, whose ring is drawn at 0.85 radius with width 0.05
			// dispX; for dispX 720 that ring spans radii 288 to 324, which is 0.89 to 1.0 of the
			// gradient.
			final RadialGradient shader = new RadialGradient(
					(dispX / 2),
					(dispX / 2),
					(dispX / 2) * 0.9f,
					new int[] { 0xDDF0F0F0, 0xDDFFA700, 0xDDFBCB70 }, //attention has the alpha... the minus is for this value...
					new float[] { 0.88f, 0.93f, 1.0f }, Shader.TileMode.CLAMP);
			paintSf = new Paint();
			paintSf.setColor(Color.argb(255, 50, 50, 50));
			paintSf.setAntiAlias(true);
			paintSf.setDither(true);
			paintSf.setTextAlign(Align.CENTER);
			paintSf.setStrokeWidth(1);
			paintSf.setStyle(Style.STROKE);

			paintSfb = new Paint();
			paintSfb.setColor(Color.argb(255, 180, 180, 180));
			paintSfb.setAntiAlias(true);
			paintSfb.setDither(true);
			paintSfb.setShader(shader);
			paintSfb.setTextAlign(Align.LEFT);
			paintSfb.setStrokeWidth(dispX * 0.05f);
			paintSfb.setStyle(Style.STROKE);
			paintSf2 = new Paint();
			paintSf2.setColor(Color.argb(255, 230, 230, 230));
			paintSf2.setAntiAlias(true);
			paintSf2.setDither(true);
			paintSf2.setStrokeWidth(1);
			paintSf3 = new Paint();
			paintSf3.setColor(Color.argb(185, 255, 255, 255));
			paintSf3.setAntiAlias(true);
			paintSf3.setDither(true);
			// Its colour is changed temporarily while the needle halves are painted and is reset
			// to (255, 50, 50) afterwards, because the pointer drawn every frame uses that value.
			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.argb(255, 255, 50, 50));
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);
			paintBrushYellow.setStrokeWidth(2);
			paintBrushW = new Paint();
			paintBrushW.setColor(Color.argb(255, 100, 100, 100));
			paintBrushW.setAntiAlias(true);
			paintBrushW.setDither(true);
			paintBrushW.setStrokeWidth(2);
			paintBrushW.setStyle(Style.STROKE);
			paintBrushA = new Paint();
			paintBrushA.setColor(Color.argb(80, 77, 77, 77));
			paintBrushA.setAntiAlias(true);
			paintBrushA.setDither(true);
			paintBrushA.setStrokeWidth(dispX * 0.025f);
			paintBrushA.setStyle(Style.STROKE);
		}

		public void draw(final Canvas canvas) {
			// Until the startup task finishes, only the loading text is drawn. paintTXT is then
			// set to the translucent black later used for the dial letters and the heading text.
			if (!LOADED) {
				paintTXT.setColor(Color.argb(150, 255, 0, 0));
				canvas.drawText("LOADING...", dispX / 2, (dispX / 2) * 0.9f,
						paintTXT);
				paintTXT.setColor(Color.argb(150, 0, 0, 0));
			} else {
				// Shows the gps or network icon below the header while sGps frames remain after a
				// fix.
				if (bestProvider != null) {
					if ((bestProvider.matches("gps")) && (sGps > 0)) {
						canvas.drawBitmap(bitmap.copy(Bitmap.Config.ARGB_8888,
								true), dispX * 0.03f, ((dispY - dispX) / 2)
								* 1.07f + 36, null);
						sGps--;
					} else if ((bestProvider.matches("network")) && (sGps > 0)) {
						canvas.drawBitmap(bitmap2.copy(Bitmap.Config.ARGB_8888,
								true), dispX * 0.03f, ((dispY - dispX) / 2)
								* 1.07f + 36, null);
						sGps--;
					}
				}
				// sH adds up the header text heights so the dial can be pushed below whichever is
				// taller: the text or the top margin.
				float sH = 0;
				canvas.save();
				// Header box from 3% to 97% of the width; on a 720 by 1280 screen its bottom is at
				// 280 * 1.07 = 299.6.
				final RectF Ind = new RectF(dispX * 0.03f, 1,
						dispX * 0.97f, ((dispY - dispX) / 2) * 1.07f);
				canvas.drawRoundRect(Ind, 10, 10, paintSf3);
				if (currentAddress != null) {
					textLayout = new StaticLayout(currentAddress.trim(), txInd,
							dispX, Alignment.ALIGN_CENTER, 1, 0, false);
					textLayout.draw(canvas);
					// Moves the data text below the address; the save/restore pair undoes this
					// shift before the dial offset is applied.
					canvas.translate(0, textLayout.getHeight()*1.03f);
					sH+=textLayout.getHeight()*1.03f;
				}				
				// cTimeS stays null until the first fix, so string concatenation shows "Time.null"
				// until then.
				String tmp="Lat."+String.format("%.10f",cLat)+" Lon."+String.format("%.10f",cLon)+"\nAccurancy."+String.format("%.1f",currentAccuracy)+" Altitude."+String.format("%.1f",currentAltitude)+" Speed."+String.format("%.1f", currentSpeed)+"\nTime."+cTimeS;
				textLayout = new StaticLayout(tmp, txDat,
						dispX, Alignment.ALIGN_CENTER, 1, 0, false);
				textLayout.draw(canvas);	
				sH+=textLayout.getHeight()*1.03f;
				canvas.restore();
				// Offset by the larger of sH and (dispY - dispX) / 2, with no restore afterwards.
				// For 720 by 1280 with a 320 px header, the dial square starts at 320 instead of
				// 280, and everything after draws around centre (dispX/2, dispX/2) inside that
				// square.
				if (sH > (dispY - dispX) / 2) {
					canvas.translate(0, sH);
				} else {
					canvas.translate(0, (dispY - dispX) / 2);
				}				
				canvas.save();
				bearing = gradi;
				lastBearing = bearing;
				if (!cameraShown) {
					canvas.drawCircle(dispX / 2, dispX / 2, (dispX / 2) * 0.8f,
							paintSf2);
				}
				// Turns the whole cached dial about its centre by the heading snapshot; on tablets
				// 90 more degrees match the swapped sensor axes.
				if (isTab) {
					canvas.rotate(bearing + 90, dispX / 2, dispX / 2);
				} else {
					canvas.rotate(bearing, dispX / 2, dispX / 2);
				}
				// the dial is drawn once into a bitmap and reused afterwards
				if (firstDraw) {
					final Canvas buffer = new Canvas(mBitmap);
					buffer.drawCircle(dispX / 2, dispX / 2,
							(dispX / 2) * 0.85f, paintSfb);
					buffer.drawCircle(dispX / 2, dispX / 2,
							(dispX / 2) * 0.75f, paintSf);
					buffer.drawCircle(dispX / 2, dispX / 2,
							(dispX / 2) * 0.8f, paintSf);
					buffer.drawCircle(dispX / 2, dispX / 2,
							(dispX / 2) * 0.9f, paintSf);
					// Draws 24 ticks, rotating the buffer 15 degrees before each one. After step
					// 24 the rotation totals 360, so N lands at the top, with E at step 6 (90), S
					// at 12, W at 18. Magnitude 0.1 draws a short tick from 0.2 to 0.25 of the
					// half width; 0 draws a long one from 0.1.
					for (int ttt = 1; ttt < 25; ttt++) {
						buffer.rotate(15, dispX / 2, dispX / 2);
						paintBrushW.setStrokeWidth(1);
						magnitude = 0.1f;
						// The north needle is two triangles sharing the centre line, in two
						// shades; the colour is reset to (255, 50, 50) after the second.
						if (ttt == 24) {
							paintBrushW.setStrokeWidth(2);
							paintTXT.setColor(Color.argb(150, 255, 0, 0));
							buffer.drawText("N", dispX / 2, (dispX / 2) * 0.5f,
									paintTXTb);
							buffer.drawText("N", dispX / 2, (dispX / 2) * 0.5f,
									paintTXT);
							paintTXT.setColor(Color.argb(150, 0, 0, 0));
							magnitude = 0;
							final Path path = new Path();
							path.moveTo(dispX / 2, (dispX / 2) * 0.55f);
							path.lineTo((dispX / 2) * 0.9f, (dispX / 2));
							path.lineTo((dispX / 2), (dispX / 2));
							buffer.drawPath(path, paintBrushYellow);
							paintBrushYellow.setColor(Color
									.argb(255, 255, 90, 90));
							final Path path2 = new Path();
							path2.moveTo((dispX / 2), (dispX / 2) * 0.55f);
							path2.lineTo((dispX / 2), (dispX / 2));
							path2.lineTo((dispX / 2) * 1.1f, (dispX / 2));
							buffer.drawPath(path2, paintBrushYellow);
							paintBrushYellow
									.setColor(Color.argb(255, 255, 50, 50));
						} else if (ttt == 12) {
							paintBrushW.setStrokeWidth(2);
							buffer.drawText("S", dispX / 2, (dispX / 2) * 0.5f,
									paintTXTb);
							buffer.drawText("S", dispX / 2, (dispX / 2) * 0.5f,
									paintTXT);
							magnitude = 0;
							final Path path = new Path();
							paintBrushYellow.setColor(Color.argb(255, 255, 255,
									255));
							path.moveTo((dispX / 2), (dispX / 2) * 0.55f);
							path.lineTo((dispX / 2) * 0.9f, (dispX / 2));
							path.lineTo((dispX / 2), (dispX / 2));
							buffer.drawPath(path, paintBrushYellow);
							paintBrushYellow.setColor(Color.argb(255, 200, 200,
									200));
							final Path path2 = new Path();
							path2.moveTo((dispX / 2), (dispX / 2) * 0.55f);
							path2.lineTo((dispX / 2), (dispX / 2));
							path2.lineTo((dispX / 2) * 1.1f, (dispX / 2));
							buffer.drawPath(path2, paintBrushYellow);
							paintBrushYellow
									.setColor(Color.argb(255, 255, 50, 50));
						} else if (ttt == 6) {
							paintBrushW.setStrokeWidth(2);
							buffer.drawText("E", dispX / 2, (dispX / 2) * 0.5f,
									paintTXTb);
							buffer.drawText("E", dispX / 2, (dispX / 2) * 0.5f,
									paintTXT);
							magnitude = 0;
						} else if (ttt == 18) {
							paintBrushW.setStrokeWidth(2);
							buffer.drawText("W", dispX / 2, (dispX / 2) * 0.5f,
									paintTXTb);
							buffer.drawText("W", dispX / 2, (dispX / 2) * 0.5f,
									paintTXT);
							magnitude = 0;
						} else if ((ttt * 15 + "").endsWith("0")) {
							buffer.drawText(ttt * 15 + " ", dispX / 2,
									(dispX / 2) * 0.4f, paintTXTgb);
							buffer.drawText(ttt * 15 + " ", dispX / 2,
									(dispX / 2) * 0.4f, paintTXTg);
							magnitude = 0;
						}
						buffer.drawLine(dispX / 2, (dispX / 2)
								* (0.1f + magnitude), dispX / 2,
								0.25f * (dispX / 2), paintBrushW);
					}
					// The first frame fills the buffer and then blits it just like later frames.
					canvas.drawBitmap(mBitmap, 0, 0, null);
					firstDraw = false;
				} else {
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
				canvas.restore();
				// Square for an arc of radius 0.775 of the half width, between the 0.75 and 0.8
				// rings. On phones without the camera, the arc sweeps clockwise from the top by
				// the heading.
				final RectF oval = new RectF((dispX / 2) - ((dispX / 2) * 0.775f),
						(dispX / 2) - ((dispX / 2) * 0.775f),
						(dispX / 2) + ((dispX / 2) * 0.775f),
						(dispX / 2) + ((dispX / 2) * 0.775f));
				if (!isTab && !cameraShown)
					canvas.drawArc(oval, -90f, bearing, false, paintBrushA);
				// In camera mode the fixed pointer and cross line are turned by the smoothed tilt
				// instead of staying upright.
				if (cameraShown) {
					canvas.rotate(oriz + 90, dispX / 2, dispX / 2);
				}
				// Pointer tip triangle: for dispX 720 its base runs from x 345.6 to 374.4 at y
				// 21.6, and its apex is at (360, 50.4).
				float pts[] = new float[8];
				pts[0] = (dispX / 2) * 0.96f;
				pts[1] = dispX * 0.03f;
				pts[2] = (dispX / 2) * 1.04f;
				pts[3] = dispX * 0.03f;
				pts[4] = dispX / 2;
				pts[5] = dispX * 0.07f;
				final Path path5 = new Path();
				path5.moveTo(pts[0], pts[1]);
				path5.lineTo(pts[2], pts[3]);
				path5.lineTo(pts[4], pts[5]);
				// On tablets the pointer gets an extra 90 degrees inside save/restore so the text
				// that follows is not rotated.
				if (isTab) {
					canvas.save();
					canvas.rotate(90, dispX / 2, dispX / 2);
				}
				canvas.drawPath(path5, paintBrushYellow);
				canvas.drawLine((dispX / 2), dispX * 0.05f, (dispX / 2),
						dispX * 0.95f, paintBrushYellow);
				if (isTab) {
					canvas.restore();
				}
				// The readout is 360 - gradi, drawn twice: an outline stroke first, then the fill
				// on top.
				canvas.drawText(updateText(360 - gradi), dispX / 2,
						(dispX / 2) * 0.93f, paintTXTb);
				canvas.drawText(updateText(360 - gradi), dispX / 2,
						(dispX / 2) * 0.93f, paintTXT);
				paintTXT2.setTextAlign(Align.RIGHT);
				// Altitude and speed appear only when positive; they were already converted to
				// feet and mph in onLocationChanged when not metric.
				if (currentAltitude>0) {
					canvas.drawText(String.format("%.0f", currentAltitude)+(isMetric ? "m" : "ft"), (dispX / 2) * 0.97f, (dispX / 2)*1.12f,
						paintTXT2);
				}
				paintTXT2.setTextAlign(Align.LEFT);
				if (currentSpeed>0) {
					canvas.drawText(String.format("%.0f", currentSpeed)+(isMetric ? "m/s" : "mph"), (dispX / 2) * 1.03f, (dispX / 2)*1.12f,
						paintTXT2);
				}
				// Quarter turn so the grey line crosses the pointer line at right angles.
				canvas.rotate(90, dispX / 2, dispX / 2);
				paintBrushW.setStrokeWidth(1);
				canvas.drawLine(dispX / 2, dispX * 0.05f, (dispX / 2),
						dispX * 0.95f, paintBrushW);
				paintBrushW.setStrokeWidth(2);
			}
		}
	}

	/**
	 * View whose onDraw simply hands the canvas to one MyGraph instance, created with the view.
	 */
	public class grafica extends View {
		private MyGraph graph = null;

		public grafica(final Context context) {
			super(context);
			graph = new MyGraph(0, 0);
		}

		@Override
		public void onDraw(final Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			graph.draw(canvas);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Builds plain text with the altitude when non-zero, the speed when positive and a maps query
	 * link for cLat and cLon. For example, 45.5 and 9.2 produce "q=45.5,+9.2"; the values are in
	 * the units already converted on the last fix.
	 */
	public void share(final View v) {
		String msg = "";
		if (currentAltitude!=0) {
			msg+="Altitude."+currentAltitude;
		}
		if (currentSpeed>0) {
			msg+=" Speed."+currentSpeed;
		}
		msg+="\nhttps://maps.google.com/maps?q="+cLat+",+"+cLon;
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(sendIntent, "Share..."));
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Runs on a background thread. When gpsThread has switched providers, the fix is
		// relabelled with the new provider name before its values are stored.
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(final Void... params) {
				try {
					if (previousProvider != null && !previousProvider.equals(bestProvider)) {
						location.setProvider(bestProvider);
					}
					cLat = location.getLatitude();
					cLon = location.getLongitude();
					currentAltitude = location.getAltitude();
					cTime = location.getTime();
					currentAccuracy = location.getAccuracy();
					currentSpeed = location.getSpeed();
					geomagneticField = new GeomagneticField(
							(float) location.getLatitude(),
							(float) location.getLongitude(),
							(float) location.getAltitude(), location.getTime());
					// Formats the fix time with dateFormat; sGps = 150 then re-shows the provider
					// icon for about 6 seconds.
					cTimeS = dateFormat.format(new Date(cTime));
					sGps = 150;
					getInd();
					// Imperial conversion after storing: 100 m becomes 328.08 ft, and 10 m/s
					// becomes 22.37 mph; accuracy is converted to feet too.
					if (!isMetric) {
						currentAltitude = currentAltitude * 3.2808;
						currentSpeed = currentSpeed * 2.23693629;
						currentAccuracy = currentAccuracy * 3.2808;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					funzioni.SendBug(e);
				}
				return "";
			}

			protected void onPostExecute(final String fl) {
			}
		}.execute();
	}

	/**
	 * Reverse-geocodes cLat and cLon on a background thread into currentAddress, one line per
	 * address line, but only after the position has moved past limc.
	 */
	private void getInd() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(final Void... params) {
				// limc, the distance to move before a new lookup, grows with the speed.
				if (currentSpeed < 10) {
					// In degrees of latitude, 0.0007 is about 78 m and 0.0015 about 167 m. lLat
					// and lLon start at 0, so the first non-zero position always triggers a
					// lookup.
					limc = 0.0007;
				} else {
					limc = 0.0015;
				}
				// look up the address again only after moving far enough
				if (!((Math.abs(lLat - cLat) < limc) && (Math.abs(lLon
						- cLon) < limc))) {
					lLat = cLat;
					lLon = cLon;
					geocoder = new Geocoder(bussola.this, Locale.getDefault());
					try {
						final List<Address> addresses;
						if ((cLat != 0) || (cLon != 0)) {
							addresses = geocoder.getFromLocation(cLat, cLon, 1);
							// An empty result list makes get(0) throw; the catch then sets
							// currentAddress to null.
							if (addresses != null) {
								final Address returnedAddress = addresses
										.get(0);
								final StringBuilder strReturnedAddress = new StringBuilder(
										"");
								// Lines are read up to and including the max index.
								for (int i = 0; i <= returnedAddress
										.getMaxAddressLineIndex(); i++) {
									strReturnedAddress.append(
											returnedAddress.getAddressLine(i))
											.append("\n");
								}
								currentAddress = strReturnedAddress.toString();
							} else {
								currentAddress = null;
							}
						}
					} catch (final Exception e) {
						e.printStackTrace();
						currentAddress = null;
					}
				}
				return "";
			}

			protected void onPostExecute(final String fl) {
			}
		}.execute();
	}

	@Override
	public void onProviderDisabled(final String provider) {
	}

	@Override
	public void onProviderEnabled(final String provider) {
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Sensor updates are stopped here as well as in onPause, and the analytics session is
		// closed.
		sensorManager.unregisterListener(this);
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Acquire here is paired with the release in onPause.
		mWakeLock.acquire();
		final bussola activity = this;
		// The background thread spins until the startup task sets LOADED. It then registers the
		// magnetometer if enabled, plus either the gravity sensor or the plain accelerometer,
		// starts the redraw loop at once and the provider refresh after 2500 ms.
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(final Void... params) {
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
				while (!LOADED) {
				}
				if (globali.getInstance().gethMag()) {
					sensorManager.registerListener(activity,
							sensorManager
									.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
							SensorManager.SENSOR_DELAY_UI);
				}
				if (globali.getInstance().gethGra()) {
					sensorManager.registerListener(
							activity,
							sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
							SensorManager.SENSOR_DELAY_UI);
				} else {
					sensorManager
							.registerListener(
									activity,
									sensorManager
											.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
									SensorManager.SENSOR_DELAY_UI);
				}
				handler.postDelayed(thread, 0);
				handlerg.postDelayed(gpsThread, 2500);
				return null;
			}

			protected void onPostExecute(final String fl) {
				// When the screen was paused before this task ended, what it started is stopped.
				if (paused) {
					sensorManager.unregisterListener(activity);
					handler.removeCallbacks(thread);
					handlerg.removeCallbacks(gpsThread);
					return;
				}
				// Updates every 1250 ms with no minimum distance, on the provider left by the
				// startup task.
				locationManager.requestLocationUpdates(bestProvider,
						1250, 0, activity); // 1250 delay, 0 meter
				try {
					// Reopens the camera released in onPause, and restarts the preview if it was
					// visible; exceptions here are swallowed.
					startCamera();
					if (cameraShown) {
						try {
							mPreview.switchCamera(mCamera);
							mCamera.startPreview();
						} catch (final Exception e) {
							funzioni.SendBug(e);
						}
					}
				} catch (final Exception e) {
				}
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		mWakeLock.release();
		// Teardown mirrors onResume. The preview drops its camera reference before the camera is
		// released, and mCamera is set to null so the next onResume opens a new one.
		sensorManager.unregisterListener(this);
		handler.removeCallbacks(thread);
		handlerg.removeCallbacks(gpsThread);
		locationManager.removeUpdates(this);
		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {
	}

	private void startCamera() {
		try {// Open the default camera and size the preview to it
			mCamera = Camera.open();
			// In portrait the preview is turned 90 degrees through the reflective helper below.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setDisplayOrientation(mCamera, 90);
			}
			mPreview.setCamera(mCamera);
			final Camera.Parameters parameters = mCamera.getParameters();
			final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			final ViewGroup.LayoutParams lp = preview.getLayoutParams();
			final Camera.Size optimalSize = funzioni.getOptimalSize(
					(ArrayList<Camera.Size>) sizes, dispY, dispX);
			// Preview height follows the chosen size's width/height ratio at full screen width: a
			// 1280 by 720 size gives ratio 1.78, so a 720 px wide screen gets a 1280 px tall
			// preview.
			final float ratio = (float) optimalSize.width / optimalSize.height;
			final int Wi = dispX;
			final int Hi = (int) (dispX * ratio);
			lp.width = Wi;
			lp.height = Hi;
			preview.setLayoutParams(lp);
			parameters.setPreviewSize(optimalSize.width, optimalSize.height);
			mCamera.setParameters(parameters);
		} catch (final Exception e) {
			funzioni.SendBug(e);
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	// called through reflection
	void setDisplayOrientation(final Camera camera, final int angle) {
		// getMethod throws NoSuchMethodException when the method is absent, and that lands in the
		// catch.
		try {
			final Method downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (final Exception e) {
			funzioni.SendBug(e);
		}
	}

	/**
	 * Pattern day-month-year with dots between hours, minutes and seconds, used for cTimeS.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd-MM-yyyy HH.mm.ss");
	/**
	 * Running sums for averaging accelerometer readings when no gravity sensor is used.
	 */
	private float sumX = 0f;
	private float sumY = 0f;
	private float sumZ = 0f;
	/**
	 * Scratch sum shared by both moving averages in onSensorChanged and reset to 0 after each use.
	 */
	private float accumulator = 0f;
	private int sampleCount = 0;
	/**
	 * Set after each preview toggle and cleared by the redraw loop after 21 frames, blocking
	 * further toggles meanwhile.
	 */
	private boolean cameraBusy = false;	
	
	ArrayList<Float> bearingHistory = new ArrayList<Float>();
	ArrayList<Float> horizontalHistory = new ArrayList<Float>();
	
	/**
	 * Latest gravity and magnetic arrays, both needed for a rotation matrix; they are cleared
	 * after each successful computation, so each heading waits for a fresh reading of both.
	 */
	float[] mGravity;
	float[] mGeomagnetic;
	@Override
	public void onSensorChanged(final SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				|| event.sensor.getType() == Sensor.TYPE_GRAVITY) {
			try {
				// Tablets swap axes: x takes the sensor's y and y takes the negated x.
				if (isTab) {
					sensorX = event.values[1];
					sensorY = -event.values[0];
					sensorZ = event.values[2];
				} else {
					sensorX = event.values[0];
					sensorY = event.values[1];
					sensorZ = event.values[2];
				}
				// without a gravity sensor the accelerometer values are averaged
				if (!globali.getInstance().gethGra()) {
					// The sums collect readings while sampleCount is at most 20. The next reading
					// is replaced by the averages, the sums clear and sampleCount restarts at 1
					// after the increment. The first window therefore divides 21 sums by 20, later
					// windows 20 by 20, and all other readings pass through raw.
					if (sampleCount <= 20) {
						sumX += sensorX;
						sumY += sensorY;
						sumZ += sensorZ;
					} else {
						sensorX = sumX / (sampleCount - 1);
						sensorY = sumY / (sampleCount - 1);
						sensorZ = sumZ / (sampleCount - 1);
						sampleCount = 0;
						sumX = 0f;
						sumY = 0f;
						sumZ = 0f;
					}
					sampleCount++;
				}
				// show the camera preview while the device is held upright
				if ((sensorZ < 4 && sensorZ > -4) && (SCAM)) {
					if (!cameraShown && !cameraBusy) {
						try {
							preview.setVisibility(View.VISIBLE);
							mPreview.switchCamera(mCamera);
							mCamera.startPreview();
							cameraShown = true;
						} catch (final Exception e) {
							e.printStackTrace();
							funzioni.SendBug(e);
						} finally {
							// Marked busy in finally, so a failed start is throttled just like a
							// successful one.
							cameraBusy = true;
						}
					}
				} else {
					if (cameraShown && !cameraBusy) {
						mCamera.stopPreview();
						preview.setVisibility(View.INVISIBLE);
						cameraShown = false;
						cameraBusy = true;
					}
				}
			} catch (final Exception e) {
				funzioni.SendBug(e);
			}
		}
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_GRAVITY) {
			mGravity = event.values;
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values;
		}
		if (mGravity != null && mGeomagnetic != null) {
			final float R[] = new float[9];
			final float R2[] = new float[9];
			final float I[] = new float[9];
			// getRotationMatrix returns false when the inputs give no usable matrix, for example
			// near free fall; the arrays are then kept for the next event.
			final boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
			if (success) {
				// AXIS_X and AXIS_Y map the axes onto themselves, so R2 equals R.
				SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,SensorManager.AXIS_Y, R2);
				SensorManager.getOrientation(R2, orientation);				
				// Mirrors the azimuth into 0 to 360: an azimuth of 30 degrees gives 330, and -30
				// gives 390, whose absolute value mod 360 is 30.
				rawBearing = Math.abs(360 - (float) Math.toDegrees(orientation[0])) % 360;
				if (geomagneticField != null) {
					if (hCorr)
						rawBearing -= geomagneticField.getDeclination();
				}
				// Wraps any negative value after the declination: -5 gives (-5 + 360) % 360 = 355.
				rawBearing = (rawBearing % 360 + 360) % 360;
				// A jump of over 200 degrees from the current heading, such as 358 to 3 across
				// north, clears the history so the average is not pulled toward 180.
				if (Math.abs(rawBearing - gradi) > 200f) {
					bearingHistory.clear();
					gradi=rawBearing;
				}
				// moving average over the last 8 readings
				bearingHistory.add(rawBearing);
				// With 9 entries, the last 8 are averaged and the oldest is dropped, so the list
				// stays at 8; before that the raw value is shown. For example, eight readings of
				// 10 plus one of 19 give (7 * 10 + 19) / 8 = 11.1.
				if (bearingHistory.size() > 8) {
					for (int i = 0; i <8; i++) {
						accumulator += bearingHistory.get(bearingHistory.size() - i - 1);
					}
					gradi = (accumulator / 8) % 360;
					accumulator = 0;
					bearingHistory.remove(0);
				} else {
					gradi = rawBearing;
				}
				try {
					// In camera mode the pitch in degrees (minus 90 on tablets) feeds oriz;
					// otherwise the heading itself goes through this second smoothing.
					if (cameraShown) {
						if (isTab) {
							rawBearing = (float) Math.toDegrees(orientation[1]) - 90;
						} else {
							rawBearing = (float) Math.toDegrees(orientation[1]);
						}
					}
					// A jump of more than 200 degrees from the last reading held drops the
					// history, as for the heading above.
					if (!horizontalHistory.isEmpty() && Math.abs(rawBearing - horizontalHistory.get(horizontalHistory.size() - 1)) > 200f) {
						horizontalHistory.clear();
						oriz=rawBearing;
					}
					horizontalHistory.add(rawBearing);
					// With 8 entries, only the last 5 are averaged and the oldest is dropped,
					// leaving 7.
					if (horizontalHistory.size() > 7) {
						for (int i = 0; i < 5; i++) {
							accumulator += horizontalHistory.get(horizontalHistory.size() - i - 1);
						}
						oriz = accumulator / 5;
						accumulator = 0;
						horizontalHistory.remove(0);
					} else {
						oriz = rawBearing;
					}
					// A negative gravity x mirrors the angle about 90: 30 becomes 150.
					if (mGravity[0]<0) {
						oriz = 180 - oriz;
					} 		
				} catch (final Exception e) {
					e.printStackTrace();
					funzioni.SendBug(e);
				}	
				mGravity = null;
				mGeomagnetic = null;
			}
		}
	}

	/**
	 * Turns a heading into whole degrees plus one of eight names. The index is the heading divided
	 * by 22.5, with 15 and 0 both meaning N: 100 gives 4.44, index 4, "100° E", and 350 gives
	 * 15.5, index 15, "350° N". Values above 359 lose 360 first.
	 */
	private String updateText(final float direction) {
		float direction2 = direction;
		if (direction2 > 359) {
			direction2 = direction2 - 360;
		}
		String where = "";
		switch ((int) (direction2 / 22.5f)) {
		case 15:
		case 0:
			where = "N";
			break;
		case 1:
		case 2:
			where = "NE";
			break;
		case 3:
		case 4:
			where = "E";
			break;
		case 5:
		case 6:
			where = "SE";
			break;
		case 7:
		case 8:
			where = "S";
			break;
		case 9:
		case 10:
			where = "SW";
			break;
		case 11:
		case 12:
			where = "W";
			break;
		case 13:
		case 14:
			where = "NW";
			break;
		}
		return (int) direction2 + "\u00b0 " + where;
	}
}
