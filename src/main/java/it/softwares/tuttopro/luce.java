/*
 * Runs a light screen that uses either the camera flash as a torch or the display at full
 * brightness in a chosen colour, with an optional strobe. onCreate reads stored settings and
 * screen size on a background task, then inflates the layout, shows or hides ads and picks the
 * preview surface before raising isCreate. onResume waits on that flag, opens the camera when the
 * stored flags allow it, and turns back on whichever light was on last. The flags flashOn,
 * screenOn and stroboS, along with mCamera, are shared by the button handlers, the lifecycle
 * methods and the strobe threads.
 */
package it.softwares.tuttopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class luce extends Activity implements ColorPickerDialog.OnColorChangedListener
{

	// read by a background task while waiting for onCreate to finish
	private volatile boolean isCreate=false;
	private int defaultCameraId;
	private Camera mCamera;

	/**
	 * Chosen in onCreate from one of two layout surfaces according to lastScreenMode; fON shrinks
	 * it to one pixel when that mode is set.
	 */
	private static SurfaceView preview;
	private Preview mPreview;

	private int cameraCurrentlyLocked;
	private int numberOfCameras;

	/**
	 * Screen size in pixels, filled by the onCreate background task and used by startCamera to
	 * size the preview.
	 */
	private int dispX=0;
	private int dispY=0;

	private boolean flashOn=false;
	private boolean lastScreenMode=false;

	private GoogleAnalyticsTracker tracker;

	private PowerManager.WakeLock mWakeLock;

	private float previousBrightness;

	private Thread thread;
	private final Handler handler = new Handler();
	Paint curCol;

	boolean funzV=false;
	boolean stroboM=false;
	/**
	 * Volatile because the strobe threads read it in their loop condition while the UI thread
	 * clears it.
	 */
	volatile boolean stroboS=false;
	boolean screenOn=false;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-0000000-0", 10, this);
		tracker.trackPageView("/Luce");
		funzioni.Anim(findViewById(android.R.id.content),R.anim.fade_in,this);

		final Activity A=this;
		new AsyncTask<Void, Void, String>() 
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
				globali.getInstance().open(getApplicationContext());
				flashOn=globali.getInstance().getFlashS();
				lastScreenMode=globali.getInstance().getLstc();
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				dispX=metrics.widthPixels;
				dispY=metrics.heightPixels;
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				setContentView(R.layout.luce);

				globali.getInstance().open(getApplicationContext());
				globali.getInstance().getPro();
				boolean AD=globali.getInstance().getAD();
				if(AD)
				{
					ADS ads=new ADS();
					ads.LoadAD(A, (LinearLayout)findViewById(R.id.ads),AdSize.SMART_BANNER);
				}
				else
				{
					LinearLayout ad=(LinearLayout)findViewById(R.id.ads);
					ad.setVisibility(View.GONE);
				}

				if(lastScreenMode)
					preview=(SurfaceView)findViewById(R.id.PREVIEW);
				else
					preview=(SurfaceView)findViewById(R.id.pvH);
				mPreview=new Preview(A, preview);

				numberOfCameras=1;
				defaultCameraId = 0;

				isCreate=true;
			}
		}.execute();
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here; onResume acquires it and onPause releases it, so
		// each resume holds it until the next pause.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Luce");
	}

	private void startCamera()
	{
		try
		{
			mCamera = Camera.open();
			cameraCurrentlyLocked = defaultCameraId;

			// In portrait the preview is turned 90 degrees, so the camera size's width runs down
			// the screen.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				setDisplayOrientation(mCamera, 90);

			mPreview.setCamera(mCamera);

			Camera.Parameters params = mCamera.getParameters();
			ArrayList<Camera.Size> sizes = (ArrayList<Camera.Size>) params.getSupportedPreviewSizes();
			ViewGroup.LayoutParams lp = preview.getLayoutParams();
			// Height and width are passed in that order to match the turned preview.
			Camera.Size os=funzioni.getOptimalSize(sizes, dispY, dispX);
			float rp=(float)os.width/(float)os.height;

			int nw=dispX;
			// The preview keeps the camera aspect: a 640x480 size on a 480-pixel-wide screen gives
			// rp 1.333 and a height of 640.
			int nh=(int)((float)dispX*rp);

			lp.width=nw;
			lp.height=nh;
			preview.setLayoutParams(lp);

			params.setPreviewSize(os.width,os.height);
			mCamera.setParameters(params);
		}
		catch(Exception e)
		{
			// Any failure here leaves mCamera as it was, so later flash calls may act on a camera
			// whose preview size was never set.
			funzioni.SendBug(e);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the flag ends any strobe thread after its current pass, before the camera is
		// released below.
		stroboS=false;

		globali.getInstance().save();

		if(mCamera != null)
			mCamera.release();
		tracker.stopSession();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		this.mWakeLock.acquire();
		// Runs at once and is removed again in onPause.
		handler.postDelayed(thread,0); 

		new AsyncTask<Void, Void, String>() 
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
				while(!isCreate);

				if(flashOn)
				{
					// Returns "fo" to restore the torch and "so" to restore the screen light; with
					// flashOn false, nothing is restored.
					if(globali.getInstance().gethFlash()&&!globali.getInstance().getFlash())
						return "fo";
					else
						return "so";
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) 
			{
				// The camera is opened only under the same flags that choose the torch; otherwise
				// the flash button is hidden for good.
				if(globali.getInstance().gethFlash()&&!globali.getInstance().getFlash())
				{
					startCamera();
				}
				else
				{
					ImageButton b=(ImageButton)findViewById(R.id.ibFL);
					b.setVisibility(View.GONE);
				}
				if(result.equals("fo"))
				{
					fON();
					// Torch and screen light exclude each other, so the button for the other mode
					// is hidden.
					findViewById(R.id.ibsc).setVisibility(View.GONE);
				}
				else if(result.equals("so"))
				{
					sON();
					findViewById(R.id.ibFL).setVisibility(View.GONE);
				}
			}
		}.execute();
		curCol = new Paint();
		curCol.setARGB(255, 255, 255, 255);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		this.mWakeLock.release();
		// The flag is set back to true after fOFF clears it, so the torch comes back on the
		// next resume.
		if(flashOn)
		{
			if(globali.getInstance().gethFlash()&&!globali.getInstance().getFlash())
			{
				fOFF();
				globali.getInstance().setFLon(true);
				flashOn=true;
			}
			else
				sOFF();
		}
		handler.removeCallbacks(thread);

		if(mCamera != null)
		{
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	//Luce.view
	public void screen(View v)
	{
		try
		{
			// Switching the screen light on first turns off the torch, because only one light may
			// run at once.
			if(screenOn)
			{
				sOFF();
				findViewById(R.id.ibFL).setVisibility(View.VISIBLE);
			}
			else
			{
				if(flashOn)
					fOFF();
				sON();
				findViewById(R.id.ibFL).setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			funzioni.SendBug(e);
		}
	}

	//Luce.view
	public void flash(View v)
	{
		try
		{
			if(flashOn)
			{
				fOFF();
				findViewById(R.id.ibsc).setVisibility(View.VISIBLE);
			}
			else
			{
				fON();
				findViewById(R.id.ibsc).setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			funzioni.SendBug(e);
		}
	}

	//Luce.view
	public void funz(View v)
	{
		// Closing the function panel also closes the strobe panel and clears stroboM, so it
		// reopens with the strobe controls hidden.
		if(!funzV)
		{
			findViewById(R.id.bs1).setVisibility(View.VISIBLE);
			findViewById(R.id.bs2).setVisibility(View.VISIBLE);
			funzV=true;
		}
		else
		{
			findViewById(R.id.bs1).setVisibility(View.GONE);
			findViewById(R.id.bs2).setVisibility(View.GONE);
			findViewById(R.id.tabStrobo).setVisibility(View.GONE);
			stroboM=false;
			funzV=false;
		}
	}
	//Luce.view
	public void stroboM(View v)
	{
		if(!stroboM)
		{
			stroboM=true;
			findViewById(R.id.tabStrobo).setVisibility(View.VISIBLE);
		}
		else
		{
			stroboM=false;
			findViewById(R.id.tabStrobo).setVisibility(View.GONE);
		}
	}

	//Luce.view
	public void strobo(View v)
	{
		// A second tap only clears the flag; the running strobe thread sees it and ends after its
		// current cycle.
		if(!stroboS)
		{
			stroboS=true;
			stroboL();
		}
		else
			stroboS=false;
	}


	void stroboL()
	{
		// The screen strobe is chosen when the screen light is on; the flash strobe needs the
		// torch on and an open camera.
		if(screenOn)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The loop runs at least once and stops only after stroboS turns false, which
					// sOFF, fOFF, strobo and onDestroy clear. The background thread never touches views
					// itself; each colour change goes through runOnUiThread.
					do
					{
						try 
						{
							// One flash cycle lasts 1000/(progress+1) ms, split into a dark half
							// and a bright half: progress 9 gives 100 ms, so 10 flashes a second,
							// and progress 0 gives one a second. The +1 keeps the divisor above
							// zero.
							int msp=1000/(((SeekBar)findViewById(R.id.stroboLev)).getProgress()+1);
							Thread.sleep(msp/2);
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									RelativeLayout l=(RelativeLayout)findViewById(R.id.lay);
									l.setBackgroundColor(Color.argb(255, 0, 0, 0));
								}
							});
							Thread.sleep(msp/2);
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									RelativeLayout l=(RelativeLayout)findViewById(R.id.lay);
									l.setBackgroundColor(curCol.getColor());
								}
							});
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					while(stroboS);
				}
			}).start();
		}
		else if(flashOn && mCamera != null)
		{	
			Camera.Parameters params = mCamera.getParameters();
			// Two ready-made parameter sets let the loop switch the flash with one setParameters
			// call per half cycle; pON keeps the mode that was active when the strobe started.
			final Camera.Parameters pON = mCamera.getParameters();
			final Camera.Parameters pOFF = mCamera.getParameters();

			String fm=params.getFlashMode();

			pOFF.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			pON.setFlashMode(fm);

			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					do 
					{
						try 
						{
							int msp=1000/(((SeekBar)findViewById(R.id.stroboLev)).getProgress()+1);
							Thread.sleep(msp/2);
							mCamera.setParameters(pOFF);
							Thread.sleep(msp/2);
							// Checked again so that a strobe stopped during the sleep leaves the
							// flash off instead of switching it back on.
							if (stroboS) mCamera.setParameters(pON);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					} while (stroboS);
				}
			}).start();
		}
	}

	@Override
	public void colorChanged(int color) 
	{
		// Stored even when the screen light is off, so the strobe's bright phase uses the chosen
		// colour later.
		curCol.setColor(color);
		if(screenOn)
		{
			RelativeLayout l=(RelativeLayout)findViewById(R.id.lay);
			l.setBackgroundColor(color);
			l.invalidate();
		}
	}

	//Luce.view
	public void selCol(View v)
	{
		new ColorPickerDialog(this,this,curCol.getColor()).show();
	}

	void fON()
	{
		try
		{
			Camera.Parameters params = mCamera.getParameters();
			// For these two model strings the flash is set on and then off again right after the
			// preview starts, instead of using torch mode.
			if (android.os.Build.MODEL.contains("S5830")||android.os.Build.MODEL.contains("I8150"))
			{
				mCamera.startPreview();
				mCamera.autoFocus(new Camera.AutoFocusCallback() 
				{
					@Override
					public void onAutoFocus(boolean success, Camera camera) 
					{

					}
				});
				params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				mCamera.setParameters(params);
				params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
			}
			else
			{
				// The mode list is matched as text, so torch mode is used whenever "torch" appears
				// in it; otherwise plain flash-on mode is used.
				if(params.getSupportedFlashModes().toString().contains("torch"))
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				else
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				mCamera.setParameters(params);
				mPreview.switchCamera(mCamera);
				mCamera.startPreview();
				if(lastScreenMode)
				{
					// In this layout mode the preview must stay on screen for the torch to run, so
					// it is shrunk to one pixel rather than removed.
					preview.setLayoutParams(new RelativeLayout.LayoutParams(1,1));
					preview.setVisibility(View.INVISIBLE);
				}
				mCamera.autoFocus(new Camera.AutoFocusCallback() 
				{
					@Override
					public void onAutoFocus(boolean success, Camera camera) 
					{

					}
				});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			funzioni.SendBug(e);
		}

		// These steps also run when the camera calls above threw, so the stored state and flashOn
		// record the torch as on.
		preview.setVisibility(View.VISIBLE);
		globali.getInstance().setFLon(true);
		flashOn=true;
	}
	void fOFF()
	{
		// Stops any flash strobe first so that its thread does not switch the flash back on.
		stroboS=false;
		preview.setVisibility(View.INVISIBLE);
		if (android.os.Build.MODEL.contains("S5830")||android.os.Build.MODEL.contains("I8150"))
		{
			try
			{
				// For the model strings that fON treats separately, the torch is turned off by
				// releasing the camera and opening it again.
				mCamera.release();
				startCamera();
			}
			catch(Exception e)
			{
				//se ci sono problemi la torcia proprio non funziona
				funzioni.SendBug(e);
			}
		}
		else
		{
			try
			{
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
				mCamera.stopPreview();
			}
			catch(Exception e)
			{
				//se ci sono problemi la torcia proprio non funziona
				funzioni.SendBug(e);
			}
		}
		globali.getInstance().setFLon(false);
		flashOn=false;
	}

	void sON()
	{
		RelativeLayout l=(RelativeLayout)findViewById(R.id.lay);
		// The screen light always starts white; a colour picked earlier is used only by the strobe
		// and by later colorChanged calls.
		l.setBackgroundColor(Color.argb(255, 255, 255, 255));
		dispON();
		globali.getInstance().setSCon(true);
		((TableLayout)findViewById(R.id.colori)).setVisibility(View.VISIBLE);
		screenOn=true;
	}
	void sOFF()
	{
		stroboS=false;
		RelativeLayout l=(RelativeLayout)findViewById(R.id.lay);
		l.setBackgroundColor(Color.argb(255, 0, 0, 0));
		dispOFF();
		globali.getInstance().setSCon(false);
		((TableLayout)findViewById(R.id.colori)).setVisibility(View.GONE);
		screenOn=false;
	}
	void setDisplayOrientation(Camera camera, int angle) 
	{
		try
		{
			Method downPolymorphic;
			// The method is looked up at runtime, and failures, including a missing method, are
			// only reported through SendBug.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",new Class[] { int.class } );
			if ( downPolymorphic != null )
				downPolymorphic.invoke( camera, new Object[] { angle} );
		}
		catch(Exception e)
		{
			funzioni.SendBug(e);
		}
	}
	private void dispON()
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// Remembers the window brightness before forcing it to full, so dispOFF can put it back.
		previousBrightness = lp.screenBrightness; 
		lp.screenBrightness = 1.0f; 
		getWindow().setAttributes(lp); 
	}

	private void dispOFF()
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// Restores the value saved by the last dispON; previousBrightness is set nowhere else.
		lp.screenBrightness = previousBrightness; 
		getWindow().setAttributes(lp); 
	}
}
