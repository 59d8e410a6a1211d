/*
 * Settings screen that mirrors preferences held by the globali singleton. onCreate opens globali,
 * sets each checkbox from its getter, shows the save folder and app version, and picks the
 * language spinner entry. Each row handler then flips its checkbox and writes the new value back
 * through the matching setter. Values are persisted with globali.save() in onPause, onDestroy and
 * on a first back press. Picking a new language stores its index and relaunches the app. Without
 * the pro flag, a long press on the pro row runs a license check and the ads row is disabled.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.softwares.tuttopro.listviewimages.ItemDetails_Lang;
import it.softwares.tuttopro.listviewimages.ItemListBaseAdapter_Lang;

import java.util.ArrayList;
import java.util.Locale;

public class settings extends Activity {
	
	private GoogleAnalyticsTracker tracker; 
	/**
	 * Counts ignored spinner callbacks. The first onItemSelected is skipped so the selection made
	 * while the screen is set up does not relaunch the app; later calls are treated as user
	 * choices.
	 */
	private int selectionCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X", 10, this);
		tracker.trackPageView("/Settings");
		
		setContentView(R.layout.settings);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.slide_right_in, this);
		String v = null;
		 try {
			  v= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
			  funzioni.SendBug(e);}
	    // Opened with the application context before any getter below reads from it.
	    globali.getInstance().open(getApplicationContext());
		  
	    final boolean PRO=globali.getInstance().getPro();
	    boolean AD=globali.getInstance().getAD();
	    
	    if(AD){
	    	ADS ad=new ADS();
	    	ad.LoadInt(this);
			}
			
	    final settings activity=this;
	    
	    final TableRow tr=(TableRow) findViewById(R.id.TabPro);
	    
	    // With pro the row is hidden. Otherwise a long press on it runs LicenseCheck against this
	    // activity, and returning true marks the long press as handled.
	    if(PRO){tr.setVisibility(View.GONE);}
        else
        {
			tr.setOnLongClickListener( new View.OnLongClickListener() {
	            public boolean onLongClick(View v) {
	            	 LicenseCheck lc = new LicenseCheck();
	            	 lc.checkLicense((Context) activity);
	            	 return true;
	            } 
	        });
        }
		CheckBox cb=(CheckBox)findViewById(R.id.cb1);
		cb.setChecked(globali.getInstance().getFlash());
		
		cb=(CheckBox)findViewById(R.id.cb2);
		cb.setChecked(globali.getInstance().getBsCam());
		
		cb=(CheckBox)findViewById(R.id.cb3);
		cb.setChecked(globali.getInstance().getLevelH());
		
		cb=(CheckBox)findViewById(R.id.cb4);
		cb.setChecked(globali.getInstance().getMirrorL());
		
		cb=(CheckBox)findViewById(R.id.cb5);
		cb.setChecked(globali.getInstance().getEmfH());
		
		cb=(CheckBox)findViewById(R.id.cb6);
		cb.setChecked(globali.getInstance().getFlashS());
		
		cb=(CheckBox)findViewById(R.id.cb7);
		cb.setChecked(globali.getInstance().getIsTab());
		
		cb=(CheckBox)findViewById(R.id.cbads);
		// The ads box is inverted: it is checked when getADS is false, and setads keeps the same
		// inversion when writing back.
		cb.setChecked(!globali.getInstance().getADS());
		
		cb=(CheckBox)findViewById(R.id.cb8);
		cb.setChecked(globali.getInstance().getIsMetric());
		
		cb=(CheckBox)findViewById(R.id.cb9);
		cb.setChecked(globali.getInstance().getLstc());
		
		cb=(CheckBox)findViewById(R.id.cb10);
		cb.setChecked(globali.getInstance().getGsCam());
		
		cb=(CheckBox)findViewById(R.id.cb11);
		cb.setChecked(globali.getInstance().getBusReal());
		
		TextView tsd=(TextView)findViewById(R.id.dirnote);
		tsd.setText(globali.getInstance().getSaveF());
		
		
		TextView tva=(TextView)findViewById(R.id.TextView11);
		tva.setText(tva.getText().toString()+" v"+v);
		
		// Without pro the ads row is disabled and its label drawn in white at alpha 150 of 255.
		if(!PRO){
			TableRow ta=(TableRow) findViewById (R.id.TabAds);
			ta.setEnabled(false);
			
			TextView tv=(TextView)findViewById(R.id.TextView14);
			tv.setTextColor(Color.argb(150,255,255,255));
		}
		
		new Thread()
        {
			public void run() {
			}
        }.start();
        
        // PopulateList must run first, because the loops below read the spinner's items through
        // the adapter it installs; every index below globali.LANG.length needs an item there.
        PopulateList();
        
        Spinner lv1=(Spinner) findViewById(R.id.sLang);

        // -1 means no language was chosen yet; the device locale is matched against each item's
        // globali.LANG entry (image number minus one), and the last match wins.
        if(globali.getInstance().getLang()==-1)
        {
        	// Only the language code of the default locale, such as "en", is compared.
        	String l=Locale.getDefault().getLanguage();

        	for(int i=0;i<globali.LANG.length;i++)
        	{
        		if(globali.LANG[((ItemDetails_Lang)lv1.getItemAtPosition(i)).getImageNumber()-1].contains(l)){lv1.setSelection(i);} 
        	}
        }
        else
    	for(int i=0;i<globali.LANG.length;i++)
        {
			ItemDetails_Lang obj_itemDetails = (ItemDetails_Lang)lv1.getItemAtPosition(i);
	
			// Position and stored index differ where the list is out of order: a stored index of
			// 10 matches image number 11, the KO entry at position 9, and index 9 matches RU at
			// position 10.
			if(obj_itemDetails.getImageNumber()-1==globali.getInstance().getLang())
			{	lv1.setSelection(i);}
        	
        }
	}
	///////// LISTA //////////
		void PopulateList() {

		    //** Fill the image_details with data to populate spinner items
		    ArrayList<ItemDetails_Lang> image_details = GetSearchResults();
		    
		   // Installs the fixed language list and the listener that turns a user's pick into a
		   // stored language and a relaunch.
		   final Spinner lv1=(Spinner) findViewById(R.id.sLang);
		    lv1.setAdapter(new ItemListBaseAdapter_Lang(this, image_details));
		    
		    lv1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				    @Override
				    public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
				    	if(selectionCount<1){selectionCount++;}
				    	else
				    	{
	
							ItemDetails_Lang obj_itemDetails = (ItemDetails_Lang)lv1.getItemAtPosition(position);
							// The stored value is the item's image number minus one, the same
							// 0-based index the lookups in onCreate compare against.
							globali.getInstance().setLang(obj_itemDetails.getImageNumber()-1);
							
							
						    //REBOOT  
   						    Intent i = getBaseContext().getPackageManager()
      					             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
   						    // Starts the app's launch activity again so it comes up with the new
   						    // language; the value reaches storage through save() in onPause once
   						    // this screen is covered.
   						    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
   						    startActivity(i);
				    	}
				    }
				    @Override
				    public void onNothingSelected(AdapterView<?> adapterView) {
				       return;
				    } 
				});
		

		}
		/**
		 * Builds the 11 spinner entries in display order, with the image number as the 1-based
		 * language index. KO and RU carry numbers 11 and 10, so from position 9 on the position no
		 * longer equals number minus one.
		 */
		private ArrayList<ItemDetails_Lang> GetSearchResults(){

		    ArrayList<ItemDetails_Lang> results = new ArrayList<ItemDetails_Lang>();
		    
		    ItemDetails_Lang item_details = new ItemDetails_Lang();
		    item_details.setName("DE");
		    item_details.setItemDescription("Deutsche");
		    item_details.setImageNumber(1);
		    results.add(item_details);    
		    
		    
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("UK");
		    item_details.setItemDescription("English");
		    item_details.setImageNumber(2);
		    results.add(item_details);
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("US");
		    item_details.setItemDescription("English");
		    item_details.setImageNumber(3);
		    results.add(item_details);  
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("ES");
		    item_details.setItemDescription("Espana");
		    item_details.setImageNumber(4);
		    results.add(item_details); 
		    
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("FR");
		    item_details.setItemDescription("France (beta)");
		    item_details.setImageNumber(5);
		    results.add(item_details); 
		    
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("PT");
		    item_details.setItemDescription("Portuguese");
		    item_details.setImageNumber(6);
		    results.add(item_details); 
		    
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("PT-BR");
		    item_details.setItemDescription("Portuguese(Brasil) (beta)");
		    item_details.setImageNumber(7);
		    results.add(item_details);
		    
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("IT");
		    item_details.setItemDescription("Italiano");
		    item_details.setImageNumber(8);
		    results.add(item_details); 
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("JA");
		    item_details.setItemDescription("Japan");
		    item_details.setImageNumber(9);
		    results.add(item_details);  
		    
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("KO");
		    item_details.setItemDescription("Korean (South)");
		    item_details.setImageNumber(11);
		    results.add(item_details);  
		    
		    item_details = new ItemDetails_Lang();
		    item_details.setName("RU");
		    item_details.setItemDescription("Russian");
		    item_details.setImageNumber(10);
		    results.add(item_details);  
		    
		    
		    
		    return results;
		}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	 
	
	public void close(View v){
		finish();
	}

	/**
	 * Saves preferences as the screen is torn down.
	 */
	public void onDestroy() {
		super.onDestroy();
		globali.getInstance().save();
		// Stop the tracker when it is no longer needed.
        tracker.stopSession();
	}
	
	 protected void onResume() {
		    super.onResume();
		 }
	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	        // Saving here also covers leaving through the buttons, the relaunch after a language
	        // change and the app going to the background.
	        globali.getInstance().save();
	    }
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        // Only the first back event saves, not auto-repeats; super then handles the key, which
	        // by default finishes the activity.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	        	globali.getInstance().save();
	            
	        }

	        return super.onKeyDown(keyCode, event);
	    }
	 
	 ////////////// buttons ////////////
	 public void getpro(View v){
		 try {
		 // Opens the store listing. If no app can handle the market URI, startActivity throws and
		 // the error goes to funzioni.SendBug instead of crashing the screen.
		 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.softwares.tuttopro")));}
		 catch(Exception e)
		 {
			 funzioni.SendBug(e);
		 }
	 }
	 
	 public void gplus(View v){
		 try {
			 // Same guarded launch as getpro, for a profile link.
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.example/profile")));}
			 catch(Exception e)
			 {
				 funzioni.SendBug(e);
			 }
	 }
	 
	 public void fb(View v){
		 try {
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.social.example/profile")));}
			 catch(Exception e)
			 {
				 funzioni.SendBug(e);
			 }
	 }
	 
	 public void sendm(View v){

		 Intent intent = new Intent(this, sendmsg.class);
		 startActivity(intent);
	 }
	 public void about(View v){

		 AlertDialog alert = new AlertDialog.Builder(this).create();
		 alert.setMessage("App developed by Jane Doe - Example Studio");
		 alert.show();
	 }
	 /**
	  * Row click handler: it flips cb1 itself and stores the new state with setFlash, so the
	  * checkbox and globali stay in step. The handlers below follow the same pattern with their
	  * own box and setter.
	  */
	 public void setluce(View v){
		CheckBox cb=(CheckBox)findViewById(R.id.cb1);
			if(cb.isChecked())
			{cb.setChecked(false);
			globali.getInstance().setFlash(false);}
			else
			{
			cb.setChecked(true);
			globali.getInstance().setFlash(true);
			}
	 }
	 
	 /**
	  * cb6 is stored as FlashS.
	  */
	 public void setluces(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb6);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setFlashS(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setFlashS(true);
				}
		 }
	 
	 public void setbcam(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb2);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setBsCam(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setBsCam(true);
				}
		 }
	 
/**
 * cb11 is stored as BusReal.
 */
public void setbreal(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb11);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setBusReal(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setBusReal(true);
				}
		 }
/**
 * cb10 is stored as GsCam.
 */
public void setgcam(View v){
	CheckBox cb=(CheckBox)findViewById(R.id.cb10);
		if(cb.isChecked())
		{cb.setChecked(false);
		globali.getInstance().setGsCam(false);}
		else
		{
		cb.setChecked(true);
		globali.getInstance().setGsCam(true);
		}
 }
	 public void setliv(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb3);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setLevelH(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setLevelH(true);
				}
		 }
	 public void setspe(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb4);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setMirrorL(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setMirrorL(true);
				}
		 }
		 
	 /**
	  * Opens a directory chooser at the current save folder. When a folder is picked, the label,
	  * globali's save folder and a toast all show the new path; it is written to storage later by
	  * save() in onPause or onDestroy.
	  */
	 public void setdirnote(final View v) {
		    final TextView cb=(TextView)findViewById(R.id.dirnote);
		    // Initialize variables
		    final String[] m_chosenDir = {""};
		    boolean m_newFolderEnabled = true;
		    
		    // Initialize the directory chooser dialog
		    DirectoryChooserDialog directoryChooserDialog = 
		            new DirectoryChooserDialog(this, 
		                new DirectoryChooserDialog.ChosenDirectoryListener() 
		                {
		                    @Override
		                    public void onChosenDir(String chosenDir) 
		                    {
		                          m_chosenDir[0] = chosenDir;
		                          cb.setText(m_chosenDir[0]);
		                          globali.getInstance().setSaveF(m_chosenDir[0]);
		                          Toast.makeText(
		                                  settings.this, "Chosen directory: " + 
		                                  chosenDir, Toast.LENGTH_LONG).show();
		                    }
		                }); 

		    directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
		    directoryChooserDialog.chooseDirectory(globali.getInstance().getSaveF());
		  }
	 
	 
	 public void setemf(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb5);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setEmfH(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setEmfH(true);
				}
		 }
	 
	 public void setmm(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb8);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setIsMetric(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setIsMetric(true);
				}
		 }
	 public void setstc(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb9);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setLstc(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setLstc(true);
				}
		 }
	 
	 public void settab(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cb7);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setIsTab(false);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setIsTab(true);
				}
		 }
	 
	 /**
	  * Inverted as in onCreate: checking the box stores ADS as false and unchecking it stores
	  * true.
	  */
	 public void setads(View v){
			CheckBox cb=(CheckBox)findViewById(R.id.cbads);
				if(cb.isChecked())
				{cb.setChecked(false);
				globali.getInstance().setADS(true);}
				else
				{
				cb.setChecked(true);
				globali.getInstance().setADS(false);
				}
		 }
	  
	 }
