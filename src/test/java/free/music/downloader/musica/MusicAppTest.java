/*
 * Robolectric tests drive the app end to end. Setup creates two empty song files with fake media
 * info, records every MediaPlayer created, and starts MainActivity. Helpers put a partner entry
 * into the shared Facebook config, can mark its package installed, tap list items, and fetch the
 * next started Intent. The tests cover the sorted list, built-in playback, hand-off to an
 * installed partner, the way1 dialog and the store-page fallback for other modes.
 */
package free.music.downloader.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.support.link.Facebook;
import com.android.support.referrer.BaseReferrer;
import com.android.support.referrer.Diversion;
import com.android.support.referrer.ReferrerStream;
import com.squareup.picasso.PicassoProvider;

import descargar.musica.mp3.gratis.music.downloader.free.download.R;
import free.music.downloader.musica.dialog.PlayMusicViaDialog;
import free.music.downloader.musica.model.MusicBean;
import free.music.downloader.musica.util.ViaDialogCountUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicAppTest {
    private static final String PARTNER = "partner.player";
    /**
     * The cast holds only because the test application is MusicApp, so its onCreate has already
     * loaded the config.
     */
    private final MusicApp app = (MusicApp) RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the create listener lambda store the most recent player.
     */
    private final MediaPlayer[] created = new MediaPlayer[1];
    private File music;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        music = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // The files are created in reverse order so that the list test proves MainActivity sorts
        // them.
        for (String name : new String[] {"b.mp3", "a.mp3"}) {
            new File(music, name).createNewFile();
            // The shadow player can prepare only sources with registered info; here each file is
            // 1000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(music, name).getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        // Picasso takes its context from this provider, so the provider must exist before any code
        // that loads icons runs.
        Robolectric.setupContentProvider(PicassoProvider.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Replaces only the referrer inside the existing config, so that config must be non-null.
     * Installing the package through the shadow PackageManager makes AppUtil.isAppInstalled return
     * true.
     */
    private void setPartner(boolean installed, String icon, String webappurl) {
        BaseReferrer partner = new BaseReferrer();
        partner.pkg = PARTNER;
        partner.title = "Partner";
        partner.icon = icon;
        partner.webappurl = webappurl;
        Facebook.getInstance().config.referrer = new ReferrerStream();
        Facebook.getInstance().config.referrer.player_feature = partner;
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = PARTNER;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private ListView list() {
        // MainActivity sets the ListView itself as its content view, so the list is the first
        // child of android.R.id.content.
        return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void tap(int position) {
        list().performItemClick(null, position, position);
    }

    /**
     * A start can go through the activity or through the application context, so both are checked.
     * Each call consumes the Intent it returns.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /**
     * created[0] is the player that PlayerActivity.onCreate built; destroying the activity
     * releases it, which leaves the shadow in state END.
     */
    private void assertPlayerPlays(Intent intent, String name) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        assertTrue(created[0].isPlaying());
        assertEquals(DataSource.toDataSource(new File(music, name).getPath()), shadowOf(created[0]).getDataSource());
        player.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[0]).getState());
    }

    /**
     * Matches SendUtils.openPackage applied to BaseReferrer.getPkg(true).
     */
    private String storePage() {
        return "market://details?id=" + PARTNER + "&referrer=utm_source%3D" + app.getPackageName();
    }

    @Test
    public void startListsMusicFolderFromSettings() {
        assertEquals(2, list().getCount());
        assertEquals("a.mp3", list().getItemAtPosition(0));
        assertEquals("b.mp3", list().getItemAtPosition(1));
        // With the config cleared, rerunning onCreate proves that it is reloaded from the asset,
        // which carries no referrer.
        Facebook.getInstance().config = null;
        app.onCreate();
        assertNull(Facebook.getInstance().config.getUseReferrer());
    }

    @Test
    public void withoutPartnerTapPlaysInBuiltInPlayer() {
        // No partner is set here, so tapping position 1 goes straight to PlayerActivity with
        // b.mp3.
        tap(1);
        assertPlayerPlays(nextStarted(), "b.mp3");
    }

    @Test
    public void installedPartnerGetsContentSongAsPlaylist() {
        setPartner(true, "", null);
        MusicBean song = new MusicBean();
        song.location = "content://media/external/audio/media/7";
        Diversion.playMusic(main, new ArrayList<>(Arrays.asList(song)), 0, "way1");
        Intent intent = nextStarted();
        assertEquals(PARTNER, intent.getPackage());
        assertEquals("playlist://play/0", intent.getDataString());
        assertEquals(Arrays.asList(song.location), intent.getStringArrayListExtra("playlist"));
        // From here on, starts that resolve to no activity fail. The partner package declares no
        // activity, so the second hand-off is expected to fall back to PlayerActivity.
        shadowOf(app).checkActivities(true);
        Diversion.playMusic(main, new ArrayList<>(Arrays.asList(song)), 0, "way1");
        assertEquals(PlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void installedPartnerGetsFileSongThroughFileProvider() {
        setPartner(true, "", null);
        tap(0);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PARTNER, intent.getPackage());
        // File paths are expected to be wrapped by this app's FileProvider (authority
        // "<package>.provider", path "music") before they are handed to the partner.
        assertEquals("content://" + app.getPackageName() + ".provider/music/a.mp3", intent.getDataString());
        assertEquals("audio/*", intent.getType());
        shadowOf(app).checkActivities(true);
        tap(0);
        assertPlayerPlays(nextStarted(), "a.mp3");
    }

    @Test
    public void way1OffersMissingPartnerInDialog() {
        // A partner that is not installed but has an icon makes way1 show a dialog.
        setPartner(false, "file:///icon.png", null);
        tap(0);
        // Runs the main looper so that any posted work, such as showing the dialog, completes
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Partner", ((TextView) dialog.findViewById(R.id.external_text)).getText().toString());
        assertEquals(2, ViaDialogCountUtil.getRemainingCount());
        // With no web address set, the external button is expected to open the store page and
        // dismiss the dialog.
        dialog.findViewById(R.id.external_play).performClick();
        assertEquals(storePage(), nextStarted().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void way1DialogPlaysBuiltInOrOpensWebApp() {
        setPartner(false, "", "https://partner.example/app");
        // With an empty icon, no dialog appears and the tap plays b.mp3 directly.
        tap(1);
        assertPlayerPlays(nextStarted(), "b.mp3");
        Facebook.getInstance().config.referrer.player_feature.icon = "file:///icon.png";
        tap(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.built_in_play).performClick();
        assertPlayerPlays(nextStarted(), "a.mp3");
        // A dialog built by hand, with an empty list, still opens the partner's web address from
        // its external button.
        PlayMusicViaDialog dialog = new PlayMusicViaDialog(main, new ArrayList<>(), 0);
        dialog.show();
        dialog.findViewById(R.id.external_play).performClick();
        assertEquals("https://partner.example/app", nextStarted().getDataString());
    }

    @Test
    public void otherWayOpensStorePageOfMissingPartner() {
        setPartner(false, "", null);
        // A mode other than way1 skips the dialog and opens the store page at once.
        Diversion.playMusic(main, new ArrayList<>(Arrays.asList(new MusicBean())), 0, "way2");
        assertEquals(storePage(), nextStarted().getDataString());
        assertEquals(2, ViaDialogCountUtil.getRemainingCount());
    }

    @Test
    public void nullIntentStartsNothing() {
        Diversion.startActivityWithLog(main, null);
        assertNull(nextStarted());
    }
}
