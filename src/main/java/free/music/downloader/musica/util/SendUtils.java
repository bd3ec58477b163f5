package free.music.downloader.musica.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SendUtils {
    public static void openPackage(Context context, String pkg) {
        openUrl(context, "market://details?id=" + pkg);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity Context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
