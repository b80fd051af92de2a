/*
 * Runs playback in a started foreground service and keeps a custom ongoing notification with play,
 * next and close buttons in step with it. A start intent picks one of two sources from its extras:
 * a row of a MediaStore video cursor opened in onCreate, or a gallery Uri. The choice is kept in
 * check_for_gal, and later button presses are routed on it. Each button sends an intent back to
 * this same service, which toggles or advances the static MediaPlayer, rebuilds the notification
 * and, in cursor mode, reports to a registered UpdateController. The player, cursor and context
 * are static, so other classes reach them directly, and every cursor lookup moves the one shared
 * cursor position.
 */
package com.brinedor.islamicvideoplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ForegroundService extends Service {
    public static final String LOG_TAG = "mynotification";
    /**
     * Receiver of title, thumbnail and play-state callbacks, stored through update_fnc; it must be
     * registered before play, next or stop actions run in cursor mode.
     */
    public static UpdateController updateController;
    Notification status;
    public static int videoColumnIndex;
    /**
     * Opened in onCreate and closed in onDestroy; lookups reach rows only by index, so a saved
     * position is a row index in this query's default order.
     */
    public static Cursor videoCursor;
    public static RemoteViews views;
    YourPreference yourPreference;
    /**
     * Read and cleared by the list adapter before it stops this service.
     */
    public static boolean IS_SERVICE_RUNNING = false;
    BeforeMain beforeMain;
    public static boolean check = false;

    /**
     * Single shared player: replaced by setMediaPlayer or setGalMediaPlayer and nulled by
     * resetPlayer.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Service context kept for the static setGalMediaPlayer, which needs one to open a content
     * Uri; set in onCreate and cleared in onDestroy.
     */
    static Context c;
    /**
     * 1 selects gallery mode and 0 selects cursor mode. It is taken from the start intent and
     * reused by later button actions, so it stays 0 if no start extras arrived.
     */
    int check_for_gal;
    TextView title;
    /**
     * Gallery Uri from the last start intent, read again by get_thumb_two.
     */
    Uri gal_path;
    String title_from_gal = null;

    @Override
    public void onCreate() {
        super.onCreate();
        yourPreference = YourPreference.getInstance(this);
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE
        };
        // Queried once per service instance with no selection and no sort order, so it returns
        // every external video.
        videoCursor = getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
        c = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every branch compares the action string, so an intent with any other action does nothing
        // but return START_NOT_STICKY.
        if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.startforeground")) {


            if (intent.getExtras() != null) {
                // Playback offset in milliseconds, passed on to seekTo; a missing key reads as 0,
                // which starts from the beginning.
                int cur_pos = intent.getExtras().getInt("cur_pos");
                int cur_file = intent.getExtras().getInt("cur_file");
                check_for_gal = intent.getExtras().getInt("check_for_gal");


                title_from_gal = intent.getExtras().getString("title");
                // Any value other than 1 falls through to the same cursor-mode path as 0.
                if (check_for_gal == 0) {
                    setMediaPlayer(cur_file, cur_pos);
                    Log.d("currrrrrr", String.valueOf(cur_file));
                    showNotification();
                } else if (check_for_gal == 1) {
                    // Only gallery mode is given a gal_path.
                    gal_path = Uri.parse(intent.getExtras().getString("gal_path"));
                    setGalMediaPlayer(gal_path, cur_pos);

                    showNotification_two();
                } else {
                    setMediaPlayer(cur_file, cur_pos);
                    showNotification();
                }
            }

        } else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.play")) {
            Log.i(LOG_TAG, "Clicked Play");
            // Toggles first so the rebuilt notification shows the new play or pause icon.
            if (check_for_gal == 0) {

                play_pause_not();
                showNotification();
            } else if (check_for_gal == 1) {
                play_pause_not_two();
                showNotification_two();
            }

        } else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.next")) {
            // Resets the saved offset so the next file starts at 0; only cursor mode actually
            // advances.
            int cur_pos = yourPreference.get_position("file_pos");
            yourPreference.set_cur_pos("cur_pos", 0);

            get_file_name(cur_pos);
            if (check_for_gal == 0) {
                next_file();
                send_data();
            }
            Log.i(LOG_TAG, "Clicked Next");
        } else if (intent.getAction().equals(
                "com.marothiatechs.foregroundservice.action.stopforeground")) {
            // Only cursor mode tells the controller to hide, because gallery mode never calls the
            // controller.
            if (check_for_gal == 0) {
                hide_main_cont();
            }
            stopForeground(true);
            stopSelf();
        }
        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    public void start_notification() {


    }

    private void updateNotification() {

    }

    /**
     * Builds a fresh RemoteViews on each call and posts it under id 101, so repeated calls replace
     * the one notification instead of adding more.
     */
    public void showNotification() {
        // Using RemoteViews to bind custom layouts into Notification
        views = new RemoteViews(getPackageName(),
                R.layout.status_bar);

        views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        Intent notificationIntent = new Intent(this, Drawer.class);
        notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The three service PendingIntents share request code 0 but differ by action, so Intent
        // matching keeps them separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction("com.marothiatechs.foregroundservice.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction("com.marothiatechs.foregroundservice.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ForegroundService.class);
        closeIntent.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);


        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        Bitmap bitmap = get_thumb();
        views.setImageViewBitmap(R.id.status_bar_album_art, bitmap);

        // Must run after any toggle, so the button shows pause while playing and play while
        // paused.
        if (mediaPlayer.isPlaying()) {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
        } else {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
        }
        // The title comes from the saved file_pos row, not from the cur_file extra, so the caller
        // must have stored that position.
        int cur_pos = yourPreference.get_position("file_pos");
        String file_title = get_file_name(cur_pos);
        views.setTextViewText(R.id.status_bar_track_name, file_title);

        status = new Notification.Builder(this).build();

        status.contentView = views;
        // The ongoing flag keeps the notification from being swiped away while the service is in
        // the foreground.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.mipmap.ic_launcher;
        status.contentIntent = pendingIntent;
        startForeground(101, status);
    }

    /**
     * Gallery variant: it uses another layout, opens MainActivity rather than Drawer, takes its
     * thumbnail from the Uri and its title from the intent's title extra.
     */
    public void showNotification_two() {
        // Using RemoteViews to bind custom layouts into Notification
        views = new RemoteViews(getPackageName(),
                R.layout.status_bar_two);

        views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction("com.marothiatechs.foregroundservice.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction("com.marothiatechs.foregroundservice.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ForegroundService.class);
        closeIntent.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);


        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        Bitmap bitmap = get_thumb_two();
        views.setImageViewBitmap(R.id.status_bar_album_art, bitmap);

        if (mediaPlayer.isPlaying()) {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
        } else {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
        }
        int cur_pos = yourPreference.get_position("file_pos");
        get_file_name(cur_pos);
        views.setTextViewText(R.id.status_bar_track_name, title_from_gal);

        status = new Notification.Builder(this).build();

        status.contentView = views;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.mipmap.ic_launcher;
        status.contentIntent = pendingIntent;
        startForeground(101, status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, the cursor and the static context, and clears the saved
        // "audio_status" flag.
        resetPlayer();
        videoCursor.close();
        c = null;
        yourPreference = YourPreference.getInstance(this);
        yourPreference.set_audio_player("audio_status", false);
    }

    /**
     * Releases an existing player first. An IOException is logged and leaves the new player
     * unstarted.
     */
    public static void setMediaPlayer(int cur_file, int cur_pos) {

        resetPlayer();
        mediaPlayer = new MediaPlayer();
        // Takes the file path from the DATA column of row cur_file.
        String file_name = get_path(cur_file);


        try {
            mediaPlayer.setDataSource(file_name);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Starts before seeking, so playback resumes at cur_pos milliseconds; for example, 90000
        // resumes at 1:30.
        mediaPlayer.start();

        mediaPlayer.seekTo(cur_pos);


    }

    /**
     * Same sequence as setMediaPlayer, but it opens a content Uri through the stored context c, so
     * onCreate must already have run.
     */
    public static void setGalMediaPlayer(Uri gal_path, int cur_pos) {
        resetPlayer();
        mediaPlayer = new MediaPlayer();
        try {

            mediaPlayer.setDataSource(c, gal_path);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        try {
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        mediaPlayer.start();

        mediaPlayer.seekTo(cur_pos);
    }

    /**
     * Does nothing when no player exists. Nulling the field marks the player as released, and the
     * list adapter also calls this before opening a new video.
     */
    public static void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Moves the shared cursor to row file_pos and reads its DATA path; each lookup here
     * repositions the cursor itself rather than relying on where it was left.
     */
    public static String get_path(int file_pos) {

        videoColumnIndex = videoCursor.getColumnIndexOrThrow(
                MediaStore.Video.Media.DATA);
        videoCursor.moveToPosition(file_pos);
        return videoCursor.getString(videoColumnIndex);
    }

    public static String get_file_name(int cur_file) {
        int title_colmn = videoCursor.getColumnIndexOrThrow(
                MediaStore.Video.Media.TITLE);
        videoCursor.moveToPosition(cur_file);
        return videoCursor.getString(title_colmn);

    }

    /**
     * Current playback offset in milliseconds; a live player is required.
     */
    public static int get_cur_t() {
        return mediaPlayer.getCurrentPosition();
    }


    /**
     * Advances only while file_pos + 1 is below the stored count. With file_pos 3 and count 5, row
     * 4 plays from 0 and is saved; with file_pos 4, the test 5 < 5 fails and a toast shows
     * instead.
     */
    public void next_file() {
        if (yourPreference.get_position("file_pos") + 1 < yourPreference.get_count("count")) {
            int cur_pos = yourPreference.get_position("file_pos");
            int new_pos = cur_pos + 1;
            setMediaPlayer(new_pos, 0);
            yourPreference.set_position("file_pos", new_pos);


            showNotification();
        } else {
            Toast.makeText(this, "No More Vid Files", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the _ID of the saved file_pos row and asks MediaStore for its mini thumbnail.
     */
    public Bitmap get_thumb() {
        int cur_pos = yourPreference.get_position("file_pos");

        videoColumnIndex = videoCursor.getColumnIndexOrThrow(
                MediaStore.Video.Media._ID);
        videoCursor.moveToPosition(cur_pos);
        long video_id = videoCursor.getLong(videoColumnIndex);

        return MediaStore.Video.Thumbnails.getThumbnail(
                getApplicationContext().getContentResolver(), video_id,
                MediaStore.Images.Thumbnails.MINI_KIND,
                null);
    }

    public Bitmap get_thumb_two() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                gal_path + ".mp4", MediaStore.Images.Thumbnails.MINI_KIND);
        Log.d("nnnnnnmmmmnnn", String.valueOf(gal_path));
        return bitmap;
    }

    /**
     * Stored statically, so the registered receiver outlives any single service instance.
     */
    public static void update_fnc(UpdateController uptn) {
        updateController = uptn;
    }

    /**
     * Sends the title and MediaStore _ID of the saved row to the controller. It runs after
     * next_file, so it reports the advanced row, or the unchanged one at the end of the list.
     */
    public void send_data() {
        int cur_pos = yourPreference.get_position("file_pos");
        String file_title = get_file_name(cur_pos);
        updateController.callback_name(file_title);
        long thumb_id = get_thumb_id(cur_pos);
        updateController.call_back_thumb_id(thumb_id);
    }

    public long get_thumb_id(int file_pos) {
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(
                MediaStore.Video.Media._ID);
        videoCursor.moveToPosition(file_pos);
        return videoCursor.getLong(videoColumnIndex);
    }

    public void hide_main_cont() {
        updateController.hide_cont();
    }

    /**
     * Toggles the player and reports the new state, so the controller's buttons match the
     * notification.
     */
    public void play_pause_not() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updateController.set_pause();

        } else {
            mediaPlayer.start();
            updateController.set_play();
        }
    }

    /**
     * Gallery variant, with no controller callbacks.
     */
    public void play_pause_not_two() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();


        } else {
            mediaPlayer.start();

        }
    }
}
