// Stand-in for the Play licensing service client (LVL's LicenseChecker), which no registry here
// serves. There is no Play store to ask, so every check is answered "not licensed"; the answer comes
// on the main thread, after the call, as the service's would. The real client also takes a policy
// and the app's public key: this one takes neither, and no key is written anywhere.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    public LicenseChecker(Context context) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
