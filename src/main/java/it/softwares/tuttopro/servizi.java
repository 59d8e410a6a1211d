/*
 * Bound service that counts down up to 50 timers and shows each running one in its own ongoing
 * notification. The parallel arrays STATUS (running flag) and TIMER (seconds left) are indexed by
 * timer ID 0 to 49; callers fill them through addTimer, read them with getTimer and clear them
 * with delTimer. startTimer sets up the notification manager and starts one loop thread. About
 * once a second that thread decrements every running timer, redraws its notification and, when a
 * timer runs out, removes it and opens the timer screen. pauseTimer and stopTimer steer that loop
 * through the tP and tStat flags.
 */
package it.softwares.tuttopro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

public class servizi extends Service {

	NotificationManager mNotificationManager;
	private final IBinder mBinder = new MyBinder();
	private final boolean[] STATUS = new boolean[50];
	private  final int[] TIMER = new int[50];
    boolean tStat=false;
    boolean tP=false;
	
    @Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder; 
	}
	
	public class MyBinder extends Binder {
		servizi getService() {
			return servizi.this;
		}
	}
	
	
	public void startTimer(){
		// Get a reference to the NotificationManager
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int icon = R.drawable.timer;
        long when = System.currentTimeMillis();

        final Notification notification = new Notification(icon, "Timer#", when);
        final RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.wg_notif_timer);
        contentView.setTextViewText(R.id.notification_title, "Timer#");
        contentView.setTextViewText(R.id.notification_text, "00:00:00");
        notification.contentView = contentView;

        Intent notificationIntent = new Intent(this, timer.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        
        // FLAG_NO_CLEAR keeps the notification in place when the user clears notifications; it
        // goes away through cancel or cancelAll in delTimer.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        
        tStat=true;
        new Thread(new Runnable() {
            public void run() {
            	
            	long lt=0;
            	 
            	while(true)   ///////////// LOOP
            	 {
            		// While tP is set the loop skips the whole tick, so the arrays are not read
            		// while addTimer or delTimer are writing them.
            		if(tP==true){continue;}
            		
              		if(System.currentTimeMillis()>lt+1000)     //////////// AGGIORNA TEMPO
              		{
          				if(tStat==false) break;
          				
          				lt=System.currentTimeMillis();
          				
              			for (int i = 0; i < 50; i++) {
								
          					//AGGIORNO NOTIFICA
          					if(STATUS[i]==true && TIMER[i]>0)
          					{
          						if(STATUS[i]==true && TIMER[i]>0){TIMER[i]--;}
          						contentView.setTextViewText(R.id.notification_title, "Timer#"+(i+1));
          						String T[]=funzioni.FormatTime(TIMER[i]*1000);
          						contentView.setTextViewText(R.id.notification_text, format(T[3])+":"+
          								format(T[2])+":"+
          								format(T[1]));
          						notification.contentView = contentView;
          						// The timer ID doubles as the notification ID, so each timer gets
          						// its own notification and delTimer can cancel it by the same ID.
          						mNotificationManager.notify(i, notification);
          					}
          					
          					
          					
          					//CONTROLLO ARRIVATO A ZERO
          					if(STATUS[i]==true && TIMER[i]<2)
          					{
          						// Reached when a running timer has fewer than 2 seconds left.
          						// Starting from 3, the next tick shows 2 and the one after shows
          						// 1, and in that same tick the timer is deleted and the timer
          						// activity launched. A timer added as running with 0 or 1 second
          						// fires on the first tick.
          						delTimer(i);
          						
          					
          						// CHIAMATA ACTIVITY
          						Intent dialogIntent = new Intent(getBaseContext(), timer.class);
          						// FLAG_ACTIVITY_NEW_TASK is required because the activity is
          						// started from a service context, not from an activity.
          						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          						getApplication().startActivity(dialogIntent);
          						  						
          					}
              			}
              			
              		}
              	 	try {
              			Thread.sleep(100);
              		} catch (InterruptedException e) {
              			e.printStackTrace();
              		}
            	 }
            }
        }).start();
	
	}
	
	public void stopTimer(){
		tStat=false;
		
	}
	
	public void pauseTimer(boolean s){
		tP=s;
		
	}
	
	public void addTimer(int ID, int SEC, boolean status){
				if(ID<= 49)
    			{
					pauseTimer(true);
					STATUS[ID]=status;
					TIMER[ID]=SEC;
					pauseTimer(false);
    			}
	}
	
	public int[] getTimer(int ID){
		
		return ID>49?null:new int[]{STATUS[ID]?1:0, TIMER[ID]} ;
		//STATO E TEMPO
	}
	
	public void delTimer(int ID){
		
		// -1 cancels every notification but leaves STATUS and TIMER as they are.
		// mNotificationManager is assigned only in startTimer, so this needs startTimer to have
		// run first.
		if(ID==-1){mNotificationManager.cancelAll();}
		
		else if(ID<= 49)
			{
				pauseTimer(true);
				STATUS[ID]=false;
				TIMER[ID]=0;

				mNotificationManager.cancel(ID);
				pauseTimer(false);
			}
	}
	
	private String format(String s) 
	{
		// Pads a one-character value with a leading zero, e.g. "7" becomes "07"; longer strings
		// pass through unchanged.
		return s.length()<2?"0".concat(s):s;
	}
	
}
