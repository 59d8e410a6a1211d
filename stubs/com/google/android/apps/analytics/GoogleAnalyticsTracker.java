// Stand-in for the Google Analytics v1 client, which no registry here serves: it keeps the
// session and logs the page views to the Android log; it sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    private String account;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        account = accountId;
    }

    public void trackPageView(String page) {
        Log.i("Analytics", account + " page view " + page);
    }

    public void stopSession() {
        account = null;
    }
}
