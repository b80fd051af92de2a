package com.brinedor.islamicvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Timer;
import java.util.TimerTask;

import stubs.MediaStoreProvider;

/**
 * Test setup: fills the media store stand-in as the device's scanner would, lets MediaPlayer play
 * each file, and clears what ForegroundService keeps in statics from an earlier test.
 */
final class Videos {
    static final int MINUTE = 60000;

    /** Video i is /sdcard/Movies/title.mp4 and lasts i + 1 minutes and 5 seconds. */
    static void add(String... titles) {
        // Registers a new provider instance on every call, so a test never sees rows left over
        // from another test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 0; i < titles.length; i++) {
            String path = path(titles[i]);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.TITLE, titles[i]);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, titles[i] + ".mp4");
            values.put(MediaStore.Video.Media.SIZE, 1000);
            // Index 0 lasts 65000 ms and index 2 lasts 185000 ms.
            values.put(MediaStore.Video.Media.DURATION, (i + 1) * MINUTE + 5000);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // Gives MediaPlayer the same duration for this path as the store row, with a
            // preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo((i + 1) * MINUTE + 5000, 0));
        }
        ForegroundService.mediaPlayer = null;
        ForegroundService.IS_SERVICE_RUNNING = false;
        ForegroundService.updateController = null;
    }

    static String path(String title) {
        return "/sdcard/Movies/" + title + ".mp4";
    }

    /** A cancelled Timer refuses new tasks. */
    static boolean cancelled(Timer timer) {
        try {
            // On a live timer this schedules an empty task with no delay, which then runs on that
            // timer's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    static YourPreference prefs() {
        return YourPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Plays row file_pos from cur_pos in the player and leaves it with Back, the background switch
     * on; the service is then started with the intent the player sent, as the device would.
     */
    static ServiceController<ForegroundService> play_in_background(int file_pos, int cur_pos) {
        prefs().set_switch("switch", true);
        prefs().set_position("file_pos", file_pos);
        prefs().set_cur_pos("cur_pos", cur_pos);
        // The preferences must be stored before the build, since the activity reads them during
        // setup.
        Robolectric.buildActivity(MainActivity.class).setup().get().onBackPressed();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Passes the queued intent on as the service's start intent, with flags 0 and start id 1.
        return Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1);
    }
}
