/*
 * Keeps a per-install budget of prompts in private SharedPreferences. There is a remaining count
 * that starts at 3, and a flag that, once written, makes every later check return false.
 * shouldShowDialog adds a config gate on the player icon. Callers consume one unit with
 * decrementCount after acting.
 */
package free.music.downloader.musica.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import base.BaseApplication;

import com.android.support.link.Facebook;
import com.android.support.referrer.BaseReferrer;
import com.android.support.referrer.ReferrerStream;

import free.music.downloader.musica.StringFog;

public class ViaDialogCountUtil {
    private static final int DEFAULT_MAX_COUNT = 3;

    public static boolean shouldShowDialog() {
        ReferrerStream referrer = Facebook.getInstance().config.referrer;
        BaseReferrer player_feature = referrer.player_feature;
        if (player_feature == null || TextUtils.isEmpty(player_feature.icon)) return false;
        return checkAndMarkFirstUse();
    }

    /**
     * Returns true while the flag is unset and at least one use remains. Once the count reaches 0,
     * the next call writes the flag for good. For example, three decrements take the count from 3
     * to 0, and the fourth check sets the flag and returns false.
     */
    public static boolean checkAndMarkFirstUse() {
        SharedPreferences prefs = getPrefs();
        if (prefs.getBoolean(StringFog.decrypt("", ""), false)) {
            return false;
        } else {
            if (getRemainingCount()>=1){
                return true;
            } else {
                prefs.edit().putBoolean(StringFog.decrypt("", ""),true).apply();
                return false;
            }
        }
    }

    public static void decrementCount() {
        // Has no lower bound, so the count can go negative, but it still reads as fewer than 1.
        int remaining = getRemainingCount() - 1;
        getPrefs().edit().putInt(StringFog.decrypt("", ""), remaining).apply();
    }

    public static int getRemainingCount() {
        // An install that has never been written reads as DEFAULT_MAX_COUNT.
        return getPrefs().getInt(StringFog.decrypt("", ""), DEFAULT_MAX_COUNT);
    }

    private static SharedPreferences getPrefs() {
        return BaseApplication.getInstance()
                .getSharedPreferences(StringFog.decrypt("", ""), Context.MODE_PRIVATE);
    }
}
