/*
 * Measures with the camera preview: the phone's tilt, read from gravity or accelerometer plus
 * magnetometer readings, gives a distance equal to the entered camera height times the tangent of
 * the tilt, and then a height from the further tilt to a second point. onCreate loads settings off
 * the main thread and builds the views, then sets isCreate. onResume waits for that flag before
 * registering sensors, starting a 50 ms redraw loop and opening the camera, and onPause undoes all
 * three. onSensorChanged updates the smoothed angle that MyGraph.draw reads on each redraw. shot
 * steps mode 1, 2, 3, freezing distance then altitude and asking onPreviewFrame for a thumbnail.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class telemetro extends Activity implements Camera.PreviewCallback,
		SensorEventListener {

	/**
	 * Set on the main thread once the layout exists; volatile so the onResume background task,
	 * which spins on it, sees the write and does not touch sensorManager, the views or the camera
	 * before they are set up.
	 */
	private volatile boolean isCreate = false;
	/**
	 * Latest gravity or accelerometer values and latest magnetometer values; onSensorChanged nulls
	 * both after each angle it computes, so every new angle needs a fresh reading of each sensor.
	 */
	float[] mGravity;
	float[] mGeomagnetic;
	private static final boolean enabled = true;
	/**
	 * Screen width and height in pixels, read in onCreate before the overlay is built; all overlay
	 * geometry and the thumbnail size are fractions of these.
	 */
	private int dispX = 0;
	private int dispY = 0;
	/**
	 * Despite its name, holds the smoothed phone tilt in degrees (pitch or roll from the
	 * orientation), not a compass heading; draw turns it into distance and altitude.
	 */
	private double azimuth;
	boolean IsPortrait = true;
	private boolean isPro;
	private boolean isMet;
	private boolean isTab = false;

	private static SurfaceView preview;
	private float baseAngle = 0;
	private boolean calibrating = true;
	private SensorManager sensorManager;

	boolean hasGyro = true;
	int counterClockwise = 0;

	float gyroX, gyroY, gyroZ;
	float gyroXOld, gyroYOld, gyroZOld;

	float lastX, lastY, lastZ;
	float gravMinX, gravMinY, gravMinZ;
	float gravMaxX, gravMaxY, gravMaxZ;
	float offsetX, offsetY;
	double gtot, gtoto;
	long timeNow, timeOld;
	Calendar calendar;

	private GoogleAnalyticsTracker tracker;

	private Preview mPreview;
	private Camera mCamera;
	private int numberOfCameras;
	private int cameraCurrentlyLocked;
	private int defaultCameraId;
	private float offsetZ;

	/**
	 * Tilt in degrees that counts as zero for a measurement; cal sets it from the current angle,
	 * and draw subtracts it before every tangent.
	 */
	private double calibration = 0;
	/**
	 * Camera height above ground, in centimetres, because draw divides its result by 100 before
	 * formatting metres; the default 150 is 1.5 m, and onPause stores the value.
	 */
	private int height = 150;

	private grafica canvas;
	private static float[] orientation = new float[3];

	private double savedAzimuth;
	private int count;
	/**
	 * Last x and y of the pointers with ids 0 and 1, filled by handleTouch.
	 */
	private final float[][] touchPoints = new float[2][2];
	private final Handler handler = new Handler();

	private long promptStartTime;
	/**
	 * Measurement step: 1 is live distance, 2 is frozen distance with live altitude, 3 has both
	 * frozen; shot advances it.
	 */
	private int mode = 1;

	/**
	 * Posted to handler as a Runnable, so its run executes on the main thread.
	 */
	private Thread thread;
	private boolean cameraRunning = false;
	float accumulatedSum = 0;
	ArrayList<Float> degreeList = new ArrayList<Float>();
	/**
	 * Window of recent raw angles for smoothing; after each reading onSensorChanged leaves at most
	 * seven entries.
	 */
	ArrayList<Float> degreeHistory = new ArrayList<Float>();
	/**
	 * Thumbnail of the aimed view, made in onPreviewFrame and drawn top left in modes 2 and 3.
	 */
	private Bitmap snapshot = null;
	private float zeroRef;
	/**
	 * Set by shot to ask onPreviewFrame for the next frame; cleared after one attempt, whether it
	 * succeeded or not.
	 */
	private boolean shotPending = false;
	/**
	 * Unsmoothed tilt in degrees from the latest orientation.
	 */
	private float rawAngle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings and the analytics session load in a background task; its onPostExecute then
		// builds the views, the Preview and the overlay on the main thread, so those fields are
		// usable only once isCreate is true. The redraw runnable is created here but posted by
		// onResume.
		super.onCreate(savedInstanceState);

		// One-element array so the background task can pass the ad flag to onPostExecute, since a
		// local captured by the inner class must be final.
		final boolean[] adEnabled = new boolean[1];
		final Context activity = this;

		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... Void) {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
				tracker = GoogleAnalyticsTracker.getInstance();
				tracker.startNewSession("UA-XXXXXXX-X", 10, activity);
				tracker.trackPageView("/Telemetro");

				globali.getInstance().open(getApplicationContext());
				isPro = globali.getInstance().getPro();
				adEnabled[0] = globali.getInstance().getAD();
				isMet = globali.getInstance().getIsMetric();
				isTab = globali.getInstance().getIsTab();
				calibration = globali.getInstance().getTelCal();
				height = globali.getInstance().getTelH();
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				return null;
			}

			protected void onPostExecute(String result) {
				isCreate = true;
				setContentView(R.layout.telemetro);
				funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, activity);
				if (adEnabled[0]) {
					ADS ad = new ADS();
					ad.LoadAD((Activity) activity, (LinearLayout) findViewById(R.id.ads),
							com.google.android.gms.ads.AdSize.SMART_BANNER);
				} else
					((LinearLayout) findViewById(R.id.ads)).setVisibility(View.GONE);

				final EditText t = (EditText) findViewById(R.id.tvh);
				t.setText(String.valueOf(height));
				// Parses the field on every key event; a non-number leaves height unchanged, and
				// returning false lets the field still handle the key.
				t.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						try {
							height = Integer.parseInt(t.getText().toString());
						} catch (Exception ex) {
						}
						return false;
					}
				});

				final DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				dispX = metrics.widthPixels;
				dispY = metrics.heightPixels;

				preview = (SurfaceView) findViewById(R.id.PREVIEW);
				mPreview = new Preview(telemetro.this, preview);

				numberOfCameras = 1;
				defaultCameraId = 0;

				final LinearLayout tr = (LinearLayout) findViewById(R.id.linl);
				canvas = new grafica(telemetro.this);
				// The overlay covers the whole screen, so MyGraph's fractions of dispX and dispY
				// map straight to screen positions.
				canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX, dispY));
				tr.addView(canvas);
				tr.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent m) {
						// Touches only record pointer positions; returning true consumes them.
						handleTouch(m);
						return true;
					}
				});
			}
		}.execute();

		// On each tick, when isPro is false and mode is 1, gpro is hidden once 5000 ms have passed
		// since promptStartTime (set on the first tick, or reset by shot). The overlay is then
		// invalidated and the runnable reposts itself, giving a 50 ms loop until removeCallbacks
		// stops it.
		thread = new Thread() {
			public void run() {
				if (!isPro && mode == 1) {
					if (promptStartTime == 0)
						promptStartTime = Calendar.getInstance().getTimeInMillis();
					if ((Calendar.getInstance().getTimeInMillis() - promptStartTime) > 5000)
						((ImageButton) findViewById(R.id.gpro)).setVisibility(View.GONE);
				}
				// canvas is set in onCreate's onPostExecute; this runs on the main thread after
				// onResume saw isCreate, so it runs only after that onPostExecute has finished.
				canvas.invalidate();
				handler.postDelayed(this, 50);
			}
		};

		// Resets baseAngle to 0 and records rawAngle, which is still its initial 0 because sensors
		// are registered only in onResume.
		calibra(null);

	}

	/**
	 * Final cleanup of the sensors, the analytics session and the camera; any exception, such as
	 * from a field never set, is swallowed so destruction continues.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			sensorManager.unregisterListener(telemetro.this);
			tracker.stopSession();
			cameraRunning = false;
			if (mCamera != null)
				mCamera.release();

		} catch (Exception e) {
		}

	}

	/**
	 * From a background thread, once isCreate is set, registers the sensors and posts the redraw
	 * loop; back on the main thread it opens the camera and starts the preview with this activity
	 * as frame callback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final Context activity = this;

		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... Void) {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
				try {
					// Busy-wait until onCreate's views exist; without it sensorManager could still
					// be null and the loop could fire before canvas exists.
					while (!isCreate)
						;
					sensorManager.registerListener((SensorEventListener) activity, sensorManager
							.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
					// gethGra chooses the gravity sensor over the raw accelerometer;
					// onSensorChanged treats both the same.
					if (globali.getInstance().gethGra())
						sensorManager.registerListener((SensorEventListener) activity, sensorManager
								.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
					else
						sensorManager.registerListener((SensorEventListener) activity, sensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
				} catch (Exception ex) {
					funzioni.SendBug(ex);
				}

				// Removing first keeps a single copy of the loop if resume runs twice without a
				// pause.
				handler.removeCallbacks(thread);
				handler.postDelayed(thread, 0);
				return null;
			}

			protected void onPostExecute(String result) {
				// startCamera reports its own failures; if the camera did not open, the calls
				// below throw and are reported here.
				startCamera();

				try {
					preview.setVisibility(View.VISIBLE);
					mCamera.startPreview();
					mCamera.setPreviewCallback((Camera.PreviewCallback) activity);
					cameraRunning = true;
				} catch (Exception e) {
					funzioni.SendBug(e);
				}
			}
		}.execute();

	}

	/**
	 * The teardown runs in onPostExecute on the main thread: sensors off, loop stopped, height
	 * persisted, and the camera released with its callback cleared and mCamera nulled, so
	 * onPreviewFrame and the zoom handlers stop using it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		final Context c = telemetro.this;

		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... Void) {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
				return null;
			}

			protected void onPostExecute(String result) {
				sensorManager.unregisterListener((SensorEventListener) c);
				handler.removeCallbacks(thread);
				globali.getInstance().setTelH(height);
				globali.getInstance().save();
				cameraRunning = false;
				if (mCamera != null) {
					mPreview.setCamera(null);
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera = null;
				}
			}
		}.execute();
	}

	public void calibra(View V) {
		zeroRef = rawAngle;
		baseAngle = 0;
		calibrating = true;
	}

	/**
	 * Full-screen transparent view whose onDraw delegates to one MyGraph built at creation, so the
	 * overlay geometry stays fixed to the screen size at that moment.
	 */
	public class grafica extends View {
		private MyGraph graph = null;

		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			graph.draw(canvas);
		}

		public grafica(Context context) {
			super(context);
			graph = new MyGraph(0, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;

	}

	/**
	 * Holds the paints and frame rectangles of the overlay; draw also computes distance and
	 * altitude from the current angle, so these values change only while the redraw loop runs.
	 */
	public class MyGraph {

		RectF rectangle[] = new RectF[7];

		private Paint paintTXT = null;
		private Paint paintTXTb = null;
		private Paint paintSf = null;
		private Paint paintSfd = null;
		private Paint paintSf2 = null;
		private Paint paintSf2f = null;
		private Paint paintBrushYellow = null;
		private Paint paintBrushW = null;
		private Paint paintBrushW2 = null;

		final float[] points = new float[8];
		final Path path = new Path();
		float cgrValue;
		int luxValue;
		float cgroValue;
		float ngValue;
		/**
		 * Kept between draws, so a value whose mode no longer updates it keeps showing its last
		 * result.
		 */
		float distance = 0, altitude = 0;

		public MyGraph(int x, int y) {
			cgrValue = baseAngle;

			points[0] = (dispX / 2) * 0.97f;
			points[1] = (dispX / 2) * 0.93f;
			points[2] = (dispX / 2) * 1.03f;
			points[3] = (dispX / 2) * 0.93f;
			points[4] = (dispX / 2);
			points[5] = (dispX / 2) * 0.88f;

			path.moveTo(points[0], points[1]);
			path.lineTo(points[2], points[3]);
			path.lineTo(points[4], points[5]);

			paintTXT = new Paint();
			paintTXT.setColor(Color.argb(255, 255, 255, 255));
			paintTXT.setAntiAlias(true);
			paintTXT.setDither(true);
			paintTXT.setTextSize(dispX / 30);
			paintTXT.setTextAlign(Paint.Align.CENTER);

			paintTXTb = new Paint();
			paintTXTb.setColor(Color.argb(255, 255, 170, 0));
			paintTXTb.setAntiAlias(true);
			paintTXTb.setDither(true);
			paintTXTb.setTextSize(dispX / 12);
			paintTXTb.setTextAlign(Paint.Align.CENTER);

			Shader shader = new RadialGradient(dispX / 2, 0, (dispX / 2) * 0.9f,
					new int[] { 0xDDCCCCCC, 0xDD8F8F8F, 0xDD999999 },
					new float[] { 0.88f, 0.93f, 1 }, Shader.TileMode.CLAMP);
			paintSfd = new Paint();
			paintSfd.setColor(Color.argb(255, 33, 33, 33));
			paintSfd.setShader(shader);
			paintSfd.setAntiAlias(true);
			paintSfd.setDither(true);
			paintSfd.setStrokeWidth(dispX * 0.05f);
			paintSfd.setStyle(Paint.Style.STROKE);
			paintSfd.setTextAlign(Paint.Align.CENTER);

			paintSf = new Paint();
			paintSf.setColor(Color.argb(255, 77, 77, 77));
			paintSf.setAntiAlias(true);
			paintSf.setDither(true);
			paintSf.setTextAlign(Paint.Align.CENTER);
			paintSf.setStrokeWidth(dispX * 0.007f);
			paintSf.setStyle(Paint.Style.STROKE);

			paintSf2 = new Paint();
			paintSf2.setColor(Color.argb(230, 120, 120, 120));
			paintSf2.setAntiAlias(true);
			paintSf2.setDither(true);
			paintSf2.setStrokeWidth(dispX * 0.01f);
			paintSf2.setStyle(Paint.Style.STROKE);

			paintSf2f = new Paint();
			paintSf2f.setColor(Color.argb(230, 120, 120, 120));
			paintSf2f.setAntiAlias(true);
			paintSf2f.setDither(true);

			paintBrushYellow = new Paint();
			paintBrushYellow.setColor(Color.argb(255, 255, 255, 0));
			paintBrushYellow.setAntiAlias(true);
			paintBrushYellow.setDither(true);
			paintBrushYellow.setStrokeWidth(2);

			paintBrushW = new Paint();
			paintBrushW.setColor(Color.argb(255, 50, 50, 50));
			paintBrushW.setAntiAlias(true);
			paintBrushW.setDither(true);
			paintBrushW.setStrokeWidth(1.5f);
			paintBrushW.setStyle(Paint.Style.STROKE);

			paintBrushW2 = new Paint();
			paintBrushW2.setColor(Color.argb(255, 200, 200, 200));
			paintBrushW2.setAntiAlias(true);
			paintBrushW2.setDither(true);
			paintBrushW2.setStrokeWidth(2.5f);
			paintBrushW2.setStyle(Paint.Style.STROKE);

			// The central frame spans the middle third of the width and the middle half of the
			// height; on a 1080 by 1920 screen that is 360 to 720 by 480 to 1440. The shaded
			// panels around it stop half a stroke short of the frame (stroke 10.8, side panel ends
			// at 354.6) so they meet its outer edge.
			rectangle[0] = new RectF(dispX / 3, dispY / 4, dispX / 3 * 2,
					dispY / 4 * 3);
			rectangle[1] = new RectF(0, 0, dispX / 3
					- (paintSf2.getStrokeWidth() / 2), dispY);
			rectangle[2] = new RectF(dispX / 3 * 2
					+ (paintSf2.getStrokeWidth() / 2), 0, dispX, dispY);
			rectangle[3] = new RectF(dispX / 3
					- (paintSf2.getStrokeWidth() / 2), 0, dispX / 3 * 2
					+ (paintSf2.getStrokeWidth() / 2), dispY / 4
					- (paintSf2.getStrokeWidth() / 2));
			rectangle[4] = new RectF(dispX / 3
					- (paintSf2.getStrokeWidth() / 2), dispY / 4 * 3
					+ (paintSf2.getStrokeWidth() / 2), dispX / 3 * 2
					+ (paintSf2.getStrokeWidth() / 2), dispY);
			rectangle[5] = new RectF(dispX / 3, dispY / 4, dispX / 3 * 2,
					dispY / 4 * 3);
		}

		public void draw(Canvas canvas) {
			canvas.drawRect(rectangle[0], paintSf2);
			canvas.drawRect(rectangle[1], paintSf2f);
			canvas.drawRect(rectangle[2], paintSf2f);
			canvas.drawRect(rectangle[3], paintSf2f);
			canvas.drawRect(rectangle[4], paintSf2f);
			canvas.drawRoundRect(rectangle[5], dispX * 0.025f, dispX * 0.025f, paintSf);
			// The centre reticle is drawn twice, a wide light stroke under a narrow dark one.
			canvas.drawCircle(dispX / 2, dispY / 2, dispX / 16, paintBrushW2);
			canvas.drawLine(dispX / 2, (dispY / 2) - (dispX / 16), dispX / 2,
					(dispY / 2) + (dispX / 16), paintBrushW2);
			canvas.drawLine((dispX / 2) - (dispX / 16), dispY / 2,
					(dispX / 2) + (dispX / 16), dispY / 2, paintBrushW2);
			canvas.drawCircle(dispX / 2, dispY / 2, dispX / 16, paintBrushW);
			canvas.drawLine(dispX / 2, (dispY / 2) - (dispX / 16), dispX / 2,
					(dispY / 2) + (dispX / 16), paintBrushW);
			canvas.drawLine((dispX / 2) - (dispX / 16), dispY / 2,
					(dispX / 2) + (dispX / 16), dispY / 2, paintBrushW);

			// The tangent grows without bound at 90 degrees, so distance updates only while the
			// corrected angle is under 90, otherwise keeping its last value. For example, height
			// 150, angle 60 and calibration 0 give 150 × tan 60° ≈ 259.8, shown as "2,598m".
			if (mode == 1 && azimuth < ((90 + calibration)))
				distance = height * (float) Math.tan(Math.toRadians(azimuth - calibration));

			// Altitude is the stored distance times the tangent of the tilt since shot saved
			// savedAzimuth, minus calibration; a distance of 259.8 and a further 30 degrees give
			// about 150, shown as about 1.5 m.
			if (mode == 2)
				altitude = distance * (float) Math.tan(Math.toRadians(azimuth - savedAzimuth - calibration));
			if (mode == 1)
				altitude = 0;

			// The thumbnail sits at (5,5) with a small reticle at its centre and a rounded border.
			if ((mode == 2 || mode == 3) && snapshot != null) {
				canvas.drawBitmap(snapshot, 5, 5, null);
				canvas.drawCircle((snapshot.getWidth() / 2) + 5, (snapshot.getHeight() / 2) + 5, snapshot.getWidth() / 6, paintBrushW2);
				canvas.drawLine((snapshot.getWidth() / 2) + 5, ((snapshot.getHeight() / 2) + 5) * 0.5f, (snapshot.getWidth() / 2) + 5, ((snapshot.getHeight() / 2) + 5) * 1.5f, paintBrushW2);
				canvas.drawLine(((snapshot.getWidth() / 2) + 5) * 0.5f, (snapshot.getHeight() / 2) + 5, ((snapshot.getWidth() / 2) + 5) * 1.5f, (snapshot.getHeight() / 2) + 5, paintBrushW2);
				canvas.drawCircle((snapshot.getWidth() / 2) + 5, (snapshot.getHeight() / 2) + 5, snapshot.getWidth() / 6, paintBrushW);
				canvas.drawLine((snapshot.getWidth() / 2) + 5, ((snapshot.getHeight() / 2) + 5) * 0.5f, (snapshot.getWidth() / 2) + 5, ((snapshot.getHeight() / 2) + 5) * 1.5f, paintBrushW);
				canvas.drawLine(((snapshot.getWidth() / 2) + 5) * 0.5f, (snapshot.getHeight() / 2) + 5, ((snapshot.getWidth() / 2) + 5) * 1.5f, (snapshot.getHeight() / 2) + 5, paintBrushW);
				rectangle[6] = new RectF(5, 5, snapshot.getWidth() + 5, snapshot.getHeight() + 5);
				canvas.drawRoundRect(rectangle[6], dispX * 0.01f, dispX * 0.01f, paintSf);
			}

			// Labels and values sit in the right panel at five sixths of the width, at a third and
			// at 1/1.8 of the height; dividing by 100 turns centimetres into the metres
			// formatDistance expects.
			canvas.drawText("Distance", dispX / 3 * 2.5f, (float) dispY / 3f, paintTXT);
			canvas.drawText(formatDistance(distance / 100), dispX / 3 * 2.5f, ((float) dispY / 3f) + (paintTXT.getTextSize() * 2.2f), paintTXTb);

			canvas.drawText("Altitude", dispX / 3 * 2.5f, (float) dispY / 1.8f, paintTXT);
			canvas.drawText(formatDistance(altitude / 100), dispX / 3 * 2.5f, ((float) dispY / 1.8f) + (paintTXT.getTextSize() * 2.2f), paintTXTb);
		}

		/**
		 * Below 1000 the number is cut to five characters, from 1000 (feet only) to six, with a
		 * comma as the decimal sign. For example, 12.345678 becomes "12,34m" and 1253.17 "1253,1ft".
		 * d is in metres, shown in feet in the imperial system; above 999 m or 5279 ft it switches
		 * to a one-decimal km or miles.
		 */
		private String formatDistance(float d) {
			if (!isMet)
				d *= 3.28084f;
			String dist = Float.toString(d);
			// Math.min stops substring from running past short strings such as "2.5".
			int l = Math.min(dist.length(), d < 1000 ? 5 : 6);

			if (isMet)
				return d > 999 ? String.format("%.1f", d / 1000f).concat("km")
						: dist.substring(0, l).replace(".", ",").concat("m");
			else
				return d > 5279 ? String.format("%.1f", d / 5280).concat("ml")
						: dist.substring(0, l).replace(".", ",").concat("ft");

		}
	}

	/**
	 * Stores positions only for pointer ids 0 and 1, ignoring further fingers; count holds the
	 * pointer count and drops to 0 when the action is ACTION_UP.
	 */
	void handleTouch(MotionEvent m) {

		int pointerCount = m.getPointerCount();
		count = pointerCount;
		for (int i = 0; i < pointerCount; i++) {
			int x = (int) m.getX(i);
			int y = (int) m.getY(i);
			int id = m.getPointerId(i);
			int action = m.getAction();

			if (id < 2) {
				touchPoints[id][0] = x;
				touchPoints[id][1] = y;
			}

			switch (action) {
			case MotionEvent.ACTION_UP:
				count = 0;
			}
		}
	}

	/**
	 * Opens the default camera, hands it to Preview and asks funzioni.getOptimalSize for a preview
	 * size, passing screen height then width. The SurfaceView gets the full width and a height
	 * scaled by the size's width-to-height ratio: 1280 by 720 on a 1080-wide screen gives 1080 ×
	 * 1.778 = 1920.
	 */
	private void startCamera() {
		try {
			mCamera = Camera.open();
			cameraCurrentlyLocked = defaultCameraId;
			mPreview.setCamera(mCamera);

			Camera.Parameters params = mCamera.getParameters();

			ArrayList<Camera.Size> sizes = (ArrayList<Camera.Size>) params.getSupportedPreviewSizes();
			float sizeFactor = 1;

			ViewGroup.LayoutParams container = preview.getLayoutParams();
			Camera.Size size = funzioni.getOptimalSize(sizes, dispY, dispX);

			sizeFactor = (float) size.width / size.height;

			container.height = (int) (dispX * sizeFactor);
			container.width = dispX;

			preview.setLayoutParams(container);
			params.setPreviewSize(size.width, size.height);

			mCamera.setParameters(params);

			// Hides zoomBox when the camera can't zoom.
			if (!params.isZoomSupported())
				((LinearLayout) findViewById(R.id.zoomBox)).setVisibility(View.GONE);

		} catch (Exception e) {
			funzioni.SendBug(e);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Each event stores its values by sensor type. Only when a gravity or accelerometer reading
	 * and a magnetometer reading are both held does it build the rotation matrix, take pitch (when
	 * isTab) or roll, and negate it in degrees into rawAngle. It then smooths that angle into
	 * azimuth.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_GRAVITY)
			mGravity = event.values;
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mGeomagnetic = event.values;

		if (mGravity != null && mGeomagnetic != null) {
			float R[] = new float[9];
			float RR[] = new float[9];
			float I[] = new float[9];
			boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
			if (success) {
				// Remapping X to X and Y to Y leaves the matrix unchanged, so the orientation uses
				// the device's own axes.
				SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
						SensorManager.AXIS_Y, RR);
				SensorManager.getOrientation(RR, orientation);
				try {
					if (isTab)
						rawAngle = -(float) Math.toDegrees(orientation[1]);
					else
						rawAngle = -(float) Math.toDegrees(orientation[2]);
					Log.i("GRG", String.valueOf(rawAngle));

					// A jump of more than 200 degrees from baseAngle drops the history and takes
					// the raw reading, so older angles are not averaged with it.
					if (Math.abs(rawAngle - baseAngle) > 200) {
						degreeHistory.clear();
						azimuth = rawAngle;
					}

					degreeHistory.add(rawAngle);
					// Once eight readings are held, azimuth is the mean of the newest five and the
					// oldest is dropped, leaving seven; newest readings of 40, 41, 42, 43 and 44
					// give 42. With fewer readings the raw angle is used.
					if (degreeHistory.size() > 7) {
						for (int i = 0; i < 5; i++) {
							accumulatedSum += degreeHistory
									.get(degreeHistory.size() - i - 1);
						}
						azimuth = accumulatedSum / 5;
						accumulatedSum = 0;
						degreeHistory.remove(0);
					} else
						azimuth = rawAngle;

					// When gravity x is negative, the angle is mirrored about 90 degrees: 70
					// becomes 110.
					if (mGravity[0] < 0)
						azimuth = 180 - azimuth;
				} catch (Exception ex) {
					ex.printStackTrace();
					funzioni.SendBug(ex);
				}
				mGravity = null;
				mGeomagnetic = null;
			}
		}
	}

	/**
	 * Acts only when shot has asked for a frame and the camera is running. An NV21 frame is
	 * written to external storage as a quality-50 JPEG and decoded back at half size. It is then
	 * cropped to its central half in each direction, the file is deleted, and the crop is scaled
	 * to 90% of a third of the screen width, keeping its aspect.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (shotPending && cameraRunning && mCamera != null) {
			Camera.Parameters parameters = camera.getParameters();
			int format = parameters.getPreviewFormat();

			if (format == ImageFormat.NV21) {
				Rect rect = new Rect(0, 0, parameters.getPreviewSize().width, parameters.getPreviewSize().height);
				YuvImage img = new YuvImage(data, ImageFormat.NV21, parameters
						.getPreviewSize().width, parameters.getPreviewSize().height, null);
				String filepath = Environment.getExternalStorageDirectory().getPath();
				File file = new File(filepath, Calendar.getInstance().getTimeInMillis() + ".jpg");

				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					funzioni.SendBug(e);
				}
				try {
					OutputStream outStream = new FileOutputStream(file);
					img.compressToJpeg(rect, 50, outStream);
					outStream.flush();
					outStream.close();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					Bitmap temp = BitmapFactory.decodeFile(file.toString(), options);
					Matrix matrix = new Matrix();
					matrix.postScale(1f, 1f);
					// A 640 by 480 preview decodes to 320 by 240 and crops 160 by 120 from (80,
					// 60); on a 1080-wide screen it is then scaled to 324 by 243.
					snapshot = Bitmap.createBitmap(temp, (int) Math.abs(temp.getWidth() * 0.25f), (int) Math.abs(temp.getHeight() * 0.25f), (int) (temp.getWidth() * 0.5f), (int) (temp.getHeight() * 0.5f), matrix, false);
					file.delete();
					temp.recycle();
					float wr = (((float) snapshot.getHeight() / snapshot.getWidth()) * ((dispX / 3) * 0.9f));
					snapshot = Bitmap.createScaledBitmap(snapshot,
							(int) ((dispX / 3) * 0.9f), (int) wr, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					funzioni.SendBug(e);
				}
			}
			// Cleared whatever the format or outcome, so each shot press gives at most one capture
			// attempt.
			shotPending = false;
		}
	}

	/**
	 * Mode 1 to 2 saves the current angle as the base for altitude and freezes distance; 2 to 3
	 * freezes altitude; each of these asks for a thumbnail. Mode 3 to 1 zeroes both angles and,
	 * when isPro is false, shows gpro again and restarts its 5-second timer.
	 */
	public void shot(View V) {
		if (mode == 1) {
			shotPending = true;
			mode = 2;
			savedAzimuth = azimuth;
		} else if (mode == 2) {
			shotPending = true;
			mode = 3;
		} else if (mode == 3) {
			savedAzimuth = azimuth = 0;
			mode = 1;
			if (!isPro) {
				((ImageButton) findViewById(R.id.gpro)).setVisibility(View.VISIBLE);
				promptStartTime = 0;
			}
		}
	}

	/**
	 * The zoom step is 1, or a fifth of the maximum when the maximum exceeds 8 (a maximum of 30
	 * gives 6). The step applies only while the current zoom is below the maximum, smoothly if
	 * supported. Any failure, including a null mCamera after a pause, is ignored.
	 */
	public void piu(View v) {
		try {
			int zm = 1;
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getMaxZoom() > 8)
				zm = Math.abs(parameters.getMaxZoom() / 5);
			if (parameters.getZoom() < parameters.getMaxZoom()) {
				if (parameters.isSmoothZoomSupported())
					mCamera.startSmoothZoom(parameters.getZoom() + zm);
				else
					parameters.setZoom(parameters.getZoom() + zm);
				mCamera.setParameters(parameters);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses the same step as piu, subtracted while the zoom is above 0.
	 */
	public void meno(View v) {
		try {
			int zm = 1;
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getMaxZoom() > 8)
				zm = Math.abs(parameters.getMaxZoom() / 5);
			if (parameters.getZoom() > 0) {
				if (parameters.isSmoothZoomSupported())
					mCamera.startSmoothZoom(parameters.getZoom() - zm);
				else
					parameters.setZoom(parameters.getZoom() - zm);
				mCamera.setParameters(parameters);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Adds 5 to the height field and copies the result to height; an empty field is left alone and
	 * a non-number is ignored.
	 */
	public void piuh(View v) {
		try {
			EditText t = (EditText) findViewById(R.id.tvh);
			if (!t.getText().toString().equals("")) {
				t.setText(""
						+ (Integer.parseInt(t.getText().toString()) + 5));
				height = (Integer.parseInt(t.getText().toString()));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Subtracts 5 and takes the absolute value, then clamps height to at least 25; 27 becomes 22
	 * and then 25.
	 */
	public void menh(View v) {
		try {
			EditText t = (EditText) findViewById(R.id.tvh);
			if (!t.getText().toString().equals("")) {
				t.setText(""
						+ Math.abs((Integer.parseInt(t.getText().toString()) - 5)));
				height = (Integer.parseInt(t.getText().toString()));
				if (height < 25) {
					t.setText("25");
					height = 25;
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Asks for confirmation; Yes stores the current angle as calibration and persists it, while No
	 * has no case and changes nothing.
	 */
	public void cal(View v) {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					calibration = azimuth;
					globali.getInstance().setTelCal((float) calibration);
					globali.getInstance().save();
					Log.d("", calibration + "");
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getText(R.string.tel_calib))
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();

	}

	/**
	 * Opens the market page for it.softwares.tuttopro; if starting the activity fails,
	 * funzioni.SendBug reports it.
	 */
	public void getpro(View V) {
		try {
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=it.softwares.tuttopro")));

		} catch (Exception ex) {
			funzioni.SendBug(ex);
		}
	}

}
