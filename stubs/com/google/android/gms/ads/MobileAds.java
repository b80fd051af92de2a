package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's MobileAds, which is not served. It reaches no network: there is
 * nothing to set up, so initialize does nothing.
 */
public class MobileAds {
    /**
     * Empty, whereas the library initializes its SDK.
     */
    public static void initialize(Context context, String app_id) {
    }
}
