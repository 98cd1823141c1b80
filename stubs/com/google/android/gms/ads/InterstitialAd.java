// Stand-in for the ad SDK's full-screen ad. The app only declares a field of this type, so it
// has no members.
package com.google.android.gms.ads;

/**
 * Unlike the library's class, this one can be built with no arguments.
 */
public class InterstitialAd {
}
