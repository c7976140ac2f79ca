// Stand-in for Google Mobile Ads (an ad service that no registry here serves): no ad is ever loaded here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view. */
public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing and never calls a listener, unlike the real view.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
