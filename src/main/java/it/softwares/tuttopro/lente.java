/*
 * Runs a full-screen camera preview that works as a zoomable live view, with a torch toggle,
 * autofocus and a freeze mode that captures a still image. onCreate sets up the views and ads,
 * onResume opens the camera through startCamera and starts the preview, and onPause releases it,
 * so the camera is held only while the activity is in the foreground. The zoom bar and the piu and
 * meno buttons change the zoom, and every write of camera parameters sets the flash mode again
 * from flashOn. plpa switches between live and frozen. When freezing, FOTO takes a picture,
 * decodes and scales it in the background, saves it as a JPEG, shows it in a zoomable image view
 * and enables share.
 */
package it.softwares.tuttopro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class lente extends Activity {

	/**
	 * Draws the camera onto the SurfaceView; it gets the open camera through setCamera and
	 * switchCamera, and gets null before the camera is released.
	 */
	private Preview mPreview;
	/**
	 * The preview surface, sized in startCamera and made transparent by plpa instead of hidden
	 * while a still is shown.
	 */
	private static SurfaceView preview;
	private Camera mCamera;
	private int cameraCurrentlyLocked;
	private int numberOfCameras;
	private int defaultCameraId;
	/**
	 * Screen size in pixels, read in onCreate and used to size the preview surface.
	 */
	private int dispX = 0;
	private int dispY = 0;
	int bitmapWidth, bitmapHeight;

	private boolean hFocus = false;
	private boolean previewRunning = false;
	/**
	 * Whether the torch should be on; parameter writes set the flash mode from it.
	 */
	private boolean flashOn = false;
	/**
	 * True while the live preview is shown, false while a frozen still is shown.
	 */
	private boolean livePreview = true;
	/**
	 * The most recently saved still; it is deleted when replaced and in onDestroy.
	 */
	File file;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-0000000-0", 10, this);
		tracker.trackPageView("/Lente");
		setContentView(R.layout.lente);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
		globali.getInstance().open(getApplicationContext());
		globali.getInstance().getPro();
		boolean AD = globali.getInstance().getAD();
		// A banner is loaded only when getAD returns true; otherwise its container is collapsed.
		if (AD) {
			ADS ad = new ADS();
			ad.LoadAD(this, (LinearLayout)findViewById(R.id.ads), AdSize.SMART_BANNER);
		}
		else {
			LinearLayout ll = (LinearLayout)findViewById(R.id.ads);
			ll.setVisibility(View.GONE);
		}
		
		hFocus = globali.getInstance().gethFocus();

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispX = metrics.widthPixels;
		dispY = metrics.heightPixels;

		preview = (SurfaceView) findViewById(R.id.PREVIEW);

		mPreview = new Preview(this, preview);

		numberOfCameras = 1;
		// Only one camera is used, so the id is always 0 and Camera.open() picks the default
		// back camera.
		defaultCameraId = 0;
		globali.getInstance().open(getApplicationContext());
		// The flash button is hidden when gethFlash is false or getFlash is true.
		if (globali.getInstance().gethFlash() == false || globali.getInstance().getFlash()) {
			ImageButton b = (ImageButton) findViewById(R.id.bFlash);
			b.setVisibility(View.GONE);
		}

		if (hFocus == false) {
			ImageButton b = (ImageButton) findViewById(R.id.bfocus);
			b.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override
	public void onResume() {
		super.onResume();

		// Order matters: the camera must be opened and given to the Preview before the preview can
		// start. A failure is passed to SendBug so the activity stays open.
		try {
			startCamera();
			preview.setVisibility(View.VISIBLE);

			mPreview.switchCamera(mCamera);

			mCamera.startPreview();
		} catch (Exception e) {
			funzioni.SendBug(e);
		}
	}

	@Override
	public void onPause() {

		if (mCamera != null) {
			// The Preview is detached first so it no longer holds the camera that is being
			// released.
			mPreview.setCamera(null);
			mCamera.release();
			// Clearing the field keeps onDestroy from releasing the same camera a second time.
			mCamera = null;
		}

		previewRunning = false;

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stopSession();

		try {
			if (mCamera != null) {
				mCamera.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			funzioni.SendBug(e);
		}

		previewRunning = false;
		// Removes the saved still so it does not remain in storage after the activity ends.
		if (file != null) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private void startCamera() {
		
		try {
			mCamera = Camera.open();

			cameraCurrentlyLocked = defaultCameraId;

			// In portrait the preview is turned 90 degrees to match the screen.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setDisplayOrientation(mCamera, 90);
			}

			mPreview.setCamera(mCamera);

			Camera.Parameters params = mCamera.getParameters();

			ArrayList<Camera.Size> list = (ArrayList<Camera.Size>) params
					.getSupportedPreviewSizes();

			ViewGroup.LayoutParams lp = preview.getLayoutParams();
			Camera.Size os = funzioni.getOptimalSize(list, dispY, dispX);
			// The view height is the screen width times the chosen size's width-to-height ratio.
			// For a 1280x720 size on a 720-pixel-wide screen, rp is about 1.78 and the surface
			// becomes 720x1280.
			float rp = ( (float)os.width  / (float)os.height) ;
			int nw = dispX;
			int nh = (int)  (dispX * rp);
			
			lp.width = nw;
			lp.height = nh;
			preview.setLayoutParams(lp);
			
			params.setPreviewSize(os.width, os.height);
			mCamera.setParameters(params);
		} catch (Exception e) {
			funzioni.SendBug(e);
		}

		// Sets the torch again after a fresh open when flashOn is still true from before.
		Camera.Parameters params = mCamera.getParameters();

		if (flashOn) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}

		try {
			mCamera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
			funzioni.SendBug(e);
		}

		try {
			SeekBar btn = (SeekBar) findViewById(R.id.setComp);
			// The bar's range matches the zoom steps, so the progress value is used directly as
			// the zoom index.
			btn.setMax(params.getMaxZoom());
			// The listener reads the camera's settings afresh on every change, so settings made
			// elsewhere stay; the torch mode is taken from flashOn.
			btn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					try {
						Camera.Parameters params = mCamera.getParameters();
						// When zoom is not supported, moving the bar during live view freezes to a
						// still instead.
						if (livePreview && !params.isZoomSupported()) {
							plpa(null);
						} else {
							if (progress <= params.getMaxZoom()) {
								params.setZoom(progress);
							}

							params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);

							mCamera.setParameters(params);
						}

					} catch (Exception e) {
						funzioni.SendBug(e);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			funzioni.SendBug(e);
		}
	}

	/**
	 * Looks the method up by reflection and calls it through Method; any failure is passed to
	 * SendBug and the preview is left unrotated.
	 */
	void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });

			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e) {
			funzioni.SendBug(e);
		}

	}

	/**
	 * Toggles flashOn and writes the matching flash mode, torch or off, to the camera.
	 */
	public void flash(View v) {

		Camera.Parameters params = null;
		try {
			params = mCamera.getParameters();
			if (flashOn == false) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				flashOn = true;
			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashOn = false;
			}
		} catch (Exception e) {
			funzioni.SendBug(e);
		}

		try {
			mCamera.setParameters(params);
		} catch (Exception e) {

			e.printStackTrace();
			funzioni.SendBug(e);
		}
	}

	/**
	 * Raises the zoom by one step, for example from 3 to 4 when the maximum is 10, and does
	 * nothing at the maximum. Any exception is ignored.
	 */
	public void piu(View v) {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			// As with the zoom bar, live view without zoom support freezes to a still first.
			if (livePreview && !parameters.isZoomSupported()) {
				plpa(null);
			}
			SeekBar btn = (SeekBar) findViewById(R.id.setComp);

			if (parameters.getZoom() < parameters.getMaxZoom()) {

				if (parameters.isSmoothZoomSupported()) {
					mCamera.startSmoothZoom(parameters.getZoom() + 1);
				} else {
					parameters.setZoom(parameters.getZoom() + 1);
				}

				if (flashOn) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}

				mCamera.setParameters(parameters);
				// Moving the bar to the new zoom also calls its onProgressChanged listener.
				btn.setProgress(parameters.getZoom());
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Lowers the zoom by one step and stops at 0; it sets the flash mode and the bar the same way
	 * piu does, and ignores any exception.
	 */
	public void meno(View v) {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			SeekBar btn = (SeekBar) findViewById(R.id.setComp);

			if (parameters.getZoom() > 0) {
				if (parameters.isSmoothZoomSupported()) {
					mCamera.startSmoothZoom(parameters.getZoom() - 1);
				} else {
					parameters.setZoom(parameters.getZoom() - 1);
				}

				if (flashOn) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				mCamera.setParameters(parameters);

				btn.setProgress(parameters.getZoom());
			}
		} catch (Exception e) {

		}
	}

	public void plpa(View v) {
		ImageButton ib = (ImageButton) findViewById(R.id.plpa);
		ImageView i = (ImageView) findViewById(R.id.FOTO);
		try {
			// Freezing shows the play icon, turns the torch flag off, captures with FOTO, and
			// swaps the transparent preview for the image view.
			if (livePreview) {
				ib.setImageResource(R.drawable.play);
				if (flashOn) {
					Camera.Parameters params = mCamera.getParameters();
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					mCamera.setParameters(params);
					// With the flag cleared, later parameter writes in this class set
					// FLASH_MODE_OFF.
					flashOn = false;
				}

				FOTO();

				previewRunning = false;
				livePreview = false;
				i.setVisibility(View.VISIBLE);
				preview.setAlpha(0.0f);
			} else {
				ib.setImageResource(R.drawable.pause);
				try {
					// The preview must be started again because taking a picture stops it; the
					// still and the share button are then hidden.
					mPreview.switchCamera(mCamera);
					mCamera.startPreview();

					previewRunning = true;
					livePreview = true;
				} catch (Exception e) {
					e.printStackTrace();
					funzioni.SendBug(e);
				}
				i.setVisibility(View.GONE);
				ImageButton sb = (ImageButton) findViewById(R.id.bShare);
				sb.setVisibility(View.GONE);
				preview.setAlpha(1.0f);

			}
		} catch (Exception e) {
			e.printStackTrace();
			funzioni.SendBug(e);
		}

	}

	public void FOTO() {

		// A one-element array lets the callback and the background task write the decoded bitmap
		// and onPostExecute read it.
		final Bitmap[] b = new Bitmap[1];
		final TextView tl = (TextView)findViewById(R.id.tLoad);
		tl.setVisibility(View.VISIBLE);
		final TouchImageView iv = (TouchImageView) findViewById(R.id.FOTO);
		iv.setImageBitmap(null);
		Camera.Parameters p = mCamera.getParameters();
		ArrayList<Camera.Size> list = (ArrayList<Camera.Size>) p.getSupportedPictureSizes();
		// Asks for the first size in the supported list.
		p.setPictureSize(list.get(0).width, list.get(0).height);
		mCamera.setParameters(p);
		// Only a JPEG callback is given, so data holds the compressed picture.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(final byte[] data, Camera camera) {

				// Decoding, scaling and saving run off the UI thread; onPostExecute updates the
				// views.
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {

						try {
							System.gc();
							BitmapFactory.Options options = new BitmapFactory.Options();

							// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, which lowers the
							// memory needed to decode.
							options.inPreferredConfig = Bitmap.Config.RGB_565;

							b[0] = BitmapFactory.decodeByteArray(data, 0,
									data.length, options);

							// Scales to 2048 pixels wide and keeps the ratio: a 3264x2448 picture
							// gives nh2 = 2448 * 2048 / 3264 = 1536.
							int nh2 = (int) (b[0].getHeight() * (2048.0 / b[0].getWidth()));
							System.gc();
							b[0] = Bitmap.createScaledBitmap(b[0], 2048, nh2,
									true);
							// bitmapWidth and bitmapHeight keep the size before this 90-degree
							// rotation.
							b[0] = funzioni.rotate(b[0], 90, false);

							System.gc();
							bitmapWidth = 2048;
							bitmapHeight = nh2;
							String filepath = Environment
									.getExternalStorageDirectory().getPath();

							// Only one saved still is kept; the previous one is deleted before a
							// new file is named.
							if (file != null) file.delete();
							// name of file is current time in ms
							file = new File(filepath, Calendar.getInstance()
									.getTimeInMillis() + ".jpg");
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								funzioni.SendBug(e);
							}
							try {
								OutputStream outStream = null;
								outStream = new FileOutputStream(file);
								// The image is saved as a JPEG at quality 77.
								b[0].compress(Bitmap.CompressFormat.JPEG, 77,
										outStream);
								outStream.flush();
								outStream.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// A null result means the still was not written; running out of
								// memory below also returns null.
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

						// An empty string signals that saving succeeded.
						return "";
					}

					@Override
					protected void onPostExecute(String result) {
						// The bitmap is shown whenever it was decoded, even if saving failed.
						iv.setImageBitmap(b[0]);
						iv.setMaxZoom(30f);
						
						tl.setVisibility(View.GONE);
						ImageButton sb = (ImageButton) findViewById(R.id.bShare);
						// A null result means the still was not written, so it is not offered.
						if (result != null)
							sb.setVisibility(View.VISIBLE);
					}
				}.execute();
			}

		});

	}

	/**
	 * file.exists() is the only check made; share is reached from bShare, which is shown only
	 * after a still has been saved.
	 */
	public void share(View view) {

		if (file.exists()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent
					.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + file.toString()));
			startActivity(Intent.createChooser(shareIntent, "Share..."));

		}

	}

	/**
	 * Works only in live view. The button stays disabled until the callback enables it again. A
	 * pending focus is cancelled before a new one starts.
	 */
	public void focus(View v) {
		if (livePreview) {
			ImageButton btn = (ImageButton) findViewById(R.id.bfocus);
			btn.setEnabled(false);
			try {
				mCamera.cancelAutoFocus();
				mCamera.autoFocus(myAutoFocusCallback);
			} catch (Exception e) {
				Toast msg = Toast.makeText(this,
						"Autofocus Error!",
						Toast.LENGTH_SHORT);
				msg.show();
				e.printStackTrace();
				// After an autofocus failure the focus button is hidden for the rest of the
				// activity.
				btn.setVisibility(View.GONE);
				funzioni.SendBug(e);
			}
		}
	}

	/**
	 * Enables the focus button again whether or not focusing succeeded, and sets the torch again
	 * when flashOn is true.
	 */
	private final Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			ImageButton btn = (ImageButton) findViewById(R.id.bfocus);
			btn.setEnabled(true);
			if (flashOn) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
			}

		}
	};

}
