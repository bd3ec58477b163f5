/*
 * Holds one shared Config whose referrer stream is read through getUseReferrer; the public config
 * field can be replaced wholesale, so callers should fetch it from the instance each time.
 */
package com.android.support.link;

import com.android.support.referrer.ReferrerStream;

public class Facebook {
    private static final Facebook INSTANCE = new Facebook();
    public Config config = new Config();

    public static Facebook getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public ReferrerStream referrer;

        public ReferrerStream getUseReferrer() {
            return referrer;
        }
    }
}
