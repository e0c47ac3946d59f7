/*
 * Keeps a home-screen app widget in step with the app's media player and its recent-activity feed.
 * The service builds one RemoteViews tree and wires each button to a PendingIntent that restarts
 * this service with an action. onStartCommand routes those actions to the play, previous, next,
 * refresh and tab handlers. Feed data arrives through RecentActivityReadyListener, which rebuilds
 * up to eight rows, while MediaPlayerObserverImpl maps player state changes onto the play, pause
 * and progress controls and the track text. Changes reach the widget only when updateAppWidget
 * pushes the tree, and static fields hold the player reference, feed URL, tab choice and music
 * flag across instances in the process.
 */
package net.lordarel.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.List;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.home.Home;
import net.lordarel.app_57968.recentactivity.RecentActivity;
import net.lordarel.app_57968.recentactivity.RecentActivityModel;
import net.lordarel.config.ConfigManager;
import net.lordarel.constants.IntentExtras;
import net.lordarel.constants.MediaPlayerStates;
import net.lordarel.dataaccess.DataAccess;
import net.lordarel.dataaccess.ImageAccess;
import net.lordarel.events.OnDataReadyAdapter;
import net.lordarel.framework.AbstractService;
import net.lordarel.helpers.App;
import net.lordarel.helpers.FileSystemAccessor;
import net.lordarel.helpers.Keys;
import net.lordarel.helpers.MoroToast;
import net.lordarel.helpers.Strings;
import net.lordarel.helpers.UrlUtils;
import net.lordarel.helpers.Utils;
import net.lordarel.mediaplayer.MediaPlayerObserverAdapter;
import net.lordarel.mediaplayer.MediaPlayerService;
import net.lordarel.models.DataRow;

public class MoroWidgetUpdateService extends AbstractService {
    public static final String TAG = MoroWidgetUpdateService.class.getName();

    /**
     * Single view tree for the whole widget; it is edited in place and resent whole by
     * updateAppWidget, so values set by earlier calls stay in effect until overwritten.
     */
    private RemoteViews remoteViews;
    /**
     * Static copy of the provider's player, refreshed by updateMediaStreamer before use and
     * cleared in onDestroy.
     */
    private static MediaPlayerService mediaPlayerService = null;
    private RecentActivityModel activityDataModel;
    /**
     * Read once from the config and then cached for the process, so every later refresh reuses the
     * first URL.
     */
    private static String feedUrl = null;
    /**
     * Each action names one widget button. The PendingIntents built for them differ only by
     * action, which is enough for the system to keep them apart under request code 0.
     */
    private static final String ACTION_PLAY = "net.lordarel.app_57968.ACTION_PLAY";
    private static final String ACTION_NEXT = "net.lordarel.app_57968.ACTION_NEXT";
    private static final String ACTION_PREV = "net.lordarel.app_57968.ACTION_PREV";
    private static final String ACTION_REFRESH = "net.lordarel.app_57968.ACTION_REFRESH";
    private static final String ACTION_OFFICIALACTIVITY = "net.lordarel.app_57968.ACTION_OFFICIALACTIVITY";
    private static final String ACTION_USERACTIVITY = "net.lordarel.app_57968.ACTION_USERACTIVITY";
    private ComponentName thisWidget;
    /**
     * Counter that gates the button actions in onStartCommand, which run only while it is 2 or
     * less; stopLoading lowers it by one and stops at zero.
     */
    private static byte servicesLoading = 0;
    /**
     * True when the config has no MusicViewController section; it selects the feed-only layout and
     * skips all player wiring.
     */
    private static boolean noMusic = false;
    /**
     * Which feed tab is shown; buildRecentActivityContent reads it to pick the official or users
     * list.
     */
    private static boolean officialActivitySelected = false;

    private RecentActivityReadyListener recentActivityListener = new RecentActivityReadyListener();
    private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
    /**
     * Last state the observer acted on; handleStateChanged compares against it so a repeated state
     * does nothing.
     */
    private MediaPlayerStates currState = MediaPlayerStates.LOADING;
    private Runnable activityUpdater;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are null only on the first create of this instance, so setup runs here once;
        // starts with an unknown action repeat it through onStartCommand.
        if (remoteViews == null && thisWidget == null) {
            thisWidget = new ComponentName(this, MoroWidgetProvider.class);
            firstTimeSetup();
        }

    }

    private boolean updateMediaStreamer() {
        // Asks the provider again each time, since it may hand back a different or null player;
        // returns false when there is none, and callers then skip player work.
        mediaPlayerService = MoroWidgetProvider.getMediaStreamer();
        return (mediaPlayerService != null);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system may restart the service with a null intent, and in that
        // case nothing is done.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                // Every button action is ignored while servicesLoading is above 2.
                if (servicesLoading <= 2) {
                    playButton();
                }
            }
            else if (ACTION_NEXT.equals(action)) {
                if (servicesLoading <= 2) {
                    nextButton();
                }
            }
            else if (ACTION_PREV.equals(action)) {
                if (servicesLoading <= 2) {
                    prevButton();
                }
            }
            else if (ACTION_REFRESH.equals(action)) {
                if (servicesLoading <= 2) {
                    // Shows the loading row and pushes it at once, then asks for fresh data; the
                    // rows are rebuilt when the listener fires.
                    loadingRecentActivity(true);
                    getRecentActivity();
                }
            }
            else if (ACTION_OFFICIALACTIVITY.equals(action)) {
                if (servicesLoading <= 2) {
                    officialActivityButton();
                }
            }
            else if (ACTION_USERACTIVITY.equals(action)) {
                if (servicesLoading <= 2) {
                    userActivityButton();
                }
            }
            else {
                // Any other action, including the widget's own start, rebuilds the whole view tree
                // and refetches the feed.
                firstTimeSetup();
            }

        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void stopLoading() {
        // Keeps the counter at zero instead of letting it go negative.
        if (servicesLoading != 0) {
            servicesLoading--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued runnables so a pending play, pause or tab rebuild cannot run after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
        mediaPlayerService = null;
        // Unregisters so the player stops calling into this instance's observer.
        MediaPlayerService.unRegisterObserver(observer);
    }

    private void firstTimeSetup() {
        // Config access needs the application context set first; getRecentActivity repeats the
        // same lazy setup.
        if (confMan == null) {
            App.set(getApplicationContext());
            confMan = ConfigManager.get();
        }
        // A missing music section means a feed-only widget with no player controls, and the artist
        // line shows the app name.
        noMusic = !confMan.hasSection("MusicViewController");
        if (noMusic) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.morowidget_feedonly_provider);
            remoteViews.setTextViewText(R.id.artist_name,
                    getString(R.string.app_name));

        }
        else {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.morowidget_provider);
            // Only the music layout listens to the player; from here on the observer drives the
            // controls.
            MediaPlayerService.registerObserver(observer);
            updateMediaStreamer();
            Intent homeIntent = new Intent(context, Home.class);
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for the home screen and updates its
            // extras if it already exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context.getApplicationContext(), 0, homeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setImageViewResource(R.id.logo, R.drawable.icon);
            remoteViews.setOnClickPendingIntent(R.id.logo, pendingIntent);

            // Starts in the loading look, with blank artist and album, a loading title and the
            // progress indicator, until the first player state arrives. It is not pushed yet,
            // because the full tree goes out at the end of setup.
            makeControlsForLoadingState(false);

            Intent playIntent = new Intent();
            playIntent.setAction(ACTION_PLAY);
            // Play and pause share this PendingIntent, because playButton toggles on the player's
            // current state.
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0,
                    playIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.play_button,
                    pendingPlayIntent);
            remoteViews.setOnClickPendingIntent(R.id.pause_button,
                    pendingPlayIntent);

            Intent prevIntent = new Intent();
            prevIntent.setAction(ACTION_PREV);
            PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0,
                    prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.previous_btn,
                    pendingPrevIntent);

            Intent nextIntent = new Intent();
            nextIntent.setAction(ACTION_NEXT);
            PendingIntent pendingNextIntent = PendingIntent.getService(this, 0,
                    nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.next_btn,
                    pendingNextIntent);
        }

        Intent officialActivityIntent = new Intent();
        officialActivityIntent.setAction(ACTION_OFFICIALACTIVITY);
        PendingIntent pendingOfficialActivityIntent = PendingIntent.getService(
                this, 0, officialActivityIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.official_activity_button,
                pendingOfficialActivityIntent);
        // Both tab labels start in normal weight; userActivityButton then bolds the user label, so
        // the user tab is the one selected at setup.
        SpannableString spanString = new SpannableString(getString(R.string.official)
                + " " + getString(R.string.recent_activity));
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
                0, spanString.length(), 0);
        remoteViews.setTextViewText(R.id.official_activity_button, spanString);

        Intent userActivityIntent = new Intent();
        userActivityIntent.setAction(ACTION_USERACTIVITY);
        PendingIntent pendingUserActivityIntent = PendingIntent.getService(this,
                0, userActivityIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.user_activity_button,
                pendingUserActivityIntent);
        SpannableString extSpanString = new SpannableString(getString(R.string.user) + " "
                + getString(R.string.recent_activity));
        extSpanString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
                0, extSpanString.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, extSpanString);

        Intent refreshActivityIntent = new Intent();
        refreshActivityIntent.setAction(ACTION_REFRESH);
        PendingIntent pendingRefreshActivityIntent = PendingIntent.getService(
                this, 0, refreshActivityIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.refresh_button,
                pendingRefreshActivityIntent);
        // Selects the user tab, which shows the loading row and posts a rebuild, then starts the
        // feed fetch so the rows fill in when data arrives.
        userActivityButton();
        getRecentActivity();

        // Pushes the finished tree; until this point the widget still shows what it had before.
        updateAppWidget();
    }

    private void getRecentActivity() {
        // The URL comes from the config only once and is then kept in the static field.
        if (feedUrl == null) {
            if (confMan == null) {
                App.set(getApplicationContext());
                confMan = ConfigManager.get();
            }
            feedUrl = confMan.getRecentActivityUrl();
        }
        // The fresh result or the error arrives at recentActivityListener, which rebuilds the
        // rows.
        DataAccess.newInstance().getFreshData(feedUrl, "RecentActivity",
                recentActivityListener, null);

    }

    private void buildRecentActivityContent(boolean refreshView) {
        // Each rebuild counts as one finished load for servicesLoading.
        stopLoading();
        // When no tree exists yet, a bare one is made with the layout that matches noMusic; the
        // button handlers from setup are not on this new tree.
        if (remoteViews == null) {
            if (noMusic) {
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.morowidget_feedonly_provider);
            }
            else {
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.morowidget_provider);
            }
        }
        // Clears old rows so they never pile up across rebuilds. With no model the area stays
        // empty, which also removes the loading row.
        remoteViews.removeAllViews(R.id.activity_wrapper);
        List<DataRow> act;
        if (activityDataModel != null) {
            if (officialActivitySelected) {
                act = activityDataModel.getRecentActivity("official");
            }
            else {
                act = activityDataModel.getRecentActivity("users");
            }
            String content;
            // counter numbers the rows from 1, ends the loop after the eighth, and serves as the
            // request code for each row's details PendingIntent.
            int counter = 1;
            for (DataRow row : act) {
                String imgUrl = row.getValue(Keys.get(R.string.K_TWO_X));
                RemoteViews rowViews = new RemoteViews(context.getPackageName(),
                        R.layout.morowidget_row);
                // Comments show their message, or the summary if the message is empty. Other rows
                // try detail text, then title text, then summary; a row with empty detail and
                // empty title but summary "x" shows "x".
                if (row.getValue(R.string.K_TYPE).equals("comment")) {
                    if (Utils.isEmpty(row.getValue(R.string.K_MESSAGE))) {
                        content = row.getValue(R.string.K_SUMMARY);
                    }
                    else {
                        content = row.getValue(R.string.K_MESSAGE);
                    }
                }
                else {
                    if (Utils.isEmpty(row.getValue(R.string.K_DETAIL_TEXT))) {
                        content = row.getValue(R.string.K_TITLE_TEXT);
                    }
                    else {
                        content = row.getValue(R.string.K_DETAIL_TEXT);
                    }
                    if (Utils.isEmpty(content)) {
                        content = row.getValue(R.string.K_SUMMARY);
                    }
                }

                rowViews.setTextViewText(R.id.activity_content, content);
                rowViews.setTextColor(R.id.activity_content, Color.WHITE);
                String name = row.getValue(R.string.K_NAME);
                if (!Utils.isEmpty(name)) {
                    rowViews.setTextViewText(R.id.nickname, name);
                    rowViews.setTextColor(R.id.nickname, Color.WHITE);
                    rowViews.setViewVisibility(R.id.nickname, View.VISIBLE);
                }
                if (!Utils.isEmpty(imgUrl)) {
                    // ImageAccess returns the bitmap from this call, and it is applied through the
                    // image view's setImageBitmap method by name.
                    Bitmap bm = ImageAccess.get().getImage(imgUrl);
                    rowViews.setBitmap(R.id.activity_icon, "setImageBitmap", bm);
                }
                String link = row.getValue(R.string.K_LINK);
                if (!Utils.isEmpty(link)) {
                    // Rows with a link open the screen resolved by launchActionIntent; rows
                    // without one open the RecentActivity list.
                    Intent launchIntent = launchActionIntent(link);
                    // Each row has its own request code, as rows to one screen differ only by extras.
                    PendingIntent detailsPending = PendingIntent.getActivity(context, counter,
                            launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rowViews.setOnClickPendingIntent(R.id.activity_content
                            , detailsPending);
                    rowViews.setOnClickPendingIntent(R.id.activity_icon, detailsPending);
                }
                else {
                    Intent openRecentActivityIntent = new Intent(context, RecentActivity.class);
                    // Every link-less row uses request code 0 and the same intent, so they all
                    // share one PendingIntent.
                    PendingIntent recentActPending = PendingIntent.getActivity(context,
                            0, openRecentActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rowViews.setOnClickPendingIntent(R.id.activity_content
                            , recentActPending);
                    rowViews.setOnClickPendingIntent(R.id.activity_icon, recentActPending);
                }
                remoteViews.addView(R.id.activity_wrapper, rowViews);
                // The post-increment compares the old value: the row with counter 8 is added and
                // then the loop ends, so at most eight rows are shown.
                if (counter++ == 8) {
                    break;
                }
            }
        }
        // Callers pass false when they push the tree themselves afterwards.
        if (refreshView) {
            updateAppWidget();
        }
    }

    private void updateAppWidget() {
        try {
            // Replaces the widget's whole view with remoteViews; a NullPointerException here is
            // logged and swallowed so callers carry on.
            AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
            manager.updateAppWidget(thisWidget, remoteViews);
        }
        catch (NullPointerException ex) {
            Log.e(TAG, "", ex);
        }

    }

    private void loadingRecentActivity(boolean refreshView) {
        // Replaces all rows with a single loading row.
        remoteViews.removeAllViews(R.id.activity_wrapper);
        RemoteViews remoteRowLayout = new RemoteViews(context.getPackageName(),
                R.layout.morowidget_row);
        remoteRowLayout.setTextViewText(R.id.activity_content,
                getString(R.string.loading));
        remoteViews.addView(R.id.activity_wrapper, remoteRowLayout);
        if (refreshView) {
            updateAppWidget();
        }
    }

    private class RecentActivityReadyListener extends OnDataReadyAdapter {

        @Override
        public void onDataReady(Object data) {
            // The model is kept even when null, and a null model later leaves the row area empty.
            activityDataModel = (RecentActivityModel) data;
            if (activityDataModel != null) {
                // Non-null data is also written to a file under "recent_activity".
                FileSystemAccessor.get().putObjectToFile("recent_activity",
                        activityDataModel);
            }
            // After every fetch the user list is shown and its tab selected, whichever tab was
            // selected before.
            if (officialActivitySelected) {
                officialActivitySelected = false;
                userActivityButton();
            }
            // When music is on and the player exists but is not playing, the widget is moved to
            // the paused look and given the player's current progress.
            if (!noMusic && updateMediaStreamer() && !mediaPlayerService.isPlaying()) {
                observer.handleStateChanged(MediaPlayerStates.PAUSED);
                observer.handleProgressChanged(mediaPlayerService.getProgress(), mediaPlayerService
                        .getElapsedTime());
            }
            // Always rebuilds and pushes, so the loading row from a refresh or tab switch is
            // replaced.
            buildRecentActivityContent(true);
        }

        @Override
        public void onDataError(Exception ex) {
            // On error the rows are rebuilt from the model already held, so the last list stays in
            // view, or the area is left empty if there was none.
            MoroToast.makeText(R.string.error_msg_no_app_data, Toast.LENGTH_SHORT);
            buildRecentActivityContent(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the widget reaches the service only through started intents.
        return null;
    }

    private void playButton() {
        boolean streamerOK = updateMediaStreamer();
        // With the network down a press does nothing, and with no player at all it also does
        // nothing.
        if (streamerOK && !mediaPlayerService.isNetworkUp()) {
            return;
        }

        if (streamerOK) {
            // The same button pauses a playing stream and starts or resumes it otherwise.
            if (mediaPlayerService.isPlaying()) {
                pause();
            }
            else {
                play();
            }
        }
    }

    private void prevButton() {
        boolean streamerOK = updateMediaStreamer();
        if (streamerOK && !mediaPlayerService.isNetworkUp()) {
            return;
        }

        if (streamerOK) {
            // The loading look is pushed first, then the player moves; the observer restores the
            // controls when the new track's state comes in.
            makeControlsForLoadingState(true);
            mediaPlayerService.playPrevItem();
        }
    }

    private void nextButton() {
        boolean streamerOK = updateMediaStreamer();
        if (streamerOK && !mediaPlayerService.isNetworkUp()) {
            return;
        }

        if (streamerOK) {
            makeControlsForLoadingState(true);
            mediaPlayerService.playNextItem();
        }
    }

    private void pause() {
        // Shows the paused controls and the progress indicator and pushes them, then posts the
        // real pause with zero delay so it runs after this update instead of inside the button
        // handling.
        makeControlsForPausedState(false);
        makeLoadingControls(true);
        handler.postDelayed(pauseMediaRunnable, 0);
    }

    private void play() {
        makeControlsForPlayingState(false);
        makeLoadingControls(true);
        handler.postDelayed(playMediaRunnable, 0);
    }

    private void updateTrackInfo(boolean clear, boolean refreshView) {
        try {
            // clear blanks the three text fields; otherwise the fields come from the player's
            // current item.
            if (clear) {
                remoteViews.setTextViewText(R.id.artist_name, "");
                remoteViews.setTextViewText(R.id.track_title, "");
                remoteViews.setTextViewText(R.id.album_name, "");
                if (refreshView) {
                    AppWidgetManager manager = AppWidgetManager
                            .getInstance(getApplicationContext());
                    manager.updateAppWidget(thisWidget, remoteViews);
                }
            }
            else if (updateMediaStreamer()) {
                DataRow row = mediaPlayerService.getCurrentPlayingItem();

                remoteViews.setTextViewText(R.id.artist_name, row
                        .getValue(R.string.K_ARTIST));
                // For an MPEG stream with a non-empty ShoutCast title, that title replaces the
                // item's own; an item titled "A" with stream title "B" shows "B".
                if (mediaPlayerService.getMpegStream()
                        && !mediaPlayerService.getShoutCastSongTitle().isEmpty()) {
                    remoteViews.setTextViewText(R.id.track_title,
                            mediaPlayerService.getShoutCastSongTitle());
                }
                else {
                    remoteViews.setTextViewText(R.id.track_title,
                            row.getValue(R.string.K_TITLE));
                }
                remoteViews.setTextViewText(R.id.album_name, row
                        .getValue(R.string.K_ALBUM));
                if (refreshView) {
                    updateAppWidget();
                }
            }
        }
        catch (Exception ex) {
            // Any exception here is logged, and the fields keep whatever was set before it.
            Log.e(TAG, "", ex);
        }
    }

    Runnable playMediaRunnable = new Runnable() {
        @Override
        public void run() {
            // A paused player resumes its item; any other state starts streaming afresh.
            if (mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED) {
                mediaPlayerService.resume();
            }
            else {
                mediaPlayerService.startStreaming();
            }
        }
    };

    Runnable pauseMediaRunnable = new Runnable() {
        @Override
        public void run() {
            mediaPlayerService.pause();
        }
    };

    Runnable loadOfficialActivity = new Runnable() {
        @Override
        public void run() {
            // Each tab runnable sets the flag before rebuilding, so buildRecentActivityContent
            // reads the new choice.
            officialActivitySelected = true;
            buildRecentActivityContent(true);

        }
    };

    Runnable loadUserActivity = new Runnable() {
        @Override
        public void run() {
            officialActivitySelected = false;
            buildRecentActivityContent(true);
        }
    };

    private void officialActivityButton() {
        SpannableString spanString = new SpannableString(getString(R.string.official)
                + " " + getString(R.string.recent_activity));
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, spanString.length(), 0);
        SpannableString extSpanString = new SpannableString(getString(R.string.user) + " "
                + getString(R.string.recent_activity));
        extSpanString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
                0, extSpanString.length(), 0);

        remoteViews.setTextViewText(R.id.user_activity_button, extSpanString);
        remoteViews.setTextViewText(R.id.official_activity_button, spanString);
        // The two tab methods mirror each other. The selected tab gets bold text in white, and
        // the other gets normal text and the second color value.
        remoteViews.setInt(R.id.official_activity_button, "setTextColor", Color.WHITE);
        remoteViews.setInt(R.id.user_activity_button, "setTextColor",
                -1111638595);
        // The loading row goes out at once together with the new tab styles, and the rebuild is
        // posted to run after that.
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadOfficialActivity, 0);
    }

    private void userActivityButton() {
        SpannableString spanString = new SpannableString(getString(R.string.official)
                + " " + getString(R.string.recent_activity));
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
                0, spanString.length(), 0);

        SpannableString extSpanString = new SpannableString(getString(R.string.user) + " "
                + getString(R.string.recent_activity));
        extSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, extSpanString.length(), 0);

        remoteViews.setTextViewText(R.id.user_activity_button, extSpanString);
        remoteViews.setTextViewText(R.id.official_activity_button, spanString);
        remoteViews.setInt(R.id.official_activity_button, "setTextColor",
                -1111638595);
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", Color.WHITE);
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadUserActivity, 0);
    }

    private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {

        @Override
        public void handleProgressChanged(int progress, String currentDuration) {
            // Progress ticks switch the widget to PLAYING once the player reports playing, so a
            // playing stream shows as playing even if no PLAYING state change came through.
            if (mediaPlayerService.isPlaying()) {
                if (currState != MediaPlayerStates.PLAYING) {
                    handleStateChanged(MediaPlayerStates.PLAYING);
                }
            }
        }

        @Override
        public void handleStateChanged(MediaPlayerStates state) {
            Log.d(TAG, "handleStateChanged: " + state);
            // Repeats of the current state are ignored, so each state's work runs only on a
            // change.
            if (currState != state) {
                currState = state;

                switch (state) {
                // LOADING and DESTROYED only record the state and leave the widget as it is.
                case LOADING:
                case DESTROYED:
                    break;
                case PLAYING:
                    makeControlsForPlayingState(false);
                    updateTrackInfo(false, true);
                    break;
                case PAUSED:
                    makeControlsForPausedState(false);
                    updateTrackInfo(false, true);
                    break;
                case COMPLETED:
                    // Completion counts as a finished load and refreshes the track text.
                    stopLoading();
                    updateTrackInfo(false, true);
                    break;
                case REFRESH_TITLE:
                    updateTrackInfo(false, true);
                    break;
                case IDLE:
                    // IDLE sets the text without pushing, then the paused controls push both
                    // together.
                    updateTrackInfo(false, false);
                    makeControlsForPausedState(true);
                    break;
                default:
                    // Any other state shows the playing controls and pushes them.
                    makeControlsForPlayingState(true);
                    break;
                }
            }
        }

        @Override
        public void handleNetworkStateChanged(final boolean networkUp) {
            // Runs whether networkUp is true or false; in either case a stream the widget shows as
            // playing is paused.
            if (updateMediaStreamer() && currState == MediaPlayerStates.PLAYING) {
                pause();
            }
        }
    }

    private void makeLoadingControls(boolean refreshView) {
        Log.d(TAG, "hidePlayPauseControls()");
        // Only shows the progress indicator; the play and pause buttons stay as they were.
        remoteViews.setViewVisibility(R.id.progress_container, View.VISIBLE);
        if (refreshView) {
            updateAppWidget();
        }
    }

    private void makeControlsForPlayingState(boolean refreshView) {
        Log.d(TAG, "makeControlsForPlayingState()");
        // Each change to the playing or paused controls counts as one finished load for
        // servicesLoading.
        stopLoading();
        remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
        remoteViews.setViewVisibility(R.id.play_button, View.GONE);
        remoteViews.setViewVisibility(R.id.pause_button, View.VISIBLE);
        if (refreshView) {
            updateAppWidget();
        }
    }

    private void makeControlsForPausedState(boolean refreshView) {
        Log.d(TAG, "makeControlsForPausedState()");
        stopLoading();
        remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
        remoteViews.setViewVisibility(R.id.play_button, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.pause_button, View.GONE);
        if (refreshView) {
            updateAppWidget();
        }
    }

    private void makeControlsForLoadingState(boolean refreshView) {

        remoteViews.setTextViewText(R.id.artist_name, "");
        remoteViews.setTextViewText(R.id.album_name, "");
        remoteViews.setTextViewText(R.id.track_title, getString(R.string.loading));

        makeLoadingControls(false);
        if (refreshView) {
            updateAppWidget();
        }
    }


    private Intent launchActionIntent(String link) {
        Hashtable<String, String> controllers = confMan.getControllerToSectionMap();
        String subPkg;
        String pkg;
        String contentID = null;
        // Default target is the RecentActivity screen; it is returned unchanged when the link is
        // not recognised or no section entry is found.
        Intent intent = new Intent(context, RecentActivity.class);
        try {
            if (UrlUtils.isMoroUrl(link)) {
                // Drops the first seven characters of the link; the rest is read as a section name
                // with an optional query after "?".
                String urlAction = link.substring(7);
                // trim spaces
                urlAction = Strings.removeSpaces(urlAction);
                String[] actions = urlAction.split("\\?");
                String section = actions[0];
                pkg = confMan.getControllerToSectionMap().get(section);
                if (!Utils.isEmpty(pkg)) {
                    if (actions.length > 1 && !Utils.isEmpty(actions[1])) {
                        // The content id is the part after the first "="; for "id=42" it is "42",
                        // for "a=b=c" it is "b", and a query with no "=" gives none.
                        String[] kv = actions[1].split("=");
                        if (kv.length > 1) {
                            contentID = kv[1];
                        }
                    }
                }
                else {
                    pkg = controllers.get(section);
                }

                // The class name is the app package, a dot and the name Utils.prependSubPkgName
                // builds from the section's entry. If that class cannot be loaded the exception is
                // logged and the default intent is returned.
                if (!Utils.isEmpty(pkg)) {
                    subPkg = Utils.prependSubPkgName(pkg);
                    String activityName = Strings.build(new String[]{context.getPackageName(), ".", subPkg});
                    Class<?> theClass = Class.forName(activityName);
                    intent = new Intent(context, theClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (!Utils.isEmpty(contentID)) {
                        // The id travels under the extra key that IntentExtras gives for "guid".
                        intent.putExtra(IntentExtras.get("guid"), contentID);
                    }
                }
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Error starting activity", ex);
        }
        return intent;
    }
}
