/*
 * Runs a unit converter screen. A category spinner picks one of sixteen kinds of quantity, two
 * lists pick the source and target unit, and a text field holds the amount. Picking a category
 * stores its code in CurCat and rebuilds both unit lists from GetSearchResultsU, which reads
 * CurCat. Picking a unit stores its one-based row code in CurFrom or CurTo, and each such pick and
 * each edit of the amount calls CONVERT. CONVERT looks up a per-category factor table or formula,
 * whose order must match the unit rows, and writes the formatted result into tR. The screen also
 * runs an analytics session, counts category changes for interstitial ads, and can copy or share
 * the result.
 */
package it.softwares.tuttopro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.softwares.tuttopro.listviewimages.ItemDetails_Conv1;
import it.softwares.tuttopro.listviewimages.ItemDetails_Conv2;
import it.softwares.tuttopro.listviewimages.ItemListBaseAdapter_Conv1;
import it.softwares.tuttopro.listviewimages.ItemListBaseAdapter_Conv2;

import java.util.ArrayList;

/**
 * Single activity that holds all converter state in fields, so the spinner listener, both list
 * listeners and the text watcher can each trigger CONVERT with only a null view and no other
 * arguments.
 */
public class converter extends Activity {

    /**
     * tF and tT show the chosen source and target unit names, tFs and tTs their descriptions, and
     * tR the formatted result. share and copia read this text back, so these labels must hold
     * exactly what the user sees.
     */
    private TextView tF, tT, tFs, tTs, tR;
    /**
     * Amount field, parsed with Double.parseDouble on every conversion. Text such as "1,5" or a
     * lone "-" does not parse; the exception is swallowed in CONVERT and tR keeps its previous
     * text.
     */
    private EditText tC;
    /**
     * CurCat is the category code, 1 to 16, taken from the spinner item's image number. CurFrom
     * and CurTo are the one-based unit rows, and 0 means not chosen yet. Tables are read at code
     * minus one, so a unit code of 3 reads entry 2.
     */
    private long CurCat=0, CurFrom=0, CurTo=0;
    /**
     * Analytics tracker obtained through getInstance. A session is started in onCreate and stopped
     * in onDestroy, so those two calls must stay paired.
     */
    private GoogleAnalyticsTracker tracker;
    /**
     * Category-selection counter used by cntAD. It starts at 0 and goes negative after each ad
     * load, which spaces out later loads.
     */
    int cAd=0;
    
    /**
     * Builds the screen in a fixed order: analytics, layout, view lookups, category list, then the
     * text watcher. The labels must be found before PopulateList runs, because its spinner
     * listener writes to tR, tF, tFs, tT and tTs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        // The session is started before the page view is recorded, so the page view belongs to
        // that session. The account string and the number 10 are passed through as given.
        tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.startNewSession("UA-0000000-0", 10, this);
	    tracker.trackPageView("/Converter");
	    
	    // The layout must be set before any findViewById below. The fade-in animation is applied
	    // to the root content view through funzioni.Anim, with this activity as context.
	    setContentView(R.layout.converter);
	    funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this); 
        
        // Each view is cast to the type the code then uses. If a layout id pointed at a different
        // widget type, start-up would fail here with a ClassCastException.
        tF = (TextView) findViewById(R.id.tFrom);
        tT = (TextView) findViewById(R.id.tTo);
        tFs = (TextView) findViewById(R.id.tFromS);
        tTs = (TextView) findViewById(R.id.tToS);
        tC = (EditText) findViewById(R.id.tConv);
        tR = (TextView) findViewById(R.id.tRes);
        
        // Fills the category spinner and installs its selection listener. That listener is what
        // later builds both unit lists, so they stay empty until a category is selected.
        PopulateList();
	   
        // performClick on the spinner opens its drop-down as soon as the screen appears, so the
        // user is asked for a category first.
        Spinner s = (Spinner) findViewById(R.id.list1);
        s.performClick();
        
        // Recomputes on every edit of the amount. afterTextChanged runs after the new text is in
        // place, so CONVERT always parses the complete value; the other two callbacks are left
        // empty on purpose.
        tC.addTextChangedListener(new TextWatcher() {

			@Override public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {	}
			@Override public void onTextChanged(CharSequence s, int start,
					int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Passing null is fine, because CONVERT never reads its view argument.
				CONVERT(null);
			}

		});
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Closes the analytics session opened in onCreate, so each instance of the screen opens and
      // closes one session.
      tracker.stopSession();
    }
    
    protected void onPause(){
		super.onPause();
		// On every pause, after the superclass step, calls getAD on the object returned by
		// globali.getInstance().
		globali.getInstance().getAD();
	}
    
    /**
     * Click handler whose View argument is unused. It copies the current result text from tR
     * through funzioni.ClipBoard. The TargetApi(11) annotation marks API level 11 as the level
     * this method targets.
     */
    @TargetApi(11)
	public void copia(View v){
    	try {
			// Copies the displayed string, not a number. In comma locales this is the trimmed
			// text, such as "12,5", exactly as shown.
			funzioni.ClipBoard(converter.this, tR.getText().toString());			
		} catch (Exception e) {
			// An exception from the copy is printed and handed to funzioni.SendBug, and it is not
			// rethrown, so the click handler returns normally.
			e.printStackTrace();
			funzioni.SendBug(e);
		}
    }
	
	/**
	 * Clearing focus first and then requesting it again makes tC gain focus anew even if it
	 * already had it. Any focus-gain behaviour of the field therefore runs on every tap.
	 */
	public void selectAll(View v){
		tC.clearFocus();
		tC.requestFocus();
	}
    
	/**
	 * Computes tR from the amount in tC and the three codes. Empty text clears tR, and an unset
	 * unit leaves tR unchanged. Otherwise the category picks a factor table or a special formula,
	 * the result is formatted with six decimals in the default locale, and trailing zeros are
	 * trimmed. Any exception is caught and ignored.
	 */
	void CONVERT(View v){
		try {
			// An empty field clears the result directly. Parsing it would throw, and the catch
			// would leave the previous result showing.
			if(tC.getText().toString().equals("")){tR.setText("");}
			else if(CurFrom==0 || CurTo==0){} else{
		
	        // Most cases compute amount / F[from-1] * F[to-1]. Each entry therefore acts as how
	        // many of that unit make one shared reference amount, and picking the same unit on
	        // both sides returns the amount, up to rounding. The case numbers must equal the image
	        // numbers set in GetSearchResults. The (int) cast applies to the code before the
	        // subtraction, which gives the same index for these small values.
	        switch ((int) CurCat){
	        //convert ANGLE UNITS
	        case 1: {
	        	
	        	// Entries follow the angle rows of GetSearchResultsU, with Arcminute first.
	        	// Example: 120 Arcsecond (code 2, entry 60) to Arcminute (code 1, entry 1) gives
	        	// 120 / 60 * 1 = 2.
	        	double Angle[] = {1, 60, 4.6296296296296294E-05, 0.016667, 0.018519, 0.018519, 0.296296, 0.277777, 0.291667, 0.00037, 0.000185, 0.000291, 4.6296296296296294E-05, 0.000278, 0.000556, 4.6296296296296294E-05};
	        	// String.format with %.6f uses the default locale, so the decimal separator can be
	        	// a comma. The trimming loop after the switch relies on that comma.
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Angle[(int) CurFrom-1]*Angle[(int) CurTo-1])));    	
	        	break; }
	        	
	        //convert AREA UNITS
	        case 2: {
	        	
	        	// Ordered like the area rows, with Acres as entry 1. Example: 10 Acres (code 1) to
	        	// Hectares (code 4, entry 0.404686) gives 10 / 1 * 0.404686 = 4.04686.
	        	double Area[] = {1, 40.468564, 7.986573299424E06, 0.404686, 0.008344, 3.999984, 4.0468402349743E07, 43559.82576, 43559.651521, 6.27261490944E06, 0.004047, 4046.998062, 0.001563, 4.048151416455169E09, 435.739392, 160.0512, 4841.5488, 4.340277777777778E-05};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Area[(int) CurFrom-1]*Area[(int) CurTo-1])));    	
	        	break; }
	        	
	        //convert INFORMATION TECHNOLOGY UNITS
	        case 3: {
	        	
	        	// Ordered like the information rows, alternating bits and bytes. Example: 10 Bytes
	        	// (code 2, entry 1.25E18) to Bits (code 1, entry 1E19) gives 10 / 1.25E18 * 1E19 =
	        	// 80.
	        	double BB[] = {1E19, 1.25E18, 9.765625E15, 1.220703125E15, 9.5367431640625E12, 1.1920928955078125E12, 9.313225746154785E09, 1.164153218269348E09, 9.094947017729E06, 1.136868377216E06, 8881.784197, 1110.223025, 8.673617, 1.084202};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/BB[(int) CurFrom-1]*BB[(int) CurTo-1])));
	        	// Information results above 1 are shown with three decimals instead of six. The
	        	// displayed text is parsed back after swapping a comma for a dot, because the
	        	// first format may have used the locale comma. Example: 80 first shows as
	        	// 80.000000 or 80,000000, then as 80.000 or 80,000, and the loop below turns the
	        	// comma form into 80.
	        	if (Double.parseDouble(tR.getText().toString().replace(",", ".")) > 1){tR.setText(String.format("%.3f", (Double.parseDouble(tR.getText().toString().replace(",", ".")))));}
	        	break; }
	        	
	        //convert DENSITY UNITS
	        case 4: {
	        	
	        	// Ordered like the density rows. Example: 2 Gr/cubic (code 3, entry 1.425395) to
	        	// Gr/Liter (code 4, entry 1425.395) gives 2 / 1.425395 * 1425.395 = 2000. Grams/ml
	        	// and Kg/liter hold the same entry as Gr/cubic, so those pairs convert one to one.
	        	double Density[] = {100000, 83268.715434, 1.425395, 1425.395, 1.425395, 1425.395, 1.425395, 1.425395,  1425.395, 1.425395E06, 0.823931, 228.574481, 190.328053, 0.051496, 88.985088, 14.285991, 11.895576, 2.766068, 1.425404, 1.072588, 1.201299};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Density[(int) CurFrom-1]*Density[(int) CurTo-1])));
	        	break; }
	        	
	        //convert ELECTRIC CURRENT UNITS
	        case 5: {
	        	
	        	// Ordered like the 23 electric-current rows. Example: 2 A (code 2, entry 1E06) to
	        	// mA (code 15, entry 1E09) gives 2 / 1E06 * 1E09 = 2000.
	        	double EC[] = {100000, 1E06, 100000, 1E08, 1E06, 100000, 2.9979245368431435E15, 2.9979245368431435E15, 2.9979245368431435E15, 0.001, 1.256637054266E06, 1000, 1, 1E12, 1E09, 1E15, 1E18, 1E06, 2.9979245368431435E15, 1e-06, 1E06, 1E06, 1E06};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/EC[(int) CurFrom-1]*EC[(int) CurTo-1])));
	        	break; }
	        	
	        //convert ENERGY UNITS
	        case 6: {
	        	
	        	// Ordered like the 27 energy rows. Example: 5000 J (code 17, entry 1.05435E08) to
	        	// KJ (code 21, entry 105435.0) gives 5000 / 1.05435E08 * 105435 = 5. Likewise 2
	        	// kWh (entry 29.2875) to Wh (entry 29287.5) gives 2000.
	        	double Energy[] = {100000, 99856.042884, 2.518271711092E07, 2.5199569789675E07, 2.5163364375349E07, 2.5188733336519E07, 2.5212224108659E07, 25187.529861, 55480.425173, 6.580680193918678E26, 1.0543499999894566E15, 7.7764865208271E07, 2.50201708587911E09, 0.105435, 39.275178, 9.33178382508582E08, 1.05435E08, 25182.717111, 25199.56979, 1.0751377891533E07, 105435.0, 29.2875, 105.435, 1.05435E08, 0.999331, 1.05435E08, 29287.5};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Energy[(int) CurFrom-1]*Energy[(int) CurTo-1])));
	        	break; }
	        	
	        //convert FORCE UNITS
	        case 7: {
	        	
	        	// Ordered like the 12 force rows. Example: 2500 N (code 6, entry 10000) to kN
	        	// (code 3, entry 10) gives 2500 / 10000 * 10 = 2.5.
	        	double Force[] = {1E09, 1019.716213, 10, 2.248089, 0.01, 10000, 2248.089431, 72330.114643, 10, 1.019716, 1.003611, 1.124044};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Force[(int) CurFrom-1]*Force[(int) CurTo-1])));
	        	break; }
	        	
	        //convert FUEL CONSUMPTION UNITS
	        case 8: {
	        	
	        	// Kilometer/Liter (code 3) and Liters/100 Kilometers (code 4) are reciprocal, and
	        	// 100 / x serves both directions: 20 km/l gives 5 and 5 gives 20. A zero amount
	        	// divides to Infinity in double arithmetic instead of throwing, and %.6f prints it
	        	// as text.
	        	if ((CurFrom==3 && CurTo==4) || (CurFrom==4 && CurTo==3)) {
	        		tR.setText(String.format("%.6f", (100d/Double.parseDouble(tC.getText().toString()))));                    
	        	} else if (CurFrom==3 && CurTo==5) {
	        		// km/l to lt/mt is 1 / x / 1000. Example: 20 km/l gives 1 / 20 / 1000 =
	        		// 0.00005, which %.6f shows as 0.000050. In a comma locale the trim shortens
	        		// it to 0,00005.
	        		tR.setText(String.format("%.6f", (1d/Double.parseDouble(tC.getText().toString())/1000d)));                         
	        	} else if (CurFrom==5 && CurTo==3) {
	        		// lt/mt back to km/l is the same reciprocal: 1/(x*1000). Example: 0.00005 lt/mt
	        		// gives 20 km/l.
	        		tR.setText(String.format("%.6f", (1d/(Double.parseDouble(tC.getText().toString())*1000d))));                       
	        	} else {
	        	
		        	// Every other fuel pair goes through the table, 7 entries in list order. Two
		        	// consumption units (1, 2, 4, 5) or two efficiency units (3, 6, 7) take the ratio;
		        	// between the two kinds the value is a reciprocal: Fuel[from] * Fuel[to] / x.
		        	double Fuel[] = {100, 120.094993, 0.354006190, 282.480936, 0.002825, 1, 0.832674};
		        	// True when exactly one side is code 3, 6 or 7. Example: 5 lt/100km (entry
		        	// 282.480936) to mpg(UK) (entry 1) takes the first branch, 282.480936 * 1 / 5
		        	// ≈ 56.496. 5 lt/100km to lt/mt (entry 0.002825) takes the ratio branch, 5 /
		        	// 282.480936 * 0.002825 ≈ 0.00005, which agrees with the direct km/l formulas
		        	// above.
		        	if ((CurFrom==3 || CurFrom>5) != (CurTo==3 || CurTo>5))
		        		tR.setText(String.format("%.6f", (Fuel[(int) CurFrom-1]*Fuel[(int) CurTo-1]/Double.parseDouble(tC.getText().toString()))));
		        	else
		        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Fuel[(int) CurFrom-1]*Fuel[(int) CurTo-1])));
		        }
	        	break; }
	        	
	        //convert LENGTH UNITS
	        case 9: {
	        	
	        	// Ordered like the 31 length rows. Example: 1500 Meters (code 19, entry 1E13) to
	        	// KM (code 17, entry 1E10) gives 1500 / 1E13 * 1E10 = 1.5. The entries span many
	        	// powers of ten, which doubles hold without overflow.
	        	double Len[] = {1E23, 66.845568, 1.1810558639423645E15, 5.468066491688539E10, 1E15,
	        				4.9709595959595953E11, 1E14, 8.748906386701662E12, 2.362223324593107E15,
	        				5.468066491688539E12, 3.280839895013123E13, 3.2808333333333336E13,
	        				4.970969537898672E10, 9.84251968503937E13, 1E11, 3.937007874015748E14, 1E10,
	        				0.0010570234, 1E13, 1E19, 3.937007874015748E17,
	        				6.21371192237334E09, 5.39956803455724E09, 5.39611824837685E09, 1E16, 1E22,
	        				0.0003240779, 1E25, 1E09, 3.937007874015748E17, 1.0936132983377078E13};
	        	// The division runs before the multiplication, as Java evaluates left to right.
	        	// Each intermediate is the amount in the shared reference scale.
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Len[(int) CurFrom-1]*Len[(int) CurTo-1])));
	        	break; }
	        	
	        //convert MASS UNITS
	        case 10: {
	        	
	        	// Ordered like the 17 mass rows. Example: 3500 Grams (code 5, entry 2E29) to KG
	        	// (code 7, entry 2E26) gives 3500 / 2E29 * 2E26 = 3.5.
	        	double Mass[] = {1E30, 4.409245243697552E24, 33.444816, 3.086471670588287E30, 2E29, 3.9368261104442424E24, 2E26, 7.054792389916082E27, 6.430149313725596E27, 4.4092452436975515E26, 5.358457761437997E26, 0.000101, 1.370435311239221E25, 3.149460888355394E25, 1.9684130552221215E23, 2.204622621848776E23, 2E23};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Mass[(int) CurFrom-1]*Mass[(int) CurTo-1])));
	        	break; }
	        	
	        //convert POWER UNITS
	        case 11: {
	        	
	        	// Ordered like the 23 power rows. Example: 4000 W (code 14, entry 2.93071E07) to
	        	// KW (code 22, entry 29307.1) gives 4000 / 2.93071E07 * 29307.1 = 4. W and
	        	// Joules/Sec hold the same entry.
	        	double Power[] = {1E08, 1.6666660031948E06, 27777.7672465, 2.5216434034416832E10, 4.20273900573614E08, 7.00456500956E06, 1.296946497322615E09, 2.1615774955377E07, 0.029307, 39285.522788, 39301.33438, 39283.258472, 39846.563992, 2.93071E07, 1.0550556E11, 1.758426E09, 2.93071E07, 2.5216434034417E07, 420273.900574, 1.0758847283406757E10, 1.79309732997235E08, 29307.1, 29.3071};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Power[(int) CurFrom-1]*Power[(int) CurTo-1])));
	        	break; }
	        	
	        //convert PRESSURE UNITS
	        case 12: {
	        	
	        	// Ordered like the 34 pressure rows. Example: 2 Atm (code 1, entry 10000) to Bars
	        	// (code 2, entry 10132.5) gives 2 / 10000 * 10132.5 = 2.0265. hPa and mBar hold
	        	// the same entry, so they convert one to one.
	        	double Pressure[] = {10000, 10132.5, 760002.100179, 1.0332274527999E07, 338985.384777, 1.01325E07, 4.067824617322E06, 299212.612376, 10332.274528, 1.03322745279989E08, 1.01325E06, 1.01325, 1.01325E06, 146.95943, 1013.25, 0.001013, 103322.74528, 1.01325E07, 7.600021001785E06, 1.03322745279989E08, 101325.0, 1.01325E09, 1013.25, 1.01325E09, 2.1162280701754E07, 146959.494004, 6.80872564060105E08, 9447.464359, 65.606729, 10581.1404, 73.479822, 10.332275, 103322.74528, 7.600021001785E06};
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Pressure[(int) CurFrom-1]*Pressure[(int) CurTo-1])));
	        	break; }
	        	
	        //convert SPEED UNITS
	        case 13: {
	        	
	        	// Filled slot by slot, with the unit named on each line. The 23 slots match the 23
	        	// speed rows, and Knots and NAUTICAL MILES/HOUR hold the same value.
	        	double Speed[] = new double[23];
	        	Speed[0]=1E12; //CM/MIN
	        	Speed[1]=1.6666666666666666E10; //CM/SEC
	        	Speed[2]=1.9685E12; //FEET/HOUR
	        	Speed[3]=3.280839895013123E10; //FEET/MIN
	        	Speed[4]=5.46806649168854E08; //FEET/SEC
	        	Speed[5]=3.9369999999999994E11; //INCHES/MIN
	        	Speed[6]=6.561679790026247E09; //INCHES/SEC
	        	Speed[7]=6E08; //KM/HOUR
	        	Speed[8]=166666.666666667; //KM/SEC
	        	Speed[9]=3.23974082073434E08; //KNOTS
	        	Speed[10]=489773.576696; //MACH
	        	Speed[11]=6E11; //METER/HOUR
	        	Speed[12]=1E10; //METER/MIN
	        	Speed[13]=1.6666666666666666E08; //METER/SEC
	        	Speed[14]=3.728227153424E08; //MILES/HOUR
	        	Speed[15]=6.213711922373E06; //MILES/MIN
	        	Speed[16]=103561.865373; //MILES/SEC
	        	Speed[17]=3.23974082073434E08; //NAUTICAL MILES/HOUR
	        	Speed[18]=7.775377969762419E09; //NAUTICAL MILES/24HR VOLVO OCEAN RACE
	        	Speed[19]=0.5559447169; //SPEED OF LIGHT
	        	Speed[20]=6.561666666666667E11; //YARDS/HOUR
	        	Speed[21]=1.0936132983377077E10; //YARDS/MIN
	        	Speed[22]=1.8226888305628464E08; //YARDS/SEC
	        	
	        	// Example: 36 Km/H (code 8, Speed[7] = 6E08) to m/s (code 14, Speed[13] ≈
	        	// 1.6667E08) gives 36 / 6E08 * 1.6667E08 = 10.
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Speed[(int) CurFrom-1]*Speed[(int) CurTo-1])));
	        	break; }
	        	
	        //convert TEMPERATURES UNITS
	        case 14: {	        	
	        	
	        	// Temperature scales have offsets, so a single factor does not fit; each ordered
	        	// pair of different scales except Kelvin and Rankine gets its own formula. The
	        	// codes follow the rows: 1 Celsius, 2 Fahreneit, 3 Kelvin, 4 Rankine. Example: 100
	        	// Celsius to Fahreneit gives 100 / 5 * 9 + 32 = 212.
	        	if(CurFrom==1 && CurTo==2){
	        		tR.setText(String.format("%.6f", ((Double.parseDouble(tC.getText().toString())/5*9+32))));
	        	} else if (CurFrom==2 && CurTo==1){
	        		// Reverse of the branch above: 212 Fahreneit gives (212 - 32) * 5 / 9 = 100.
	        		tR.setText(String.format("%.6f", (((Double.parseDouble(tC.getText().toString())-32)*5/9))));	        	
	        	} else if (CurFrom==1 && CurTo==3){
	        		// Celsius to Kelvin adds 273.15, so 25 gives 298.15; the next branch subtracts
	        		// it again.
	        		tR.setText(String.format("%.6f", ((Double.parseDouble(tC.getText().toString())+273.15))));
	        	} else if (CurFrom==3 && CurTo==1){
	        		tR.setText(String.format("%.6f", ((Double.parseDouble(tC.getText().toString())-273.15))));	        	
	        	} else if (CurFrom==1 && CurTo==4){
	        		// 0 Celsius gives (0 + 273.15) * 9 / 5 = 491.67 Rankine. The next branch
	        		// undoes this by subtracting 491.67 and scaling by 5 / 9.
	        		tR.setText(String.format("%.6f", (((Double.parseDouble(tC.getText().toString())+273.15) * 9/5))));
	        	} else if (CurFrom==4 && CurTo==1){
	        		tR.setText(String.format("%.6f", (((Double.parseDouble(tC.getText().toString())-491.67) * 5 / 9))));
	        	} else if (CurFrom==2 && CurTo==4){
	        		// Fahreneit and Rankine differ only by 459.67: 32 gives 491.67, and the next
	        		// branch subtracts it back.
	        		tR.setText(String.format("%.6f", ((Double.parseDouble(tC.getText().toString()) + 459.67))));
	        	} else if (CurFrom==4 && CurTo==2){
	        		tR.setText(String.format("%.6f", ((Double.parseDouble(tC.getText().toString()) - 459.67))));
	        	} else if (CurFrom==2 && CurTo==3){
	        		// 32 Fahreneit gives (32 + 459.67) * 5 / 9 = 273.15 Kelvin. The next branch
	        		// reverses it: 273.15 * 9 / 5 - 459.67 = 32.
	        		tR.setText(String.format("%.6f", (((Double.parseDouble(tC.getText().toString())+ 459.67)* 5 / 9))));
	        	} else if (CurFrom==3 && CurTo==2){
	        		tR.setText(String.format("%.6f", ((Double.parseDouble(tC.getText().toString())* 9/5 - 459.67))));
	        	
	        	} else {
		        	// Reached only for Kelvin and Rankine pairs and for the same scale on both
		        	// sides. Because 509.67 / 283.15 = 1.8, 100 Kelvin gives 100 / 283.15 * 509.67
		        	// = 180 Rankine. With equal codes the ratio cancels and the amount comes back
		        	// unchanged.
		        	double Temp[] = new double[4];
		        	Temp[0]=10; //"CELSIUS";
		        	Temp[1]=50; //"FAHRENHEIT";
		        	Temp[2]=283.15; //"KELVIN";
		        	Temp[3]=509.67; // "RANKINE";
		        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Temp[(int) CurFrom-1]*Temp[(int) CurTo-1])));
	        	}
	        	break; }
	        	
	        //convert TIME UNITS
	        case 15: {
	        	
	        	// Ordered like the 23 time rows, with Centuries as entry 1. Example: 2 Centuries
	        	// to Days (36500) gives 2 / 1 * 36500 = 73000, and 3 Days to Hours (876000) gives
	        	// 3 / 36500 * 876000 = 72.
	        	double Time[] = new double[23];
	        	Time[0]=1; // CENTURY
	        	Time[1]=36500; //DAY
	        	Time[2]=10; //DECADE
	        	Time[3]=3.1536E24; //FEMTOSECONDS
	        	Time[4]=2607.142857; //FORTNIGHT
	        	Time[5]=876000; //HOUR
	        	Time[6]=3.1536E15; //MICROSECONDS
	        	Time[7]=0.1; //MILLENNIA
	        	Time[8]=3.1536E12; //MILLISECONDS
	        	Time[9]=5.256E07; //MINUTES
	        	Time[10]=1200; // MONTH (COMMON)
	        	Time[11]=1236.006502; //MONTH (SYNODIC)
	        	Time[12]=3.1536E18; //NANOSECONDS
	        	Time[13]=3.1536E21; //PICOSECONDS
	        	Time[14]=400; //"QUARTER (COMMON)"
	        	Time[15]=3.1536E09; //"SECOND"
	        	Time[16]=3.1536E17; //"SHAKE"
	        	Time[17]=5214.285714; //WEEK
	        	Time[18]=100; //"YEAR (COMMON)"
	        	Time[19]=99.933606; //"YEAR (GREGORIAN)"
	        	Time[20]=99.931554; //"YEAR (JULIAN)"
	        	Time[21]=99.726776; //"YEAR (LEAP)"
	        	Time[22]=99.933691; //"YEAR (TROPICAL)"
	        	
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Time[(int) CurFrom-1]*Time[(int) CurTo-1])));
	        	break; }
	        	
	        //convert VOLUME UNITS
	        case 16: {
	        	
	        	// The 35 slots match the 35 volume rows. Slots 24 and 25 both carry the LITER
	        	// label with slightly different values, matching the two Liters rows that the list
	        	// tells apart by description.
	        	double Volume[] = new double[35];	        	
	        	Volume[0]=1000; //"ACRE FOOT"
	        	Volume[1]=7.758367346939E06; //"BARRELS"
	        	Volume[2]=3.3916009074488E07; //"BUSHELS (UK)"
	        	Volume[3]=3.500324587755E07; //"BUSHELS (US)"
	        	Volume[4]=1.2334818375475198E11; //"CENTILITERS"
	        	Volume[5]=1.2334818375475198E12; //"CUBIC CENTIMETERS"
	        	Volume[6]=1.23348183754752E09; //"CUBIC DECIMETERS"
	        	Volume[7]=1233.481838; //"CUBIC DECAMETERS"
	        	Volume[8]=4.356E07; //"CUBIC FEET"
	        	Volume[9]=7.527168E10; //"CUBIC INCHES"
	        	Volume[10]=0.001233; //"CUBIC KILOMETER"
	        	Volume[11]=1.233481837548E06; //"CUBIC METERS"
	        	Volume[12]=0.000296; //"CUBIC MILES"
	        	Volume[13]=1.23348183754752E15; //"CUBIC MILLIMETERS"
	        	Volume[14]=1.613333333333E06; //"CUBIC YARDS"
	        	Volume[15]=5.213622857142857E09; //"CUPS"
	        	Volume[16]=1.2334818375475199E10; //"DECILITER"
	        	Volume[17]=3.4729993292275903E11; //"DRAM (UK)"
	        	Volume[18]=3.336718628571428E11; //"DRAM (US)"
	        	Volume[19]=4.341249161534488E10; //"OUNCE (UK)"
	        	Volume[20]=4.170898285714285E10; //"OUNCE (US)"
	        	Volume[21]=2.71328072595905E08; //"GALLON (UK)"
	        	Volume[22]=2.80025967020396E08; //"GALLON DRY (US)"
	        	Volume[23]=3.25851428571429E08; //"GALLON (US)"
	        	Volume[24]=1.23348183754752E09; //"LITER"
	        	Volume[25]=1.233447301023091E09; //"LITER"
	        	Volume[26]=1.2334818375475198E12; //"MILLILITERS"
	        	Volume[27]=2.170624580767244E09; //"PINT (UK)"
	        	Volume[28]=2.240207736163168E09; //"PINT DRY (US)"
	        	Volume[29]=2.606811428571429E09; //"PINT LIQUID (US)"
	        	Volume[30]=1.085312290383622E09; //"QUART (UK)"
	        	Volume[31]=1.120103868081584E09; //"QUART DRY (US)"
	        	Volume[32]=1.303405714285714E09; //"QUART LIQUID (US)"
	        	Volume[33]=8.34179657142857E10; //"TABLE SPOONS"
	        	Volume[34]=2.5025389714285715E11; //"TEA SPOONS"
	        	
	        	// Example: 2 Liters (code 25, entry 1.23348E09) to ml (code 27, entry 1.2335E12)
	        	// gives 2000. 500 Liters to m3 (code 12, entry 1.2335E06) gives 0.5.
	        	tR.setText(String.format("%.6f", (Double.parseDouble(tC.getText().toString())/Volume[(int) CurFrom-1]*Volume[(int) CurTo-1])));
	        	break; }
	        //end click execute convert
	        }
			// Trims only text that contains a comma, which %.6f writes in comma-decimal locales.
			// Trailing zeros are dropped one at a time, then the comma once nothing follows it.
			// Example: 12,500000 becomes 12,5 and 80,000 becomes 80. The loop stops once the comma
			// is gone, so the zeros in 100 survive, and dot text such as 12.500000 is left
			// untouched.
			String tv = tR.getText().toString();
			while(tv.contains(",") && (tv.endsWith("0") || tv.endsWith(",")) ){			
				tv = tv.substring(0, tv.length()-1);
				// tR is rewritten on every pass, and the final pass leaves the trimmed text
				// showing.
				tR.setText(tv);
			}
		}} catch (Exception e) {}
	}
    
  //CONTATORE AD INERSTITIAL
  	private void cntAD(){
  		// Counts category selections; once the count passes 3 it calls LoadInt on a new ADS object
  		// and subtracts 6. Starting from 0 the count runs 1, 2, 3, 4 and loads on the fourth
  		// selection, then drops to -2. Six more selections (-1 up to 4) are needed before the next
  		// load.
  		cAd++;
  		if(cAd>3){
  			ADS ad =new ADS();
  			ad.LoadInt(this);
  			cAd -=6;
  		}
  	}
	    
	//CONVERTER CATEGORY
    void PopulateList() {
         
	   // The category entries come from GetSearchResults in a fixed order. The listener below
	   // reads each entry's image number as the category code, so the codes do not depend on
	   // spinner position.
	   ArrayList<ItemDetails_Conv1> image_details = GetSearchResults();
	   final Spinner lv1 = (Spinner) findViewById(R.id.list1);
	   // The adapter holds its own list built on this call. Calling PopulateList again would
	   // install a fresh adapter and a new listener.
	   lv1.setAdapter(new ItemListBaseAdapter_Conv1(this, image_details));
	   lv1.setOnItemSelectedListener(new OnItemSelectedListener() {

  		@Override
  		public void onItemSelected(AdapterView<?> parent, View v,
  				int position, long id) {
  			// The selected object is fetched by position and cast to ItemDetails_Conv1, the type
  			// this adapter is filled with.
  			Object o = lv1.getItemAtPosition(position);
	        ItemDetails_Conv1  obj_itemDetails = (ItemDetails_Conv1 )o;
  			
	        // CurCat must be set before the two list rebuilds, because GetSearchResultsU builds
	        // its rows for whatever CurCat holds at that moment.
	        CurCat = (long)obj_itemDetails.getImageNumber();
	        // Each list gets its own GetSearchResultsU call and its own adapter, so the From and
	        // To rows are separate objects.
	        PopulateListU1();
	        PopulateListU2();
	        // The units and the result of the old category are cleared with their labels.
	        CurFrom = 0;
	        // Resetting both codes to 0 makes CONVERT skip work until two units of the new
	        // category are picked. Stale codes could otherwise index a shorter table of the new
	        // category.
	        CurTo = 0;
	        tR.setText("");
	        tF.setText("");
	        tFs.setText("");
	        tT.setText("");
	        tTs.setText("");
	        
	        // The ad counter advances once per category selection, after the screen has been
	        // reset.
	        cntAD();
  		}

  		// No-op: when the spinner reports no selection, the last category and its lists stay in
  		// place.
  		@Override
  		public void onNothingSelected(AdapterView<?> adapterView) {}
  	});
	   
   }
      
   /**
    * Returns the sixteen category entries in display order. Each has a name and description from
    * string resources and an image number from 1 to 16. That number is the category code that
    * CONVERT and GetSearchResultsU switch on, so adding or reordering a category means keeping all
    * three in step.
    */
   private ArrayList<ItemDetails_Conv1> GetSearchResults(){
        
         ArrayList<ItemDetails_Conv1> results = new ArrayList<ItemDetails_Conv1>();      
              
         ItemDetails_Conv1 item_details = new ItemDetails_Conv1();
         // getText(...).toString() flattens the resource CharSequence to a plain String and drops
         // any styling spans.
         item_details.setName(getResources().getText(R.string.c_angle).toString());
         item_details.setItemDescription(getResources().getText(R.string.c_angle_d).toString());
         // Code 1 selects the angle table in CONVERT and the angle rows in GetSearchResultsU.
         item_details.setImageNumber(1);
         results.add(item_details);
         
         ItemDetails_Conv1 item_details1 = new ItemDetails_Conv1();
         item_details1.setName(getResources().getText(R.string.c_area).toString());
         item_details1.setItemDescription(getResources().getText(R.string.c_area_d).toString());
         item_details1.setImageNumber(2);

         results.add(item_details1);
         
         ItemDetails_Conv1 item_details2 = new ItemDetails_Conv1();
         item_details2.setName(getResources().getText(R.string.c_bb).toString());
         item_details2.setItemDescription(getResources().getText(R.string.c_bb_d).toString());
         item_details2.setImageNumber(3);

         results.add(item_details2);  
         
         ItemDetails_Conv1 item_details3 = new ItemDetails_Conv1();
         item_details3.setName(getResources().getText(R.string.c_dens).toString());
         item_details3.setItemDescription(getResources().getText(R.string.c_dens_d).toString());
         item_details3.setImageNumber(4);
         results.add(item_details3);  
         
         ItemDetails_Conv1 item_details4 = new ItemDetails_Conv1();
         item_details4.setName(getResources().getText(R.string.c_elec).toString());
         item_details4.setItemDescription(getResources().getText(R.string.c_elec_d).toString());
         item_details4.setImageNumber(5);
         results.add(item_details4);
         
         ItemDetails_Conv1 item_details5 = new ItemDetails_Conv1();
         item_details5.setName(getResources().getText(R.string.c_ener).toString());
         item_details5.setItemDescription(getResources().getText(R.string.c_ener_d).toString());
         item_details5.setImageNumber(6);
         results.add(item_details5);
         
         ItemDetails_Conv1 item_details6 = new ItemDetails_Conv1();
         item_details6.setName(getResources().getText(R.string.c_force).toString());
         item_details6.setItemDescription(getResources().getText(R.string.c_force_d).toString());
         item_details6.setImageNumber(7);
         results.add(item_details6);
         
         ItemDetails_Conv1 item_details7 = new ItemDetails_Conv1();
         item_details7.setName(getResources().getText(R.string.c_fuel).toString());
         item_details7.setItemDescription(getResources().getText(R.string.c_fuel_d).toString());
         // Code 8 is the fuel case, which mixes fixed reciprocal formulas with the table.
         item_details7.setImageNumber(8);
         results.add(item_details7);
         
         ItemDetails_Conv1 item_details8 = new ItemDetails_Conv1();
         item_details8.setName(getResources().getText(R.string.c_len).toString());
         item_details8.setItemDescription(getResources().getText(R.string.c_len_d).toString());
         item_details8.setImageNumber(9);
         results.add(item_details8);
         
         ItemDetails_Conv1 item_details9 = new ItemDetails_Conv1();
         item_details9.setName(getResources().getText(R.string.c_mass).toString());
         item_details9.setItemDescription(getResources().getText(R.string.c_mass_d).toString());
         item_details9.setImageNumber(10);
         results.add(item_details9);
         
         ItemDetails_Conv1 item_details10 = new ItemDetails_Conv1();
         item_details10.setName(getResources().getText(R.string.c_power).toString());
         item_details10.setItemDescription(getResources().getText(R.string.c_power_d).toString());
         item_details10.setImageNumber(11);
         results.add(item_details10);
         
         ItemDetails_Conv1 item_details11 = new ItemDetails_Conv1();
         item_details11.setName(getResources().getText(R.string.c_press).toString());
         item_details11.setItemDescription(getResources().getText(R.string.c_press_d).toString());
         item_details11.setImageNumber(12);
         results.add(item_details11);
         
         ItemDetails_Conv1 item_details12 = new ItemDetails_Conv1();
         item_details12.setName(getResources().getText(R.string.c_spd).toString());
         item_details12.setItemDescription(getResources().getText(R.string.c_spd_d).toString());
         item_details12.setImageNumber(13);
         results.add(item_details12);
         
         ItemDetails_Conv1 item_details13 = new ItemDetails_Conv1();
         item_details13.setName(getResources().getText(R.string.c_tmp).toString());
         item_details13.setItemDescription(getResources().getText(R.string.c_tmp_d).toString());
         // Code 14 is the temperature case, handled mostly by explicit offset formulas rather than
         // a table.
         item_details13.setImageNumber(14);
         results.add(item_details13);
         
         ItemDetails_Conv1 item_details14 = new ItemDetails_Conv1();
         item_details14.setName(getResources().getText(R.string.c_time).toString());
         item_details14.setItemDescription(getResources().getText(R.string.c_time_d).toString());
         item_details14.setImageNumber(15);
         results.add(item_details14);
         
         ItemDetails_Conv1 item_details15 = new ItemDetails_Conv1();
         item_details15.setName(getResources().getText(R.string.c_vol).toString());
         item_details15.setItemDescription(getResources().getText(R.string.c_vol_d).toString());
         // Code 16, volume, is the last code. Any other CurCat value matches no case in either
         // switch.
         item_details15.setImageNumber(16);
         results.add(item_details15);
              
         // The list is fresh on each call, so the spinner adapter owns it.
         return results;         
   }
   
   //UNITS FROM
   void PopulateListU1() {
	   
	   // Rebuilds the source list (list2) for the current CurCat and installs its click listener.
	   // It runs on every category selection and replaces the previous adapter and listener.
	   ArrayList<ItemDetails_Conv2> image_details = GetSearchResultsU();
	   final ListView lv1 = (ListView) findViewById(R.id.list2);
	   lv1.setAdapter(new ItemListBaseAdapter_Conv2(this, image_details));
	   
	   lv1.setOnItemClickListener(new OnItemClickListener() {

   		@Override
   		public void onItemClick(AdapterView<?> parent, View v,
   				int position, long id) {
   			Object o = lv1.getItemAtPosition(position);
	        ItemDetails_Conv2  obj_itemDetails = (ItemDetails_Conv2 )o;
   			
	        // CurFrom becomes the row id plus one, making it one-based like the category code.
	        // CONVERT reads entry CurFrom - 1, so the ids must follow the row order of
	        // GetSearchResultsU. Example: the Km/H row with id 7 gives CurFrom 8, which reads
	        // Speed[7].
	        CurFrom =  1 + id;
	        // Name and description go to the From labels, which share later reads back.
	        tF.setText(obj_itemDetails.getName());
	        tFs.setText(obj_itemDetails.getItemDescription());
	        
	        // Recomputes at once, so a result appears as soon as both units and an amount are
	        // present.
	        CONVERT(null);
   		    		    
   		}
   	});
	  
   }
   
 //UNITS TO
   void PopulateListU2() {
	   
	   // Mirror of PopulateListU1 for the target list (list3), writing CurTo and the To labels
	   // instead.
	   ArrayList<ItemDetails_Conv2> image_details = GetSearchResultsU();
	   final ListView lv1 = (ListView) findViewById(R.id.list3);
	   lv1.setAdapter(new ItemListBaseAdapter_Conv2(this, image_details));
	   
	   lv1.setOnItemClickListener(new OnItemClickListener() {

  		@Override
  		public void onItemClick(AdapterView<?> parent, View v,
  				int position, long id) {
  			
  			Object o = lv1.getItemAtPosition(position);
	        ItemDetails_Conv2  obj_itemDetails = (ItemDetails_Conv2 )o;
  			
	        // Same one-based rule as CurFrom. Picking the same row in both lists gives equal
	        // codes, and in table cases the amount comes back unchanged.
	        CurTo =  1 + id;
	        tT.setText(obj_itemDetails.getName());
	        tTs.setText(obj_itemDetails.getItemDescription());
	        
	        // A fresh unit pick recomputes even when the amount is unchanged, which replaces the
	        // result shown for the previous target.
	        CONVERT(null);
  		    		    
  		}
  	});
	  
  }
   
   /**
    * Returns the unit rows for CurCat, each with a short name and a description that is an empty
    * string when there is none. Row order is a contract with CONVERT: row i pairs with table entry
    * i, or with the hard-coded codes in the fuel and temperature cases. A CurCat outside 1 to 16,
    * including the initial 0, yields an empty list.
    */
   private ArrayList<ItemDetails_Conv2> GetSearchResultsU(){
       
       ArrayList<ItemDetails_Conv2> results = new ArrayList<ItemDetails_Conv2>();
       
       switch ((int) CurCat){
       
	       //Angle Units
	       case 1: {   
	    	   	 
	         // The sixteen angle rows match the sixteen Angle entries. Arcminute is row 0 with
	         // entry 1.
	         ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	         item_details.setName("Arcminute");
	         item_details.setItemDescription("");
	         results.add(item_details);
	         
	         ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	         item_details1.setName("Arcsecond");
	         item_details1.setItemDescription("");
	         results.add(item_details1);
	         
	         ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	         item_details2.setName("Circle");
	         item_details2.setItemDescription("");
	         results.add(item_details2);
	         
	         ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	         item_details3.setName("Degree");
	         item_details3.setItemDescription("");
	         results.add(item_details3);
	         
	         ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	         item_details4.setName("Gon");
	         item_details4.setItemDescription("");
	         results.add(item_details4);
	         
	         ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	         item_details5.setName("Grad");
	         item_details5.setItemDescription("");
	         results.add(item_details5);
	         
	         ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	         // The three Mil rows share a name and differ only in description. tF and tFs show
	         // both, and the rows read separate Angle entries.
	         item_details6.setName("Mil");
	         item_details6.setItemDescription("Nato");
	         results.add(item_details6);
	         
	         ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	         item_details7.setName("Mil");
	         item_details7.setItemDescription("Soviet Union");
	         results.add(item_details7);
	         
	         ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	         item_details8.setName("Mil");
	         item_details8.setItemDescription("Sweden");
	         results.add(item_details8);
	         
	         ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	         item_details9.setName("Octan");
	         item_details9.setItemDescription("");
	         results.add(item_details9);
	         
	         ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	         item_details10.setName("Quadrant");
	         item_details10.setItemDescription("");
	         results.add(item_details10);
	         
	         ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	         item_details11.setName("Radian");
	         item_details11.setItemDescription("");
	         results.add(item_details11);
	        
	         ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	         item_details12.setName("Revolution");
	         item_details12.setItemDescription("");
	         results.add(item_details12);
	         
	         ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	         item_details13.setName("Sextant");
	         item_details13.setItemDescription("");
	         results.add(item_details13);
	         
	         ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	         item_details14.setName("Sign");
	         item_details14.setItemDescription("");
	         results.add(item_details14);
	         
	         ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	         item_details15.setName("Turn");
	         item_details15.setItemDescription("");
	         results.add(item_details15);
	    	         
	    	 break; }
       
	       //Area Units
	       case 2: {   
	    	   
	    	   // The eighteen area rows follow the Area table order. Acres is row 0 with entry 1.
	    	   ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	           item_details.setName("Acres");
	           item_details.setItemDescription("");
	           results.add(item_details);
	           
	           ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	           item_details1.setName("Ares");
	           item_details1.setItemDescription("");
	           results.add(item_details1);
	           
	           ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	           item_details2.setName("Circular");
	           item_details2.setItemDescription("Circular inches");
	           results.add(item_details2);
	           
	           ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	           item_details3.setName("Hectares");
	           item_details3.setItemDescription("");
	           results.add(item_details3);
	           
	           ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	           item_details4.setName("Hides");
	           item_details4.setItemDescription("");
	           results.add(item_details4);
	           
	           ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	           item_details5.setName("Roods");
	           item_details5.setItemDescription("");
	           results.add(item_details5);
	           
	           ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	           item_details6.setName("Centimeters");
	           item_details6.setItemDescription("Square Centimeters");
	           results.add(item_details6);
	           
	           ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	           item_details7.setName("Feet");
	           item_details7.setItemDescription("Square Feet(US&UK)");
	           results.add(item_details7);
	           
	           // Feet appears twice, at rows 7 and 8. Their Area entries, 43559.82576 and
	           // 43559.651521, differ slightly, so the two rows are not interchangeable.
	           ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	           item_details8.setName("Feet");
	           item_details8.setItemDescription("Square Feet(US survey)");
	           results.add(item_details8);
	           
	           ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	           item_details9.setName("Inches");
	           item_details9.setItemDescription("Square Inches");
	           results.add(item_details9);
	          
	           ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	           item_details10.setName("Kilometers");
	           item_details10.setItemDescription("Square KM");
	           results.add(item_details10);
	           
	           ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	           item_details11.setName("Meters");
	           item_details11.setItemDescription("Square Meters");
	           results.add(item_details11);
	           
	           ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	           item_details12.setName("Miles");
	           item_details12.setItemDescription("Square Miles");
	           results.add(item_details12);
	           
	           ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	           item_details13.setName("Millimeters");
	           item_details13.setItemDescription("Square MM");
	           results.add(item_details13);
	           
	           ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	           item_details14.setName("Squares");
	           item_details14.setItemDescription("Squares (of timber");
	           results.add(item_details14);
	           
	           ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	           item_details15.setName("Rods");
	           item_details15.setItemDescription("Square Rods(or Poles)");
	           results.add(item_details15);
	           
	           ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	           item_details16.setName("Yards");
	           item_details16.setItemDescription("Square Yards");
	           results.add(item_details16);
	           
	           ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	           item_details17.setName("Townships");
	           item_details17.setItemDescription("");
	           results.add(item_details17);
	       
	        break; }
	     //Information Units    
	       case 3: {
	    	 
	    	 // The fourteen information rows alternate bits and bytes for each prefix. Bits is row
	    	 // 0 (1E19) and Bytes row 1 (1.25E18), which gives a ratio of 8.
	    	 ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	         item_details.setName("Bits");
	         item_details.setItemDescription("");
	         results.add(item_details);
	          
	         ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	         item_details1.setName("Bytes");
	         item_details1.setItemDescription("");
	         results.add(item_details1);
	         
	         ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	         // With Bits at 1E19 and Kb at 9.765625E15, 1 Kb gives 1 / 9.765625E15 * 1E19 = 1024
	         // bits in this table.
	         item_details2.setName("Kb");
	         item_details2.setItemDescription("Kilobits");
	         results.add(item_details2);
	         
	         ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	         item_details3.setName("KB");
	         item_details3.setItemDescription("Kilobytes");
	         results.add(item_details3);
	         
	         ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	         item_details4.setName("Mb");
	         item_details4.setItemDescription("Megabits");
	         results.add(item_details4);
	         
	         ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	         item_details5.setName("MB");
	         item_details5.setItemDescription("Megabytes");
	         results.add(item_details5);
	         
	         ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	         item_details6.setName("Gb");
	         item_details6.setItemDescription("Gigabits");
	         results.add(item_details6);
	         
	         ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	         item_details7.setName("GB");
	         item_details7.setItemDescription("Gigabytes");
	         results.add(item_details7);
	          
	         ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	         item_details8.setName("Tb");
	         item_details8.setItemDescription("Terabits");
	         results.add(item_details8);
	         
	         ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	         item_details9.setName("TB");
	         item_details9.setItemDescription("Terabytes");
	         results.add(item_details9);
	         
	         ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	         item_details10.setName("Pb");
	         item_details10.setItemDescription("Petabits");
	         results.add(item_details10);
	         
	         ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	         item_details11.setName("PB");
	         item_details11.setItemDescription("Petabytes");
	         results.add(item_details11);
	         
	         ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	         item_details12.setName("Eb");
	         item_details12.setItemDescription("Exabits");
	         results.add(item_details12);
	         
	         ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	         item_details13.setName("EB");
	         item_details13.setItemDescription("Exabytes");
	         results.add(item_details13);
	                  
	         break; }
  
	         //Density Units  
	         case 4: {
	        	 
	        // Twenty-one density rows. Several share a name such as Grains/Gallon and differ only
	        // in description, so the row index, not the name, picks the entry.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Grains/Gallon");
	        item_details.setItemDescription("Grains/Gallon (UK)");
	        results.add(item_details);
	        
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Grains/Gallon");
	        item_details1.setItemDescription("Grains/Gallon (US)");
	        results.add(item_details1);
	    	
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Gr/cubic");
	        item_details2.setItemDescription("Grams/cubic Centimeters");
	        results.add(item_details2);
	        
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Gr/Liter");
	        item_details3.setItemDescription("Grams/Liter");
	        results.add(item_details3);
	        
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("Grams/ml");
	        item_details4.setItemDescription("Grams/Milliliters");
	        results.add(item_details4);
	        
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("Kg/cubic Mt");
	        item_details5.setItemDescription("Kilograms/cubic Meters");
	        results.add(item_details5);
	        
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("Kg/liter");
	        item_details6.setItemDescription("Kilograms/liter");
	        results.add(item_details6);
	        
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("Megagrams/c Mt");
	        item_details7.setItemDescription("Megagrams/cubic Meter");
	        results.add(item_details7);
	        
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("Mg/mm");
	        item_details8.setItemDescription("Milligrams/Millimeter");
	        results.add(item_details8);
	        
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("Mg/Lt");
	        item_details9.setItemDescription("Milligrams/Liter");
	        results.add(item_details9);
	        
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("Ounces/c Inch");
	        item_details10.setItemDescription("Ounches/cubic Inch");
	        results.add(item_details10);
	        
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("Ounces/Gallon");
	        item_details11.setItemDescription("Ounces/Gallon (UK)");
	        results.add(item_details11);
	        
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("Ounces/Gallon");
	        item_details12.setItemDescription("Ounces/Gallon (US)");
	        results.add(item_details12);
	        
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("Pounds/c Inche");
	        item_details13.setItemDescription("Pounds/cubic Inch");
	        results.add(item_details13);
	        
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("Pounds/c foot");
	        item_details14.setItemDescription("Pounds/cubic foot");
	        results.add(item_details14);
	        
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("Pounds/Gallon");
	        item_details15.setItemDescription("Pounds/Gallon (UK)");
	        results.add(item_details15);
	        
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("Pounds/Gallon");
	        item_details16.setItemDescription("Pounds/Gallon (US)");
	        results.add(item_details16);
	        
	        ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	        item_details17.setName("Slugs/c foot");
	        item_details17.setItemDescription("Slugs/cubic foot");
	        results.add(item_details17);
	        
	        ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	        item_details18.setName("Tonnes/c Meter");
	        item_details18.setItemDescription("Tonnes/cubic Meter");
	        results.add(item_details18);
	        
	        ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	        item_details19.setName("Tons(UK)/c Yard");
	        item_details19.setItemDescription("Tons(UK)/cubic Yard");
	        results.add(item_details19);
	        
	        ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	        item_details20.setName("Tons(US)/c Yard");
	        item_details20.setItemDescription("Tons(US)/cubic Yard");
	        results.add(item_details20);
	        
	        break; }
	        
	        //Electric Current Units
	        case 5: {
	        	
	        // Twenty-three current rows. Ampere, Coloumb/second, Siemens V, Volt/ohm, Watt/Volt
	        // and Weber/Henry all read the entry 1E06, so any pair among them converts one to one.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("abA");
	        item_details.setItemDescription("Abampere");
	        results.add(item_details);
	        
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("A");
	        item_details1.setItemDescription("Ampere");
	        results.add(item_details1);
	        
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Bi");
	        item_details2.setItemDescription("Biot");
	        results.add(item_details2);
	        
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Centiampere");
	        item_details3.setItemDescription("");
	        results.add(item_details3);
	        
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("Coloumb/second");
	        item_details4.setItemDescription("");
	        results.add(item_details4);
	        
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("EMU of current");
	        item_details5.setItemDescription("");
	        results.add(item_details5);
	        
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("ESU of current");
	        item_details6.setItemDescription("");
	        results.add(item_details6);
	        
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("Franklin/sec");
	        item_details7.setItemDescription("");
	        results.add(item_details7);
	        
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("Gaussian");
	        item_details8.setItemDescription("Electric current");
	        results.add(item_details8);
	        
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("Giga A");
	        item_details9.setItemDescription("Gigaampere");
	        results.add(item_details9);
	        
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("Gi");
	        item_details10.setItemDescription("Gilbert");
	        results.add(item_details10);
	        
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("kA");
	        item_details11.setItemDescription("Kiloampere");
	        results.add(item_details11);
	        
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("Mega A");
	        item_details12.setItemDescription("Megaampere");
	        results.add(item_details12);
	        
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("Micro A");
	        item_details13.setItemDescription("Microampere");
	        results.add(item_details13);
	        
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("mA");
	        item_details14.setItemDescription("Milliampere");
	        results.add(item_details14);
	        
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("Nano A");
	        item_details15.setItemDescription("Nanoampere");
	        results.add(item_details15);
	        
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("Pico A");
	        item_details16.setItemDescription("Picoampere");
	        results.add(item_details16);
	        
	        ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	        item_details17.setName("Siemens V");
	        item_details17.setItemDescription("Siemens Volt");
	        results.add(item_details17);
	        
	        ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	        item_details18.setName("stA");
	        item_details18.setItemDescription("Statampere");
	        results.add(item_details18);
	        
	        ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	        item_details19.setName("Teraampere");
	        item_details19.setItemDescription("");
	        results.add(item_details19);
	        
	        ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	        item_details20.setName("Volt/ohm");
	        item_details20.setItemDescription("");
	        results.add(item_details20);
	        
	        ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	        item_details21.setName("Watt/Volt");
	        item_details21.setItemDescription("");
	        results.add(item_details21);
	        
	        ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	        item_details22.setName("Weber/Henry");
	        item_details22.setItemDescription("");
	        results.add(item_details22);
	        
	        break; }
	        
	        //Energy Units
	        case 6: {

		    // Twenty-seven energy rows in the order of the Energy table.
		    ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
		    item_details.setName("Btu(th)");
		    item_details.setItemDescription("");
		    results.add(item_details);
		       
		    ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
		    item_details1.setName("Btu(mean)");
		    item_details1.setItemDescription("");
		    results.add(item_details1);
		        
		    ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
		    item_details2.setName("Calories(IT)");
		    item_details2.setItemDescription("");
		    results.add(item_details2);
		        
		    ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
		    item_details3.setName("Calories(th)");
		    item_details3.setItemDescription("");
		    results.add(item_details3);
		        
		    ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
		    item_details4.setName("Calories(mean)");
		    item_details4.setItemDescription("");
		    results.add(item_details4);
		        
		    ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
		    item_details5.setName("Calories(15C)");
		    item_details5.setItemDescription("");
		    results.add(item_details5);
		        
		    ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
		    item_details6.setName("Calories(20C)");
		    item_details6.setItemDescription("");
		    results.add(item_details6);
		        
		    ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
		    item_details7.setName("Calories(food)");
		    item_details7.setItemDescription("");
		    results.add(item_details7);
		        
		    ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
		    item_details8.setName("Centigrade Heat");
		    item_details8.setItemDescription("Centigrade Heat units");
		    results.add(item_details8);
		        
		    ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
		    item_details9.setName("eV");
		    item_details9.setItemDescription("Electron Volts");
		    results.add(item_details9);
		        
		    ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
		    item_details10.setName("Ergs");
		    item_details10.setItemDescription("");
		    results.add(item_details10);
		        
		    ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
		    item_details11.setName("ft lbf");
		    item_details11.setItemDescription("Foot-Pound Force");
		    results.add(item_details11);
		        
		    ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
		    item_details12.setName("ft Poundals");
		    item_details12.setItemDescription("Foot Poundals");
		    results.add(item_details12);
		        
		    ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
		    item_details13.setName("GJ");
		    item_details13.setItemDescription("Gigajoules");
		    results.add(item_details13);
		        
		    ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
		    item_details14.setName("HP hours");
		    item_details14.setItemDescription("Horsepower hours");
		    results.add(item_details14);
		        
		    ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
		    item_details15.setName("in lbf");
		    item_details15.setItemDescription("Inch-Pound force");
		    results.add(item_details15);
		        
		    ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
		    item_details16.setName("J");
		    item_details16.setItemDescription("Joules");
		    results.add(item_details16);
		        
		    ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
		    // The IT and th rows both carry Kilocalories as description. Their names tell them
		    // apart, and their entries differ (25182.717111 and 25199.56979).
		    item_details17.setName("IT");
		    item_details17.setItemDescription("Kilocalories");
		    results.add(item_details17);
		        
		    ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
		    item_details18.setName("th");
		    item_details18.setItemDescription("Kilocalories");
		    results.add(item_details18);
		         
		    ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
		    item_details19.setName("Kg-force mt");
		    item_details19.setItemDescription("Kilogram-force meters");
		    results.add(item_details19);
		        
		    ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
		    item_details20.setName("KJ");
		    item_details20.setItemDescription("Kilojoules");
		    results.add(item_details20);
		        
		    ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
		    item_details21.setName("kWh");
		    item_details21.setItemDescription("Kilowatt hours");
		    results.add(item_details21);
		        
		    ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
		    item_details22.setName("MJ");
		    item_details22.setItemDescription("Megajoules");
		    results.add(item_details22);
		        
		    ItemDetails_Conv2 item_details23 = new ItemDetails_Conv2();
		    item_details23.setName("Nm");
		    item_details23.setItemDescription("Newton meters");
		    results.add(item_details23);
		        
		    ItemDetails_Conv2 item_details24 = new ItemDetails_Conv2();
		    item_details24.setName("Therms");
		    item_details24.setItemDescription("");
		    results.add(item_details24);
		        
		    ItemDetails_Conv2 item_details25 = new ItemDetails_Conv2();
		    item_details25.setName("Ws");
		    item_details25.setItemDescription("Watt second");
		    results.add(item_details25);
		        
		    ItemDetails_Conv2 item_details26 = new ItemDetails_Conv2();
		    item_details26.setName("Wh");
		    item_details26.setItemDescription("Watt hours");
		    results.add(item_details26);
		       
	    	break; }
	        
	        //Force Units
	        case 7: {
	        	
	         // Twelve force rows in Force table order.
	         ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	         item_details.setName("Dynes");
	         item_details.setItemDescription("");
	         results.add(item_details);
	         
	         ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	         item_details1.setName("KG force");
	         item_details1.setItemDescription("Kilograms force");
	         results.add(item_details1);

	         ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	         item_details2.setName("kN");
	         item_details2.setItemDescription("Kilonewtons");
	         results.add(item_details2);
	         
	         ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	         item_details3.setName("Kips");
	         item_details3.setItemDescription("");
	         results.add(item_details3);
	         
	         ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	         item_details4.setName("MN");
	         item_details4.setItemDescription("Meganewtons");
	         results.add(item_details4);
	         
	         ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	         item_details5.setName("N");
	         item_details5.setItemDescription("Newtons");
	         results.add(item_details5);
	         
	         ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	         item_details6.setName("Pounds force");
	         item_details6.setItemDescription("");
	         results.add(item_details6);
	         
	         ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	         item_details7.setName("Poundals");
	         item_details7.setItemDescription("");
	         results.add(item_details7); 
	         
	         ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	         // The Sthenes row is named "=kN" and reads the same entry, 10, as kN at row 2, so
	         // converting between them returns the amount.
	         item_details8.setName("=kN");
	         item_details8.setItemDescription("Sthenes");
	         results.add(item_details8);
	         
	         ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	         item_details9.setName("Tonnes force");
	         item_details9.setItemDescription("");
	         results.add(item_details9);
	         
	         ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	         item_details10.setName("Tons force(UK)");
	         item_details10.setItemDescription("");
	         results.add(item_details10); 
	         
	         ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	         item_details11.setName("Tons force(US)");
	         item_details11.setItemDescription("");
	         results.add(item_details11);
	          
	    	break; }
	        
	        //Fuel Consumption Units
	        case 8: {
	        	
	        // Seven fuel rows. Codes 3 (km/l), 4 (lt/100km) and 5 (lt/mt) are named directly in
	        // CONVERT's special branches, and codes 3, 6 and 7 form the efficiency side of the
	        // table test, so moving a row changes which formula runs.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Gal(UK)/100mil");
	        item_details.setItemDescription("Gallons(UK)/100 miles");
	        results.add(item_details);
	        
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Gal(US)/100mil");
	        item_details1.setItemDescription("Gallons(US)/100 miles");
	        results.add(item_details1);
	    		 
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("km/l");
	        item_details2.setItemDescription("Kilometer/Liter");
	        results.add(item_details2);
	        
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("lt/100km");
	        item_details3.setItemDescription("Liters/100 Kilometers");
	        results.add(item_details3);
	         
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("lt/mt");
	        item_details4.setItemDescription("Liters/Meter");
	        results.add(item_details4);
	         
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("mpg(UK)");
	        item_details5.setItemDescription("Miles/Gallon(UK)");
	        results.add(item_details5);
	          
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("mpg(US)");
	        item_details6.setItemDescription("Miles/Gallon(US)");
	        results.add(item_details6);
	         
	    	break; }
	        
	        //Length Units
	        case 9: {
	        	
	        // Thirty-one length rows in Len table order, starting with Å at row 0.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Å");
	        item_details.setItemDescription("Ångströms");
	        results.add(item_details);
	        
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("AU");
	        item_details1.setItemDescription("Astronomical Units");
	        results.add(item_details1);
	        
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Barleycorns");
	        item_details2.setItemDescription("");
	        results.add(item_details2);
	         
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Cables");
	        item_details3.setItemDescription("");
	        results.add(item_details3);
	         
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("cm");
	        item_details4.setItemDescription("Centimeters");
	        results.add(item_details4);
	         
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("Chains(surveyors)");
	        item_details5.setItemDescription("");
	        results.add(item_details5);
	         
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("Decimeters");
	        item_details6.setItemDescription("");
	        results.add(item_details6);
	         
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("Ells(UK)");
	        item_details7.setItemDescription("");
	        results.add(item_details7);
	         
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("ems(pica)");
	        item_details8.setItemDescription("");
	        results.add(item_details8);
	         
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("fathoms");
	        item_details9.setItemDescription("");
	        results.add(item_details9);
	         
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("Feet(UK/US)");
	        item_details10.setItemDescription("");
	        results.add(item_details10);
	         
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("Feet(US survey)");
	        item_details11.setItemDescription("");
	        results.add(item_details11);
	         
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("Furlongs");
	        item_details12.setItemDescription("");
	        results.add(item_details12);
	         
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("Hands");
	        item_details13.setItemDescription("");
	        results.add(item_details13);
	         
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("hm");
	        item_details14.setItemDescription("Hectometers");
	        results.add(item_details14);
	         
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("in");
	        item_details15.setItemDescription("Inches");
	        results.add(item_details15);
	         
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("KM");
	        item_details16.setItemDescription("Kilometers");
	        results.add(item_details16);
	         
	        ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	        item_details17.setName("Light Years");
	        item_details17.setItemDescription("");
	        results.add(item_details17);
	         
	        ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	        item_details18.setName("Meters");
	        item_details18.setItemDescription("");
	        results.add(item_details18);
	         
	        ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	        item_details19.setName("Micrometers");
	        item_details19.setItemDescription("");
	        results.add(item_details19);
	         
	        ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	        item_details20.setName("Mil");
	        item_details20.setItemDescription("");
	        results.add(item_details20);
	         
	        ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	        item_details21.setName("Miles(UK/US)");
	        item_details21.setItemDescription("");
	        results.add(item_details21);
	         
	        ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	        item_details22.setName("Miles nautical");
	        item_details22.setItemDescription("");
	        results.add(item_details22);
	         
	        ItemDetails_Conv2 item_details23 = new ItemDetails_Conv2();
	        item_details23.setName("Miles nautical(UK)");
	        item_details23.setItemDescription("");
	        results.add(item_details23);
	         
	        ItemDetails_Conv2 item_details24 = new ItemDetails_Conv2();
	        item_details24.setName("mm");
	        item_details24.setItemDescription("Millimeters");
	        results.add(item_details24);
	         
	        ItemDetails_Conv2 item_details25 = new ItemDetails_Conv2();
	        item_details25.setName("nm");
	        item_details25.setItemDescription("Nanometers");
	        results.add(item_details25);
	         
	        ItemDetails_Conv2 item_details26 = new ItemDetails_Conv2();
	        item_details26.setName("Parsecs");
	        item_details26.setItemDescription("");
	        results.add(item_details26);
	         
	        ItemDetails_Conv2 item_details27 = new ItemDetails_Conv2();
	        item_details27.setName("Picometers");
	        item_details27.setItemDescription("");
	        results.add(item_details27);

	        ItemDetails_Conv2 item_details28 = new ItemDetails_Conv2();
	        item_details28.setName("Scandinavian Mile");
	        item_details28.setItemDescription("");
	        results.add(item_details28);
	            
	        ItemDetails_Conv2 item_details29 = new ItemDetails_Conv2();
	        item_details29.setName("Thou");
	        item_details29.setItemDescription("");
	        results.add(item_details29);
	 
	        ItemDetails_Conv2 item_details30 = new ItemDetails_Conv2();
	        item_details30.setName("Yards");
	        item_details30.setItemDescription("");
	        results.add(item_details30);   
	        
	    	break; }
	    	
	    	//Mass Units
	        case 10: {
	        	
	        // Seventeen mass rows. Ounces, lbs and Tons each appear twice and are told apart by
	        // description and by entry.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Carats");
	        item_details.setItemDescription("");
	        results.add(item_details);
	         
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Cental");
	        item_details1.setItemDescription("");
	        results.add(item_details1);
	         
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Earth mass");
	        item_details2.setItemDescription("");
	        results.add(item_details2);
	         
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Grains");
	        item_details3.setItemDescription("");
	        results.add(item_details3);
	         
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("Grams");
	        item_details4.setItemDescription("");
	        results.add(item_details4);
	         
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("Hundredweights");
	        item_details5.setItemDescription("");
	        results.add(item_details5);
	         
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("KG");
	        item_details6.setItemDescription("Kilograms");
	        results.add(item_details6);
	         
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("Ounces(US/UK)");
	        item_details7.setItemDescription("");
	        results.add(item_details7);
	         
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("Ounces");
	        item_details8.setItemDescription("troy, precious metals");
	        results.add(item_details8);
	         
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("lbs");
	        item_details9.setItemDescription("Pounds(US/UK)");
	        results.add(item_details9);
	         
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("lbs");
	        item_details10.setItemDescription("troy, precious metals");
	        results.add(item_details10);
	         
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("Solar mass");
	        item_details11.setItemDescription("");
	        results.add(item_details11);
	         
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("g-pounds");
	        item_details12.setItemDescription("Slugs");
	        results.add(item_details12);
	         
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("Stones");
	        item_details13.setItemDescription("");
	        results.add(item_details13);
	         
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("Tons");
	        item_details14.setItemDescription("UK or Long");
	        results.add(item_details14);
	         
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("Tons");
	        item_details15.setItemDescription("US or Short");
	        results.add(item_details15);
	         
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("Tonnes");
	        item_details16.setItemDescription("");
	        results.add(item_details16);
	        
	    	break; }
	    	
	    	//Power Units
	        case 11: {
	        	
	         // Twenty-three power rows. Three HP rows differ only by description and read
	         // different entries.
	         ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	         item_details.setName("Btu/hour");
	         item_details.setItemDescription("");
	         results.add(item_details);
	          
	         ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	         item_details1.setName("Btu/Minute");
	         item_details1.setItemDescription("");
	         results.add(item_details1);
	          
	         ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	         item_details2.setName("Btu/second");
	         item_details2.setItemDescription("");
	         results.add(item_details2);
	          
	         ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	         item_details3.setName("th/hour");
	         item_details3.setItemDescription("Calories/hour");
	         results.add(item_details3);
	          
	         ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	         item_details4.setName("th/min");
	         item_details4.setItemDescription("Calories/minute");
	         results.add(item_details4);
	          
	         ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	         item_details5.setName("th/sec");
	         item_details5.setItemDescription("Calories/sec");
	         results.add(item_details5);
	          
	         ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	         item_details6.setName("FootPounds-force/min");
	         item_details6.setItemDescription("");
	         results.add(item_details6);
	          
	         ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	         item_details7.setName("FootPounds-force/sec");
	         item_details7.setItemDescription("");
	         results.add(item_details7);
	          
	         ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	         item_details8.setName("GW");
	         item_details8.setItemDescription("Gigawatts");
	         results.add(item_details8);
	          
	         ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	         item_details9.setName("HP");
	         item_details9.setItemDescription("Horsepowers Electric");
	         results.add(item_details9);
	          
	         ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	         item_details10.setName("HP");
	         item_details10.setItemDescription("Horsepowers International");
	         results.add(item_details10);
	          
	         ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	         item_details11.setName("HP");
	         item_details11.setItemDescription("Horsepowers Water");
	         results.add(item_details11);
	          
	         ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	         item_details12.setName("HP(CV)");
	         item_details12.setItemDescription("Horsepowers Metric");
	         results.add(item_details12);
	          
	         ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	         item_details13.setName("W");
	         item_details13.setItemDescription("Watts");
	         results.add(item_details13);
	          
	         ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	         item_details14.setName("Joules/Hour");
	         item_details14.setItemDescription("");
	         results.add(item_details14);
	          
	         ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	         item_details15.setName("Joules/Min");
	         item_details15.setItemDescription("");
	         results.add(item_details15);
	  
	         ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	         item_details16.setName("Joules/Sec");
	         item_details16.setItemDescription("");
	         results.add(item_details16);
	          
	         ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	         item_details17.setName("th/Hour");
	         item_details17.setItemDescription("Kilocalories/hour");
	         results.add(item_details17);
	          
	         ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	         item_details18.setName("th/Min");
	         item_details18.setItemDescription("Kilocalories/min");
	         results.add(item_details18);
	          
	         ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	         item_details19.setName("Kg-mt/Hour");
	         item_details19.setItemDescription("Kilogram-force meter/hour");
	         results.add(item_details19);
	          
	         ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	         item_details20.setName("Kg-mt/Min");
	         item_details20.setItemDescription("Kilogram-force meter/min");
	         results.add(item_details20);
	          
	         ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	         item_details21.setName("KW");
	         item_details21.setItemDescription("Kilowatts");
	         results.add(item_details21);
	          
	         ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	         item_details22.setName("MW");
	         item_details22.setItemDescription("Megawatts");
	         results.add(item_details22);
	        
	    	break; }
	    	
	    	//Pressure Units
	        case 12: {
	        	
	        // Thirty-four pressure rows in Pressure table order. hPa (row 5) and mBar (row 17)
	        // read the same entry.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Atm");
	        item_details.setItemDescription("Atmospheres");
	        results.add(item_details);
	         
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Bars");
	        item_details1.setItemDescription("");
	        results.add(item_details1); 
	         
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Cm Mercury");
	        item_details2.setItemDescription("Centimeters Mercury");
	        results.add(item_details2);
	         
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Cm Water");
	        item_details3.setItemDescription("Centimeters Water");
	        results.add(item_details3);
	         
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("Feet of Water");
	        item_details4.setItemDescription("");
	        results.add(item_details4);
	         
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("hPa");
	        item_details5.setItemDescription("Hectopascals");
	        results.add(item_details5);
	         
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("Inches of Water");
	        item_details6.setItemDescription("");
	        results.add(item_details6);
	         
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("Inches of Mercury");
	        item_details7.setItemDescription("");
	        results.add(item_details7);
	         
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("KgForce/sq.cm");
	        item_details8.setItemDescription("Kilo. Force/sq.centimeter");
	        results.add(item_details8);
	        
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("KgForce/sq.mt");
	        item_details9.setItemDescription("Kilo. Force/sq.meter");
	        results.add(item_details9);
	         
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("kN/sq.mt");
	        item_details10.setItemDescription("Kilonewton/sq.meter");
	        results.add(item_details10);
	         
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("kN/sq.mm");
	        item_details11.setItemDescription("Kilonewton/sq.millimeter");
	        results.add(item_details11);
	         
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("kPa");
	        item_details12.setItemDescription("Kilopascals");
	        results.add(item_details12);
	         
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("Kips/sq.inch");
	        item_details13.setItemDescription("");
	        results.add(item_details13);
	         
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("MN/sq.mt");
	        item_details14.setItemDescription("Meganewtons/sq.meter");
	        results.add(item_details14);
	         
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("MN/sq.mm");
	        item_details15.setItemDescription("Meganewtons/sq.millimeter");
	        results.add(item_details15);
	         
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("Meters of Water");
	        item_details16.setItemDescription("");
	        results.add(item_details16);
	         
	        ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	        item_details17.setName("mBar");
	        item_details17.setItemDescription("Millibars");
	        results.add(item_details17);
	         
	        ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	        item_details18.setName("mm of Mercury");
	        item_details18.setItemDescription("Millimeter of Mercury");
	        results.add(item_details18);
	         
	        ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	        item_details19.setName("mm of Water");
	        item_details19.setItemDescription("Millimeter of Water");
	        results.add(item_details19);

	        ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	        item_details20.setName("N/sq.cm");
	        item_details20.setItemDescription("Newtons/sq.centimeter");
	        results.add(item_details20);
	            
	        ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	        item_details21.setName("N/sq.mt");
	        item_details21.setItemDescription("Newtons/sq.meter");
	        results.add(item_details21);
	 
	        ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	        item_details22.setName("N/sq.mm");
	        item_details22.setItemDescription("Newtons/sq.millimeter");
	        results.add(item_details22);
	         
	        ItemDetails_Conv2 item_details23 = new ItemDetails_Conv2();
	        item_details23.setName("Pa");
	        item_details23.setItemDescription("Pascals");
	        results.add(item_details23);
	  
	        ItemDetails_Conv2 item_details24 = new ItemDetails_Conv2();
	        item_details24.setName("PoundsForce/sq.foot");
	        item_details24.setItemDescription("");
	        results.add(item_details24);
	 
	        ItemDetails_Conv2 item_details25 = new ItemDetails_Conv2();
	        item_details25.setName("PSI");
	        item_details25.setItemDescription("PoundsForce/sq.inch");
	        results.add(item_details25);
	
	        ItemDetails_Conv2 item_details26 = new ItemDetails_Conv2();
	        item_details26.setName("Poundals/sq.foot");
	        item_details26.setItemDescription("");
	        results.add(item_details26);
	             
	        ItemDetails_Conv2 item_details27 = new ItemDetails_Conv2();
	        item_details27.setName("Tons(UK)Force/sq.foot");
	        item_details27.setItemDescription("");
	        results.add(item_details27);

	        ItemDetails_Conv2 item_details28 = new ItemDetails_Conv2();
	        item_details28.setName("Tons(UK)Force/sq.inch");
	        item_details28.setItemDescription("");
	        results.add(item_details28);
	                 
	        ItemDetails_Conv2 item_details29 = new ItemDetails_Conv2();
	        item_details29.setName("Tons(US)Force/sq.foot");
	        item_details29.setItemDescription("");
	        results.add(item_details29);
	 
	        ItemDetails_Conv2 item_details30 = new ItemDetails_Conv2();
	        item_details30.setName("Tons(US)Force/sq.inch");
	        item_details30.setItemDescription("");
	        results.add(item_details30);
	         
	        ItemDetails_Conv2 item_details31 = new ItemDetails_Conv2();
	        item_details31.setName("TonnesForce/sq.cm");
	        item_details31.setItemDescription("");
	        results.add(item_details31);
	             
	        ItemDetails_Conv2 item_details32 = new ItemDetails_Conv2();
	        item_details32.setName("TonnesForce/sq.meter");
	        item_details32.setItemDescription("");
	        results.add(item_details32);
	        
	        ItemDetails_Conv2 item_details33 = new ItemDetails_Conv2();
	        item_details33.setName("Torr"); 
	        item_details33.setItemDescription("mm Hg 0°C");
	        results.add(item_details33);
	         
	    	break; }
	    	
	    	//Speed Units
	        case 13: {
	        	
	         // Twenty-three speed rows, each matching the Speed slot labelled with the same unit.
	         ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	         item_details.setName("cm/min");
	         item_details.setItemDescription("Centimeters/minute");
	         results.add(item_details);
	          
	         ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	         item_details1.setName("cm/sec");
	         item_details1.setItemDescription("Centimeters/sec");
	         results.add(item_details1);
	          
	         ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	         item_details2.setName("Feet/hour");
	         item_details2.setItemDescription("");
	         results.add(item_details2);
	          
	         ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	         item_details3.setName("Feet/minute");
	         item_details3.setItemDescription("");
	         results.add(item_details3);
	          
	         ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	         item_details4.setName("Feet/second");
	         item_details4.setItemDescription("");
	         results.add(item_details4);
	          
	         ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	         item_details5.setName("Inches/minute");
	         item_details5.setItemDescription("");
	         results.add(item_details5);
	          
	         ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	         item_details6.setName("Inches/second");
	         item_details6.setItemDescription("");
	         results.add(item_details6);
	          
	         ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	         item_details7.setName("Km/H");
	         item_details7.setItemDescription("Kilometers/hour");
	         results.add(item_details7);
	          
	         ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	         item_details8.setName("Km/sec");
	         item_details8.setItemDescription("Kilometers/second");
	         results.add(item_details8);
	          
	         ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	         item_details9.setName("Knots");
	         item_details9.setItemDescription("");
	         results.add(item_details9);
	          
	         ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	         item_details10.setName("Mach");
	         item_details10.setItemDescription("ISA/Sea level");
	         results.add(item_details10);
	          
	         ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	         item_details11.setName("mt/hour");
	         item_details11.setItemDescription("Meters/hour");
	         results.add(item_details11);
	          
	         ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	         item_details12.setName("Meters/minute");
	         item_details12.setItemDescription("");
	         results.add(item_details12);
	          
	         ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	         item_details13.setName("m/s");
	         item_details13.setItemDescription("Meters/second");
	         results.add(item_details13);
	          
	         ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	         item_details14.setName("Miles/Hour");
	         item_details14.setItemDescription("");
	         results.add(item_details14);
	          
	         ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	         item_details15.setName("Miles/Minute");
	         item_details15.setItemDescription("");
	         results.add(item_details15);
	  
	         ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	         item_details16.setName("Miles/Second");
	         item_details16.setItemDescription("");
	         results.add(item_details16);
	          
	         ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	         item_details17.setName("Nautical Mil/H");
	         item_details17.setItemDescription("Nautical Miles/hour");
	         results.add(item_details17);
	          
	         ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	         item_details18.setName("Nm/24hr");
	         item_details18.setItemDescription("Volvo Ocean Race");
	         results.add(item_details18);
	          
	         ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	         item_details19.setName("Speed of light");
	         item_details19.setItemDescription("");
	         results.add(item_details19);
	          
	         ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	         item_details20.setName("Yards/hour");
	         item_details20.setItemDescription("");
	         results.add(item_details20);
	          
	         ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	         item_details21.setName("Yards/min");
	         item_details21.setItemDescription("");
	         results.add(item_details21);
	          
	         ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	         item_details22.setName("Yards/sec");
	         item_details22.setItemDescription("");
	         results.add(item_details22);
	        
	    	break; }
	    	
	    	//Temperature Units
	        case 14: {
	        	
	        // The four temperature rows give codes 1 to 4, which are hard-coded in CONVERT's
	        // formulas. The order Celsius, Fahreneit, Kelvin, Rankine must stay.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Celsius");
	        item_details.setItemDescription("");
	        results.add(item_details);
	        
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Fahreneit");
	        item_details1.setItemDescription("");
	        results.add(item_details1);
	          
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Kelvin");
	        item_details2.setItemDescription("");
	        results.add(item_details2);
	        
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Rankine");
	        item_details3.setItemDescription("");
	        results.add(item_details3);                
	        
	    	break; }
   
	        
	        // Twenty-three time rows in Time table order, starting with Centuries at row 0.
	        case 15: {
	        	
	        //Time Units
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Centuries");
	        item_details.setItemDescription("");
	        results.add(item_details);
	        
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Days");
	        item_details1.setItemDescription("");
	        results.add(item_details1);
	        
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Decades");
	        item_details2.setItemDescription("");
	        results.add(item_details2);
	        
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("fs");
	        item_details3.setItemDescription("Femtoseconds");
	        results.add(item_details3);
	        
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("Fortnights");
	        item_details4.setItemDescription("");
	        results.add(item_details4);
	        
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("Hours");
	        item_details5.setItemDescription("");
	        results.add(item_details5);
	        
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("Microseconds");
	        item_details6.setItemDescription("");
	        results.add(item_details6);
	        
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("Millenia");
	        item_details7.setItemDescription("");
	        results.add(item_details7);  
	        
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("ms");
	        item_details8.setItemDescription("Milliseconds");
	        results.add(item_details8);
	        
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("min");
	        item_details9.setItemDescription("Minutes");
	        results.add(item_details9);
	        
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("Months(Common)");
	        item_details10.setItemDescription("");
	        results.add(item_details10);
	        
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("Months(Synodic)");
	        item_details11.setItemDescription("");
	        results.add(item_details11);
	        
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("ns");
	        item_details12.setItemDescription("Nanoseconds");
	        results.add(item_details12);
	        
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("ps");
	        item_details13.setItemDescription("Picoseconds");
	        results.add(item_details13);
	        
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("Quarters(Common)");
	        item_details14.setItemDescription("");
	        results.add(item_details14);
	        
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("Seconds");
	        item_details15.setItemDescription("");
	        results.add(item_details15);
	        
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("Shakes");
	        item_details16.setItemDescription("");
	        results.add(item_details16);
	        
	        ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	        item_details17.setName("Weeks");
	        item_details17.setItemDescription("");
	        results.add(item_details17);
	        
	        ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	        item_details18.setName("Years(Common)");
	        item_details18.setItemDescription("");
	        results.add(item_details18);
	        
	        // This Years row carries its kind only in the description, unlike the neighbouring
	        // rows that put it in the name.
	        ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	        item_details19.setName("Years");
	        item_details19.setItemDescription("Average Gregorian");
	        results.add(item_details19);
	        
	        ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	        item_details20.setName("Years(Julian)");
	        item_details20.setItemDescription("");
	        results.add(item_details20);
	        
	        ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	        item_details21.setName("Years(Leap)");
	        item_details21.setItemDescription("");
	        results.add(item_details21);
	        
	        ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	        item_details22.setName("Years(Tropical)");
	        item_details22.setItemDescription("");
	        results.add(item_details22);
	        
	    	break; }
	    	
	    	//Volume Units
	        case 16: {
	        	
	        // Thirty-five volume rows in Volume table order.
	        ItemDetails_Conv2 item_details = new ItemDetails_Conv2();
	        item_details.setName("Acre Foot");
	        item_details.setItemDescription("");
	        results.add(item_details); 
	       
	        ItemDetails_Conv2 item_details1 = new ItemDetails_Conv2();
	        item_details1.setName("Barrels");
	        item_details1.setItemDescription("");
	        results.add(item_details1);
	        
	        ItemDetails_Conv2 item_details2 = new ItemDetails_Conv2();
	        item_details2.setName("Bushels(UK)");
	        item_details2.setItemDescription("");
	        results.add(item_details2);
	        
	        ItemDetails_Conv2 item_details3 = new ItemDetails_Conv2();
	        item_details3.setName("Bushels(US)");
	        item_details3.setItemDescription("");
	        results.add(item_details3);
	        
	        ItemDetails_Conv2 item_details4 = new ItemDetails_Conv2();
	        item_details4.setName("Centiliters");
	        item_details4.setItemDescription("");
	        results.add(item_details4);
	        
	        ItemDetails_Conv2 item_details5 = new ItemDetails_Conv2();
	        item_details5.setName("Cm3");
	        item_details5.setItemDescription("Cubic Centimeters");
	        results.add(item_details5);
	        
	        ItemDetails_Conv2 item_details6 = new ItemDetails_Conv2();
	        item_details6.setName("dm3");
	        item_details6.setItemDescription("Cubic Decimeters");
	        results.add(item_details6);
	        
	        ItemDetails_Conv2 item_details7 = new ItemDetails_Conv2();
	        item_details7.setName("decam3");
	        item_details7.setItemDescription("Cubic Decameters");
	        results.add(item_details7);  
	        
	        ItemDetails_Conv2 item_details8 = new ItemDetails_Conv2();
	        item_details8.setName("Feet3");
	        item_details8.setItemDescription("Cubic Feet");
	        results.add(item_details8);    
	        
	        ItemDetails_Conv2 item_details9 = new ItemDetails_Conv2();
	        item_details9.setName("Inch3");
	        item_details9.setItemDescription("Cubic Inches");
	        results.add(item_details9); 
	        
	        ItemDetails_Conv2 item_details10 = new ItemDetails_Conv2();
	        item_details10.setName("Km3");
	        item_details10.setItemDescription("Cubic Kilometers");
	        results.add(item_details10);   
	        
	        ItemDetails_Conv2 item_details11 = new ItemDetails_Conv2();
	        item_details11.setName("m3");
	        item_details11.setItemDescription("Cubic Meters");
	        results.add(item_details11);        
	
	        ItemDetails_Conv2 item_details12 = new ItemDetails_Conv2();
	        item_details12.setName("Mil3");
	        item_details12.setItemDescription("Cubic Miles");
	        results.add(item_details12);
	        
	        ItemDetails_Conv2 item_details13 = new ItemDetails_Conv2();
	        item_details13.setName("mm3");
	        item_details13.setItemDescription("Cubic Millimeters");
	        results.add(item_details13);
	        
	        ItemDetails_Conv2 item_details14 = new ItemDetails_Conv2();
	        item_details14.setName("Yard3");
	        item_details14.setItemDescription("Cubic Yards");
	        results.add(item_details14);
	        
	        ItemDetails_Conv2 item_details15 = new ItemDetails_Conv2();
	        item_details15.setName("Cups");
	        item_details15.setItemDescription("");
	        results.add(item_details15);
	        
	        ItemDetails_Conv2 item_details16 = new ItemDetails_Conv2();
	        item_details16.setName("Deciliters");
	        item_details16.setItemDescription("");
	        results.add(item_details16);
	        
	        ItemDetails_Conv2 item_details17 = new ItemDetails_Conv2();
	        item_details17.setName("Dram(UK)");
	        item_details17.setItemDescription("");
	        results.add(item_details17);
	        
	        ItemDetails_Conv2 item_details18 = new ItemDetails_Conv2();
	        item_details18.setName("Dram(US)");
	        item_details18.setItemDescription("");
	        results.add(item_details18);
	        
	        ItemDetails_Conv2 item_details19 = new ItemDetails_Conv2();
	        item_details19.setName("Ounces(UK)");
	        item_details19.setItemDescription("Fluid Ounces");
	        results.add(item_details19);
	        
	        ItemDetails_Conv2 item_details20 = new ItemDetails_Conv2();
	        item_details20.setName("Ounces(US)");
	        item_details20.setItemDescription("Fluid Ounces");
	        results.add(item_details20);
	        
	        ItemDetails_Conv2 item_details21 = new ItemDetails_Conv2();
	        item_details21.setName("Gallons(UK)");
	        item_details21.setItemDescription("");
	        results.add(item_details21);
	        
	        ItemDetails_Conv2 item_details22 = new ItemDetails_Conv2();
	        item_details22.setName("Gallons/dry(US)");
	        item_details22.setItemDescription("");
	        results.add(item_details22);
	        
	        ItemDetails_Conv2 item_details23 = new ItemDetails_Conv2();
	        item_details23.setName("Gallons(US)");
	        item_details23.setItemDescription("Liquid Gallons");
	        results.add(item_details23);
	        
	        ItemDetails_Conv2 item_details24 = new ItemDetails_Conv2();
	        item_details24.setName("Liters");
	        item_details24.setItemDescription("");
	        results.add(item_details24);
	        
	        // The second Liters row is told apart only by its description and pairs with
	        // Volume[25], not Volume[24].
	        ItemDetails_Conv2 item_details25 = new ItemDetails_Conv2();
	        item_details25.setName("Liters");
	        item_details25.setItemDescription("1901-1964");
	        results.add(item_details25);
	        
	        ItemDetails_Conv2 item_details26 = new ItemDetails_Conv2();
	        item_details26.setName("ml");
	        item_details26.setItemDescription("Milliliters");
	        results.add(item_details26);
	        
	        ItemDetails_Conv2 item_details27 = new ItemDetails_Conv2();
	        item_details27.setName("Pints(UK)");
	        item_details27.setItemDescription("");
	        results.add(item_details27);
	        
	        ItemDetails_Conv2 item_details28 = new ItemDetails_Conv2();
	        item_details28.setName("Pints/dry(US)");
	        item_details28.setItemDescription("");
	        results.add(item_details28);
	        
	        ItemDetails_Conv2 item_details29 = new ItemDetails_Conv2();
	        item_details29.setName("PintsLiquid(US)");
	        item_details29.setItemDescription("");
	        results.add(item_details29);
	        
	        ItemDetails_Conv2 item_details30 = new ItemDetails_Conv2();
	        item_details30.setName("Quarts(UK)");
	        item_details30.setItemDescription("");
	        results.add(item_details30);   
	        
	        ItemDetails_Conv2 item_details31 = new ItemDetails_Conv2();
	        item_details31.setName("Quarts/dry(US)");
	        item_details31.setItemDescription("");
	        results.add(item_details31);      
	        
	        ItemDetails_Conv2 item_details32 = new ItemDetails_Conv2();
	        item_details32.setName("QuartsLiquid(US)");
	        item_details32.setItemDescription("");
	        results.add(item_details32);  
	        
	        ItemDetails_Conv2 item_details33 = new ItemDetails_Conv2();
	        item_details33.setName("TableSpoons");
	        item_details33.setItemDescription("");
	        results.add(item_details33); 
	        
	        ItemDetails_Conv2 item_details34 = new ItemDetails_Conv2();
	        item_details34.setName("TeaSpoons");
	        item_details34.setItemDescription("");
	        results.add(item_details34);
	        
	    	break; }
	        
       }
       
       // Returns an empty list when no case matched, which leaves both unit lists empty.
       return results;         
   }
   
   //// MENU OPZIONI   
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true so the options menu can be shown, but adds no items here.
    return true;
  }
  
  /**
   * Click handler that opens the options menu; its View argument is unused.
   */
  public void sMenu(View v){
		openOptionsMenu();			
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Assumed handled unless the default branch hands the item to the superclass.
      boolean result = true;
      // Handle item selection
      switch (item.getItemId()) {
      // The swsc item only shows a short "Coming soon!" toast.
      case R.id.swsc:
          Toast msg = Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT);
          msg.show();
          break;
      default:
          // Other items go to the Activity default, and its return value is passed back.
          result = super.onOptionsItemSelected(item);
      }
      return result;
  }

	/**
	 * Builds a plain-text summary from the current field and label contents and offers it through
	 * the system share chooser. It reads the amount and source unit, then the result and target
	 * unit, each unit followed by its description in parentheses, so an empty description shows as
	 * ().
	 */
	public void share(View view){
	  // Despite its name, url holds the message body, not a link; it begins with a CONVERT heading
	  // line.
	  String url ="CONVERT"+"\n";
	  url += "FROM: "+"\n"+tC.getText().toString()+"\n"+tF.getText().toString() +"("+tFs.getText().toString()+")"+"\n";
	  // The result is taken from tR as displayed, so it carries the trimming and locale separator
	  // of CONVERT.
	  url += "TO: "+"\n"+tR.getText().toString()+"\n"+tT.getText().toString() +"("+tTs.getText().toString()+")";        		
	  // ACTION_SEND with type text/plain and EXTRA_TEXT lets any app that accepts plain text
	  // receive the summary.
	  Intent shareIntent = new Intent(Intent.ACTION_SEND);
	  shareIntent.setType("text/plain");
	  shareIntent.putExtra(Intent.EXTRA_TEXT, url);
	  // createChooser shows a picker titled "Share..." on every call instead of a remembered
	  // default app.
	  startActivity(Intent.createChooser(shareIntent, "Share..."));
	}  
	  
	//// FINE MENU OPZIONI
}
