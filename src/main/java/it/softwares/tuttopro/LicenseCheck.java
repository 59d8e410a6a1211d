package it.softwares.tuttopro;

import android.content.Context;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/** Asks the Play licensing service whether this install is licensed: only a yes records pro. */
public class LicenseCheck {

	public void checkLicense(final Context context) {
		// Only allow changes state. dontAllow leaves the pro flag as it was, so a pro already
		// recorded stays on.
		new LicenseChecker(context).checkAccess(new LicenseCheckerCallback() {
			public void allow(int reason) {
				globali.getInstance().setPro(true);
				Toast.makeText(context, "Licensed: thank you! Pro is on.", Toast.LENGTH_LONG).show();
			}

			public void dontAllow(int reason) {
				Toast.makeText(context, "Not licensed", Toast.LENGTH_LONG).show();
			}
		});
	}
}
