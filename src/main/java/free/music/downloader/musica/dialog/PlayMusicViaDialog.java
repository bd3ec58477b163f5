/*
 * Shows a dialog that offers to play the track either through the configured external player or
 * with the built-in player. onCreate inflates the views and fills them from player_feature's title
 * and icon in the referrer config; onClick handles both buttons. The show listener lowers the
 * ViaDialogCountUtil counter each time the dialog appears, so that counter bounds how often it can
 * be shown. The caller supplies the built-in action through setBuiltInPlayListener before calling
 * show.
 */
package free.music.downloader.musica.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.support.link.Facebook;
import com.android.support.referrer.BaseReferrer;
import com.android.support.referrer.ReferrerStream;
import com.squareup.picasso.Picasso;

import descargar.musica.mp3.gratis.music.downloader.free.download.R;

import free.music.downloader.musica.util.SendUtils;
import free.music.downloader.musica.util.ViaDialogCountUtil;
import free.music.downloader.musica.model.MusicBean;

import java.util.ArrayList;

public class PlayMusicViaDialog extends Dialog implements View.OnClickListener {
    OnBuiltInPlayListener builtInPlayListener;

    public PlayMusicViaDialog(Context context, ArrayList<MusicBean> musicList,int position) {
        super(context,R.style.BottomDialogStyle);
        this.musicList = musicList;
        this.position = position;
        Window window = getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 80% of the screen, with the division done first: 1080 px gives 1080 / 5 * 4 =
        // 864.
        attributes.width = context.getResources().getDisplayMetrics().widthPixels / 5 * 4;
        attributes.gravity= Gravity.CENTER;
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Has the OnShowListener signature so it can be passed as a method reference; the dialog
     * argument is ignored.
     */
    private static void decrementDialogCount(DialogInterface dialog) {
        ViaDialogCountUtil.decrementCount();
    }

    public void setBuiltInPlayListener(OnBuiltInPlayListener builtInPlayListener) {
        this.builtInPlayListener = builtInPlayListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // If webappurl is empty, the player's package is opened; otherwise the URL is opened. The
        // dialog is dismissed in both cases.
        if (id == R.id.external_play) {
            // Reads config.referrer directly, not getUseReferrer() as Diversion does, and
            // dereferences player_feature without a null check.
            ReferrerStream referrerStream = Facebook.getInstance().config.referrer;
            if (TextUtils.isEmpty(referrerStream.player_feature.webappurl)) {
                String pkg = referrerStream.player_feature.getPkg(true);
                SendUtils.openPackage(getContext(), pkg);
            } else {
                SendUtils.openUrl(getContext(), referrerStream.player_feature.webappurl);
            }
            dismiss();
        }
        if (id == R.id.built_in_play) {
            // A failure in the caller's callback is printed and swallowed, so the dialog still
            // dismisses.
            try {
                if (builtInPlayListener != null) {
                    builtInPlayListener.onBuiltInPlay();
                }
            } catch (Throwable t){
                t.printStackTrace();
            }
            dismiss();
        }
    }

    public interface OnBuiltInPlayListener {
        void onBuiltInPlay();
    }

    private  ArrayList<MusicBean> musicList;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_play_music_via, null, false);
        setContentView(inflate);
        View externalPlay = inflate.findViewById(R.id.external_play);
        View builtInPlay = inflate.findViewById(R.id.built_in_play);
        TextView externalText = inflate.findViewById(R.id.external_text);
        ImageView externalIcon = inflate.findViewById(R.id.external_icon);
        externalPlay.setOnClickListener(this);
        builtInPlay.setOnClickListener(this);
        ReferrerStream referrerStream = Facebook.getInstance().config.referrer;
        BaseReferrer player_feature = referrerStream.player_feature;
        String logo = player_feature.icon;
        externalText.setText(player_feature.title);
        // Picasso loads the icon asynchronously, so the image can appear after the dialog does.
        Picasso.get().load(logo).into(externalIcon);
        // onCreate runs during the first show(), before show listeners fire, so the very first
        // appearance is counted too.
        setOnShowListener(PlayMusicViaDialog::decrementDialogCount);
    }
}
