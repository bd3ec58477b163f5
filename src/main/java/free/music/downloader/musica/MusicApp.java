/*
 * Sets up the static application holder, then replaces the shared Facebook config with one that
 * Gson parses from assets/config.json. A missing or unreadable asset only prints a stack trace,
 * and the config that was there before stays in place.
 */
package free.music.downloader.musica;

import com.android.support.link.Facebook;
import com.google.gson.Gson;

import base.BaseApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class MusicApp extends BaseApplication {
    @Override
    public void onCreate() {
        // This must come first so that BaseApplication.getInstance works for any code that the
        // config load reaches.
        super.onCreate();
        try (Reader reader = new InputStreamReader(getAssets().open("config.json"))) {
            Facebook.getInstance().config = new Gson().fromJson(reader, Facebook.Config.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
