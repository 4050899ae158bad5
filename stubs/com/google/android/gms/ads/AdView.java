/*
 * Stand-in for the ad service's SDK, which is not served here and not rebuilt: it never has an ad
 * ready, so the app goes on without one everywhere.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner's place in the layout; with no ad served it stays empty. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In this stub the height is always zero, whereas the real banner is sized to fit its ad.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
