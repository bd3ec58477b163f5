/*
 * Exposes a static decrypt call whose key argument never affects the output.
 */
package free.music.downloader.musica;

public class StringFog {
    // The hidden strings are not decoded here: data comes back as it was given.
    public static String decrypt(String data, String key) {
        return data;
    }
}
