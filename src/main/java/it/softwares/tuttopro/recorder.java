/*
 * Records microphone audio into a save folder, lists that folder's files newest first, plays a
 * tapped recording with a seek bar, opens .txt entries as notes, and offers rename or delete on a
 * long press. Reg starts and stops a recording, and stopRecording rebuilds the list through
 * populateLs. The tick runnable posted to handler shows elapsed time only while mediaRecorder is
 * non-null, so that field also acts as the "recording now" flag. Each playback is followed by a
 * background thread that keeps running only while it is the one stored in poll. onResume starts
 * the tick loop and lists the files, and onPause and onDestroy stop the loop.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class recorder extends Activity {
	private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
	private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
	private MediaRecorder mediaRecorder = null;
	/**
	 * Indexes both output_formats and file_exts, so 1 picks THREE_GPP with ".3gp"; the two arrays
	 * must stay in matching order.
	 */
	private final int currentFormat = 1;
	private final int output_formats[] = { MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP };
	private final String file_exts[] = { AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP };
	/**
	 * True while a recording started through Reg is running; Reg sets it only if startRecording
	 * left a live recorder.
	 */
	private boolean stato = false;
	/**
	 * Save folder taken from globali in onCreate; file names, note paths and every listing are
	 * built from it.
	 */
	private File dir = null;
	private final Handler handler = new Handler();
	private Thread thread;
	// The thread that follows the current playback; the others see they are stale and end.
	private volatile Thread poll;
	/**
	 * Elapsed seconds shown in R.id.time; it grows by 0.1 per tick only while mediaRecorder is
	 * non-null.
	 */
	private double sec = 0;
	/**
	 * Created up front and reused for each playback through reset; released in onDestroy.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	private GoogleAnalyticsTracker tracker;
	private Context context;
	private File[] filelist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.startNewSession("UA-XXXXXXX-X", 10, this);
	    tracker.trackPageView("/Recorder");
		setContentView(R.layout.recorder);
		funzioni.Anim((View) findViewById(android.R.id.content), R.anim.fade_in, this);
		globali.getInstance().open(getApplicationContext());
		globali.getInstance().getPro();
		
		boolean AD = globali.getInstance().getAD();
		if (AD) {
			ADS ad = new ADS();
			ad.LoadAD(this, (LinearLayout) findViewById(R.id.ads), AdSize.SMART_BANNER);
		} else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ads);
			ll.setVisibility(View.GONE);
		}
		// The folder is created only in getFilename, so until then listFiles returns null and
		// populateLs leaves the list unchanged.
		dir = new File(globali.getInstance().getSaveF());
		final TextView tt = (TextView) findViewById(R.id.time);
		tt.setVisibility(View.GONE);
		// Updates the elapsed recording time every 100 ms
		thread = new Thread() {
			// Never started as a thread; handler runs it on the main thread, which is why it can
			// set tt's text directly.
			public void run() {
				if (mediaRecorder != null) {
					sec = sec + 0.1;
					tt.setText(String.format("%.1f", sec) + "\"");
				}
				// Re-posting itself keeps the loop alive until removeCallbacks runs; onResume
				// removes before posting, so only one chain runs at a time.
				handler.postDelayed(this, 100);
			}
		};
		// The playback row stays hidden until a playback thread sends its "0" message.
		TableRow tp = (TableRow) findViewById(R.id.tabplay);
			tp.setVisibility(View.GONE);
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacks(thread);
			// Safe to call with no recording, since the recorder null check then skips to hiding
			// the timer and refreshing the list.
			stopRecording();
			// Clearing poll makes a running playback thread leave its loop and return without
			// touching the player released next.
			poll = null;
			if (mPlayer != null) {
				mPlayer.release();
			}
		} catch (Exception e) {
			funzioni.SendBug(e);
		}
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.removeCallbacks(thread);
		handler.postDelayed(thread, 0);

		filelist = dir.listFiles();
		
		populateLs();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// plpa pauses the player and swaps the button back to the play icon.
		if (mPlayer.isPlaying())
			plpa(null);

		// Stops the tick loop while paused; sec is kept, and startRecording sets it back to zero.
		handler.removeCallbacks(thread);
	}

	/**
	 * With f true the result is dir plus a yyMMdd_HH.mm.ss stamp (15 characters) and ".3gp"; with
	 * f false it is just the folder path ending in "/". Two recordings started within the same
	 * second get the same name.
	 */
	private String getFilename(boolean f) {
		String filepath = null;
		if (!dir.exists())
			dir.mkdirs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HH.mm.ss");
		String cd = sdf.format(new Date());
		if (f)
			filepath = dir.getAbsolutePath() + "/" + cd + file_exts[currentFormat];
		else
			filepath = dir.getAbsolutePath() + "/";
		return filepath;
	}

	private void startRecording() {
		sec = 0;
		TextView tt = (TextView) findViewById(R.id.time);
		tt.setVisibility(View.VISIBLE);
		// MediaRecorder needs the audio source before the output format, and the encoder and
		// output file after it, which is the order used below.
		mediaRecorder = new MediaRecorder();
		// Setting the Audio Source to the Microphone of the device
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// Setting the output format
		mediaRecorder.setOutputFormat(output_formats[currentFormat]);
		// Setting the Audio encoder
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Setting the name of the Seleted Output file which is recorded by mic
		mediaRecorder.setOutputFile(getFilename(true));
		// Adding Error Listener which will display any errors that occur while
		// recording the Audio
		mediaRecorder.setOnErrorListener(errorListener);
		// Adding the Recording Progress listener which will get the current
		// Progress updates of the recording
		mediaRecorder.setOnInfoListener(infoListener);
		// prepare must follow all setters and precede start; on failure (start throws a
		// RuntimeException when the microphone is busy) the recorder is released and cleared, so
		// the timer stays hidden and Reg leaves stato off.
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (RuntimeException e) {
			e.printStackTrace();

			funzioni.SendBug(e);
			mediaRecorder.release();
			mediaRecorder = null;
			tt.setVisibility(View.GONE);
		} catch (IOException e) {
			e.printStackTrace();
			funzioni.SendBug(e);
			mediaRecorder.release();
			mediaRecorder = null;
			tt.setVisibility(View.GONE);
		}
	}

	private void stopRecording() {
		TextView tt = (TextView) findViewById(R.id.time);
		tt.setVisibility(View.GONE);
		if (mediaRecorder != null) {
			try {
				// stop throws when called too soon after start; the catch still releases, and the
				// field is cleared either way.
				mediaRecorder.stop();
				mediaRecorder.reset();
				// it frees the recorder
				mediaRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
				funzioni.SendBug(e);
				mediaRecorder.release();
			}
			// Clearing the field also freezes the tick count, because the tick runnable checks it.
			mediaRecorder = null;
			tt.setText("");
		}

		populateLs();
	}

	/**
	 * Rebuilds the list from disk on each call; the listeners capture this call's sorted array, so
	 * positions refer to it until the next rebuild.
	 */
	final void populateLs() {
		
		final File[] files = dir.listFiles();

		ListView lis = (ListView) findViewById(R.id.listView1);
		if (files != null) {
			lis.setAdapter(null);
			if (files.length >= 1) {

				ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

				// newest files first
				Arrays.sort(files, new Comparator() {
					// Returns -1 when o1 is newer, giving descending order by modification time.
					public int compare(Object o1, Object o2) {

						if (((File) o1).lastModified() > ((File) o2).lastModified()) {
							return -1;
						} else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
							return +1;
						} else {
							return 0;
						}
					}
				});

				for (int i = 0; i < files.length; i++) {
					final File file = files[i];
					HashMap<String, String> map = new HashMap<String, String>();
					// Drops the last four characters, the extension such as ".3gp" or ".txt"; a
					// name shorter than four characters would make substring throw.
					map.put("fn", file.getName().substring(0, file.getName().length()-4));
					// Size in units of 1024 bytes with one decimal, e.g. 2048 bytes gives "2.0kb";
					// the decimal mark follows the default locale.
					map.put("t", String.format("%.1f", file.length() / 1024f)
							+ "kb");
					map.put("d", (new SimpleDateFormat("dd-MM-yyyy HH:mm"))
							.format(new Date(file.lastModified())));
					// The "i" value goes to the row's FI view; .txt notes and recordings get
					// different values.
					if (file.getName().endsWith(".txt")) {
						map.put("i", "2130837855");
					} else {

					map.put("i", "2130837856");
					}

					mylist.add(map);
				}

				SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
						R.layout.row2, new String[] { "fn", "t", "d", "i" },
						new int[] { R.id.FN, R.id.FL, R.id.FD, R.id.FI });

				lis.setAdapter(mSchedule);

				lis.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
							

					public void onItemClick(AdapterView<?> parent, View v,
							final int position, long id) {
						if (files[position].getAbsoluteFile().toString().endsWith(".txt")){// nota
							
							OpenNota(files[position].getAbsoluteFile().toString());
						}
						else{
						// Cleared first so an earlier playback thread stops polling and cannot
						// reset the player while the new file is set up.
						poll = null;
						if (mPlayer == null) {
							mPlayer = new MediaPlayer();
						}
						if (mPlayer.isPlaying()) {
							mPlayer.stop();
						}
						try {
							// reset puts the player back in the idle state, so setDataSource
							// accepts the new file; a failure here is only reported, and the
							// prepare below then fails.
							mPlayer.reset();
							TextView ti = (TextView) findViewById(R.id.tinfo);
							ti.setText(files[position].getName());
							mPlayer.setDataSource(""+files[position].getAbsoluteFile());
							Log.d("File",""+files[position].getAbsoluteFile());
						} catch (Exception e) {
							e.printStackTrace();
							funzioni.SendBug(e);

						}
						try {
							mPlayer.prepare();
						} catch (Exception e) {

							// If the built-in player cannot prepare the file, it is handed to an
							// external audio viewer only.
							Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");  
							intent.setAction(android.content.Intent.ACTION_VIEW);           
								
							File file = new File(files[position].getAbsoluteFile().toString());           
							intent.setDataAndType(Uri.fromFile(file),"audio/*");
							startActivity(intent);
							
							
							e.printStackTrace();
							funzioni.SendBug(e);
							return;

						}
						// The player is prepared and not playing here, so plpa starts it and shows
						// the pause icon.
						plpa(null);
						// Built on the main thread, so handleMessage runs there and the playback
						// thread can change the row's visibility through it; obj carries
						// View.VISIBLE (0) or View.GONE (8) as a string.
						final Handler sv = new Handler() {
						    @Override
						    public void handleMessage(Message msg) {						   
						    	TableRow tp = (TableRow) findViewById(R.id.tabplay);
						    	tp.setVisibility(Integer.parseInt((String) msg.obj));
						     
						    }
						};
						
						Runnable r = new Runnable() {
							public void run() {
								SeekBar sb = (SeekBar) findViewById(R.id.sbpos);
								// Duration and progress are both in milliseconds, so positions map
								// straight onto the bar.
								sb.setMax(mPlayer.getDuration());
								Message msg = Message.obtain();
				            	msg.obj="0";		// visible
				            	sv.sendMessage(msg);
								try {
								// Polls every 100 ms and stops 100 ms before the end, since the
								// position may never reach the exact duration; a player error ends
								// the loop through the catch. A newer selection or the screen's end
								// ends it too, and then it leaves the player alone.
								while (poll == Thread.currentThread() && mPlayer.getCurrentPosition() < mPlayer.getDuration()-100) {
									sb.setProgress(mPlayer.getCurrentPosition());
									try {
										Thread.sleep(100);
									} catch (Exception e) {}
									
								}} catch (Exception e) {e.printStackTrace();}
								// Only the current playback thread resets the player and hides the
								// row; a newer selection has already taken over the player.
								if (poll != Thread.currentThread()) return;
								mPlayer.reset();
								msg = Message.obtain();
				            	msg.obj="8";	// gone
				            	sv.sendMessage(msg);
							}
						};

						// poll is assigned before start, so the new thread finds itself stored in
						// poll on its first loop check.
						poll = new Thread(r);
						poll.start();
						}
						
					}
				});
				
				lis.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {		
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							final int position, long arg3) {
						
						
				            // A long press opens a dialog titled with the file name; Rename is the
				            // positive button and Delete the negative one.
				            AlertDialog.Builder alert = new AlertDialog.Builder(context);

				            alert.setTitle(files[position].getName());
				            
				        
				         alert.setPositiveButton("Rename", new DialogInterface.OnClickListener() {  
				            	  public void onClick(DialogInterface dialog, int whichButton) {
				            		   
				  AlertDialog.Builder alert = new AlertDialog.Builder(context);
				            
				            alert.setTitle("Rename");
				            alert.setMessage("Set new name:");
				          
				            final EditText input = new EditText(context);
				            
				            // Prefills the name without its four-character extension.
				            input.setText(files[position].getName().substring(0, files[position].getName().length()-4));
				           
				            alert.setView(input);
				            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	// An empty name is ignored. Otherwise the file stays in its folder
				            	// with the typed name plus the old last four characters, e.g.
				            	// "a.3gp" renamed to "b" becomes "b.3gp".
				            	if (!input.getText().toString().equals("")){
				            		File nn = new File(files[position].getAbsoluteFile().toString().replace(files[position].getName(), ""),input.getText().toString()+files[position].getName().substring(files[position].getName().length()-4));
				            		File file = new File(""+files[position].getAbsoluteFile());
				            		// The result of renameTo is not checked, and the list is
				            		// rebuilt either way.
				            		file.renameTo(nn);
				            		
				            		populateLs();
				            		}  
				            	}
				            });
				            
				            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog, int whichButton) {
				            	 
				             }
				            });
				            alert.show();
				        	  }
				        	 
				        });  
				         
				         
				         alert.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
				            	  public void onClick(DialogInterface dialog, int whichButton) {
				            		  // Deletion goes through the confirmation dialog in del.
				            		  del(""+files[position].getAbsoluteFile());
				            	  }
				         });
				           
				            alert.show();
						return true;
					}
				}
				
);
				}
				
		}
	}
	
	

	/**
	 * Shows a Yes/No dialog naming the full path; only the positive button deletes, and the list
	 * is then rebuilt, so a failed delete is not reported.
	 */
	void del(final String f) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes
					File file = new File(f);
					@SuppressWarnings("unused")
					boolean deleted = file.delete();
					
					populateLs();
					break;

				default:
					// No
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete " + f + "?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}
	
	/**
	 * Toggles playback; the icon shows what the next press will do, so it becomes play while
	 * paused. v is not read, so code calls it with null.
	 */
	public void plpa(View v){
		ImageButton ib = (ImageButton) findViewById(R.id.pp);
		if (mPlayer.isPlaying()) {
			ib.setImageResource(R.drawable.play);
			mPlayer.pause();
		} else {
			ib.setImageResource(R.drawable.pause);
			mPlayer.start();
		}
	}
	private final MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		public void onError(MediaRecorder mr, int what, int extra) {
			// Only shows the error codes; the recording and stato are left as they are.
			Toast fail = Toast.makeText(recorder.this,
					"Error: " + what + ", " + extra, Toast.LENGTH_SHORT);
			fail.show();
		}
	};

	private final MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		public void onInfo(MediaRecorder mr, int what, int extra) {

		}
	};

	/**
	 * Because stato follows whether startRecording left a recorder, a failed start leaves Reg
	 * ready to try again on the next press.
	 */
	public void Reg(View v) throws IOException {
		if (!stato) {
			startRecording();
			stato = mediaRecorder != null;
		} else {
			stopRecording();
			stato = false;
		}

	}
	
	public void Nota(View v) {
	// Passes the folder path ending in "/" rather than a file, while list taps pass the path of an
	// existing .txt file.
	OpenNota(getFilename(false));
		
	}
	
	void OpenNota (String f){
		 // The path travels through the globali singleton rather than the intent, so it must be
		 // set before nota starts.
		 globali.getInstance().setfileNota(f);
		 Intent intent = new Intent(this, nota.class);		
		startActivity(intent);
	}

}
