/*
 * Carries the partner entry for playback, which Gson fills from the JSON key player_feature.
 */
package com.android.support.referrer;

public class ReferrerStream {
    public BaseReferrer player_feature;
}
