// Stand-in for Google Mobile Ads (an ad service that no registry here serves): no ad is ever loaded here.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Keeps neither size, unlike the real AdSize, which reports them back.
     */
    public AdSize(int width, int height) {
    }
}
