/*
 * Shows a live camera preview at full screen brightness as a mirror, and lets the user freeze it
 * into a zoomable still picture that is saved as a JPEG and can be shared. onCreate forces the
 * window brightness up, reads the display size and wraps the SurfaceView in a Preview. onResume
 * opens the camera through stCam and starts the preview, and onPause releases the camera. plpa
 * switches between the live and frozen states using pp, and the frozen state calls FOTO, which
 * captures, scales and writes the picture on a background thread. share sends that file, and
 * onDestroy deletes it.
 */
package it.softwares.tuttopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

public class specchio extends Activity {
	private Preview mPreview;
	/**
	 * Static, so it holds the SurfaceView of the most recently created instance; stCam resizes it
	 * and plpa hides it by alpha.
	 */
	private static SurfaceView preview;
	/**
	 * Last picture written by FOTO; each capture deletes the previous one first, share sends it
	 * and onDestroy removes it.
	 */
	File file;
	/**
	 * Set only in FOTO, to the scaled size before the -90 rotation.
	 */
	int bitmapWidth, bitmapHeight;
	private int numberOfCameras;
	private int cameraCurrentlyLocked;
	private Camera mCamera;
	private int defaultCameraId;
	/**
	 * Window brightness as it was before onCreate forces it to the maximum.
	 */
	private float savedBrightness;
	private GoogleAnalyticsTracker tracker;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-0000000-0", 10, this);
		tracker.trackPageView("/Specchio");
		setContentView(R.layout.specchio);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
		// Sets screenBrightness to 1F, the maximum, for this window only.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        savedBrightness = lp.screenBrightness;
        lp.screenBrightness = 1F;
        getWindow().setAttributes(lp);
        // Must run before onResume reads getMirrorL from the same instance.
        globali.getInstance().open(getApplicationContext());
        preview = (SurfaceView) findViewById(R.id.PREVIEW);
		mPreview = new Preview(this, preview);
		// Fixed count, used only here: stCam() opens the phone's last camera (the front one)
		numberOfCameras = 2;
		// This is always 0, while stCam() opens the phone's last camera, so
		// cameraCurrentlyLocked need not name the camera actually open.
		defaultCameraId = 0;
		// Read once here; stCam uses dispX as the preview width and both values to choose the
		// preview size.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispX = metrics.widthPixels;   
	  	dispY = metrics.heightPixels;
	}
	private int dispX=0;
	private int dispY=0;

	@Override
	public void onResume() {
		super.onResume();
		// The order matters: stCam opens and configures the camera, Preview is then given it, and
		// only then does the preview start.
		try {
			stCam();
			mPreview.switchCamera(mCamera);
			mCamera.startPreview();
		} catch (Exception e) {
			funzioni.SendBug(e);
		}
		ImageView i = (ImageView) findViewById(R.id.lucesp);
		i.bringToFront();
		// The saved mirror-light setting decides whether the lucesp overlay starts out shown.
		if(globali.getInstance().getMirrorL()) {
			i.setVisibility(View.VISIBLE);
		} else {
			i.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        savedBrightness = lp.screenBrightness;
        lp.screenBrightness = savedBrightness;
        getWindow().setAttributes(lp);
		// Preview drops the camera before it is released, and mCamera is nulled so that onResume
		// opens a fresh one.
		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}
   	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stopSession();
		if (file != null) {
			if (file.exists()) file.delete();
		}
	}

	/**
	 * Toggles the lucesp overlay; bringToFront keeps it above the preview surface.
	 */
	public void bluce(View v) {
		ImageView i = (ImageView) findViewById(R.id.lucesp);
		i.bringToFront();
		if(i.getVisibility() == View.INVISIBLE) {
			i.setVisibility(View.VISIBLE);
			i.bringToFront();
		} else {
			i.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("NewApi")
	public void plpa(View v) {
		ImageButton ib = (ImageButton) findViewById( R.id.plpa);
		final ImageView i = (ImageView) findViewById(R.id.FOTO);
		try {
			if(pp) {
				ib.setImageResource(R.drawable.play);
				FOTO();
				pp = false;
				i.setVisibility(View.VISIBLE);
				// View.setAlpha needs API level 11, which is why the method carries
				// SuppressLint("NewApi").
				preview.setAlpha(0);
			} else {
				ib.setImageResource(R.drawable.pause);
				try {
					mPreview.switchCamera(mCamera);
					mCamera.startPreview();
					pp = true;
				} catch (Exception e) {
					e.printStackTrace();
					funzioni.SendBug(e);
				}
				i.setVisibility(View.GONE);
				((ImageButton)findViewById(R.id.bShare)).setVisibility(View.GONE);
				preview.setAlpha(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			funzioni.SendBug(e);
		}
	}

	public void FOTO() {
		final TextView tl = (TextView) findViewById(R.id.tLoad);
		tl.setVisibility(View.VISIBLE);
		final TouchImageView iv = (TouchImageView) findViewById(R.id.FOTO);
		// Clears the old picture, and tLoad stays visible until onPostExecute runs.
		iv.setImageBitmap(null);
		Camera.Parameters p = mCamera.getParameters();
		ArrayList<Camera.Size> sizes = (ArrayList<Camera.Size>) p.getSupportedPictureSizes();
		// Uses the first entry of the supported picture size list.
		p.setPictureSize(sizes.get(0).width,sizes.get(0).height);
		mCamera.setParameters(p);
		// Only the JPEG callback is given. Camera stops the preview after takePicture, which is
		// why plpa calls startPreview again when resuming.
		mCamera.takePicture(null, null,
				new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(final byte[] data, final Camera camera) {
						// Decoding and writing run off the UI thread. scaled is a one-slot array
						// so that the bitmap made in doInBackground reaches onPostExecute.
						new AsyncTask<Void, Void, String>() {
							Bitmap[] scaled= new Bitmap[1];
					        @Override
					        protected String doInBackground(Void... params) {
					        	try {
					        		System.gc();
					        		final BitmapFactory.Options options = new BitmapFactory.Options();
					        		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888,
					        		// halving the decoded size.
					        		options.inPreferredConfig = Bitmap.Config.RGB_565;
					        		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length,options);
					        		// Keeps the aspect ratio at a width of 2048; for example,
					        		// 3264x2448 gives nh = 2448 * 2048 / 3264 = 1536.
					        		int nh = (int) ( b.getHeight() * (2048.0 / b.getWidth()) );
									System.gc();
					        		scaled[0] = Bitmap.createScaledBitmap(b, 2048, nh, true);
					        		// A picture already 2048 wide comes back as b itself, which stays in use.
					        		if (scaled[0] != b) b.recycle();
					        		scaled[0] = funzioni.rotate(scaled[0], -90, true);
									System.gc();
					        		bitmapWidth = 2048;
					        		bitmapHeight = nh;
					        		// The file is named after the current time in milliseconds, in
					        		// the external storage root.
					        		String filepath = Environment.getExternalStorageDirectory().getPath();
									if (file != null) file.delete();
									file = new File(filepath, Calendar.getInstance().getTimeInMillis()+ ".jpg");
									try {
										// A failure here is only reported; FileOutputStream below
										// creates the file itself if it is still missing.
										file.createNewFile();
									} catch (IOException e1) {
										e1.printStackTrace();
										funzioni.SendBug(e1);
									}
									try {
										OutputStream outStream = new FileOutputStream(file);
										// Compressed as JPEG at quality 77.
										scaled[0].compress(Bitmap.CompressFormat.JPEG, 77, outStream);
										outStream.flush();
										outStream.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										return null;
									} catch (Exception e) {
										e.printStackTrace();
										funzioni.SendBug(e);
										return null;
									}
					        	} catch (OutOfMemoryError e) {
					        		e.printStackTrace();
					        		return null;
					        	}
					            // The empty string marks success for onPostExecute.
					            return "";
					        }
					        @Override
					        protected void onPostExecute(String result) {
								// Runs on the UI thread, after doInBackground has finished.
								iv.setImageBitmap(scaled[0]);
								iv.setMaxZoom(20);
								tl.setVisibility(View.GONE);
								ImageButton sb = (ImageButton)findViewById(R.id.bShare);
								// A null result means the picture was not written, so it is not offered.
								if (result != null) sb.setVisibility(View.VISIBLE);
					        }
					    }.execute();
					}
				}
		);
	}

	public void share(View view){
		if(file.exists()){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file.toString()));
			startActivity(Intent.createChooser(shareIntent, "Share..."));
		}
	}

	private void stCam() {
		try {
			// Opens the last camera index, which is the front camera on a phone with a back and a
			// front camera, and the only camera on a phone with one.
			mCamera = Camera.open(Camera.getNumberOfCameras() - 1);
			cameraCurrentlyLocked = defaultCameraId;
			// In portrait the preview is turned 90 degrees through the reflective helper below.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setDisplayOrientation(mCamera, 90);
			}
			// Set up the camera parameters for the preview size.
			mPreview.setCamera(mCamera);
			Camera.Parameters params = mCamera.getParameters();
			ArrayList<Camera.Size> list = (ArrayList<Camera.Size>) params.getSupportedPreviewSizes();
			ViewGroup.LayoutParams lp = preview.getLayoutParams();
			// Screen height is passed before width.
			Camera.Size os = funzioni.getOptimalSize(list, dispY, dispX);
			// The preview view keeps the screen width and takes its height from the size ratio;
			// for example, dispX 1080 with a 1920x1080 size gives rp of about 1.778 and nh of
			// about 1920.
			float rp = (float)os.width/(float)os.height;
			int nw = dispX;
			int nh = (int) (dispX*rp);
			lp.width = nw;
			lp.height = nh;
			preview.setLayoutParams(lp);
			params.setPreviewSize(os.width, os.height);
			mCamera.setParameters(params);
		} catch (Exception e) {
			funzioni.SendBug(e);
		}
		// Runs even if the try block failed, so a failed Camera.open leaves mCamera null here and
		// the exception escapes to onResume.
		final Camera.Parameters params = mCamera.getParameters();
		// The bar runs from 0 to the camera's maximum exposure compensation, and the progress is
		// used as the compensation value as it stands.
		SeekBar btn = (SeekBar) findViewById( R.id.setComp);
		btn.setMax(params.getMaxExposureCompensation());
		btn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					// Reuses the parameter object captured above, so each change applies that
					// whole set again with the new compensation.
					params.setExposureCompensation(progress);
					mCamera.setParameters(params);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
	/**
	 * True while the preview is live; plpa flips it when freezing or resuming.
	 */
	private boolean pp=true;
	// Invoked by reflection so older API levels without the method do not fail
	void setDisplayOrientation(Camera camera, int angle){
		Method downPolymorphic;
		try{   
			// getMethod throws rather than returning null when the method is absent, so that case
			// lands in the catch and is reported.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",new Class[] { int.class });   
			if (downPolymorphic != null)   
				downPolymorphic.invoke(camera, new Object[] { angle });   
		}
		catch(Exception e1) {
			funzioni.SendBug(e1);
		}
	}
}
