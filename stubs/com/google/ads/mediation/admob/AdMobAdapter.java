// Stand-in for AdMob's AdMobAdapter: only used as the key of the request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
