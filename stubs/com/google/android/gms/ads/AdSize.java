// Stand-in for Google Mobile Ads' AdSize (not served by the registries here): only the banner
// size that the app asks for, with its height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(android.content.Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density);
    }
}
