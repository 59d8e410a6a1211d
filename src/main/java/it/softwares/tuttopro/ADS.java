package it.softwares.tuttopro;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Ads of the free version: a banner in a screen's container, and an interstitial. */
public class ADS {

    /** Puts a banner of the given size into the container and asks for an ad. */
    public void LoadAD(Activity activity, LinearLayout container, AdSize size) {
        // Every call adds a new banner to the container, so calling it twice for one screen leaves
        // two banners.
        AdView banner = new AdView(activity);
        banner.setAdSize(size);
        container.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /** Loads an interstitial and shows it on every other call (globali.ShowAD). */
    public void LoadInt(Activity activity) {
        InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.loadAd(new AdRequest.Builder().build());
        // ShowAD comes first in the condition, so it is called on every call, also when no ad has
        // loaded.
        if (globali.getInstance().ShowAD() && interstitial.isLoaded())
            interstitial.show();
    }
}
