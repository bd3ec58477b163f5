/*
 * Decides where a chosen track is played. If the remote referrer config names a player package and
 * that app is installed, the track goes to that app by a VIEW intent; otherwise the bundled
 * PlayerActivity plays it, or, depending on wayType, a choice dialog or the player's package is
 * opened instead. playMusic is the entry point. sendToPlayerApp and startActivitySafely turn
 * launch failures into a false return, so each branch can fall back to playInBuiltInPlayer. The
 * persisted counter in ViaDialogCountUtil limits how often the dialog or package opening happens.
 */
package com.android.support.referrer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import base.BaseApplication;

import com.android.support.ad.util.AppUtil;
import com.android.support.link.Facebook;
import com.safedk.android.utils.Logger;

import free.music.downloader.musica.PlayerActivity;
import free.music.downloader.musica.dialog.PlayMusicViaDialog;
import free.music.downloader.musica.util.SendUtils;
import free.music.downloader.musica.util.ViaDialogCountUtil;
import free.music.downloader.musica.model.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Diversion {

    public static boolean sendToPlayerApp(String pkg,String contentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setPackage(pkg);
        Uri uri = new Uri.Builder().scheme("playlist").authority("play").path("0").build();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(contentUri);
        intent.putStringArrayListExtra("playlist", arrayList);
        intent.setData(uri);
        if (startActivitySafely(BaseApplication.getInstance(), intent)){
            return true;
        }
        return false;
    }
    /**
     * Used from the dialog's built-in-play callback; it behaves the same as calling
     * playInBuiltInPlayer directly.
     */
    private static void playInBuiltInPlayerLater(Activity activity, ArrayList<MusicBean> musicList, int position) {
        playInBuiltInPlayer(activity, musicList, position);
    }

    /**
     * Any error from starting PlayerActivity is printed and swallowed, so a fallback never throws
     * back into playMusic.
     */
    private static void playInBuiltInPlayer(Activity activity, ArrayList<MusicBean> musicList, int position) {
        try {
            PlayerActivity.start(activity, musicList, position);
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
    /**
     * position must be a valid index into musicList, because get throws otherwise. The external
     * app is used only when the config, player_feature and the installed package are all present.
     * Every other case ends in the built-in player or in one of the wayType branches.
     */
    public static void playMusic(Activity activity, ArrayList<MusicBean> musicList, int position, String wayType) {
        MusicBean musicBean = musicList.get(position);
        ReferrerStream referrerStream = Facebook.getInstance().config.getUseReferrer();
        if (referrerStream!=null){
            BaseReferrer player = referrerStream.player_feature;
            if (player!=null){
                String pkg = player.pkg;
                if (AppUtil.isAppInstalled(pkg)){
                    String location = musicBean.location;
                    // A content uri is already shareable, so it is sent unchanged.
                    if (location.startsWith("content://")) {
                        if (!sendToPlayerApp(pkg,location)) {
                            playInBuiltInPlayer(activity, musicList, position);
                        }
                    } else {
                        File file = new File(location);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                            Uri uri = null;
                            // The MediaStore uri is only usable when it ends with a numeric id
                            boolean contentLegal = false;
                            if (contentUri != null){
                                contentLegal = Pattern.compile("\\d+$")
                                        .matcher(contentUri.toString())
                                        .find();
                            }
                            if (contentLegal){
                                if (!sendToPlayerApp(pkg, contentUri.toString())) {
                                    playInBuiltInPlayer(activity, musicList, position);
                                }
                            } else {
                                try {
                                    // The authority must equal packageName + ".provider". If the
                                    // file lies outside the provider's configured paths,
                                    // getUriForFile throws; that is swallowed and leaves uri null,
                                    // which leads to the built-in player.
                                    uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".provider", file);
                                } catch (Exception e) { }
                                if (uri != null) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setPackage(pkg);
                                        intent.setDataAndType(uri, "audio/*");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        if (!startActivitySafely(activity, intent)) {
                                            playInBuiltInPlayer(activity, musicList, position);
                                        }
                                    } catch (Exception e) {
                                        playInBuiltInPlayer(activity, musicList, position);
                                    }
                                } else {
                                    playInBuiltInPlayer(activity, musicList, position);
                                }
                            }
                        } else {
                            // Below API 24 the raw absolute path is sent as the playlist entry.
                            if (!sendToPlayerApp(pkg, file.getAbsolutePath())) {
                                playInBuiltInPlayer(activity, musicList, position);
                            }
                        }
                    }

                } else if (TextUtils.equals(wayType, "way1")){
                    if (ViaDialogCountUtil.shouldShowDialog()){
                        PlayMusicViaDialog dialog = new PlayMusicViaDialog(activity, musicList, position);
                        dialog.setBuiltInPlayListener(() -> {
                            playInBuiltInPlayerLater(activity, musicList, position);
                        });
                        dialog.show();
                    } else {
                        playInBuiltInPlayer(activity, musicList, position);
                    }
                } else {
                    // For any other wayType, on a permitted use the counter is consumed and the
                    // player's package is opened instead of playing. The track itself is not
                    // played on this call.
                    boolean firstUse = ViaDialogCountUtil.checkAndMarkFirstUse();
                    if (firstUse) {
                        ViaDialogCountUtil.decrementCount();
                        SendUtils.openPackage(activity, player.getPkg(true));
                    } else {
                        playInBuiltInPlayer(activity, musicList, position);
                    }
                }
                // Stops the fall-through to the final built-in call, which covers only missing
                // config or a missing player_feature.
                return;
            }
        }
        playInBuiltInPlayer(activity, musicList, position);
    }



    /**
     * Any Throwable, such as ActivityNotFoundException, becomes false. A null intent counts as
     * success, because startActivityWithLog just returns.
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        try {
            startActivityWithLog(context, intent);
            return true;
        } catch (Throwable t){
            t.printStackTrace();
            return false;
        }
    }


    /**
     * Logs a fixed line before each launch. A null intent is ignored silently.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
