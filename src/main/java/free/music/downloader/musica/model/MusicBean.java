/*
 * Serializable so a song list can travel as an Intent extra; location holds a file path or URI
 * string.
 */
package free.music.downloader.musica.model;

import java.io.Serializable;

public class MusicBean implements Serializable {
    public String location;
}
