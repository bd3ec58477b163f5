/*
 * Lists the files in the app's external music folder in a plain ListView and passes each tap to
 * Diversion.playMusic, with the whole song list, the tapped index and the mode "way1". The names
 * and the MusicBean list are filled in the same loop, so a list position indexes both lists.
 */
package free.music.downloader.musica;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.support.referrer.Diversion;

import free.music.downloader.musica.model.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles(File::isFile);
        // File compares by path, so files created as b.mp3 then a.mp3 are shown as a.mp3 then
        // b.mp3.
        Arrays.sort(files);
        ArrayList<MusicBean> musicList = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            MusicBean musicBean = new MusicBean();
            musicBean.location = file.getPath();
            musicList.add(musicBean);
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The index from the adapter is passed straight through, because the song list and the
        // names list keep the same order.
        listView.setOnItemClickListener((parent, view, position, id) ->
                Diversion.playMusic(this, musicList, position, "way1"));
        setContentView(listView);
    }
}
