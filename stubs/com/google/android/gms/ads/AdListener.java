// Stand-in for AdMob's AdListener: never called, since no ad is ever filled.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
