/*
 * Runs a stopwatch screen with laps, an optional shake-to-control mode and sharing of results. A
 * Runnable posted to the main-thread Handler re-posts itself every millisecond; while go is set,
 * it adds the milliseconds since its last tick to times. time() then turns that total into the
 * shared string tc, which the grafica view draws on each invalidate. The buttons and accelerometer
 * shakes go through start() and reset(), which record laps into mylist, and AddT() shows them
 * newest first. onResume starts the tick loop, wake lock and sensor, and onDestroy removes the
 * loop.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class chrono extends Activity implements SensorEventListener {
    private GoogleAnalyticsTracker tracker;
    private final Handler handler = new Handler();
    private Thread thread;
    private PowerManager.WakeLock mWakeLock;
    /**
     * ct is the current tick's clock and lt the previous tick's, with 0 meaning none yet; nt is
     * the gap between them. times is the running total in ms, timeso the total at the last lap,
     * and tmt a scratch remainder used when splitting into units.
     */
    private long ct, lt=0,nt=0,times=0,timeso=0,tmt;
    /**
     * Static display string read by MyGraph.draw; reset() puts it back to this zero form.
     */
    private static String tc="00 . 00 . 00 . 00";
    private String h,m,s,c;
    private SensorManager sensorManager;
    private Calendar cal;
    private float ox, oy, oz;
    private long olt;
    private CheckBox sh;
    /**
     * gto holds the previous acceleration magnitude, seeded with standard gravity so a phone at
     * rest does not trigger on its first reading.
     */
    private float gt,gto=SensorManager.GRAVITY_EARTH;
    private grafica canvas;
    /**
     * HT is the drawing strip height in pixels; ScO is the last seen orientation, starting at 0 so
     * the first running tick refreshes the metrics.
     */
    private int dispX=0, dispY=0, HT,ScO=0;
    private boolean go=false;
    private boolean isTab = false;
    private Calendar cl = Calendar.getInstance();
    private SimpleAdapter mSchedule;
    SimpleDateFormat formatter;
    boolean cw=false;
    private Vector<String> name=new Vector<String>();
    private final ArrayList<HashMap<String, String>> mylist  = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tracker
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-0000000-0",10,this);
        tracker.trackPageView("/Chrono");

        setContentView(R.layout.chrono);
        funzioni.Anim(findViewById(android.R.id.content),R.anim.fade_in,this);

        globali.getInstance().open(getApplicationContext());

        //Pro
        globali.getInstance().getPro();
        boolean AD     = globali.getInstance().getAD();
        isTab          = globali.getInstance().getIsTab();

        if(AD){
            // ADS MOB
            ADS ad = new ADS();
            ad.LoadAD(this,(LinearLayout)findViewById(R.id.ads), AdSize.SMART_BANNER);
        } else {
            ((LinearLayout)findViewById(R.id.ads)).setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dispX = metrics.widthPixels;
        dispY = metrics.heightPixels;
        // 70 dp converted to pixels, e.g. 210 px at density 3.0.
        HT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());

        LinearLayout tr=(LinearLayout)findViewById(R.id.chRender);
        canvas = new grafica(this);
        // Width is the longer screen side, so the strip covers the full width in either
        // orientation.
        if(dispX>dispY){
            canvas.setLayoutParams(new ViewGroup.LayoutParams(dispX,HT));
        } else {
            canvas.setLayoutParams(new ViewGroup.LayoutParams(dispY,HT));
        }
        tr.addView(canvas);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on but dimmed; acquired in onResume and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Luce");

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Despite the Thread type this is never started; it is only posted as a Runnable to
        // handler, so every tick runs on the main thread alongside the button and sensor
        // callbacks.
        thread = new Thread() {
                @Override
                public void run() {

                    if (go) {
                        cl = Calendar.getInstance();

                        ct = cl.getTimeInMillis();

                        // With lt at 0, the first tick after start only records the clock, so nt
                        // stays 0 and no stopped time is added.
                        if(lt > 0){
                            nt = ct - lt;
                        }
                        lt = ct;

                        time(nt);

                        // On rotation the width and height swap, and MyGraph sizes and centres its
                        // text from dispX and HT, so they are read again here.
                        if ( ScO != getScreenOrientation() ){
                            // Screen Size
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            dispX = metrics.widthPixels;
                            dispY = metrics.heightPixels;
                            HT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                            ScO = getScreenOrientation();
                        }

                    }
                    // Redraws even while stopped so a reset to zero appears; the re-post keeps the
                    // loop alive until onDestroy removes it.
                    canvas.invalidate();
                    handler.postDelayed(this, 1);
                }
            };

        // Binds the empty list adapter before any lap exists.
        AddT("","","",false);

        sh = (CheckBox)findViewById(R.id.shake);
    }

    private int getScreenOrientation()
    {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the posted Runnable ends the tick loop, which otherwise keeps re-posting
        // itself.
        handler.removeCallbacks(thread);
        go=false;

        tracker.stopSession();

        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.mWakeLock.acquire();
        // Starts the tick loop with no delay.
        handler.postDelayed(thread, 0);

        AddT("","","",false);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases what onResume acquired.
        this.mWakeLock.release();

        sensorManager.unregisterListener(this);
    }

    public void start(View view){
        ImageButton bs = (ImageButton)findViewById(R.id.ibStart);
        ImageButton br = (ImageButton)findViewById(R.id.ibReset);

        // Toggles running. Stopping shows the start and reset icons; starting shows the stop and
        // lap icons, matching what reset() does in each state.
        if(go){
            bs.setImageResource(R.drawable.ch_go);
            br.setImageResource(R.drawable.ch_rst);
            go=false;
        } else {
            bs.setImageResource(R.drawable.ch_stp);
            br.setImageResource(R.drawable.ch_rnd);
            // the time spent stopped must not be counted
            lt=0;
            nt=0;
            go=true;
        }
    }

    /**
     * Each unit comes from long division of what remains, so ceil never changes a value. Example:
     * times 3,723,456 gives h 1 with remainder 123,456, then m 2 with remainder 3,456, then s 3
     * with remainder 456, then c 45, so tc is "01 . 02 . 03 . 45".
     */
    private void time(long t){
        times = times+t;
        tmt=times;

        h = Integer.toString((int) Math.ceil(tmt / (long) (1000 * 60 * 60)));
        tmt -= Integer.parseInt(h) * (1000 * 60 * 60);
        m = Integer.toString((int) Math.ceil(tmt / (long) (1000 * 60)));
        tmt -= Integer.parseInt(m) * (1000 * 60);
        s = Integer.toString((int) Math.ceil(tmt / (long) (1000)));
        tmt -= Integer.parseInt(s) * (1000);
        c = Integer.toString((int) Math.ceil(tmt / (long) (10)));

        tc= format(h).concat(" . ").concat(format(m)).concat(" . ").concat(format(s)).concat(" . ").concat(format(c));
    }

    /**
     * Pads single digits to two, e.g. "7" to "07"; longer values such as "123" pass unchanged.
     */
    private String format(String s){
        if(s.length()<2) return "0"+s;
        else return s;
    }

    /**
     * Paints the current tc as white text with a thin dark outline, centred in the strip.
     */
    public class MyGraph {
        private Paint paintTXT = null;
        private Paint paintTXTb = null;
        private Paint paintTXTm = null;
        Rect bounds[] = new Rect[]{new Rect(), new Rect(), new Rect(), new Rect()};
        float mt = 0, StX=0 ,StY=0;

            public MyGraph( int x, int y) {
                paintTXT = new Paint() {
                    {
                        setColor( Color.argb(255, 255, 255, 255) );
                        setAntiAlias(true);
                        setDither   (true);
                        setTextSize (funzioni.convertDpToPixel(100,getApplicationContext()));
                        setTextAlign(Align.CENTER);
                    }
                };

                // Same size and alignment as paintTXT but stroked, so drawing it over the fill
                // outlines each glyph.
                paintTXTb = new Paint() {
                    {
                        setStyle(Paint.Style.STROKE);
                        setStrokeWidth(1.2f);
                        setColor(Color.argb(255, 10, 10, 10));
                        setAntiAlias(true);
                        setDither(true);
                        setTextSize(funzioni.convertDpToPixel(100, getApplicationContext()));
                        setTextAlign(Align.CENTER);
                    }
                };
            }

            public void draw( Canvas canvas ) {
                // Text size tracks the current width: one sixteenth on tablets and one eighth
                // otherwise, e.g. 135 px for a 1080 px wide phone.
                if(isTab){
                    paintTXT.setTextSize(dispX / 16);
                    paintTXTb.setTextSize(dispX / 16);
                } else {
                    paintTXT.setTextSize(dispX / 8);
                    paintTXTb.setTextSize(dispX / 8);
                }

                // The width of a "0" stands in for digit height when centring vertically; the
                // baseline sits half that below the strip's middle.
                mt = paintTXT.measureText("0", 0, 1);

                StY = ((HT / 2) + (mt / 2));
                // Fill first, then the outline on top at the same position.
                canvas.drawText(tc, dispX / 2, StY, paintTXT);
                canvas.drawText(tc, dispX / 2, StY, paintTXTb);
            }
    }

    /**
     * While running this records a lap; while stopped it clears the total and all laps.
     */
    public void reset(View view){
            if(go){
                // Lap length is the time since the previous lap, or since zero for the first,
                // formatted like time() but joined with colons.
                tmt = times-timeso;

                h = Integer.toString((int) Math.ceil(tmt / (long) (1000 * 60 * 60)));
                tmt -= Integer.parseInt(h) * (1000 * 60 * 60);
                m = Integer.toString((int) Math.ceil(tmt / (long) (1000 * 60)));
                tmt -= Integer.parseInt(m) * (1000 * 60);
                s = Integer.toString((int) Math.ceil(tmt / (long) (1000)));
                tmt -= Integer.parseInt(s) * (1000);
                c = Integer.toString((int) Math.ceil(tmt / (long) (10)));

                // The number is taken before AddT inserts, so the first lap is "Lap 1"; tc is
                // stored as the total at that moment.
                AddT("Lap "+(mylist.size()+1),format(h)+":"+format(m)+":"+format(s)+":"+format(c),tc,true);
                // Moves the lap mark so the next lap is measured from here.
                timeso = times;
            } else {
                tc = "00 . 00 . 00 . 00";
                name = new Vector<String>();
                ListView list = (ListView)findViewById(R.id.listView1);
                list.setAdapter(null);
                mylist.clear();

                times=0;
                timeso=0;
                // Clearing lt makes the next start begin from a fresh tick.
                lt=0;
            }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            cal = Calendar.getInstance();
            // Axes are swapped and one is negated; only the magnitude is used, so this does not
            // change gt.
            ox = event.values[1];
            oy = -event.values[0];
            oz = event.values[2];

            gt = (float) Math.sqrt( (ox * ox) + (oy * oy) + (oz * oz) );

            // A shake is a change of more than 3 m/s² in magnitude between consecutive readings,
            // e.g. 9.8 to 13.5. It is accepted at most once per second and only when the shake box
            // is checked. It starts a stopped watch or takes a lap on a running one.
            if( ( Math.abs(gt - gto) > 3) && ((cal.getTimeInMillis() - olt) > 1000) && sh.isChecked()  ){
                if(!go){
                    start(null);
                } else {
                    reset(null);
                }

                olt = cal.getTimeInMillis();
            }

            // Updated on every reading, so the comparison is always with the previous sample, not
            // with gravity.
            gto = gt;
        }
    }

    /**
     * When add is true the row goes to index 0, so the newest lap is on top. In every case the
     * adapter is rebuilt over mylist, mapping keys l, tl and t to the lap, lap-time and total
     * views.
     */
    private void AddT(String L,String nT,String T,boolean add){
        ListView list = (ListView)findViewById(R.id.listView1);

        if(add){
            HashMap<String, String> map = new HashMap<String, String>();
                                   map.put("l", L);
                                   map.put("tl", nT);
                                   map.put("t", T);
                                   mylist.add( 0,map);
        }

        mSchedule = new SimpleAdapter(chrono.this,
                                       mylist,
                                       R.layout.row1,
                                       new String[] {"l", "tl", "t"},
                                       new int[] {R.id.LAP, R.id.TIMEL, R.id.TIME});

        list.setAdapter(mSchedule);

        // Item clicks are accepted but do nothing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
        }
        });
    }

    /**
     * The text starts with the current total, then one line per lap in list order (newest first),
     * each in the map's default string form of its three entries.
     */
    public void share(View view){
        String url="Total: "+tc;
        for (int i=0;i<mylist.size();i++){
            url=url+"\n"+String.valueOf(mylist.get(i));
        }
        Intent shareIntent =new  Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,url);
        startActivity(Intent.createChooser(shareIntent, "Share..."));
    }

    /**
     * Transparent view, sized in onCreate, that hands each draw to a MyGraph.
     */
    public class grafica extends View{
        private MyGraph graph = null;

        public grafica(Context context) {
            super(context);
            graph = new MyGraph( 0 , 0 );
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT);
            graph.draw( canvas );
        }
    }
}
