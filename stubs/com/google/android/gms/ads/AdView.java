// Stand-in for Google Mobile Ads' banner view (not served by the registries here): a plain,
// empty view of the banner's height; loading an ad fetches and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize size;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), size == null ? 0 : size.getHeightInPixels(getContext()));
    }
}
