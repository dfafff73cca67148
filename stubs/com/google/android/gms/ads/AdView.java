// Stand-in for Mobile Ads' banner AdView: a placeholder banner whose word tells a
// non-personalized request ("npa" = "1") from a personalized one.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Loads nothing; only labels the request.
        setText("1".equals(request.extras.getString("npa")) ? "Ad: non-personalized" : "Ad: personalized");
    }
}
