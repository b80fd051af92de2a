package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest, which is not served. A request carries nothing: the
 * stand-in ads load without a network.
 */
public class AdRequest {
    public static class Builder {
        /**
         * Ignores the id, which the library records.
         */
        public Builder addTestDevice(String device_id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
