// Stand-in for Google Mobile Ads' listener (an outside ad service); the stand-in interstitial
// never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
