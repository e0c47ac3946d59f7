/*
 * The app-widget provider. It hands every update to MoroWidgetUpdateService. It also keeps the one
 * MediaPlayerService that the app shares, created lazily from the config's music URL.
 */
package net.lordarel.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import net.lordarel.config.ConfigManager;
import net.lordarel.mediaplayer.MediaPlayerService;

/**
 * The home-screen widget: MoroWidgetUpdateService builds and pushes its views.
 */
public class MoroWidgetProvider extends AppWidgetProvider {
    public static final String TAG = MoroWidgetProvider.class.getName();

    /**
     * Created on first demand and reused from then on.
     */
    private static MediaPlayerService mediaStreamer;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The update service builds the widget views, so the ids and manager passed here go
        // unused.
        context.startService(new Intent(context, MoroWidgetUpdateService.class));
    }

    /** The app's player over the config's music playlist; null when the config has no music section. */
    public static synchronized MediaPlayerService getMediaStreamer() {
        ConfigManager confMan = ConfigManager.get();
        // The section check runs before the cached instance is returned. Without the music section
        // the result is null every time.
        if (!confMan.hasSection("MusicViewController")) {
            return null;
        }
        if (mediaStreamer == null) {
            mediaStreamer = new MediaPlayerService(confMan.getMusicUrl());
        }
        return mediaStreamer;
    }
}
