// Stand-in for the Mobile Ads AdMob adapter: the app passes only its class as a token.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
