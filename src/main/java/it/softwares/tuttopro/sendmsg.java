/*
 * Sends a feedback message and closes the screen once the server accepts it. sendm builds a GET
 * query from the message and e-mail fields on a background thread, opens the connection and
 * publishes it in urlConnection. A watcher thread started in onCreate spins on that field and
 * reads the status code. A non-OK status or an I/O error clears the field so another send can be
 * tried, while HTTP 200 leads to a 1.5 second wait and then finish().
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class sendmsg extends Activity {
	
	AlertDialog alert;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Shared between the send thread, which sets it, and the watcher thread, which reads and
	 * clears it; volatile so the watcher sees the newly opened connection.
	 */
	private volatile HttpURLConnection urlConnection;
	boolean exit=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X", 10, this);
		tracker.trackPageView("/SendMsg");
		
		setContentView(R.layout.sendmsg);
		
		// Waits for the message request to be answered, then closes the activity
		new Thread()
        {
			public void run() {
				
			while(true)  
			{
				if(urlConnection!=null) 
			    {
					try {
						// getResponseCode makes the connection and sends the request if that has
						// not happened yet, so the network call runs here on the watcher thread.
						if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) 
			    		{
			    			urlConnection = null;
			    			continue;
			    		}
			    		urlConnection = null;
			    		try {
			    			sleep(1500);
			    			} catch (InterruptedException e) {
			    				funzioni.SendBug(e);
			    			}
						} catch (IOException e) {
							
							e.printStackTrace();
							funzioni.SendBug(e);
							// An I/O failure while reading the status drops the connection and keeps
							// waiting, so the screen stays open for another send.
							urlConnection = null;
							continue;
						}
						finish();
					    break;
			    }
			}
		}
        }.start();
		
	}
	
	
	public void sendm(View v)
	{
		new Thread()
        {
			public void run() {
			
			URL url = null;
			EditText t=(EditText)findViewById(R.id.mMsg);
			EditText t1=(EditText)findViewById(R.id.mMail);
			String p="";
			if(globali.getInstance().getPro()){p="P";}
			
			    // Generate the URL
			    String urlP = null;
				try {
					// Each part is URL-encoded as UTF-8; the app tag is "aTools" plus the version
					// from globali, with P appended when the pro flag is set.
					urlP = "app="+URLEncoder.encode("aTools"+globali.getInstance().getV()+p, "UTF-8")+
				      "&msg="+URLEncoder.encode(t.getText().toString(), "UTF-8")+
				     "&dev="+URLEncoder.encode(Build.MODEL, "UTF-8")+
				     "&mail="+URLEncoder.encode(t1.getText().toString(), "UTF-8");
				} catch (Exception e1) {
					e1.printStackTrace();
					funzioni.SendBug(e1);
				}
				try {
					url = new URL("http://feedback.example/app/send.php?"+urlP);
					urlConnection = (HttpURLConnection) url.openConnection();

				} catch (Exception e1) {
					funzioni.SendBug(e1);
				}
			    Log.d("URL", ""+url);
			
			
		}
        }.start();
		Button b=(Button) findViewById(R.id.button1);
		b.setText("THANK YOU!");
	}
	

	}
