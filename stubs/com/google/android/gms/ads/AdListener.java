// Stand-in for Google Mobile Ads (an ad service that no registry here serves): no ad is ever loaded here.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
