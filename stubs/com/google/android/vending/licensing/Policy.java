// Stand-in for the Play licensing client's answer codes (LVL's Policy), part of the LicenseChecker stand-in.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
