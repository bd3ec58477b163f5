/*
 * Plays one song from a serialized list. start packs the list and the index into an Intent, and
 * onCreate reads them back, builds a MediaPlayer from the song's location and starts it. onDestroy
 * releases that player.
 */
package free.music.downloader.musica;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import free.music.downloader.musica.model.MusicBean;

import java.util.ArrayList;

public class PlayerActivity extends Activity {
    private MediaPlayer player;

    public static void start(Activity activity, ArrayList<MusicBean> musicList, int position) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        // ArrayList and MusicBean are both Serializable, so the list goes in as a Serializable
        // extra and comes back through getSerializableExtra.
        intent.putExtra("musicList", musicList);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<?> musicList = (ArrayList<?>) getIntent().getSerializableExtra("musicList");
        // The position falls back to 0 when the extra is missing; an index outside the list
        // throws.
        MusicBean musicBean = (MusicBean) musicList.get(getIntent().getIntExtra("position", 0));
        // MediaPlayer.create returns null when it cannot prepare the source, and in that case
        // playback is skipped rather than crashing.
        player = MediaPlayer.create(this, Uri.parse(musicBean.location));
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
