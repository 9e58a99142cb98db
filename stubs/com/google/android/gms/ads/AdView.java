// Stand-in for the Google Mobile Ads banner: a plain empty banner of the size it is given; it
// loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }
}
