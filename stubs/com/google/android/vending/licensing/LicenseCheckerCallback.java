// Stand-in for the Play licensing client's callback (LVL), part of the LicenseChecker stand-in.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    /** The service says this install is licensed. */
    void allow(int reason);

    /** The service says this install is not licensed. */
    void dontAllow(int reason);
}
