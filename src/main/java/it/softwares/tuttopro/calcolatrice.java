/*
 * Runs an Android calculator screen. Buttons build an infix expression in disOP while disp holds
 * the number being typed, and funzioni.EVAL computes the result on equals plus a two-decimal
 * preview in disPre each time chT runs. Negative entries are shown with "·" as their sign; before
 * evaluation, binary minus becomes "_" and "·" becomes "-". Most operations call chT first, which
 * turns a binary or hex entry into a decimal integer, and setT afterwards, which writes the value
 * back in the base chosen by sBase and held in tRes. justEvaluated and LAST carry state between
 * presses, and each result is appended to a "#"-separated history file that the history panel
 * reads back newest first.
 */
package it.softwares.tuttopro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.softwares.tuttopro.listviewimages.ItemDetails_hCalc;
import it.softwares.tuttopro.listviewimages.ItemListBaseAdapter_hCalc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class calcolatrice extends Activity {
	/**
	 * Running total for the memory keys: M+ adds the entry, M- subtracts it, and MC resets it to
	 * zero and hides the dispM label.
	 */
	private double memory;
	private double pendingValue;
	private char pendingOperator; // the last operator that the user has pressed
	/**
	 * perc reads this value. Operator keys, cpar and uguale set it to the operand just committed,
	 * and radice sets it to its square root.
	 */
	private double LAST;// last number saved
	private TextView disp, disOP, disT, disPre; // Display
	private boolean justEvaluated = false;// check if just evaluated
	/**
	 * Current display base: 0 decimal, 1 binary, 2 hex, as set by sBase. It is also reset to 0
	 * when setT cannot convert a value.
	 */
	int tRes = 0;
	/**
	 * Folder under external storage that holds the history file calc.lis, used by saveH,
	 * GetSearchResults and clearh.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory()
			.getPath() + "/aTools");

	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		// The analytics session opened here is closed in onDestroy.
		tracker.startNewSession("UA-0000000-0", 10, this);
		tracker.trackPageView("/Calcolatrice");
		setContentView(R.layout.calcolatrice);
		funzioni.Anim(findViewById(android.R.id.content), R.anim.fade_in, this);
		disp = (TextView) findViewById(R.id.disp);

		disOP = (TextView) findViewById(R.id.dispOP);
		disT = (TextView) findViewById(R.id.dispT);
		disPre = (TextView) findViewById(R.id.disPre);
		((TextView) findViewById(R.id.dispM)).setVisibility(View.VISIBLE);
		// Memory starts at zero with its label hidden, so mr does nothing until M+ or M- is
		// pressed.
		mc(null);

		// Each long-press handler calls ckerr first, so an "ERROR" display is reset before the
		// secondary function of the button runs.
		ImageButton b = (ImageButton) findViewById(R.id.btncanc);
		b.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				totcanc();
				return true;
			}
		});
		ImageButton b1 = (ImageButton) findViewById(R.id.ImageButton18);
		b1.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				apar();
				return true;
			}
		});
		ImageButton b2 = (ImageButton) findViewById(R.id.ImageButton19);
		b2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				cpar();
				return true;
			}
		});

		ImageButton b3 = (ImageButton) findViewById(R.id.ImageButton15);
		b3.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				pigreco();
				return true;
			}
		});
		ImageButton b4 = (ImageButton) findViewById(R.id.imageButton1);
		b4.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				sin();
				return true;
			}
		});

		ImageButton b5 = (ImageButton) findViewById(R.id.ImageButton04);
		b5.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				cos();
				return true;
			}
		});
		ImageButton b6 = (ImageButton) findViewById(R.id.ImageButton08);
		b6.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				tan();
				return true;
			}
		});
		ImageButton b7 = (ImageButton) findViewById(R.id.ImageButton14);
		b7.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				todeg();
				return true;
			}
		});
		ImageButton b8 = (ImageButton) findViewById(R.id.ImageButton13);
		b8.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				torad();
				return true;
			}
		});
		ImageButton b9 = (ImageButton) findViewById(R.id.ImageButton01);
		b9.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				showH();
				return true;
			}
		});
		ImageButton b10 = (ImageButton) findViewById(R.id.ImageButton10);
		b10.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				sBase("dec");
				return true;
			}
		});
		ImageButton b11 = (ImageButton) findViewById(R.id.ImageButton11);
		b11.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				sBase("bin");
				return true;
			}
		});
		ImageButton b12 = (ImageButton) findViewById(R.id.ImageButton09);
		b12.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ckerr();
				sBase("hex");
				return true;
			}
		});
		// The entry must start as "0" because chOP, canc, meno and uguale all test for exactly "0"
		// to tell that nothing has been typed.
		disp.setText("0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stopSession();
	}
	

	/**
	 * Appends an opening parenthesis to the expression and leaves the current entry untouched.
	 */
	void apar() {
		ckerr();
		disOP.setText(String.format("%s(", disOP.getText().toString()));
	}

	void cpar() {
		ckerr();
		// Converts a bin or hex entry to decimal first, so the text appended to disOP is always
		// decimal.
		chT();
		// After a closing parenthesis, the placeholder entry is dropped so "(1+2)" followed by ")"
		// appends ")" instead of "0)".
		if (disOP.getText().toString().endsWith(")"))
			disp.setText("");
		disOP.setText(String.format("%s%s)", disOP.getText().toString(),
				disp.getText().toString()));
		if (disp.length() > 0) {
			// For example, with disOP "(2+" and entry "3", the expression becomes "(2+3)" and LAST
			// becomes 3.
			LAST = Double.parseDouble(disp.getText().toString()
					.replace("·", "-"));
		}
		disp.setText("0");
	}

	void pigreco() {
		ckerr();
		// In bin or hex mode setT cannot parse this non-integer, so the display falls back to
		// decimal.
		disp.setText("3.1415926535897932384626433832795");
		setT();
	}

	/**
	 * The entry is mapped from "·" to "-" to parse it, and the result is mapped back. The angle is
	 * taken in radians, so an entry of "0" gives "0.0".
	 */
	void sin() {
		chT();
		disp.setText(("" + Math.sin(Double.parseDouble(disp.getText()
				.toString().replace("·", "-")))).replace("-", "·"));
		setT();
	}

	void cos() {
		chT();
		disp.setText(("" + Math.cos(Double.parseDouble(disp.getText()
				.toString().replace("·", "-")))).replace("-", "·"));
		setT();
	}

	void tan() {
		chT();
		disp.setText(("" + Math.tan(Double.parseDouble(disp.getText()
				.toString().replace("·", "-")))).replace("-", "·"));
		setT();
	}

	void todeg() {
		chT();
		disp.setText(("" + Math.toDegrees(Double.parseDouble(disp.getText()
				.toString().replace("·", "-")))).replace("-", "·"));
		setT();
	}

	void torad() {
		chT();
		disp.setText(("" + Math.toRadians(Double.parseDouble(disp.getText()
				.toString().replace("·", "-")))).replace("-", "·"));
		setT();
	}

	/**
	 * Called before almost every key action, so the next press after a failed evaluation starts
	 * from a clean "0" and an empty expression.
	 */
	void ckerr() {
		if (disp.getText().toString().contains("ERROR")) {
			disp.setText("0");
			disOP.setText("");
		}
	}

	public void mpiu(View v) { // memory plus
		ckerr();
		// chT turns a bin or hex entry into decimal so that parseDouble can read it. setT then
		// restores the base.
		chT();
		memory += Double.parseDouble(disp.getText().toString()
				.replace("·", "-"));
		setT();
		TextView dm = (TextView) findViewById(R.id.dispM);
		// The label shows the raw double, e.g. "M=5.0". Only clearZ, called from mr, trims it to
		// "M=5".
		dm.setText("M=" + memory);
		dm.setVisibility(View.VISIBLE);
	}

	public void mmeno(View v) { // memory minus
		ckerr();
		chT();
		memory -= Double.parseDouble(disp.getText().toString()
				.replace("·", "-"));
		setT();
		TextView dm = (TextView) findViewById(R.id.dispM);
		dm.setText("M=" + memory);
		dm.setVisibility(View.VISIBLE);
	}

	public void mr(View v) {// memory recall
		TextView dm = (TextView) findViewById(R.id.dispM);
		// The visibility of the memory label doubles as the flag for whether memory holds
		// anything. After MC, recall leaves the entry as it is.
		if (dm.getVisibility() == View.VISIBLE)
			disp.setText("" + memory);
		clearZ();
		if (dm.getVisibility() == View.VISIBLE)
			setT();
	}

	public void mc(View v) { // memory clear
		memory = 0;
		((TextView) findViewById(R.id.dispM)).setVisibility(View.INVISIBLE);
	}

	
	
	/**
	 * Right after a result, the first delete clears everything. A single non-zero digit, with or
	 * without its sign, becomes "0". With "0" showing, the dangling operator is removed, or everything is cleared when there
	 * is none.
	 */
	public void canc(View v) { // correctly delete just one digit - or go
								// back to no digit at all
		if (justEvaluated) {
			// The first delete after a result discards the result and its expression together.
			disOP.setText("");
			disp.setText("0");
			justEvaluated = false;
		}
		ckerr();
		if (disp.getText().toString().length() == 1
				&& !disp.getText().toString().equals("0"))
			disp.setText("0");
		else if (disp.getText().toString().length() > 1) {
			disp.setText(disp.getText().toString().substring(0,
					disp.getText().toString().length() - 1));
			// Deleting the digit of "·5" leaves a lone sign, which is turned back into "0".
			if (disp.getText().toString().matches("[·-]"))
				disp.setText("0");
		} else if (disp.getText().toString().equals("0")) {
			// For example, disOP "7+" with entry "0" becomes "7". When disOP is empty, chOP also
			// returns true, so only the entry is reset.
			if (!chOP(true))
				totcanc();
			else
				disp.setText("0");
		}
	}

	/**
	 * Resets every piece of calculation state except memory and the display base.
	 */
	void totcanc() {
		disp.setText("0");
		disOP.setText("");
		pendingValue = 0;
		pendingOperator = ' ';
		LAST = 0;
		justEvaluated = false;
		disPre.setVisibility(View.GONE);
	}

	/**
	 * tf keeps the previous base, so the displayed value is converted from the old base to the new
	 * one, e.g. decimal "10" becomes binary "1010" and hex "FF" becomes decimal "255". Conversions
	 * go through int, so fractional or too-large values throw. The exception is only logged, and
	 * the base and its label stay as they were.
	 */
	void sBase(String t) {
		// The old base is kept so the catch block can restore tRes if the conversion throws.
		int tf = tRes;
		try {
			if (t.equals("dec"))
				tRes = 0;
			if (t.equals("bin"))
				tRes = 1;
			if (t.equals("hex"))
				tRes = 2;
			// Outer switch is the old base and inner switch is the new one. Choosing the current
			// base again matches no inner case and leaves the text unchanged.
			switch (tf) {
			case 0:
				switch (tRes) {
				case 1:
					disp.setText(""
							+ Integer.toBinaryString(Integer.parseInt(disp
									.getText().toString())));
					break;
				case 2:
					disp.setText(""
							+ Integer.toHexString(
									Integer.parseInt(disp.getText().toString()))
									.toUpperCase());
					break;
				}
				break;
			case 1:
				switch (tRes) {
				case 0:
					// Parsing as long and then casting to int lets the 32-digit strings that
					// Integer.toBinaryString gives for negatives come back as negative ints. For
					// example, thirty-two ones becomes -1.
					disp.setText("" + (int) Long.parseLong(disp.getText().toString(), 2));
					break;
				case 2:
					// Binary to hex goes through decimal text: "1111" becomes "15", then "F".
					disp.setText("" + (int) Long.parseLong(disp.getText().toString(), 2));
					disp.setText(""
							+ Integer.toHexString(
									Integer.parseInt(disp.getText().toString()))
									.toUpperCase());
					break;
				}
				break;
			case 2:
				switch (tRes) {
				case 0:
					disp.setText("" + (int) Long.parseLong(disp.getText().toString(), 16));
					break;
				case 1:
					disp.setText("" + (int) Long.parseLong(disp.getText().toString(), 16));
					disp.setText("" + Integer.toBinaryString(
									Integer.parseInt(disp.getText().toString())));
					break;
				}
				break;
			}
			disT.setText(t);
		} catch (Exception e) {
			tRes = tf;
			e.printStackTrace();
		}
	}

	/**
	 * Shared operator pattern: chOP(true) removes a dangling operator so the new one replaces it.
	 * After a result, the result is moved into disOP so the calculation continues from it.
	 */
	public void diviso(View v) {
		ckerr();
		chT();
		boolean c = chOP(true);
		if (justEvaluated) {
			disOP.setText(disp.getText());
			disp.setText("");
			justEvaluated = false;
		}
		// After ")", the placeholder "0" is cleared so it is not appended to the expression.
		if (disOP.getText().toString().endsWith(")"))
			disp.setText("");
		// For example, disOP "12+" with entry "0" becomes "12/". Otherwise the entry is committed,
		// e.g. "12" with entry "3" becomes "12/3/" minus the old operator, and stored as LAST.
		if (c)
			disOP.setText(disOP.getText().toString() + "/");
		else {
			disOP.setText(disOP.getText().toString()
					+ disp.getText().toString() + "/");
			if (disp.length() > 0) {
				LAST = Double.parseDouble(disp.getText().toString()
						.replace("·", "-"));
			}
			disp.setText("0");
		}

	}

	/**
	 * Same pattern as diviso, with "x" as the operator. chT and uguale turn it into "*" before
	 * evaluation.
	 */
	public void per(View v) {
		ckerr();
		chT();
		boolean c = chOP(true);
		if (justEvaluated) {
			disOP.setText(disp.getText());
			disp.setText("");
			justEvaluated = false;
		}
		if (disOP.getText().toString().endsWith(")"))
			disp.setText("");
		if (c)
			disOP.setText(disOP.getText().toString() + "x");
		else {
			disOP.setText(disOP.getText().toString()
					+ disp.getText().toString() + "x");
			if (disp.length() > 0) {
				LAST = Double.parseDouble(disp.getText().toString()
						.replace("·", "-"));
			}
			disp.setText("0");
		}

	}

	public void meno(View v) {
		ckerr();
		chT();
		// chOP(false) keeps a dangling operator, because minus right after an operator starts a
		// negative number instead of replacing it.
		boolean c = chOP(false);
		if (justEvaluated) {
			disOP.setText(disp.getText());
			disp.setText("");
			justEvaluated = false;
		}
		if (disOP.getText().toString().endsWith(")"))
			disp.setText("");
		// After an operator or on an empty expression with entry "0", the entry becomes "·0", so
		// the next digits form a negative number. For example, "3x" then minus then 2 gives
		// "3x·2".
		if (c && disp.getText().toString().equals("0")) {
			disp.setText("·0"); // -
		} else {
			// This is reached when disOP ends with something other than an operator, e.g. "(" or
			// "^". The minus is then appended as a binary operator.
			if (!c && disp.getText().toString().equals("0")) {
				disOP.setText(disOP.getText().toString() + "-");
			} else {
				disOP.setText(disOP.getText().toString()
						+ disp.getText().toString() + "-");
				if (disp.length() > 0) {
					LAST = Double.parseDouble(disp.getText().toString()
							.replace("·", "-"));
				}
				disp.setText("0");
			}
		}
	}

	public void piu(View v) {
		ckerr();
		chT();
		boolean c = chOP(true);
		if (justEvaluated) {
			disOP.setText(disp.getText());
			disp.setText("");
			justEvaluated = false;
		}
		if (disOP.getText().toString().endsWith(")"))
			disp.setText("");
		// Plus on a pending "·0" cancels the sign instead of adding an operator.
		if (disp.getText().toString().equals("·0"))
			disp.setText("0");
		else {
			if (c) {
				disOP.setText(disOP.getText().toString() + "+");
			} else {
				disOP.setText(disOP.getText().toString()
						+ disp.getText().toString() + "+");
				if (disp.length() > 0) {
					LAST = Double.parseDouble(disp.getText().toString()
							.replace("·", "-"));
				}
				disp.setText("0");
			}
		}
	}

	/**
	 * Replaces the whole expression with the square root of the entry. Removing "·" means a
	 * negative entry is rooted by its magnitude, e.g. "·9" gives 3.0.
	 */
	public void radice(View v) {
		ckerr();
		chT();
		if (justEvaluated) {
			disOP.setText("");
			justEvaluated = false;
		}
		// Skipped when the expression ends with ")", because the parenthesised value is not in
		// disp.
		if (!disOP.getText().toString().endsWith(")")) {
			LAST = Math.sqrt(Double.parseDouble(disp.getText().toString()
					.replace("·", "")));
			disOP.setText(Double.toString(LAST).replace("-", "·"));
			disp.setText("0");
			setT();
		}
	}

	/**
	 * Commits the entry followed by "^". No operator check is made, so "^" is appended even after
	 * another operator.
	 */
	public void exp(View v) {
		ckerr();
		chT();
		if (justEvaluated) {
			disOP.setText(disp.getText());
			disp.setText("");
			justEvaluated = false;
		}
		if (disOP.getText().toString().endsWith(")"))
			disp.setText("");
		disOP.setText(disOP.getText().toString() + disp.getText().toString()
				+ "^");
		disp.setText("0");
	}

	public void perc(View v) {
		ckerr();
		chT();
		if (justEvaluated) {
			disOP.setText(disp.getText());
			disp.setText("");
			justEvaluated = false;
		}
		// Appends LAST percent of the entry instead of the entry. For example, with "200+" and
		// entry 10, LAST is 200, so 200/100*10 gives "200+20.0".
		if (!disOP.getText().toString().endsWith(")")) {
			disOP.setText(disOP.getText().toString()
					+ Double.toString(
							LAST
								/ 100
								* Double.parseDouble(disp.getText().toString()
									.replace("·", "-"))).replace("-", "·"));
			disp.setText("0");
		}
	}

	/**
	 * Returns true when nothing has been typed ("0") and disOP is empty or ends in + - x /. With
	 * del set, it also strips that last character, which is a no-op on an empty expression.
	 */
	boolean chOP(boolean del) { // function to check if consecutive operator
								// presses wth a number between (ex:x 0 +)
		boolean z = false;
		if (disp.getText().toString().equals("0")) {
			if (disOP.getText().toString().endsWith("+")
					|| disOP.getText().toString().endsWith("-")
					|| disOP.getText().toString().endsWith("x")
					|| disOP.getText().toString().endsWith("/")
					|| disOP.getText().toString().equals("")) {
				if(del){
	 					if(disOP.length()>0)
 							disOP.setText(disOP.getText().subSequence(0, disOP.getText().length() - 1));
				}
				z = true;
			}

		}

		return z;
	}

	void chT() {
		int r = 0;
		try {
			// The preview evaluates the expression plus the current entry. Commas are replaced
			// because "%.2f" follows the default locale, which may use a decimal comma.
			String res = String.format("%.2f",
					funzioni.EVAL(disOP.getText().toString().replace("x", "*")
							.replace("-", "_").replace("·", "-")
							+ disp.getText().toString().replace("·", "-"))).replace(",", ".");
			disPre.setText(res);
			// The preview stays hidden right after equals, and any evaluation error, such as a
			// trailing operator, hides it.
			if (!justEvaluated)
				disPre.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			disPre.setVisibility(View.GONE);
		}
		// In bin or hex mode the entry is rewritten as a decimal integer, which setT later
		// converts back. This pair must bracket every operation that parses disp.
		if (tRes != 0) {
			switch (tRes) {
			case 1:
				// The long parse and int cast accept 32-digit two's-complement strings, as in
				// sBase.
				r = (int) Long.parseLong(disp.getText().toString().replace("·", "-"), 2);
				break;
			case 2:
				r = (int) Long.parseLong(disp.getText().toString().replace("·", "-"), 16);
				break;
			}
			disp.setText("" + r);
		}

	}

	/**
	 * Acts only in binary or hex mode, where it rewrites the decimal integer in disp in that base.
	 * A value that is no integer stays decimal, and the base goes back to decimal with it.
	 */
	void setT() {
		String r = disp.getText().toString();
		if (tRes != 0) {
			try {
			switch (tRes) {
			case 1:
				r = Integer.toBinaryString(Integer.parseInt(r));
				break;
			case 2:
				r = Integer.toHexString(Integer.parseInt(r)).toUpperCase();
				break;
			}
			disp.setText(r);
			} catch (Exception e) {
				e.printStackTrace();
				tRes = 0;
				disT.setText("dec");
			}
		}
	}

	/**
	 * check first turns "0" into "" and "·0" into "·", so the digit replaces the placeholder
	 * instead of following it.
	 */
	public void zero(View v) {
		check();
		disp.setText(disp.getText().toString() + "0");
	}

	public void uno(View v) {
		check();
		disp.setText(disp.getText().toString() + "1");
	}

	public void due(View v) {
		// Digits 2–9 are ignored in binary mode.
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "2");
		}
	}

	public void tre(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "3");
		}
	}

	public void quattro(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "4");
		}
	}

	public void cinque(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "5");
		}
	}

	public void sei(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "6");
		}
	}

	public void sette(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "7");
		}
	}

	public void otto(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "8");
		}
	}

	public void nove(View v) {
		if (tRes != 1) {
			check();
			disp.setText(disp.getText().toString() + "9");
		}
	}

	public void punto(View v) {
		check();
		// A second dot is ignored.
		if (!disp.getText().toString().contains(".")) {
			String st;
			// An empty or sign-only entry gets a leading zero, e.g. "·" becomes "·0.".
			if (disp.getText().toString().equals("")
					|| disp.getText().toString().equals("·"))
				st = "0.";
			else
				st = ".";

			disp.setText(disp.getText().toString() + st);
		}
	}

	/**
	 * If the entry is "0" or "·0", a dangling operator at the end of disOP is dropped. Otherwise the entry is appended. The result is formatted to 10 decimals and trimmed
	 * by clearZ, e.g. 1/4 gives "0.2500000000" and then "0.25".
	 */
	public void uguale(View v) { // compute the result
		try {
			// Nothing happens with an empty expression or when a result is already shown. Repeated
			// equals does not re-apply the last operation.
			if (disOP.length() == 0 || justEvaluated)
				return;
			chT();
			if (disp.getText().toString().equals("·0")
					|| disp.getText().toString().equals("0")) {
				// The entry "0" or "·0" is treated as nothing typed, so a dangling operator is
				// dropped: "5+" evaluates as "5".
				if (disOP.getText().toString().matches(".*[-+x/^]"))
					disOP.setText((disOP.getText().toString()).substring(0, disOP
							.getText().toString().length() - 1));
			} else
				disOP.setText(disOP.getText().toString()
						+ disp.getText().toString());
			// Commas are replaced because "%.10f" follows the default locale. Ten decimals are
			// then trimmed by clearZ.
			String r = String.format(
					"%.10f",
					funzioni.EVAL(disOP.getText().toString().replace("x", "*")
							.replace("-", "_").replace("·", "-"))).replace(",",
					".");
			disp.setText(r);
			clearZ();
			// Set only after a successful evaluation. The next operator key moves the result into
			// disOP, and the next delete clears it.
			justEvaluated = true;
			if (disp.length() > 0) {
				LAST = Double.parseDouble(disp.getText().toString()
						.replace("·", "-"));
			}
			setT();
			// The history line is the timestamp, the full expression and the result, which saveH
			// joins with "#".
			saveH(new String[] {
					DateFormat.format("dd-MM-yyyy kk:mm:ss", new Date())
							.toString(), disOP.getText().toString(),
					disp.getText().toString() });
		} catch (Exception e) {
			// "ERROR" stays on screen until ckerr resets it on the next key.
			disp.setText("ERROR");
			e.printStackTrace();
		}
		disPre.setVisibility(View.GONE);
	}

	void clearZ() {
		String tv = disp.getText().toString();// remove useless tailer zeros
		// Trailing zeros and then the dot are removed only when a dot exists: "2.500" becomes
		// "2.5", "3.0" becomes "3", and "100" stays as it is.
		while ((tv.contains(".")) && (tv.endsWith("0") || tv.endsWith("."))) {
			tv = tv.substring(0, tv.length() - 1);
			disp.setText(tv);
		}
		TextView dm = (TextView) findViewById(R.id.dispM);
		tv = dm.getText().toString();// remove useless tailer zeros
		// The same trimming is applied to the memory label, e.g. "M=5.0" becomes "M=5".
		while ((tv.contains(".")) && (tv.endsWith("0") || tv.endsWith("."))) {
			tv = tv.substring(0, tv.length() - 1);
			dm.setText(tv);
		}
	}

	/**
	 * The copied text uses "-" instead of "·", so pasted negatives read as ordinary numbers.
	 * Failures are reported through funzioni.SendBug.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copia(View v) {
		try {
			funzioni.ClipBoard(this, disp.getText().toString()
					.replace("·", "-"));
		} catch (Exception e) {
			try {
				e.printStackTrace();
				funzioni.SendBug(e);
			} catch (Exception ex) {
				ex.printStackTrace();
				funzioni.SendBug(ex);
			}
		}
	}

	/**
	 * Prepares the entry for a new digit or dot, after clearing any "ERROR".
	 */
	void check() { // little fix
		ckerr();
		if (disp.getText().toString().equals("0"))
			disp.setText("");
		if (disp.getText().toString().equals("·0"))
			disp.setText("·");
	}

	

	/**
	 * Counts item-selection events on the history list. The first event only increments it.
	 */
	private int selectionCount = 0;

	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.m_calcolatrice, menu);
		return true;
	}

	/**
	 * Opens the options menu from a layout button.
	 */
	public void sMenu(View v) {
		openOptionsMenu();
	}

	/**
	 * swsc copies the display and swh opens the history panel. Other items go to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.swsc:
			copia(null);
			break;
		case R.id.swh:
			showH();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void closeh(View v) { // close history window
		((RelativeLayout) findViewById(R.id.layH)).setVisibility(View.GONE);
	}

	/**
	 * The list is rebuilt from the file each time, so entries saved since the last opening are
	 * included.
	 */
	public void showH() { // show history window
		PopulateList();
		((RelativeLayout) findViewById(R.id.layH)).setVisibility(View.VISIBLE);
	}

	public void clearh(View v) { // clear the history file
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Runs only on "Yes". The file is deleted and the list reloaded, so the panel
					// shows it empty.
					File f = new File(dir, "calc.lis");
					if (f.exists())
						f.delete();
					PopulateList();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Clear history?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();

	}

	void PopulateList() {
		ArrayList<ItemDetails_hCalc> image_details = GetSearchResults();
		// saveH appends each result at the end of the file, so reversing puts the newest
		// calculation first.
		Collections.reverse(image_details);

		final ListView lv1 = (ListView) findViewById(R.id.listH);
		lv1.setAdapter(new ItemListBaseAdapter_hCalc(this, image_details));
		lv1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				if (selectionCount < 1) {
					selectionCount = selectionCount + 1;
				} else {
					// use your position to retrieve your item if necessary
					ItemDetails_hCalc calc = (ItemDetails_hCalc) lv1.getItemAtPosition(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	private ArrayList<ItemDetails_hCalc> GetSearchResults() {

		ArrayList<ItemDetails_hCalc> results = new ArrayList<ItemDetails_hCalc>();
		InputStream instream = null;
		try {
			try {
				instream = new FileInputStream(dir.toString() + "/calc.lis");
			} catch (Exception e) {
				e.printStackTrace();

			}
			// A missing history file leaves instream null and yields an empty list.
			if (instream != null) {

				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				// each line is "date#calculation#result"; reading stops on the first failure
				do {
					line = buffreader.readLine();
					// Each line splits into date, calculation and result.
					final String[] temp = line.split("#");
					ItemDetails_hCalc item_details = new ItemDetails_hCalc();
					item_details.setData(temp[0]);
					item_details.setCalcolo(temp[1]);
					item_details.setResult(temp[2]);
					results.add(item_details);
				} while (line != null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				instream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	/**
	 * Appends one line "date#calculation#result" to calc.lis, creating the folder first if needed.
	 * An I/O error is only logged and the result is not saved.
	 */
	public void saveH(String[] v) {
		if (!dir.exists())
			dir.mkdirs();
		try {
			File historyFile = new File(dir, "calc.lis");
			// The true flag opens the file in append mode, so earlier history is kept.
			BufferedWriter bW = new BufferedWriter(new FileWriter(historyFile, true));
			bW.write(v[0] + "#" + v[1] + "#" + v[2]);
			bW.newLine();
			bW.flush();
			bW.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
